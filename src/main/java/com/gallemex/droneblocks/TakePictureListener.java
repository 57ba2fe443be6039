package com.gallemex.droneblocks;

/**
 * A listener interface for handling image capture requests from the MissionBuilder class
 */

public interface TakePictureListener {
    /**
     * The value is passed through unchanged; the mission builder always sends "0".
     */
    void photoCapture(String value);
    void multiplePhotoCapture(int totalCount, int interval);
}
