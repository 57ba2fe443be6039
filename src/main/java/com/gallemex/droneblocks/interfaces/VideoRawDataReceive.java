/*
 * Callback interface whose single method receives raw video data as a byte array.
 */
package com.gallemex.droneblocks.interfaces;

public interface VideoRawDataReceive {
    void rawVideoByteArray(byte[] array);
}
