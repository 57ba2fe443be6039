package com.gallemex.droneblocks;

public interface VideoRawDataReceive {
    /**
     * Receives the whole packet buffer for each datagram once streaming has started.
     */
    void rawVideoByteArray(byte[] rawVideoData);
}
