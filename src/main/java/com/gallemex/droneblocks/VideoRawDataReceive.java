package com.gallemex.droneblocks;

public interface VideoRawDataReceive {
    /**
     * Receives the bytes of each datagram once streaming has started.
     */
    void rawVideoByteArray(byte[] rawVideoData);
}
