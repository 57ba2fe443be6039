/*
 * Interface to start video, start it for a number of seconds, or stop it.
 */
package com.gallemex.droneblocks.interfaces;

public interface VideoRecordingInterface {
    void startVideo();

    void startVideoWithTimer(int seconds);
    void stopVideo();
}
