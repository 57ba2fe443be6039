package com.gallemex.droneblocks.handlers;

import com.gallemex.droneblocks.data.Telemetry;
import com.gallemex.droneblocks.interfaces.TelemetryUpdateCompleted;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

import timber.log.Timber;

/**
 * Fields are static, so detected indexes and the run flag are shared by every instance.
 */
public class TelemetryHandler extends Thread {
    //data parsing indexes
    private static int tofIndex = 8;
    private static int heightIndex = 9;
    private static int pitchIndex = 0;
    private static int rollIndex = 1;
    private static int yawIndex = 2;

    //determine if tello or tello edu
    private static String aircraftType = "Tello";
    private static boolean aircraftTypeDetected = false;

    //object to store telemetry
    private final TelemetryUpdateCompleted telemetryListener;

    //port for specific UDP controller
    private static final int port = 8890;
    private static boolean bKeepRunning = true;
    private static DatagramSocket socket;

    public TelemetryHandler(TelemetryUpdateCompleted listener) {
        this.telemetryListener = listener;
    }

    public void run() {
        byte[] lBuf = new byte[1024];
        DatagramPacket packet = new DatagramPacket(lBuf, lBuf.length);

        try {
            socket = new DatagramSocket(port);

            // receive blocks, so clearing bKeepRunning only takes effect after the next packet
            // arrives or the socket closes.
            while (bKeepRunning) {
                //fill lBuf packet with bytes from socket
                socket.receive(packet);

                //convert to string and parse telemetry data
                String data = new String(lBuf, 0, packet.getLength());

                parseTelemetryData(data);
            }


        } catch (Throwable ex) {
            Timber.e(ex);
        }
        if (socket != null) {
            socket.close();
        }
    }

    //to stop thread
    private void kill() {
        bKeepRunning = false;
    }

    public void setIsRunning() {
        bKeepRunning = true;
    }

    //parse telemetry data
    private void parseTelemetryData(String telemetry) {
        //detect aircraft type
        detectAircraftType(telemetry);

        //parse telemetry based on values determined above
        String[] telemetryData = telemetry.split(";");
        // A field without ":" or a short packet throws here and, through run's catch, ends the
        // receive loop.
        String pitch = telemetryData[pitchIndex].split(":")[1];
        String roll = telemetryData[rollIndex].split(":")[1];
        String yaw = telemetryData[yawIndex].split(":")[1];
        String tof = telemetryData[tofIndex].split(":")[1];
        String height = telemetryData[heightIndex].split(":")[1];
        // Telemetry carries no battery; it is reported separately by UDPHandler.
        String battery = "-";

        //return new Telemetry object with updated data
        Telemetry newData = new Telemetry(aircraftType, pitch, roll, yaw, tof, height, battery);
        telemetryListener.telemetryUpdateCompleted(newData);
    }

    //detect aircraft based on a few string values different in each telemetry string
    private void detectAircraftType(String telemetry) {
        //don't do anything if telemetry data was already detected
        if (aircraftTypeDetected)
            return;

        //split telemetry data by delimiter
        String[] telemetryData = telemetry.split(";");

        //if the first segment of telemetry contains the word "mid", it is a tello edu
        //tello edu telemetry has mission pad fields first, so the indexes shift right
        if(telemetryData[0].contains("mid")) {
            aircraftType = "Tello EDU/Talent";
            pitchIndex = 5;
            rollIndex = 6;
            yawIndex = 7;
            tofIndex = 13;
            heightIndex = 14;
        }

        //only perform this one time. this flag is never reset.
        aircraftTypeDetected = true;
    }
}
