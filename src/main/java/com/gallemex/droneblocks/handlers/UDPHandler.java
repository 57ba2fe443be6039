package com.gallemex.droneblocks.handlers;

import com.gallemex.droneblocks.interfaces.BatteryUpdateCompleted;
import com.gallemex.droneblocks.interfaces.CommandCompleted;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import timber.log.Timber;

/**
 * host, port and socket are static so sendMessage can be called without an instance, as
 * BatteryHandler does; the last constructed handler wins.
 */
public class UDPHandler extends Thread {
    //reference back to TelloController via listeners
    private CommandCompleted commandListener;
    private BatteryUpdateCompleted batteryListener;

    //port, ip and keep alive booleans for UDP controller
    private static int port;
    public static boolean isBatteryUpdatePending = false;
    private static String host;
    private boolean bKeepRunning = true;
    private boolean isConnected = false;
    private static DatagramSocket socket;

    //constructor to get reference
    public UDPHandler(CommandCompleted commandListener, BatteryUpdateCompleted batteryListener, String host, int port) {
        this.commandListener = commandListener;
        this.batteryListener = batteryListener;
        UDPHandler.host = host;
        UDPHandler.port = port;
    }

    //send a message to the device via UDP
    public static void sendMessage(String message) {
        Timber.v("Sending Message: %s", message);

        try {
            // message.length() counts chars, not bytes, which only matches for single-byte text.
            DatagramPacket packet = new DatagramPacket(message.getBytes(), message.length(), InetAddress.getByName(host), port);
            socket.send(packet);
        } catch (Exception ex) {
            Timber.e(ex);
        }
    }

    public void run() {
        byte[] lBuf = new byte[1024];
        DatagramPacket packet = new DatagramPacket(lBuf, lBuf.length);

        try {
            //create connection
            socket = new DatagramSocket(port);

            //send connection command to device
            sendMessage("command");

            //start video stream
            sendMessage("streamon");

            //wait a second and request battery update (the 10 second timer in BatteryHandler hasn't elapsed yet)
            try {
                // Sleeps on the receive thread, so replies wait in the socket buffer meanwhile.
                sleep(1000);
                isBatteryUpdatePending = true;
                sendMessage("battery?");
            } catch (Exception ex) {
                Timber.e(ex);
            }

            //stay in receive mode while bKeepRunning is true. when false, it falls out of thread
            while (bKeepRunning) {
                //fill lBuf packet with bytes from socket
                socket.receive(packet);

                //convert to string
                String cmdResponse = new String(lBuf, 0, packet.getLength());

                //log the message
                Timber.v(cmdResponse);

                //if command comes back ok, notify registered listener
                if (cmdResponse.toLowerCase().contains("ok")) {
                    if(!isConnected) {
                        isConnected = true;
                    }
                    sendNextCommand();
                } else if(isBatteryUpdatePending) {
                    //got a message back that is not "ok" and isBatteryUpdatePending is true, so it is the battery level

                    //battery percentage as an integer
                    try {
                        // A reply that does not parse leaves the flag set, so the next non-"ok"
                        // reply is tried again.
                        int battery = Integer.parseInt(cmdResponse.replace("\r","").replace("\n",""));
                        updateBatteryText(battery);
                        isBatteryUpdatePending = false;
                    } catch(NumberFormatException ex) {
                        Timber.v("cannot convert battery to integer");
                    }
                }
            }
        } catch (Throwable ex) {
            Timber.e(ex);
        }

        // Reached after the loop ends or after any error, including the socket closing under
        // disconnect.
        if (socket != null) {
            socket.close();
            isConnected = false;
        }
    }

    //to stop thread
    private void kill() {
        bKeepRunning = false;
        isConnected = false;
    }

    public boolean isUdpConnected() {
        return isConnected;
    }

    //wait a second and send next command through registered commandListener
    private void sendNextCommand() {
        try {
            //purposely delay the next set of commands
            sleep(1000);
            commandListener.commandCompleted("ok");
        } catch (Exception ex) {
            Timber.e(ex);
        }
    }

    //battery update through registered batteryListener
    public void updateBatteryText(int batteryLevel) {
        batteryListener.batteryUpdateCompleted(batteryLevel);
    }

    /**
     * Closing the socket wakes the blocked receive with an exception, which ends run.
     */
    public void disconnect() {
        if (socket != null) {
            kill();
            socket.close();
        }
    }
}
