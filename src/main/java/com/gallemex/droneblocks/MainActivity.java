/*
 * Hosts a WebView block-editor page with a JavaScript bridge, and drives the drone over a UDP
 * command link and a UDP video link while showing battery and telemetry readings. Connecting
 * builds the MissionBuilder and UDPHandler, starts the video handler 1000 ms later, and starts the
 * battery and telemetry threads; disconnecting stops those threads and removes the decoder view.
 * Incoming video packets are gathered into NAL units in one shared buffer and passed to the
 * DecoderView, whose current frame photo capture saves as a PNG, once or on a per-task Timer. A
 * Google sign-in result is exchanged for a Firebase credential and its ID token is handed to the
 * page.
 */
package com.gallemex.droneblocks;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.gallemex.droneblocks.interfaces.ConfirmDialogOnClickListener;
import com.gallemex.droneblocks.data.MultiplePhotoCaptureModel;
import com.gallemex.droneblocks.utils.MoveViewGesture;
import com.gallemex.droneblocks.utils.Preferences;
import com.gallemex.droneblocks.utils.StaticConstant;

import java.io.File;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Battery, telemetry and photo callbacks may arrive off the UI thread, so each one that touches
 * views posts the change through runOnUiThread.
 */
public class MainActivity extends AppCompatActivity implements BatteryUpdateCompleted, TelemetryUpdateCompleted, VideoRawDataReceive, TakePictureListener {
    private UDPHandler udpHandler;
    private VideoStreamUDPHandler videoStreamUdpHandler;
    /**
     * The drone address can be overridden with the drone.host system property; the command port is
     * fixed.
     */
    private final String host = System.getProperty("drone.host", "192.168.10.1");
    private final int port = 8889;
    private  final String videoHost = "0.0.0.0";
    private  final int videoPort = 11111;
    private GoogleSignInClient mGoogleSignInClient;
    private TelemetryHandler telemetryHandler;
    private BatteryHandler batteryHandler;
    private FirebaseAuth mAuth;
    private FirebaseUser currentUser;
    public WebView myWebView;
    private long totalVideoBytesReceived = 0;
    /**
     * Holds one NAL unit as it is gathered from video packets, and videoOffset counts the bytes
     * filled so far. A unit larger than these 100 KiB is dropped rather than grown into.
     */
    private byte[] videoFrame = new byte[100*1024];
    private int videoOffset = 0;
    private MissionBuilder mb;
    private TextView batteryStatusLabel, connectionStatusLabel, altStatusLabel, tofStatusLabel, pitchStatusLabel, rollStatusLabel, yawStatusLabel;
    private ConstraintLayout constraintLayout;
    /**
     * Holds a single entry, so verifyStoragePermission and checkPermission both read index 0.
     */
    private final String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Keyed by task name "0", "1" and so on, taken from the map size when each task is created. It
     * is concurrent because Timer threads read it while the UI thread adds entries and onStop
     * walks them.
     */
    ConcurrentHashMap<String, MultiplePhotoCaptureModel> multiplePhotoCaptureModelHashMap = new ConcurrentHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticConstant.hideStatusBar(this);
        setContentView(R.layout.activity_main);
        // Runs before the page loads, so the permission prompt or rationale dialog can appear
        // straight away; the image folder is created only once the permission is held.
        checkPermission();

        Preferences.setIsVisitedWeb(this, true);

        myWebView = findViewById(R.id.webView);
        myWebView.setWebChromeClient(new WebChromeClient());
        myWebView.setWebViewClient(new WebViewClient());
        WebAppInterface webAppInterface = new WebAppInterface(this);

        // The page's JavaScript reaches the bridge object as the global named Android.
        myWebView.addJavascriptInterface(webAppInterface, "Android");

        WebSettings webSettings = myWebView.getSettings();
        // JavaScript must be enabled, both for the page itself and for the Android bridge and the
        // evaluateJavascript calls made later.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        String url = "https://dev.app.example/android.html?v=3.1&os=Android";
        myWebView.loadUrl(url);
        batteryStatusLabel = findViewById(R.id.batteryStatus);
        connectionStatusLabel = findViewById(R.id.connectionStatus);
        altStatusLabel = findViewById(R.id.altStatus);
        tofStatusLabel = findViewById(R.id.tofStatus);
        pitchStatusLabel = findViewById(R.id.pitchStatus);
        rollStatusLabel = findViewById(R.id.rollStatus);
        yawStatusLabel = findViewById(R.id.yawStatus);

        //Main constraint layout
        constraintLayout = findViewById(R.id.parent);
        // Assigned here, before the tap and back listeners below reference it.
        backButton = findViewById(R.id.back);

        findViewById(R.id.helpButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/groups/example"));
                startActivity(browserIntent);
            }
        });

        abortButton = findViewById(R.id.abortButton);
        abortButton.setOnClickListener(new  View.OnClickListener(){
            public void onClick(View view){
                // mb stays null until the first connect, so before that the abort button does
                // nothing.
                if (mb != null){
                    // The land command and counter reset run on a new thread, off the UI thread
                    // that delivers the click.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //reset blocks
                            mb.totalCommandCount = 0;
                            mb.currentCommandIndex = 0;
                            // Only now the land: an answer that comes meanwhile sends no further step.
                            mb.sendMessage("land");
                        }
                    }).start();
                }
            }
        });
        // Hidden until launchMission shows it.
        showAbortButton(false);

        // A tap on the small video view expands it, but only once video has started. The position
        // is saved first, movement is locked, and size 0 with x 0 selects the full-screen branch
        // of changeTextureViewConstrain.
        moveViewGesture = new MoveViewGesture(new MoveViewGesture.OnViewClick() {
            @Override
            public void performClick() {
                if (isVideoRendering) {
                    //Store the previous position
                    positionX = decodeView.getX();
                    positionY = decodeView.getY();

                    moveViewGesture.setViewMovable(false);
                    backButton.setVisibility(View.VISIBLE);
                    changeTextureViewConstrain(0, 0, 0f, 0f);
                }
            }
        });

        // Returns the view to 150 dp high by 200 dp wide at the saved position and allows dragging
        // again. A saved x of exactly 0 would take the centred, pinned branch instead of setting X
        // and Y.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                moveViewGesture.setViewMovable(true);
                backButton.setVisibility(View.GONE);
                //Set the previous position
                changeTextureViewConstrain(StaticConstant.dpToPx(MainActivity.this, 150), StaticConstant.dpToPx(MainActivity.this, 200), positionX, positionY);
            }
        });

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.web_client_id))
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        // Set here so that onStart, which runs after onCreate, can read the current user.
        mAuth = FirebaseAuth.getInstance();

        //create DroneBlockImages folder
        StaticConstant.getDroneBlockImageFolder();
    }

    /**
     * Check mode of Storage Permission
     *
     * @return true if the storage permission is granted
     */
    final boolean verifyStoragePermission() {
        // Only the storage permission is checked; verifyStoragePermission is called again before
        // each capture, so a permission revoked later is seen.
        return ContextCompat
                .checkSelfPermission(this, permissions[0])
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Touch listener that lets the decoder view be dragged. It is attached in setUpDecodeView,
     * removed in destroyDecodeView, and reports taps through performClick.
     */
    private MoveViewGesture moveViewGesture;

    private AppCompatButton backButton;
    /**
     * Change the TextureView constrain for Full/Minimize screen.
     *
     * @param height
     * @param width
     * @param x
     * @param y
     */
    private void changeTextureViewConstrain(int height, int width, float x, float y) {
        // Cloning copies the layout's current constraints, so views other than the decoder keep
        // their constraints.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintLayout);

        //Need to clear old constraint
        constraintSet.clear(R.id.parent);
        constraintSet.clear(R.id.decode_view);

        constraintSet.constrainHeight(R.id.decode_view, height);
        constraintSet.constrainWidth(R.id.decode_view, width);
        // In both modes the view's top edge stays below linear_detail.
        constraintSet.connect(R.id.decode_view, ConstraintSet.TOP, R.id.linear_detail, ConstraintSet.BOTTOM);

        // An x of 0f marks full screen. For example, a tap passes (0, 0, 0f, 0f): a size of 0
        // means match constraint, so with start, end and bottom pinned to the parent the view
        // fills the area under linear_detail. Any other x takes the else branch, which sets a
        // fixed size and puts the view back at the saved coordinates.
        if (x == 0f) {
            constraintSet.connect(R.id.decode_view, ConstraintSet.START, R.id.parent, ConstraintSet.START);
            constraintSet.connect(R.id.decode_view, ConstraintSet.END, R.id.parent, ConstraintSet.END);
            constraintSet.connect(R.id.decode_view, ConstraintSet.BOTTOM, R.id.parent, ConstraintSet.BOTTOM);
            constraintSet.applyTo(constraintLayout);
        } else {
            // The constraints are applied first and X and Y are set after them, so the saved
            // coordinates are the last values written.
            constraintSet.applyTo(constraintLayout);
            //Restore the original position
            decodeView.setX(x);
            decodeView.setY(y);
        }
    }

    /**
     * Check permission of storage.
     */
    private void checkPermission() {
        // If the permission is granted, the folder is created at once. Otherwise the system prompt
        // is requested with code 123, preceded by an explaining dialog when the rationale check
        // says one is due. On versions below API 23 no runtime request is made.
        boolean hasPermission = verifyStoragePermission();
        boolean showRequestPermissions = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showRequestPermissions = shouldShowRequestPermissionRationale(this.permissions[0]);
        }

        if (!hasPermission) {
            if (showRequestPermissions) {
                AlertDialog.Builder permissionDialog = new AlertDialog.Builder(this);
                permissionDialog.setMessage(getString(R.string.Permission_message));
                permissionDialog.setTitle(getString(R.string.grant_permissions));
                permissionDialog.setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    // Code 123 is the one onRequestPermissionsResult handles.
                                    requestPermissions(permissions, 123);
                                }
                            }
                        });

                // Cancel only closes the dialog, so no request is made and the folder is not
                // created.
                permissionDialog.setNegativeButton(getString(R.string.cancel), null);
                permissionDialog.create();
                permissionDialog.show();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(permissions, 123);
                }
            }
        } else {
            createFolder();
        }

    }

    @JavascriptInterface
    public void showToast(String toast) {
        // Toast must be shown on the UI thread; the timer path posts through runOnUiThread before
        // calling this.
        Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * Chooses the dialog from the network state. Wi-Fi with internet, or no Wi-Fi at all, gives
     * the connect dialog, whose OK connects only when checkInternet is false. Wi-Fi without
     * internet gives the disconnect/reconnect dialog when a link is already up, and the connect
     * dialog otherwise.
     */
    public void connectToTello(View v) {
        if (StaticConstant.isConnectedToWifi(this)) {
            if (StaticConstant.checkInternet()) {
                udpConnectDialog();
            } else {
                if (udpHandler != null && udpHandler.isUdpConnected()) {
                    udpDisconnectDialog();
                } else {
                    udpConnectDialog();
                }
            }
        } else {
            udpConnectDialog();
        }

    }

    /**
     * Show udp disconnect, reconnect dialog when internet is not connect but wifi tello is connected.
     */
    private void udpDisconnectDialog() {
        // The OK button carries the disconnect label and the cancel button the reconnect label, so
        // the two callbacks map to those actions.
        StaticConstant.showConfirmDialog(MainActivity.this, getString(R.string.connection_problem), getString(R.string.disconnect_or_reconnect), getString(R.string.disconnect), getString(R.string.reconnect), new ConfirmDialogOnClickListener() {
            @Override
            public void onOKButtonOnClick() {
                udpDisconnect();
            }

            @Override
            public void onCancelButtonOnClick() {
                //Disconnect udp for reconnection.
                udpDisconnect();
                // udpDisconnect has already cleared udpHandler, so udpConnect goes straight to
                // building a new link.
                udpConnect();
            }
        });
    }

    /**
     * disconnect UDP
     */
    private void udpDisconnect() {
        if (udpHandler != null) {
            // The socket is closed before the thread is interrupted, so the handler can stop its
            // loop.
            udpHandler.disconnect();
            udpHandler.interrupt();
            udpHandler = null;
        }

        if (batteryHandler != null) {
            // The interrupt wakes the battery thread from its sleep and ends it.
            batteryHandler.interrupt();
            batteryHandler = null;
        }

        if (telemetryHandler != null) {
            // Telemetry is interrupted but the reference is kept, so the next udpConnect calls
            // setIsRunning on this same object instead of creating a new thread.
            telemetryHandler.interrupt();
        }

        if (videoStreamUdpHandler != null) {
            videoStreamUdpHandler.disconnect();
            videoStreamUdpHandler.interrupt();
            videoStreamUdpHandler = null;
        }
        // A partly gathered NAL unit is dropped, so the next connection starts a fresh one.
        videoOffset = 0;

        destroyDecodeView();
    }


    private void setUpDecodeView() {
        decodeView = findViewById(R.id.decode_view);
        decodeView.setOnTouchListener(moveViewGesture);
        decodeView.setVisibility(View.VISIBLE);
    }

    private void destroyDecodeView() {
        // Clicking back first puts the view back to its small size and saved place and makes it
        // movable again, so the next connect shows it minimized.
        backButton.performClick();//Used to update the original position.
        decodeView.setVisibility(View.GONE);
        decodeView.setOnTouchListener(null);
        decodeView = null;
    }

    private void udpConnectDialog() {
        // The dialog has no title and no cancel label. Connecting happens only on OK, and only
        // when checkInternet returns false.
        StaticConstant.showConfirmDialog(MainActivity.this, "", getString(R.string.follow_step_connection), getString(R.string.connect_to_tello), null, new ConfirmDialogOnClickListener() {
            @Override
            public void onOKButtonOnClick() {
                if (!StaticConstant.checkInternet()) {
                    udpConnect();
                }
            }

            @Override
            public void onCancelButtonOnClick() {

            }
        });
    }

    /**
     * Order matters here. The MissionBuilder is made first because UDPHandler takes it, and the
     * decoder view is set up before video starts so decoded frames have a view.
     */
    private void udpConnect() {
        if (udpHandler != null) {
            // A link left from an earlier attempt is closed first, so its threads stop.
            udpDisconnect();
        }
        mb = MissionBuilder.getInstance(this, this);
        udpHandler = new UDPHandler(mb, this, this.host, this.port);
        udpHandler.start();
        setUpDecodeView();

        //Need to add some time for UDP connection
        // Video starts 1000 ms after the command link. isVideoRendering turns true only then, so a
        // tap before that does not expand the view.
        new Handler().postDelayed(() -> {
            // A Handler built with no argument posts to the calling thread's looper, so this runs
            // on the thread that called udpConnect.
            videoStreamUdpHandler = new VideoStreamUDPHandler(MainActivity.this, videoHost, videoPort);
            videoStreamUdpHandler.start();
            isVideoRendering = true;
        }, 1000);

        // A new battery thread starts on each connect; disconnect interrupts it.
        batteryHandler = new BatteryHandler(udpHandler);
        // Sends a battery query every 10 seconds over this connection's UDPHandler.
        batteryHandler.start();
        //start a thread to check status
        if (telemetryHandler == null) {
            telemetryHandler = new TelemetryHandler(this);
            telemetryHandler.start();
        } else {
            telemetryHandler.setIsRunning();
        }
        // The abort button stays hidden after a connect until a mission is launched.
        showAbortButton(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Keep the currently signed-in user, if any.
        currentUser = mAuth.getCurrentUser();
    }

    public void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // Request code 9001 is the one onActivityResult checks for.
        startActivityForResult(signInIntent, 9001);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.v("MainActivity", "Request code: " + requestCode);

        if (requestCode == 9001) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                Log.w("MainActivity", "Google sign in failed", e);
            }
        }
    }


    private void firebaseAuthWithGoogle(final GoogleSignInAccount account) {
        // Kept final so the listener below can pass it to the page once Firebase accepts the
        // credential.
        final String idToken = account.getIdToken();
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, pass the token to the web page
                            FirebaseUser user = mAuth.getCurrentUser();
                            Log.d("MainActivity", "signInWithCredential:success");
                            // The token goes into the script between single quotes as the argument
                            // to the page's loginFromAndroid.
                            myWebView.evaluateJavascript("loginFromAndroid('"+idToken+"');", null);
                        } else {
                            // If sign in fails, log the error.
                            Log.w("MainActivity", "signInWithCredential:failure", task.getException());
                        }
                    }
                });
    }

    @Override
    protected void onStop() {
        // Task keys are "0" up to size-1 because each was taken from the size at creation, and the
        // shown code never removes one. For example, with two tasks the loop checks "0", "1" and
        // "2", and the last is absent. Only the timers are cancelled; the models stay, so a later
        // task takes the next index.
        for (int i = 0; i <= multiplePhotoCaptureModelHashMap.size(); i++) {
            String taskId = String.valueOf(i);
            if (multiplePhotoCaptureModelHashMap.containsKey(taskId)) {
                MultiplePhotoCaptureModel model = multiplePhotoCaptureModelHashMap.get(taskId);
                if (model != null && model.getTimer() != null) {
                    model.getTimer().cancel();
                }
            }

        }
        super.onStop();
    }


    /**
     * Hide the status bar again on resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Puts the activity back into full-screen mode each time it resumes.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public void launchMission(String xmlTxt) {
        // The abort button appears before the mission is parsed and started.
        showAbortButton(true);
        mb.parseCustomMission(xmlTxt);
    }

    public void highlightBlock(String blockId) {
        // evaluateJavascript must run on the WebView's thread, so the call is posted there and
        // highlightBlock can be called from any thread.
        myWebView.post(new Runnable() {
            public void run() {
                myWebView.evaluateJavascript("highlightBlockFromAndroid('" + blockId + "');", null);
            }
        });
    }

    public void showAbortButton(boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    abortButton.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE hides the button but keeps its space in the layout.
                    abortButton.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    @Override
    public void batteryUpdateCompleted(final int percent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shown as, for example, "Batt: 87%".
                batteryStatusLabel.setText("Batt: " + percent + "%");
            }
        });
    }

    @Override
    public void telemetryUpdateCompleted(String connectionStatus, String pitchStatus, String rollStatus,
                                         String yawStatus, String tofStatus, String altStatus) {
        // The strings are shown as given, each with its unit appended, such as "Alt: 120 cm" or
        // "Yaw: 45°".
        runOnUiThread(() -> {
            connectionStatusLabel.setText(connectionStatus);
            altStatusLabel.setText("Alt: " + altStatus + " cm");
            tofStatusLabel.setText("ToF: " + tofStatus + " cm");
            pitchStatusLabel.setText("Pitch: " + pitchStatus + "°");
            rollStatusLabel.setText("Roll: " + rollStatus + "°");
            yawStatusLabel.setText("Yaw: " + yawStatus + "°");
        });
    }


    /**
     * Non-null only between setUpDecodeView and destroyDecodeView. photoCapture reads it into a
     * local so one check covers the bitmap call.
     */
    private DecoderView decodeView;
    private ImageButton abortButton;
    private float positionX, positionY;
    /**
     * Turned true when the video handler starts; while false, a tap on the view does not expand
     * it.
     */
    private boolean isVideoRendering = false;

    @Override
    public void rawVideoByteArray(byte[] videoByteArray) {

        // A start code marks a new NAL unit: decode the buffered one first
        if (videoByteArray.length >= 4 && videoByteArray[0] == 0 && videoByteArray[1] == 0 && videoByteArray[2] == 0 && videoByteArray[3] == 1){
            // A unit is decoded only when the next start code arrives, so each unit goes out one
            // unit late. Example: a 1400-byte packet with a start code and a 1400-byte packet
            // without one leave the offset at 2800. The next start-code packet sends those 2800
            // bytes as a copy, since the buffer is then reused, and resets the offset.
            if (videoOffset > 0) {
                decodeView.decode(Arrays.copyOfRange(videoFrame,0, videoOffset));
                videoOffset = 0;
            }
        }

        // Drop a NAL unit that does not fit into the frame buffer
        if (videoByteArray.length > videoFrame.length - videoOffset) {
            videoOffset = 0;
            return;
        }

        System.arraycopy(videoByteArray,0,videoFrame,videoOffset,videoByteArray.length);
        videoOffset = videoOffset + videoByteArray.length;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 123:
                // An empty result array, from an interrupted request, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showToast(getString(R.string.Permissions_granted));
                    createFolder();
                }else{
                    showToast(getString(R.string.Permissions_denied));
                }
                break;
        }
    }

    /**
     * Create folder "DroneBlockImage" for the first time.
     */
    private void createFolder(){
        File droneBlockFolder = StaticConstant.getDroneBlockImageFolder();
        if (!droneBlockFolder.exists()){
            // mkdir creates only the last path level, and its result is not checked.
            droneBlockFolder.mkdir();
        }
    }

    @Override
    public void photoCapture(String taskName) {
        // Run both for a single capture and from each multiple-capture timer tick, where the tick
        // passes its task name.
        if (verifyStoragePermission()) {
            String fileName = StaticConstant.getImageFilePath(taskName);
            // The bitmap is the frame currently shown in the decoder view; after a disconnect
            // there is no view, and no frame.
            DecoderView view = decodeView;
            // When no view or no bitmap is available, nothing is saved and nothing is reported.
            Bitmap bitmap = view == null ? null : view.getBitmap();
            if (bitmap != null) {

                //scale the frame to 960x720
                bitmap = Bitmap.createScaledBitmap(bitmap, 960, 720, true);
                StaticConstant.saveAsPngImage(bitmap, fileName);
                StaticConstant.exportToGallery(getApplicationContext(), fileName);
            }
        } else {
            showToast(getString(R.string.storage_permission_not_allowed));
        }
    }

    @Override
    public void multiplePhotoCapture(int totalPhotoCount, int durationInSecond) {

        // The name is the map size before insertion, so the first task is "0" and the second "1".
        String taskName = String.valueOf(multiplePhotoCaptureModelHashMap.size());
        // Timer(String) names its thread, and the task later looks up its model by that thread
        // name.
        Timer timer = new Timer(taskName);
        MultiplePhotoCaptureModel mp = new MultiplePhotoCaptureModel(totalPhotoCount, 0, timer);
        multiplePhotoCaptureModelHashMap.put(taskName, mp);

        // The timer thread is named after the task, so the task finds its model by thread name
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                String currentTaskName = Thread.currentThread().getName();
                MultiplePhotoCaptureModel mpc = multiplePhotoCaptureModelHashMap.get(currentTaskName);
                if (mpc != null) {
                    // Example: 3 photos every 2 seconds captures at 0, 2 and 4 s. The run at 6 s
                    // sees 3 captured and cancels the timer.
                    if (mpc.getTotalPhotoCount() > mpc.getPhotoCaptured()) {
                        if (verifyStoragePermission()) {
                            photoCapture(currentTaskName);
                            mpc.setPhotoCaptured(mpc.getPhotoCaptured() + 1);
                        } else {
                            // If permission was lost, a toast is shown and the timer is cancelled,
                            // both on the UI thread.
                            runOnUiThread(()-> {
                                showToast(getString(R.string.storage_permission_not_allowed));
                                mpc.getTimer().cancel();
                            });
                        }
                    } else {
                        mpc.getTimer().cancel();
                    }
                }
            }
        }, 0, durationInSecond * 1000);

    }
}
