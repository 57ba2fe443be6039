/*
 * Static helpers for the screens: full-screen windows, dp-to-pixel conversion, a Wi-Fi test and
 * confirm dialogs. An internet check opens a socket on an RxJava IO thread, either blocking the
 * caller or delivering on the main thread. Photos are saved as PNG in one of two ways. One writes
 * a plain file in the public pictures folder and hands it to the media scanner. The other inserts
 * through MediaStore into the same relative folder. File names combine a millisecond timestamp
 * with a request id.
 */
package com.gallemex.droneblocks.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.gallemex.droneblocks.interfaces.ConfirmDialogOnClickListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

/**
 * Helpers shared by the screens: status bar, units, dialogs, network checks and photo storage.
 */
public class StaticConstant {
    /**
     * Used both as a File child of the pictures directory and in the MediaStore relative path, so
     * both ways of saving land in the same folder.
     */
    private static final String IMAGE_FOLDER = "DroneBlockImages";
    /**
     * The internet check opens a connection to this host, or to the one that the system property
     * internet.check.host names; the drone's Wi-Fi gives no internet.
     */
    private static final String INTERNET_CHECK_HOST = System.getProperty("internet.check.host", "www.google.com");
    /**
     * Bounds only the socket connect; the host name is resolved when the InetSocketAddress is
     * built, outside this limit.
     */
    private static final int INTERNET_CHECK_TIMEOUT_MS = 1500;

    public static void hideStatusBar(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel; e.g. 10 dp at density 2.75 is 27.5, giving 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The shared image folder in the pictures directory, made if missing.
     */
    public static File getDroneBlockImageFolder() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), IMAGE_FOLDER);
        // A failed mkdirs is only logged, so callers still get the File and learn of the problem
        // when they write into it.
        if (!folder.exists() && !folder.mkdirs()) {
            Timber.w("Could not create %s", folder);
        }
        return folder;
    }

    public static boolean isConnectedToWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static boolean reachInternetHost() {
        try (Socket socket = new Socket()) {
            // Any IOException, such as a timeout, a refusal or an unknown host, counts as no
            // internet; try-with-resources closes the socket either way.
            socket.connect(new InetSocketAddress(INTERNET_CHECK_HOST, 443), INTERNET_CHECK_TIMEOUT_MS);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Blocks until the check is done; the connection is made on an IO thread.
     */
    public static boolean checkInternet() {
        // Each call opens a new connection. The calling thread waits up to the connect timeout
        // plus any name lookup, so calling it on the main thread stalls the UI for that long.
        return Single.fromCallable(StaticConstant::reachInternetHost)
                .subscribeOn(Schedulers.io())
                .blockingGet();
    }

    /**
     * The same check, delivered on the main thread.
     */
    public static Single<Boolean> hasInternetConnection() {
        // Nothing is sent until something subscribes, and each subscription runs its own check.
        return Single.fromCallable(StaticConstant::reachInternetHost)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Shows no cancel button when cancelText is null.
     */
    public static void showConfirmDialog(Activity activity, String title, String message, String okText,
                                         String cancelText, ConfirmDialogOnClickListener listener) {
        // Both buttons call straight into the listener, so it must be non-null; dismissing the
        // dialog without a button calls neither method.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, (dialog, which) -> listener.onOKButtonOnClick());
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, (dialog, which) -> listener.onCancelButtonOnClick());
        }
        builder.show();
    }

    /**
     * A name unique to the millisecond, e.g. "DroneBlocks_20240101_120000_000_0.png".
     */
    public static String getImageFileName(String requestId) {
        // Locale.US keeps the digits ASCII whatever the device language. Two calls in the same
        // millisecond with the same requestId give the same name.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return String.format("DroneBlocks_%s_%s.png", time, requestId);
    }

    public static String getImageFilePath(String requestId) {
        return new File(getDroneBlockImageFolder(), getImageFileName(requestId)).getAbsolutePath();
    }

    public static void saveAsPngImage(Bitmap bitmap, String filePath) {
        try (OutputStream out = new FileOutputStream(filePath)) {
            // PNG is lossless, so the quality of 100 is ignored. The boolean result of compress is
            // not checked, and an IOException is logged rather than thrown.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Timber.e(e, "Saving %s failed", filePath);
        }
    }

    /**
     * Lets the media scanner add the file to the gallery.
     */
    public static void exportToGallery(Context context, String filePath) {
        MediaScannerConnection.scanFile(context, new String[]{filePath}, new String[]{"image/png"}, null);
    }

    /**
     * Saves through MediaStore into the pictures folder (Android Q and later).
     */
    public static void saveBitmap(Context context, Bitmap bitmap, String fileName) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + IMAGE_FOLDER);
        ContentResolver resolver = context.getContentResolver();
        // A null Uri means the provider refused the row; it becomes an IOException so callers see
        // a single failure type.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            throw new IOException("MediaStore refused " + fileName);
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            // openOutputStream may return null, and compress returns false when it cannot write.
            // Both become an IOException, and try-with-resources still closes the stream.
            if (out == null || !bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("Writing " + fileName + " failed");
            }
        }
    }

    /**
     * Saves into the image folder and announces the file to the gallery (before Android Q).
     */
    public static void saveBitmapLegacy(Context context, Bitmap bitmap, String fileName) throws IOException {
        File file = new File(getDroneBlockImageFolder(), fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Runs after the try block has closed the stream, so the scanner reads a complete file; an
        // IOException while writing skips the scan.
        exportToGallery(context, file.getAbsolutePath());
    }
}
