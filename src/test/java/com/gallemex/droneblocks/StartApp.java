/*
 * Starts the app as the launcher would and prints what is on screen. It resolves the launch intent
 * from the manifest, builds that activity, taps "Not now", builds the activity that the tap
 * started and prints its screen too. Printing walks each view tree depth first: a visible text
 * view prints its resource name and text, and a WebView its last loaded URL. Nothing is asserted,
 * so only an exception fails it.
 */
package com.gallemex.droneblocks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: Android (Robolectric) starts the app from its manifest, "Not now"
 * is tapped on the launcher screen, and what the main screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        EnrollActivity launcher = Robolectric.buildActivity(EnrollActivity.class, launch).setup().get();
        System.out.println(app.getClass().getName() + " started " + launch.getComponent().getClassName());
        print(launcher.findViewById(android.R.id.content));

        launcher.findViewById(R.id.btn_not_now).performClick();
        // The click only records the intent; the next activity is built from it by hand.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        DroneBlocksActivity main = Robolectric.buildActivity(DroneBlocksActivity.class, next).setup().get();
        System.out.println(next.getComponent().getClassName() + " shows:");
        print(main.findViewById(android.R.id.content));
    }

    private static void print(View view) {
        // Views without an id print with an empty name.
        String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        // Buttons are text views too, so their labels print; hidden text prints nothing.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println("  " + name + ": " + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            System.out.println("  " + name + ": " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
