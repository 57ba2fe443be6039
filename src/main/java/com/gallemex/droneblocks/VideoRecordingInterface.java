/*
 * Declares controls to start recording, optionally for a set length, and to stop it.
 */
package com.gallemex.droneblocks;

public interface VideoRecordingInterface {
    void startVideoWithTimer(int recordingLength);
    void startVideo();
    void stopVideo();

}
