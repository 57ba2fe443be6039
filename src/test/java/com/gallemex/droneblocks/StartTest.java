/*
 * Checks the start path: the application is DroneBlocksApplication with an RxJava error handler
 * installed, the manifest's launch intent opens EnrollActivity, and "Not now" starts
 * DroneBlocksActivity and finishes the launcher screen. The main screen must then hold
 * CanvasFragment and TelemetryFragment in their containers.
 */
package com.gallemex.droneblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import com.gallemex.droneblocks.ui.canvas.CanvasFragment;
import com.gallemex.droneblocks.ui.telemetry.TelemetryFragment;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensAndNotNowShowsTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof DroneBlocksApplication);
        // RxJavaPlugins gives null until a handler is set, so this shows app start installs one.
        assertNotNull(RxJavaPlugins.getErrorHandler());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(EnrollActivity.class.getName(), launch.getComponent().getClassName());
        EnrollActivity enroll = Robolectric.buildActivity(EnrollActivity.class, launch).setup().get();

        enroll.findViewById(R.id.btn_not_now).performClick();
        // The started intent is only recorded; it is built into an activity by hand below.
        Intent next = shadowOf(enroll).getNextStartedActivity();
        assertEquals(DroneBlocksActivity.class.getName(), next.getComponent().getClassName());
        // Not now also finishes the launcher screen.
        assertTrue(enroll.isFinishing());

        DroneBlocksActivity main = Robolectric.buildActivity(DroneBlocksActivity.class, next).setup().get();
        FragmentManager fragments = main.getSupportFragmentManager();
        assertTrue(fragments.findFragmentById(R.id.fragment_container_view_main) instanceof CanvasFragment);
        assertTrue(fragments.findFragmentById(R.id.fragment_container_view_telemetry) instanceof TelemetryFragment);
    }
}
