package com.gallemex.droneblocks;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/**
 * The commands that the drone stand-in (stubs/drone, brought up by with-drone.sh) printed since
 * this object was made, and waiting while the main looper runs.
 */
public final class DroneLog {
    /**
     * The log file comes from the drone.log system property.
     */
    private static final Path LOG = Paths.get(System.getProperty("drone.log", ""));
    private final int start;

    public DroneLog() {
        // Counted in the same chars that substring uses below. Commands printed before this object
        // was made, such as those from earlier tests, are never seen.
        start = read().length();
    }

    private static String read() {
        try {
            return new String(Files.readAllBytes(LOG), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError("No drone stand-in log; run the tests through stubs/drone/with-drone.sh", e);
        }
    }

    public List<String> commands() {
        // The trim drops the trailing newline, so no empty last entry appears. An empty text gives
        // an empty list rather than a list holding "".
        String text = read().substring(start).trim();
        return text.isEmpty() ? Collections.emptyList() : Arrays.asList(text.split("\n"));
    }

    /**
     * Waits until the stand-in has received the given commands in this order, others between.
     */
    public void await(String... expected) {
        waitUntil(() -> received(expected));
    }

    public boolean received(String... expected) {
        int found = 0;
        for (String command : commands()) {
            // Matches a subsequence, taking the first match each time. For example, ("takeoff",
            // "land") is met by takeoff, rc 0 0 0 0, land. A command repeated in expected needs as
            // many entries in the log.
            if (found < expected.length && command.equals(expected[found])) {
                found++;
            }
        }
        return found == expected.length;
    }

    /**
     * Runs the main looper, advancing its clock with real time, until the condition holds.
     */
    public static void waitUntil(BooleanSupplier condition) {
        // 15 seconds of real time.
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            // Advances the looper's clock by 50 ms and runs what fell due. The real sleep below
            // lets socket threads post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                fail("interrupted");
            }
        }
        // Checked once more, so a condition met during the last sleep still passes.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /**
     * Runs the main looper's tasks one at a time, each followed by the step, until the condition
     * holds, so that no single task's effect goes by unseen.
     */
    public static void stepUntil(BooleanSupplier condition, Runnable step) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 20000;
        // The condition is checked between tasks, so the state after every single task is seen.
        while (!condition.getAsBoolean()) {
            assertTrue("condition not met in time", System.currentTimeMillis() < deadline);
            if (looper.isIdle()) {
                // Nothing queued: waits for background threads to post.
                SystemClock.sleep(10);
            } else {
                looper.runOneTask();
            }
            step.run();
        }
    }

    /**
     * Notes each new script a WebView is given while the condition does not hold.
     */
    public static List<String> scriptsUntil(WebView webView, BooleanSupplier condition) {
        List<String> scripts = new ArrayList<>();
        // Starts from the script already evaluated, so it is not recorded.
        String[] last = {shadowOf(webView).getLastEvaluatedJavascript()};
        stepUntil(condition, () -> {
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            // The same script twice in a row is recorded once.
            if (js != null && !js.equals(last[0])) {
                scripts.add(js);
                last[0] = js;
            }
        });
        return scripts;
    }
}
