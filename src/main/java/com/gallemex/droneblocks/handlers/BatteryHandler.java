package com.gallemex.droneblocks.handlers;

/**
 * Asks for the battery level every 10 seconds until the thread is interrupted.
 */
public class BatteryHandler extends Thread {

    //reference to UDP handler to send message
    private final UDPHandler udpHandler;
    private boolean isRunning = true;

    //constructor
    public BatteryHandler(UDPHandler udpHandler) {
        this.udpHandler = udpHandler;
    }

    //when run, send battery request to drone every 10 seconds
    public void run() {
        while (isRunning) {
            try {
                //wait 10 seconds between battery requests
                sleep(10000);
            } catch (InterruptedException ex) {
                // An interrupt ends the thread.
                return;
            }

            //ideally should detect when battery is being checked... but it likely is always by the battery handler
            UDPHandler.isBatteryUpdatePending = true;
            UDPHandler.sendMessage("battery?");
        }
    }
}
