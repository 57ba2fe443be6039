/*
 * Robolectric tests of MainActivity talking over UDP to a DroneLog, which records the commands it
 * receives. Each test clears the MissionBuilder singleton, builds a fresh activity and usually
 * connects through the connection dialog. It then checks telemetry labels, missions sent from the
 * page, photo saving, abort, video and sign-in. Handler threads and fields are reached by
 * reflection, and results from other threads are awaited with waitUntil.
 */
package com.gallemex.droneblocks;

import static com.gallemex.droneblocks.DroneLog.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gallemex.droneblocks.utils.StaticConstant;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.net.DatagramSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The classic MainActivity that Android can start, against the drone stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassicScreenTest {
    /**
     * Made with the test, so it records every command from the first connect on. DroneLogs made
     * later in a test see only what follows their creation, as the mission test's exact command
     * list shows.
     */
    private final DroneLog drone = new DroneLog();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // The mission builder is a process-wide singleton, kept for the first activity it is given.
        ReflectionHelpers.setStaticField(MissionBuilder.class, "missionBuilder", null);
        // Granted before setup so the image folder can be created; the first test checks that it
        // is a directory.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Frees the ports that the handlers' threads hold, as the activity's own disconnect does; the
     * telemetry thread is never stopped by the activity.
     */
    @After
    public void stop() throws InterruptedException {
        // The handler references are read before udpDisconnect, which sets udpHandler to null (as
        // the disconnect test shows), so the joins below still reach all three threads.
        Thread udp = ReflectionHelpers.getField(activity, "udpHandler");
        Thread video = ReflectionHelpers.getField(activity, "videoStreamUdpHandler");
        Thread telemetry = ReflectionHelpers.getField(activity, "telemetryHandler");
        if (udp != null) {
            ReflectionHelpers.callInstanceMethod(activity, "udpDisconnect");
        }
        DatagramSocket telemetrySocket = ReflectionHelpers.getStaticField(TelemetryHandler.class, "socket");
        if (telemetrySocket != null) {
            telemetrySocket.close();
        }
        for (Thread thread : new Thread[]{udp, video, telemetry}) {
            if (thread != null) {
                // Bounded waits stop a thread that never ends from hanging the suite; a thread
                // still alive after five seconds is left running.
                thread.join(5000);
            }
        }
    }

    private String label(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private WebView webView() {
        return activity.findViewById(R.id.webView);
    }

    private WebAppInterface page() {
        return (WebAppInterface) shadowOf(webView()).getJavascriptInterface("Android");
    }

    private void tapConnectionStatus() {
        activity.findViewById(R.id.connectionStatus).performClick();
    }

    /**
     * Connects through the dialog and waits for the battery reply, which follows the answers to
     * the first two commands.
     */
    private void connect() {
        // The dialog current before the tap is passed along so the newly shown connection dialog
        // can be told apart from it.
        Dialog before = ShadowDialog.getLatestDialog();
        tapConnectionStatus();
        MainScreen.tapDialogButton(before, AlertDialog.BUTTON_POSITIVE);
        drone.await("command", "streamon", "battery?");
        waitUntil(() -> label(R.id.batteryStatus).matches("Batt: \\d+%"));
    }

    private static boolean batteryThreadRuns() {
        return Thread.getAllStackTraces().keySet().stream().anyMatch(BatteryHandler.class::isInstance);
    }

    @Test
    public void connectShowsBatteryAndTelemetryAndTheDialogReconnectsOrDisconnects() throws InterruptedException {
        // The page is loaded with version and OS query parameters, and its JavaScript bridge is
        // registered under the name Android.
        assertEquals("https://dev.app.example/android.html?v=3.1&os=Android", shadowOf(webView()).getLastLoadedUrl());
        assertNotNull(page());
        assertTrue(StaticConstant.getDroneBlockImageFolder().isDirectory());

        connect();
        waitUntil(() -> label(R.id.connectionStatus).equals("Tello"));
        // Altitude, ToF and yaw vary with the drone's state, so only their format is checked; yaw
        // may be negative.
        assertTrue(label(R.id.altStatus).matches("Alt: \\d+ cm"));
        assertTrue(label(R.id.tofStatus).matches("ToF: \\d+ cm"));
        assertEquals("Pitch: 0°", label(R.id.pitchStatus));
        assertEquals("Roll: 0°", label(R.id.rollStatus));
        assertTrue(label(R.id.yawStatus).matches("Yaw: -?\\d+°"));

        // Connecting again, off Wi-Fi, first ends the link that is there.
        UDPHandler first = ReflectionHelpers.getField(activity, "udpHandler");
        Dialog again = ShadowDialog.getLatestDialog();
        tapConnectionStatus();
        MainScreen.tapDialogButton(again, AlertDialog.BUTTON_POSITIVE);
        // The first handler's thread must end within five seconds, showing that the old link was
        // torn down before the new one came up.
        first.join(5000);
        assertFalse(first.isAlive());
        waitUntil(() -> ((UDPHandler) ReflectionHelpers.getField(activity, "udpHandler")).isUdpConnected());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With Wi-Fi reported as active, the negative button of the next dialog starts a new link,
        // seen as a fresh command and streamon.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Dialog before = ShadowDialog.getLatestDialog();
        DroneLog reconnect = new DroneLog();
        tapConnectionStatus();
        MainScreen.tapDialogButton(before, AlertDialog.BUTTON_NEGATIVE);
        reconnect.await("command", "streamon");
        waitUntil(() -> ((UDPHandler) ReflectionHelpers.getField(activity, "udpHandler")).isUdpConnected());

        before = ShadowDialog.getLatestDialog();
        tapConnectionStatus();
        MainScreen.tapDialogButton(before, AlertDialog.BUTTON_POSITIVE);
        // The positive button now disconnects: the handler field is cleared, the video view is
        // hidden and the battery thread ends.
        assertNull(ReflectionHelpers.getField(activity, "udpHandler"));
        assertEquals(View.GONE, activity.findViewById(R.id.decode_view).getVisibility());
        waitUntil(() -> !batteryThreadRuns());
        // A photo that a timed series asks for after the disconnect finds no video view to read.
        activity.photoCapture("after");
    }

    @Test
    public void aMissionRunsThroughTheMissionBuilderOneCommandPerOk() {
        connect();
        View abort = activity.findViewById(R.id.abortButton);
        // Mission strings are blocks joined by '|', each holding a command, its arguments and a
        // block id. Each refused mission is matched to its exact toast text; 40 in/s and 101 cm/s
        // are one step over the limits the messages name.
        for (String[] refused : new String[][]{
                {"takeoff,b1|undefined", "Your DroneBlocks mission must include at least one block."},
                {"speed,40,in,b1", "Tello's maximum speed is 39 in/s"},
                {"speed,101,cm,b1", "Tello's maximum speed is 100 cm/s"}}) {
            page().confirmMission(refused[0]);
            assertEquals(refused[1], ShadowToast.getTextOfLatestToast());
        }

        DroneLog mission = new DroneLog();
        page().confirmMission("takeoff,b1|fly_up,20,in,b2|speed,10,in,b3|land,b4");
        assertEquals(View.VISIBLE, abort.getVisibility());
        // Collects every script the page evaluates until land has been received and the highlight
        // cleared, so the list also proves the order: one highlight per block, then 'null'.
        List<String> scripts = DroneLog.scriptsUntil(webView(), () -> mission.received("land")
                && "highlightBlockFromAndroid('null');".equals(shadowOf(webView()).getLastEvaluatedJavascript()));
        assertEquals(Arrays.asList("highlightBlockFromAndroid('b1');", "highlightBlockFromAndroid('b2');",
                "highlightBlockFromAndroid('b3');", "highlightBlockFromAndroid('b4');",
                "highlightBlockFromAndroid('null');"), scripts);
        // Inches become centimetres at 2.54 per inch: 20 in is 50.8 cm for up, and 10 in/s is 25.4
        // cm/s for speed.
        assertEquals(Arrays.asList("takeoff", "up 50.8", "speed 25.4", "land"), mission.commands());
        waitUntil(() -> abort.getVisibility() == View.INVISIBLE);
    }

    private File[] photos() {
        File[] photos = StaticConstant.getDroneBlockImageFolder().listFiles();
        return photos == null ? new File[0] : photos;
    }

    private static Bitmap decodeOnceWritten(File photo) {
        Bitmap[] saved = new Bitmap[1];
        // The photo may still be half written, so decoding is retried until it yields a bitmap; a
        // throw and a null both mean not ready yet.
        waitUntil(() -> {
            try {
                saved[0] = BitmapFactory.decodeFile(photo.getPath());
            } catch (RuntimeException stillBeingWritten) {
                saved[0] = null;
            }
            return saved[0] != null;
        });
        return saved[0];
    }

    @Test
    public void photosAreSavedScaledAndTheIntervalTimerStopsWithTheActivity() {
        connect();
        ((DecoderView) activity.findViewById(R.id.decode_view)).setSurfaceTexture(new SurfaceTexture(0));
        page().confirmMission("photo,b3|photo_interval,2,1,b5|land,b6");
        // The photo block and the interval block together produce three files. The third must come
        // more than 700 ms after the second, so the interval spaces its shots.
        waitUntil(() -> photos().length == 2);
        long second = System.currentTimeMillis();
        waitUntil(() -> photos().length == 3);
        assertTrue(System.currentTimeMillis() - second > 700);
        drone.await("land");
        for (File photo : photos()) {
            Bitmap saved = decodeOnceWritten(photo);
            // Each saved photo is 960×720 and was handed to the media scanner under its own path.
            assertEquals(960, saved.getWidth());
            assertEquals(720, saved.getHeight());
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photo.getPath()));
        }

        page().confirmMission("photo_interval,5,1,b7");
        waitUntil(() -> photos().length == 4);
        // Once the new interval series has saved its first photo, pausing and stopping the
        // activity must cancel its timer: 2.5 s later the count is still four.
        controller.pause().stop();
        SystemClock.sleep(2500);
        assertEquals(4, photos().length);
    }

    @Test
    public void abortLandsAndStopsTheMission() {
        connect();
        View abort = activity.findViewById(R.id.abortButton);
        page().confirmMission("takeoff,a1|fly_up,50,cm,a2|fly_down,50,cm,a3");
        drone.await("takeoff");
        abort.performClick();
        // The log must hold takeoff then land, showing that abort sent land while the mission was
        // under way.
        drone.await("takeoff", "land");
        // The pause leaves time for the next mission command to arrive had the mission gone on; 50
        // cm would be sent as 'up 50.0'.
        SystemClock.sleep(2500);
        waitUntil(() -> abort.getVisibility() == View.INVISIBLE);
        assertFalse(drone.commands().contains("up 50.0"));
    }

    @Test
    public void videoReachesTheDecoderAndATapMakesItFullScreen() {
        DecoderView video = activity.findViewById(R.id.decode_view);
        video.setSurfaceTexture(new SurfaceTexture(0));
        connect();
        waitUntil(() -> ReflectionHelpers.getField(video, "codec") != null);

        MainScreen.tapToFullScreenAndBack(video, activity.findViewById(R.id.back));
    }

    @Test
    public void loginSignsInAndHandsTheTokenToThePage() {
        page().login();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // The activity starts sign-in for a result under request code 9001.
        assertEquals(9001, signIn.requestCode);
        GoogleSignInAccount account = GoogleSignInAccount.zaa("7", "id-token-7", "pilot@mail.example",
                "Pilot", null, null, null, Long.MAX_VALUE / 2000, "7", Collections.emptySet());
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent()
                .putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        waitUntil(() -> "loginFromAndroid('id-token-7');".equals(shadowOf(webView()).getLastEvaluatedJavascript()));

        activity.findViewById(R.id.helpButton).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
