/*
 * Receives video datagrams on a UDP port in a background thread and hands the bytes of each one to
 * a VideoRawDataReceive listener. Forwarding starts with the first datagram beginning with the
 * bytes 0x00 0x00 0x00 0x01. disconnect closes the shared static socket, which makes receive throw
 * and ends the loop.
 */
package com.gallemex.droneblocks;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Arrays;

public class VideoStreamUDPHandler extends Thread {
    private VideoRawDataReceive videoRawDataReceive;
    private boolean isRunning;
    private static DatagramSocket socket;
    private static String host;
    private static int port;
    boolean started;

    public VideoStreamUDPHandler(VideoRawDataReceive videoRawDataReceive, String host, int port) {
        this.videoRawDataReceive = videoRawDataReceive;
        this.host = host;
        this.port = port;
    }

    @Override
    public void run() {
        isRunning = true;
        // Datagrams longer than 1460 bytes are cut to this size by receive.
        byte[] buf = new byte[1460];
        DatagramPacket dp = new DatagramPacket(buf, buf.length);

        try {
            socket = new DatagramSocket(port);

            while (isRunning) {
                socket.receive(dp);
                byte[] packet = dp.getData();
                if (packet[0] == 0x00 && packet[1] == 0x00 && packet[2] == 0x00 && packet[3] == 0x01) {
                    // started is never reset, so once it is set every later datagram is passed on.
                    started = true;
                }

                if (started) {
                    // Only the received bytes are passed, copied, as the next receive() reuses the
                    // buffer.
                    updateVideoRawData(Arrays.copyOf(packet, dp.getLength()));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (socket != null) {
            socket.close();
        }
    }

    public void updateVideoRawData(byte[] rawVideoData) {
        videoRawDataReceive.rawVideoByteArray(rawVideoData);
    }

    /*
     * Closes the UDP socket, which ends the receive loop
     * */
    public void disconnect() {
        // Closing from another thread makes the blocked receive fail, and the catch in run then
        // ends the loop.
        if (socket != null) {
            socket.close();
        }
    }
}
