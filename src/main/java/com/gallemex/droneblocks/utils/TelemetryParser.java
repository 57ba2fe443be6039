/*
 * Turns a semicolon-separated telemetry line of "key:value" fields into a Telemetry object by
 * taking six fields by position. On the first call, detectAircraftType chooses the index layout
 * and the aircraft label from whether the first field contains "mid". That choice is kept in
 * static state for every later call.
 */
package com.gallemex.droneblocks.utils;

import com.gallemex.droneblocks.data.Telemetry;

public class TelemetryParser {

    private static String aircraftType = "Tello";
    private static int pitchIndex = 0;
    private static int rollIndex = 1;
    private static int yawIndex = 2;
    private static int tofIndex = 8;
    private static int heightIndex = 9;
    private static int batteryIndex = 10;
    /**
     * Static and never reset here, so the first string parsed fixes the layout for the rest of the
     * process.
     */
    private static boolean aircraftTypeDetected = false;


    public static Telemetry parseTelemetryData(String telemetryString){
        detectAircraftType(telemetryString);
        String[] values = telemetryString.split(";");
        // Takes the text after the first colon; a field without a colon throws
        // ArrayIndexOutOfBoundsException.
        String pitch = values[pitchIndex].split(":")[1];
        String roll = values[rollIndex].split(":")[1];
        String yaw = values[yawIndex].split(":")[1];
        String tof = values[tofIndex].split(":")[1];
        String height = values[heightIndex].split(":")[1];
        String battery = values[batteryIndex].split(":")[1];
        return new Telemetry(aircraftType, pitch, roll, yaw, tof, height, battery);
    }

    private static void detectAircraftType(String telemetryString){
        if(aircraftTypeDetected){
            return;
        }
        String[] values = telemetryString.split(";");
        if(values[0].contains("mid")){
            aircraftType = "Tello EDU/Talent";

            // In this layout each wanted field sits five positions later than in the default one.
            pitchIndex = 5;
            rollIndex = 6;
            yawIndex = 7;
            tofIndex = 13;
            heightIndex = 14;
            batteryIndex = 15;
        }
        aircraftTypeDetected = true;
    }
}
