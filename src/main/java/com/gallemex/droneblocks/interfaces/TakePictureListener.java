/*
 * Listener for one photo capture with a message, or for a counted series at an interval.
 */
package com.gallemex.droneblocks.interfaces;

public interface TakePictureListener {
    void photoCapture(String msg);
    void multiplePhotoCapture(int count, int interval);
}
