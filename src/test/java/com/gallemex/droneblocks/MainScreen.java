package com.gallemex.droneblocks;

import static com.gallemex.droneblocks.DroneLog.waitUntil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.gallemex.droneblocks.controllers.TelloController;
import com.gallemex.droneblocks.controllers.VideoController;
import com.gallemex.droneblocks.ui.canvas.CanvasFragment;
import com.gallemex.droneblocks.ui.telemetry.TelemetryFragment;
import com.gallemex.droneblocks.utils.StaticConstant;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * DroneBlocksActivity as Android starts it, with the taps a person makes on it.
 */
final class MainScreen {
    /**
     * Initialised in this order: each field after the first reads the one before.
     */
    final DroneBlocksActivity activity = Robolectric.buildActivity(DroneBlocksActivity.class).setup().get();
    final TelemetryFragment telemetry = (TelemetryFragment) fragment(R.id.fragment_container_view_telemetry);
    final TelloController tello = telemetry.telloController;
    final VideoController video = ReflectionHelpers.getField(canvas(), "videoController");

    Fragment fragment(int containerId) {
        return activity.getSupportFragmentManager().findFragmentById(containerId);
    }

    CanvasFragment canvas() {
        return (CanvasFragment) fragment(R.id.fragment_container_view_main);
    }

    String telemetryText(int id) {
        return ((TextView) telemetry.requireView().findViewById(id)).getText().toString();
    }

    /**
     * Sends a datagram to this machine's port, as the drone sends to the app.
     */
    static void send(byte[] packet, int port) {
        // An unbound socket on any free port, sending over loopback.
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(packet, packet.length, InetAddress.getLoopbackAddress(), port));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * A tap on a streaming video view makes it full screen; the back button restores its size.
     */
    static void tapToFullScreenAndBack(View video, View back) {
        touch(video, MotionEvent.ACTION_DOWN, 10, 10);
        touch(video, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(View.VISIBLE, back.getVisibility());
        // A width of 0 marks full screen; 200 dp is the normal width.
        assertEquals(0, video.getLayoutParams().width);
        back.performClick();
        assertEquals(View.GONE, back.getVisibility());
        assertEquals(StaticConstant.dpToPx(video.getContext(), 200), video.getLayoutParams().width);
    }

    void tapConnectionStatus() {
        telemetry.requireView().findViewById(R.id.connectionStatus).performClick();
    }

    /**
     * Waits for a dialog newer than the given one and taps its button.
     */
    static void tapDialogButton(Dialog before, int which) {
        // Compared with the dialog from before the tap, so an older dialog still showing is not
        // taken for the new one.
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Runs what the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the connection status and OK in the connect dialog, then waits for the drone's answers,
     * the one to streamon included: a mission started before it would take it for its own.
     */
    void connect(DroneLog drone) {
        Dialog before = ShadowDialog.getLatestDialog();
        tapConnectionStatus();
        tapDialogButton(before, AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> tello.isConnected.getValue());
        drone.await("command", "streamon");
        // The answer to streamon must have arrived as well, not only been sent.
        waitUntil(() -> tello.getCommandResponse().getValue() != null);
    }

    /**
     * Frees the UDP ports for the next test.
     */
    void close() {
        tello.disconnect();
        video.disconnect();
        // The next test binds the same ports, so this waits until the disconnect has taken effect.
        waitUntil(() -> !tello.isConnected.getValue());
    }
}
