package com.gallemex.droneblocks.handlers;

import timber.log.Timber;

/**
 * isRunning is never set false here, so this loop runs until the process ends.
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
            } catch (Exception ex) {
                // An interrupted sleep is only logged, so the request still goes out early.
                Timber.e(ex);
            }

            //ideally should detect when battery is being checked... but it likely is always by the battery handler
            UDPHandler.isBatteryUpdatePending = true;
            UDPHandler.sendMessage("battery?");
        }
    }
}
