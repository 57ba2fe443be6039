/*
 * Robolectric tests of the main screen through the MainScreen helper and its view models.
 * Connecting starts video, and the connection dialog then reconnects or disconnects. Other tests
 * cover leaving the screen while an internet check is pending, telemetry labels that follow the
 * drone and clear on disconnect, and a non-numeric battery value. The last checks video joined
 * into units that the canvas decoder view consumes, with full-screen toggling and dragging.
 */
package com.gallemex.droneblocks;

import static com.gallemex.droneblocks.DroneLog.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gallemex.droneblocks.livedata.Event;
import com.gallemex.droneblocks.utils.StaticConstant;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Connect, telemetry and video on the main screen, against the drone stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
    private final DroneLog drone = new DroneLog();
    private final MainScreen screen = new MainScreen();

    @After
    public void close() {
        // Runs after every test, pass or fail, so what the screen opened does not carry into the
        // next test.
        screen.close();
    }

    private void joinWifiWithoutInternet() {
        ConnectivityManager cm = (ConnectivityManager) screen.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected Wi-Fi one, so isConnectedToWifi returns true.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void connectStartsVideoAndTheDialogReconnectsOrDisconnects() {
        screen.connect(drone);
        waitUntil(() -> screen.video.isStreamingVideo.getValue());

        joinWifiWithoutInternet();
        Dialog connectDialog = ShadowDialog.getLatestDialog();
        DroneLog reconnect = new DroneLog();
        screen.tapConnectionStatus();
        // The negative button of the dialog shown with Wi-Fi active starts a new link; the fresh
        // DroneLog sees command and streamon again.
        MainScreen.tapDialogButton(connectDialog, AlertDialog.BUTTON_NEGATIVE);
        reconnect.await("command", "streamon");
        waitUntil(() -> screen.tello.isConnected.getValue());

        Dialog reconnectDialog = ShadowDialog.getLatestDialog();
        screen.tapConnectionStatus();
        MainScreen.tapDialogButton(reconnectDialog, AlertDialog.BUTTON_POSITIVE);
        // The positive button of the following dialog disconnects, which clears both the connected
        // and the streaming flags.
        waitUntil(() -> !screen.tello.isConnected.getValue() && !screen.video.isStreamingVideo.getValue());
    }

    @Test
    public void leavingTheScreenBeforeTheInternetCheckAnswersCrashesNothing() {
        joinWifiWithoutInternet();
        Throwable[] crash = new Throwable[1];
        // RxJava hands an error it cannot deliver to the current thread's uncaught-exception
        // handler, so a crash from the late result is recorded here instead of ending the test.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        screen.tapConnectionStatus();
        // The fragment that asked for the check is removed at once, before the IO thread can
        // answer.
        screen.activity.getSupportFragmentManager().beginTransaction().remove(screen.telemetry).commitNow();
        // The same check, made now, answers once the tap's has.
        StaticConstant.checkInternet();
        SystemClock.sleep(500);
        // After the wait, idling the main looper runs the result the check posted to the main
        // thread, now with no fragment to receive it.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(crash[0]);
    }

    @Test
    public void telemetryFollowsTheDroneAndClearsOnDisconnect() throws Exception {
        screen.connect(drone);
        screen.tello.sendMessage("takeoff");
        // Polled, since telemetry reaches the labels asynchronously after takeoff.
        waitUntil(() -> screen.telemetryText(R.id.altStatus).equals("Alt: 80 cm"));
        assertEquals("Tello", screen.telemetryText(R.id.connectionStatus));
        assertEquals("ToF: 90 cm", screen.telemetryText(R.id.tofStatus));
        assertEquals("Pitch: 0°", screen.telemetryText(R.id.pitchStatus));
        assertTrue(screen.telemetryText(R.id.batteryStatus).matches("Batt: \\d+%"));
        // Strips everything but digits and minus signs from the label, e.g. 'Yaw: -12°' gives -12.
        int yaw = Integer.parseInt(screen.telemetryText(R.id.yawStatus).replaceAll("[^-0-9]", ""));
        screen.tello.sendMessage("cw 90");
        // Expected yaw wraps into -180 to 179: from 100, 100 + 90 + 180 = 370, floorMod gives 10,
        // and minus 180 gives -170.
        waitUntil(() -> screen.telemetryText(R.id.yawStatus).equals(
                "Yaw: " + (Math.floorMod(yaw + 90 + 180, 360) - 180) + "°"));
        screen.tello.sendMessage("land");
        waitUntil(() -> screen.telemetryText(R.id.altStatus).equals("Alt: 0 cm"));

        screen.tello.disconnect();
        // On disconnect every label goes back to its placeholder text.
        waitUntil(() -> screen.telemetryText(R.id.altStatus).equals("Alt: --"));
        assertEquals("Connect to Tello", screen.telemetryText(R.id.connectionStatus));
        assertEquals("Batt: --", screen.telemetryText(R.id.batteryStatus));
    }

    @Test
    public void aBatteryThatIsNoNumberShowsADash() {
        screen.connect(drone);
        List<String> shown = new ArrayList<>();
        TextView battery = screen.telemetry.requireView().findViewById(R.id.batteryStatus);
        battery.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        // A telemetry line whose bat field is 'x', not a number.
        byte[] packet = ("pitch:1;roll:2;yaw:3;vgx:0;vgy:0;vgz:0;templ:60;temph:62;tof:10;h:0;bat:x;"
                + "baro:0.0;time:0;agx:0;agy:0;agz:0;").getBytes();
        // Sent again on each poll, since a single UDP packet could be lost or arrive before the
        // receiver is listening.
        waitUntil(() -> {
            MainScreen.send(packet, 8890);
            return shown.contains("Batt: -");
        });
    }

    @Test
    public void videoIsJoinedIntoNalUnitsForTheDecoderAndTheViewMoves() {
        List<Event<byte[]>> units = new ArrayList<>();
        // Observed before connect, so every unit the video model emits is collected, the first
        // included.
        screen.video.getCurrentVideoFrame().observeForever(units::add);
        screen.connect(drone);
        waitUntil(() -> units.size() >= 3);
        for (Event<byte[]> unit : units) {
            byte[] nal = unit.peekContent();
            // Each collected unit is 900 bytes, with 1 as its fourth byte and one of two header
            // values as its fifth.
            assertEquals(900, nal.length);
            assertEquals(1, nal[3]);
            assertTrue(nal[4] == 0x65 || nal[4] == 0x41);
            // The canvas's observer took it first and handed it to DecoderView.decode.
            assertNull(unit.getContentIfNotHandled());
        }

        DecoderView view = screen.activity.findViewById(R.id.canvas_decode_view);
        View back = screen.activity.findViewById(R.id.back);
        assertEquals(View.VISIBLE, view.getVisibility());
        // Full screen on and off again; the drag below is then tested on the restored view.
        MainScreen.tapToFullScreenAndBack(view, back);

        shadowOf(Looper.getMainLooper()).idle();
        float x = view.getX();
        MainScreen.touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        MainScreen.touch(view, MotionEvent.ACTION_MOVE, 70, 10);
        MainScreen.touch(view, MotionEvent.ACTION_UP, 70, 10);
        shadowOf(Looper.getMainLooper()).idle();
        // The view moves by the drag distance, 70 − 10 = 60 px, within half a pixel, and the drag
        // does not bring back the back button.
        assertEquals(x + 60, view.getX(), 0.5);
        assertEquals(View.GONE, back.getVisibility());
    }
}
