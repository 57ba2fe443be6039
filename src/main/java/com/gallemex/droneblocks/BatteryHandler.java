package com.gallemex.droneblocks;

/**
 * Background thread that asks the drone for its battery level on a fixed 10 second cycle until it
 * is interrupted.
 */
public class BatteryHandler extends Thread {
    private UDPHandler udpHandler;
    private boolean isRunning = true;
    public BatteryHandler(UDPHandler udpHandler){
        this.udpHandler = udpHandler;
    }

    public void run(){
        while(isRunning){
            try {
                // Sleeping before sending means the first battery query goes out 10 seconds after
                // start, not immediately.
                sleep(10*1000);
            } catch (InterruptedException e) {
                // An interrupt, at disconnect, ends the thread.
                return;
            }
            // The flag is set before sending so that the reply to this query is already marked as
            // a battery update when it arrives.
            udpHandler.isBatteryUpdatePending = true;
            //send a battery? command every 10 seconds
            udpHandler.sendMessage("battery?");

        }
    }
}
