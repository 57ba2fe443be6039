/*
 * Receives drone telemetry datagrams on UDP port 8890 in a background thread and passes pitch,
 * roll, yaw, tof and height to a TelemetryUpdateCompleted listener. Each packet is a
 * semicolon-separated list of key:value fields. The first packet fixes the aircraft type and the
 * field indexes used for every later one. The running flag, socket, type and indexes are static
 * and shared by every instance.
 */
package com.gallemex.droneblocks;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * A thread that listens for Tello telemetry updates on UDP port 8890.
 * Handles parsing Tello version 1 and Tello EDU data packets.
 */
public class TelemetryHandler extends Thread {
    private static boolean bKeppRunning = true;
    private static DatagramSocket socket;
    private static int port = 8890;
    private TelemetryUpdateCompleted telemetryListener;
    private static String aircraftType = "Tello";
    private static boolean aircraftTypeDetected = false;
    /**
     * Defaults suit packets whose first field lacks "mid"; detectAircraftType moves each index up
     * by five for packets that start with it.
     */
    private static int pitchIndex = 0;
    private static int rollIndex = 1;
    private static int yawIndex = 2;
    private static int tofIndex = 8;
    private static int heightIndex = 9;

    public TelemetryHandler(TelemetryUpdateCompleted telemetryListener) {
        this.telemetryListener = telemetryListener;
    }

    @Override
    public void run() {
        String message;
        byte[] buf = new byte[1024];
        DatagramPacket dp = new DatagramPacket(buf, buf.length);

        try {
            socket = new DatagramSocket(port);

            while(bKeppRunning){
                socket.receive(dp);
                // Only the received length is decoded, because buf is reused for every packet.
                message = new String(buf, 0, dp.getLength());

                parseTelemetryData(message);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (socket != null) {
            socket.close();
        }
    }

    private void kill(){
        bKeppRunning = false;
    }

    public void setIsRunning(){
        bKeppRunning = true;
    }

    private void parseTelemetryData(String telemetry){
        detectAircraftType(telemetry);


        // Each value is the text after the first colon of its field; a packet with too few fields
        // throws, which ends the receive loop.
        String pitch = telemetry.split(";")[pitchIndex].split(":")[1];
        String roll = telemetry.split(";")[rollIndex].split(":")[1];
        String yaw = telemetry.split(";")[yawIndex].split(":")[1];
        String tof = telemetry.split(";")[tofIndex].split(":")[1];
        String height = telemetry.split(";")[heightIndex].split(":")[1];
        telemetryListener.telemetryUpdateCompleted(aircraftType, pitch, roll, yaw, tof, height);
    }

    /*
     * Detects aircraft type based on telemetry string
     * @param String telemetry
     * */
    private void detectAircraftType(String telemetry){
        // aircraftTypeDetected is never reset, so the first packet fixes the type and indexes for
        // the rest of the process.
        if(aircraftTypeDetected){
            return;
        }
        int mid = telemetry.split(";")[0].indexOf("mid");
        if(mid > -1){
            aircraftType = "Tello EDU";
            pitchIndex = 5;
            rollIndex = 6;
            yawIndex = 7;
            tofIndex = 13;
            heightIndex = 14;
        }

        aircraftTypeDetected = true;
    }
}
