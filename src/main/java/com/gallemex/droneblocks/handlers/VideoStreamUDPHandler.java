package com.gallemex.droneblocks.handlers;

import com.gallemex.droneblocks.interfaces.VideoRawDataReceive;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Arrays;

import timber.log.Timber;

/**
 * host and socket are static, so a second handler replaces the socket the first one closes.
 */
public class VideoStreamUDPHandler extends Thread {
    //reference to video controller via listener
    private VideoRawDataReceive videoRawDataReceive;

    //port and ip address for UDP call
    private static int port;
    private static String host;
    private boolean isRunning;

    //whether the start of the stream has been seen yet
    boolean started;

    //UDP socket to port at ip address
    private static DatagramSocket socket;

    //constructor to get a reference
    public VideoStreamUDPHandler(VideoRawDataReceive listener, String host, int port) {
        this.videoRawDataReceive = listener;
        VideoStreamUDPHandler.host = host;
        VideoStreamUDPHandler.port = port;
    }

    public void run() {
        isRunning = true;
        // Buffer sized to 1460 bytes; larger datagrams are truncated.
        byte[] lBuf = new byte[1460];
        DatagramPacket packet = new DatagramPacket(lBuf, lBuf.length);

        try {
            socket = new DatagramSocket(port);

            //receive loop
            while (isRunning) {

                socket.receive(packet);

                //wait for the 00 00 00 01 start code before passing data on
                byte[] data = packet.getData();
                // Once the 00 00 00 01 start code is seen, started stays true and every later
                // packet is forwarded: only its received bytes, copied, as the next receive
                // reuses the buffer.
                if(data[0] == 0x0 && data[1] == 0x0 && data[2] == 0x0 && data[3] == 1)
                    started = true;

                if(started)
                    updateVideoRawData(Arrays.copyOf(data, packet.getLength()));
            }
        } catch (Throwable ex) {
            Timber.e(ex);
        }

        if (socket != null) {
            socket.close();
        }
    }

    //update video controller through registered listener
    public void updateVideoRawData(byte[] rawVideoData) {
        videoRawDataReceive.rawVideoByteArray(rawVideoData);
    }

    public void disconnect() {
        if (socket != null) {
            socket.close();
        }
    }
}
