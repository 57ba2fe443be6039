/*
 * Runs missions through CanvasFragment.confirmMission on a Robolectric DroneBlocksActivity
 * connected to a drone whose received commands DroneLog reads. A mission string is a list of
 * blocks joined by '|', each a comma list ending in the block id that the page highlights. The
 * tests follow the mission through the highlight scripts the WebView is given and compare the
 * drone's log with the expected command text. Each test gets a new screen and DroneLog, and the
 * screen is closed after each test so the next one can bind the UDP ports again.
 */
package com.gallemex.droneblocks;

import static com.gallemex.droneblocks.DroneLog.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;

import androidx.lifecycle.ViewModelProvider;

import com.gallemex.droneblocks.livedata.Event;
import com.gallemex.droneblocks.viewmodels.MissionProcessorViewModel;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/**
 * Missions, abort and photos through the page's Android interface, against the drone stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MissionTest {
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
     * Only the latest script is kept, so polling this alone can miss steps; runMission steps the
     * looper task by task instead.
     */
    private String lastJavascript() {
        return shadowOf((WebView) screen.activity.findViewById(R.id.webView)).getLastEvaluatedJavascript();
    }

    /**
     * Ends when the page is told to highlight 'null', which these tests take as the end of the
     * mission.
     */
    private List<String> runMission(String mission) {
        screen.canvas().confirmMission(mission);
        return DroneLog.scriptsUntil(screen.activity.findViewById(R.id.webView),
                () -> "highlightBlockFromAndroid('null');".equals(lastJavascript()));
    }

    @Test
    public void withoutConnectionAMissionIsRefused() {
        screen.canvas().confirmMission("takeoff,k1|land,k2");
        // Runs the posted work so the toast is shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Connection to a Tello required!", ShadowToast.getTextOfLatestToast());
        // An empty log means the refused mission sent nothing, not even "command".
        assertTrue(drone.commands().isEmpty());
    }

    @Test
    public void aMissionSendsOneCommandPerAnswerAndHighlightsEachBlock() {
        screen.connect(drone);
        View abort = screen.activity.findViewById(R.id.abortButton);
        // Each block is highlighted before the next one's command goes out, then 'null' at the
        // end; fly_forward,50,cm becomes "forward 50" and yaw_right,90 becomes "cw 90".
        List<String> scripts = runMission("takeoff,b1|fly_forward,50,cm,b2|yaw_right,90,b3|land,b4");
        assertEquals(Arrays.asList("highlightBlockFromAndroid('b1');", "highlightBlockFromAndroid('b2');",
                "highlightBlockFromAndroid('b3');", "highlightBlockFromAndroid('b4');",
                "highlightBlockFromAndroid('null');"), scripts);
        drone.await("takeoff", "forward 50", "cw 90", "land");
        // Hidden again once the mission has ended.
        assertEquals(View.INVISIBLE, abort.getVisibility());
    }

    @Test
    public void everyCommandKindReachesTheDroneAsItsText() {
        screen.connect(drone);
        String grid = "r000000000000000000000000000000000000000000000000000000000000000";
        // Same as grid but with a 'b' at index 10; the expected text keeps grid's 'r', so the
        // single LED is drawn over the previous pattern.
        String single = "r000000000b00000000000000000000000000000000000000000000000000000";
        String clear = "0000000000000000000000000000000000000000000000000000000000000000";
        // The hover comes last: the mission must end after it too.
        runMission("takeoff,k1|speed,10,in,k2|speed,50,cm,k3|fly_up,20,in,k4|fly_down,30,cm,k5"
                + "|fly_left,40,cm,k6|fly_right,50,cm,k7|fly_forward,60,cm,k8|fly_backward,70,cm,k9"
                + "|fly_xyz,100,0,50,cm,k10|curve,60,0,0,0,80,0,cm,k11|yaw_left,45,k12|yaw_right,90.9,k13"
                + "|flip_forward,k15|flip_backward,k16|flip_left,k17|flip_right,k18"
                + "|main_led_color,255,0,0,k19|main_led_pulse,0,255,0,2.5,k20"
                + "|main_led_pulse_colors,255,0,0,0,0,255,1.5,k21|matrix_scroll_text,l,r,2.5,Hi%20there,k22"
                + "|matrix_led_colors," + grid + ",k23|matrix_single_led,b,2,3,k24|matrix_clear," + clear + ",k25"
                + "|motors_start,k26|motors_stop,k27|land,k28|hover,1,k14");
        // received allows other commands in between. Traced conversions: 10 in/s gives 25.4 (10 ×
        // 2.54), 20 in gives 50.8, sent rounded as "up 51", yaw 90.9 is sent as "cw 90",
        // Hi%20there is decoded to "Hi there", and the pulse moves its 2.5 ahead of the colour.
        // The hover block sends nothing listed here.
        assertTrue(drone.received("takeoff", "speed 25.4", "speed 50.0", "up 51", "down 30", "left 40",
                "right 50", "forward 60", "back 70", "go 100.0 0.0 50.0 100",
                "curve 60.0 0.0 0.0 0.0 80.0 0.0 50", "ccw 45", "cw 90", "flip f", "flip b", "flip l",
                "flip r", "EXT led 255 0 0", "EXT led br 2.5 0 255 0", "EXT led bl 1.5 255 0 0 0 0 255",
                "EXT mled l r 2.5 Hi there", "EXT mled g " + grid, "EXT mled g " + single,
                "EXT mled g " + clear, "motoron", "motoroff", "land"));
    }

    @Test
    public void abortLandsAndEndsTheMission() {
        screen.connect(drone);
        View abort = screen.activity.findViewById(R.id.abortButton);
        // The view model scoped to the canvas fragment, read to see when the first command is
        // issued.
        MissionProcessorViewModel missions =
                new ViewModelProvider(screen.canvas()).get(MissionProcessorViewModel.class);
        screen.canvas().confirmMission("takeoff,a1|fly_up,50,cm,a2|fly_down,50,cm,a3");
        // The main looper runs up to the task that sends the takeoff and no further: the drone's
        // answer waits on it, so the mission is held at its first step.
        DroneLog.stepUntil(() -> missions.getCurrentCommand().getValue() != null, () -> { });
        // Polls without running the main looper, so the drone's answer to takeoff stays unhandled
        // and the mission cannot move on.
        while (!drone.received("takeoff")) {
            SystemClock.sleep(10);
        }
        assertEquals(View.VISIBLE, abort.getVisibility());
        abort.performClick();
        // land arrives while the main looper is still not being run.
        while (!drone.received("takeoff", "land")) {
            SystemClock.sleep(10);
        }
        // Running the looper now lets the end of the mission reach the screen: button hidden,
        // highlight cleared.
        waitUntil(() -> abort.getVisibility() == View.INVISIBLE
                && "highlightBlockFromAndroid('null');".equals(lastJavascript()));
        // fly_up,50,cm would be "up 50"; its absence shows the mission stopped after takeoff.
        assertFalse(drone.commands().contains("up 50"));
    }

    @Test
    public void photosAreSavedToTheGalleryAndTheMissionGoesOn() {
        screen.connect(drone);
        DecoderView video = screen.activity.findViewById(R.id.canvas_decode_view);
        // The surface the decoder draws on; the frame under Robolectric is blank.
        video.setSurfaceTexture(new SurfaceTexture(0));
        ShadowContentResolver resolver = shadowOf(screen.activity.getContentResolver());
        // Insert ids then run 1, 2, 3, ..., matching the output streams registered below for ids 1
        // to 4.
        resolver.setNextDatabaseIdForInserts(1);
        List<ByteArrayOutputStream> images = new ArrayList<>();
        // Four images: one from photo and three from photo_interval,3,1.
        for (int id = 1; id <= 4; id++) {
            ByteArrayOutputStream image = new ByteArrayOutputStream();
            images.add(image);
            resolver.registerOutputStream(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon()
                    .appendPath(String.valueOf(id)).build(), image);
        }
        long start = System.currentTimeMillis();
        runMission("photo,p1|photo_interval,3,1,p2|land,p3");
        // Three photos one second apart span at least two seconds.
        assertTrue(System.currentTimeMillis() - start >= 2000);
        drone.await("land");
        // One gallery insert per photo.
        assertEquals(4, resolver.getInsertStatements().size());
        for (ShadowContentResolver.InsertStatement insert : resolver.getInsertStatements()) {
            ContentValues values = insert.getContentValues();
            assertEquals("image/png", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
            assertTrue(values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).endsWith(".png"));
        }
        for (ByteArrayOutputStream image : images) {
            Bitmap saved = BitmapFactory.decodeByteArray(image.toByteArray(), 0, image.size());
            // Every saved photo is 960 × 720, even though the frame is blank.
            assertEquals(960, saved.getWidth());
            assertEquals(720, saved.getHeight());
        }
    }

    @Test
    public void preFlightChecksRefuseABadMissionWithTheirMessage() {
        // Made directly, without a screen; pre-flight checks need no connection.
        MissionProcessorViewModel missions = new MissionProcessorViewModel();
        List<String> sent = new ArrayList<>();
        // Stays empty through the refused cases, since a refused mission sends no command.
        missions.getCurrentCommand().observeForever(e -> sent.add(e.peekContent()));
        // The curve case (30,0,0) and (0,40,0) forms a right angle at the start point, so the
        // hypotenuse, sqrt(30² + 40²) = 50 cm, is the diameter: a 25 cm radius, under the 50 cm
        // minimum.
        String[][] cases = {
                {"takeoff,k1|undefined", "Your DroneBlocks mission must include at least one block."},
                {"speed,40,in,k1", "Tello's maximum speed is 39 in/s"},
                {"speed,101,cm,k1", "Tello's maximum speed is 100 cm/s"},
                {"fly_up,10,cm,k1", "A distance of 10 cm is outside range of 20 cm - 500 cm"},
                {"fly_down,600,in,k1", "A distance of 600 in is outside range of 8 in - 197 in"},
                {"fly_xyz,600,0,0,cm,k1", "Fly to XYZ: Cannot have a value for X outside the range -500cm - 500cm"},
                {"fly_xyz,10,10,10,cm,k1", "Fly to XYZ: Cannot have X,Y,Z values simultaneously set between -20cm - 20cm"},
                {"curve,60,0,0,0,-600,0,cm,k1", "Curve: Cannot have a value for Y outside the range -500cm - 500cm"},
                {"curve,30,0,0,0,40,0,cm,k1", "Arc radius is not within 0.5m - 10m range"},
                {"yaw_right,400,k1", "Yaw value 400.0 is outside range of 1 - 360"},
        };
        for (String[] c : cases) {
            List<Event<String>> alerts = new ArrayList<>();
            // A new list per case; earlier observers stay attached, but only the newest alert of
            // this list is checked.
            missions.getAlertMessage().observeForever(alerts::add);
            // The fixed takeoff block first puts each case after a valid block.
            missions.parseCustomMission("takeoff,k0|" + c[0]);
            shadowOf(Looper.getMainLooper()).idle();
            // The case's mission text is the failure message.
            assertEquals(c[0], c[1], alerts.get(alerts.size() - 1).peekContent());
        }
        assertTrue(sent.isEmpty());
        // The same points, twice as far out, make a 50 cm radius: the smallest allowed.
        missions.parseCustomMission("curve,60,0,0,0,80,0,cm,k1");
        shadowOf(Looper.getMainLooper()).idle();
        // Only this accepted mission reaches the command stream.
        assertEquals(Arrays.asList("curve 60.0 0.0 0.0 0.0 80.0 0.0 50"), sent);
    }
}
