package com.gallemex.droneblocks;

import android.util.Log;

import com.gallemex.droneblocks.network.UDPManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Handles all UDP socket communication tasks.
 */
public class UDPHandler extends Thread {
    /**
     * The socket, host and port are static so the static sendMessage() can be called from the
     * mission builder without an instance.
     */
    private static DatagramSocket socket;
    private boolean bKeepRunning = true;
    private CommandCompleted commandListener;
    private BatteryUpdateCompleted batteryListener;
    private static String host;
    private static int port;
    private boolean isConnected = false;
    public static boolean isBatteryUpdatePending = false;

    public UDPHandler(CommandCompleted commandListener, BatteryUpdateCompleted batteryListener, String host, int port){
        this.commandListener = commandListener;
        this.batteryListener = batteryListener;
        this.host = host;
        this.port = port;
    }

    @Override
    public void run() {
        String message;
        byte[] buf = new byte[1024];
        DatagramPacket dp = new DatagramPacket(buf, buf.length);
        DatagramSocket ownSocket = null;

        try {
            ownSocket = UDPManager.bind(port);
            socket = ownSocket;

            //Send Tello the enter "command" mode message and start video stream as soon as the socket is created
            sendMessage("command");
            sendMessage("streamon");
            try {
                //Wait a couple of seconds for Tello to enter "command" mode and then send battery life request
                Thread.sleep(2000);
                // The flag is set before the request so the numeric reply is taken as battery
                // level and not dropped.
                isBatteryUpdatePending = true;
                sendMessage("battery?");
            } catch (Exception e) {
                e.printStackTrace();
            }

            while(bKeepRunning){
                socket.receive(dp);
                message = new String(buf, 0, dp.getLength());

                Log.v("UDPHandler", message);

                // Any reply containing "ok" counts as an acknowledgement and advances the mission
                // one step.
                if(message.toLowerCase().contains("ok")){
                    //Mark the connection as established on the first "OK" response.
                    if(!isConnected){
                        isConnected = true;
                    }
                    sendNextCommand();
                }else{//battery life received
                    if(isBatteryUpdatePending) {
                        try {
                            // The reply is expected to be a bare number with line endings, e.g.
                            // "87\r\n" gives 87; other text is logged and the flag stays set.
                            int batteryLife = Integer.parseInt(message.replace("\r", "").replace("\n", ""));
                            updateBatteryText(batteryLife);
                            isBatteryUpdatePending = false;
                        } catch (NumberFormatException e) {
                            Log.v("UDPHandler", "cannot convert battery to integer");
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Only this handler's own socket: after a reconnect the static one is the new handler's.
        if (ownSocket != null) {
           ownSocket.close();
           isConnected = false;
        }

    }

    private void kill(){
        bKeepRunning = false;
        isConnected = false;
    }

    public boolean isUdpConnected(){
        return isConnected;
    }

    /*
     * Sends the given message to Tello through a UDP socket
     * @param message
     * */
    public static void sendMessage(String message){
        Log.v("tag", message);
        try {
            // The byte array and length come from the same string; length() counts characters,
            // which equals the byte count only for single-byte text.
            DatagramPacket dp = new DatagramPacket(message.getBytes(), message.length(), InetAddress.getByName(host), port);
            socket.send(dp);
        }catch (Exception e){
            Log.v("Mission Builder", "Exception: " + e.toString());
        }
    }

    private void sendNextCommand() {
        try {
            //Wait and then send next command in sequence
            Thread.sleep(1000);
            commandListener.commandCompleted();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateBatteryText(int batteryLife){
        batteryListener.batteryUpdateCompleted(batteryLife);
    }

    /*
     * Terminates thread by stopping the run loop and also closes the UDP socket
     * */
    public void disconnect(){
        // Closing the socket unblocks receive() with an exception, which ends run().
        if(socket != null){
            kill();
            socket.close();
        }
    }


}
