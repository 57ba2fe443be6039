/*
 * Checks rules the connection code depends on, against a drone whose received commands DroneLog
 * reads. One test expects a command sent before the connection is confirmed to be dropped, not
 * queued. One expects EDU telemetry to be read by both TelemetryParser and TelemetryHandler. Two
 * feed video datagrams to VideoController and to both VideoStreamUDPHandler versions and check
 * what they pass on, waiting through DroneLog.waitUntil, which runs the main looper.
 */
package com.gallemex.droneblocks;

import static com.gallemex.droneblocks.DroneLog.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.gallemex.droneblocks.controllers.TelloController;
import com.gallemex.droneblocks.controllers.VideoController;
import com.gallemex.droneblocks.data.Telemetry;
import com.gallemex.droneblocks.utils.TelemetryParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The rules that the connection jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ControllerRulesTest {
    @Test
    public void commandsBeforeTheDronesFirstOkAreDropped() {
        // Made before connecting, so commands() counts only what the drone receives during this
        // test.
        DroneLog drone = new DroneLog();
        TelloController tello = new TelloController();
        tello.connect();
        // Sent before the connection is confirmed; the final assertion expects it never to reach
        // the drone.
        tello.sendMessage("takeoff");
        waitUntil(() -> tello.isConnected.getValue());
        tello.sendMessage("land");
        // Once "command" and then "land" are logged, everything sent before land is in the log, so
        // takeoff's absence is not just a late write.
        drone.await("command", "land");
        tello.disconnect();
        assertFalse(drone.commands().contains("takeoff"));
    }

    @Test
    public void eduTelemetryIsReadPastItsMissionPadFieldsByBothParsers() {
        // The mission-pad fields mid, x, y, z and mpry come before pitch, so the parsers must find
        // each value past them.
        String edu = "mid:-1;x:0;y:0;z:0;mpry:0,0,0;pitch:1;roll:2;yaw:3;vgx:0;vgy:0;vgz:0;templ:60;temph:62;"
                + "tof:40;h:30;bat:77;baro:0.0;time:0;agx:0;agy:0;agz:0;";
        // The layout is fixed by the first packet a process sees; the stand-in's Tello packets
        // may have come first here.
        ReflectionHelpers.setStaticField(TelemetryParser.class, "aircraftTypeDetected", false);
        // Traced: pitch 1, roll 2, yaw 3, tof 40, h 30 as height, bat 77 as battery.
        Telemetry telemetry = TelemetryParser.parseTelemetryData(edu);
        assertEquals("Tello EDU/Talent", telemetry.aircraftType);
        assertArrayEquals(new String[]{"1", "2", "3", "40", "30", "77"}, new String[]{
                telemetry.pitch, telemetry.roll, telemetry.yaw, telemetry.tof, telemetry.height, telemetry.battery});

        List<String> shown = new ArrayList<>();
        // The listener gets six strings, type through height, with no battery.
        TelemetryHandler classic = new TelemetryHandler((type, pitch, roll, yaw, tof, height) ->
                shown.addAll(Arrays.asList(type, pitch, roll, yaw, tof, height)));
        ReflectionHelpers.callInstanceMethod(classic, "parseTelemetryData", ClassParameter.from(String.class, edu));
        // This parser names the type "Tello EDU", not "Tello EDU/Talent".
        assertEquals(Arrays.asList("Tello EDU", "1", "2", "3", "40", "30"), shown);
    }

    /**
     * Each byte is (first + i) | 0x10, since + binds tighter than |. Bit 4 survives the cast to
     * byte, so no byte is 0 and no 0,0,0,1 start code appears inside a packet. Example: packet(7,
     * 20) begins 23, 24.
     */
    private static byte[] packet(int first, int length) {
        byte[] packet = new byte[length];
        for (int i = 0; i < length; i++) {
            packet[i] = (byte) (first + i | 0x10);
        }
        return packet;
    }

    @Test
    public void videoPacketsAreJoinedAtStartCodesAndAnOverflowingUnitIsDropped() {
        VideoController video = new VideoController();
        List<byte[]> units = new ArrayList<>();
        video.getCurrentVideoFrame().observeForever(event -> units.add(event.peekContent()));
        byte[] start = {0, 0, 0, 1, 0x65};
        byte[] rest = packet(7, 20);
        video.rawVideoByteArray(start);
        video.rawVideoByteArray(rest);
        // The second start code closes the first unit: 5 start bytes plus 20 packet bytes give 25,
        // beginning 0,0,0,1,0x65,23,24.
        video.rawVideoByteArray(start);
        waitUntil(() -> units.size() == 1);
        assertArrayEquals(new byte[]{0, 0, 0, 1, 0x65, 23, 24}, Arrays.copyOf(units.get(0), 7));
        assertEquals(25, units.get(0).length);

        // 71 packets of 1460 bytes overflow the 100 KiB buffer: that unit is lost.
        for (int i = 0; i < 71; i++) {
            // With the 5 bytes of the open start code, 70 packets give 102,205 bytes, under
            // 102,400; the 71st gives 103,665.
            video.rawVideoByteArray(packet(i, 1460));
        }
        byte[] tail = packet(3, 10);
        video.rawVideoByteArray(tail);
        // The expected unit is exactly the tail, with no start code: the overflowing unit, its
        // start code included, is discarded.
        video.rawVideoByteArray(start);
        waitUntil(() -> units.size() == 2);
        assertArrayEquals(tail, units.get(1));
    }

    @Test
    public void bothVersionsVideoThreadsPassOnOnlyTheReceivedBytes() {
        // Copy-on-write because the receiver threads add while the test thread reads.
        List<byte[]> classic = new CopyOnWriteArrayList<>();
        List<byte[]> other = new CopyOnWriteArrayList<>();
        VideoStreamUDPHandler classicThread = new VideoStreamUDPHandler(classic::add, "0.0.0.0", 11112);
        com.gallemex.droneblocks.handlers.VideoStreamUDPHandler otherThread =
                new com.gallemex.droneblocks.handlers.VideoStreamUDPHandler(other::add, "0.0.0.0", 11113);
        classicThread.start();
        otherThread.start();
        byte[] start = {0, 0, 0, 1, 0x65};
        // Resent on every poll, since a datagram arriving before a thread has bound its port is
        // lost.
        waitUntil(() -> {
            MainScreen.send(start, 11112);
            MainScreen.send(start, 11113);
            return !classic.isEmpty() && !other.isEmpty();
        });
        classicThread.disconnect();
        otherThread.disconnect();
        // Exactly the 5 bytes sent, not a longer receive buffer.
        assertArrayEquals(start, classic.get(0));
        assertArrayEquals(start, other.get(0));
    }
}
