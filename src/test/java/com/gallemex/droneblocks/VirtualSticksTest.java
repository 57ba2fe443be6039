/*
 * Opens the virtual sticks screen through CanvasFragment.vsticks() and checks it against the
 * drone's log. Connected, the sticks must send rc commands and the take off, land and video
 * buttons must send their commands; without a connection the buttons hide and nothing is sent. The
 * last test reads getManualFlightCommand directly, so it checks the stick's dead zone, its scale
 * of 75 and its limit at the rim without any drone traffic. The screen is closed after each test
 * to free the UDP ports.
 */
package com.gallemex.droneblocks;

import static com.gallemex.droneblocks.DroneLog.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.gallemex.droneblocks.ui.canvas.CanvasFragment;
import com.gallemex.droneblocks.ui.virtualsticks.OnScreenJoystick;
import com.gallemex.droneblocks.ui.virtualsticks.VirtualSticksFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The virtual sticks screen that the page's Android.vsticks() opens, against the drone stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VirtualSticksTest {
    /**
     * Declared before the screen, so its log offset is taken before anything connects.
     */
    private final DroneLog drone = new DroneLog();
    private final MainScreen screen = new MainScreen();

    @After
    public void close() {
        screen.close();
    }

    /**
     * The sticks replace the canvas in the main container; waitUntil runs the looper until that
     * swap is done.
     */
    private VirtualSticksFragment openSticks() {
        screen.canvas().vsticks();
        waitUntil(() -> screen.fragment(R.id.fragment_container_view_main) instanceof VirtualSticksFragment);
        return (VirtualSticksFragment) screen.fragment(R.id.fragment_container_view_main);
    }

    @Test
    public void sticksSendRcWhileConnectedAndTheButtonsFlyTheDrone() {
        screen.connect(drone);
        View sticks = openSticks().requireView();
        // Once open and connected, centred sticks send all zeros.
        drone.await("rc 0 0 0 0");

        OnScreenJoystick left = sticks.findViewById(R.id.directionJoystickLeft);
        // Top centre of the left stick gives 75 in the second value.
        MainScreen.touch(left, MotionEvent.ACTION_DOWN, left.getWidth() / 2f, 0);
        drone.await("rc 0 75 0 0");
        MainScreen.touch(left, MotionEvent.ACTION_UP, left.getWidth() / 2f, 0);
        OnScreenJoystick right = sticks.findViewById(R.id.directionJoystickRight);
        // Right edge, halfway down, gives 75 in the fourth value.
        MainScreen.touch(right, MotionEvent.ACTION_DOWN, right.getWidth(), right.getHeight() / 2f);
        drone.await("rc 0 75 0 0", "rc 0 0 0 75");
        MainScreen.touch(right, MotionEvent.ACTION_UP, right.getWidth(), right.getHeight() / 2f);
        // Releasing returns every value to zero.
        drone.await("rc 0 0 0 75", "rc 0 0 0 0");

        assertEquals(View.VISIBLE, sticks.findViewById(R.id.btn_take_off).getVisibility());
        // Each send goes out on its own IO thread, so each is awaited before the next.
        sticks.findViewById(R.id.btn_take_off).performClick();
        drone.await("takeoff");
        sticks.findViewById(R.id.btn_land).performClick();
        drone.await("takeoff", "land");
        sticks.findViewById(R.id.btn_video_toggle).performClick();
        // The stream was turned on by connecting, so the toggle turns it off.
        drone.await("takeoff", "land", "streamoff");

        sticks.findViewById(R.id.btn_close_vsticks).performClick();
        waitUntil(() -> screen.fragment(R.id.fragment_container_view_main) instanceof CanvasFragment);
    }

    @Test
    public void withoutConnectionTheControlsHideAndNothingIsSent() throws InterruptedException {
        View sticks = openSticks().requireView();
        // Real time for any send thread to reach the drone, so the empty log below means nothing
        // was sent.
        Thread.sleep(600);
        assertEquals(View.GONE, sticks.findViewById(R.id.btn_take_off).getVisibility());
        assertEquals(View.GONE, sticks.findViewById(R.id.btn_land).getVisibility());
        assertEquals(View.GONE, sticks.findViewById(R.id.btn_video_toggle).getVisibility());
        assertTrue(drone.commands().isEmpty());
    }

    @Test
    public void aStickIgnoresTinyShiftsScalesToSeventyFiveAndStopsAtItsRim() {
        VirtualSticksFragment fragment = openSticks();
        OnScreenJoystick left = fragment.requireView().findViewById(R.id.directionJoystickLeft);
        float centre = left.getWidth() / 2f;
        // The x shift of 1% of the half-width falls inside the dead zone and gives 0; y halfway up
        // gives 75 × 0.5 = 37.5, shown as 38.
        MainScreen.touch(left, MotionEvent.ACTION_DOWN, centre * 1.01f, centre * 0.5f);
        assertEquals("rc 0 38 0 0", fragment.getManualFlightCommand());
        // Four half-widths above the centre, yet the value stays at 75: deflection stops at the
        // rim.
        MainScreen.touch(left, MotionEvent.ACTION_MOVE, centre, -3 * centre);
        assertEquals("rc 0 75 0 0", fragment.getManualFlightCommand());
    }
}
