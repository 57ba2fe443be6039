/*
 * Receives the drone's video over UDP on port 11111 and splits it into NAL units. connect()
 * subscribes to packets of up to 1460 bytes on the main thread and ignores all of them until one
 * begins with the 00 00 00 01 start code. From then on, each packet goes to rawVideoByteArray,
 * which appends it to a 100 KB buffer and posts the buffered bytes as a frame event whenever the
 * next start code arrives. disconnect() disposes the subscription and resets the buffer state.
 */
package com.gallemex.droneblocks.controllers;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.gallemex.droneblocks.interfaces.VideoRawDataReceive;
import com.gallemex.droneblocks.livedata.Event;
import com.gallemex.droneblocks.network.UDPManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import java.net.SocketException;
import java.util.Arrays;

import timber.log.Timber;

public class VideoController implements VideoRawDataReceive {

  private Disposable disposableVideoObserver;
  private static final int VIDEO_PORT = 11111;
  /**
   * Holds one NAL unit of at most 102400 bytes; a unit larger than that is dropped.
   */
  private final byte[] videoFrame = new byte[1024 * 100];
  private int videoOffset = 0;
  private boolean started = false;

  public MutableLiveData<Boolean> isStreamingVideo = new MutableLiveData<>(false);

  public MutableLiveData<Event<byte[]>> frame = new MutableLiveData<>();

  public LiveData<Event<byte[]>> getCurrentVideoFrame() {
    return this.frame;
  }

  public VideoController() {
  }

  @Override
  public void rawVideoByteArray(byte[] rawData) {
    // A 00 00 00 01 start code begins a new NAL unit, so the buffered one is complete
    if (rawData.length >= 4 && rawData[0] == 0b0 && rawData[1] == 0b0 && rawData[2] == 0b0 && rawData[3] == 0b1 && videoOffset > 0) {
      // A copy is posted because the buffer is refilled from offset 0 right away.
      frame.postValue(new Event<>(Arrays.copyOfRange(videoFrame, 0, videoOffset)));
      videoOffset = 0;
    }
    // Example: with videoOffset at 102000 and a 1460-byte packet, 1460 exceeds the 400 free bytes,
    // so the partial unit and the packet are discarded and the log reports 103460 bytes.
    if (rawData.length > videoFrame.length - videoOffset) {
      Timber.w("Video frame exceeds buffer size, dropping %d bytes", videoOffset + rawData.length);
      videoOffset = 0;
      return;
    }
    System.arraycopy(rawData, 0, videoFrame, videoOffset, rawData.length);
    videoOffset += rawData.length;
  }

  public void connect() {
    Timber.d("Video Stream Connect");
    // The subscription is the only handle kept, so while one exists a second connect() does
    // nothing.
    if (disposableVideoObserver == null) {
      try {
        UDPManager videoManager = new UDPManager(VIDEO_PORT);
        disposableVideoObserver = videoManager.createObservable(1460)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(data -> {
              // Only the received bytes are passed on, not the whole 1460-byte buffer.
              byte[] rawData = Arrays.copyOf(data.getData(), data.getLength());
              if (rawData.length >= 4 && rawData[0] == 0b0 && rawData[1] == 0b0 && rawData[2] == 0b0 && rawData[3] == 0b1) {
                // started stays true until disconnect(), so packets after the first start code are
                // all buffered.
                started = true;
              }
              if (started) {
                rawVideoByteArray(rawData);
              }

            }, throwable -> Timber.e(throwable, "udp video observable failed"));
        // isStreamingVideo turns true once the subscription exists, not when the first packet
        // arrives.
        isStreamingVideo.postValue(true);
      } catch (SocketException e) {
        Timber.e(e, "Failed to connect video");
      }
    }
  }

  /**
   * Resets started and empties the partly filled unit, so a reconnect waits for a fresh start code.
   */
  public void disconnect() {
    Timber.d("Video Stream Disconnect");
    // With no subscription this does nothing, and false is not posted again.
    if (disposableVideoObserver != null) {
      disposableVideoObserver.dispose();
      disposableVideoObserver = null;
      started = false;
      videoOffset = 0;
      isStreamingVideo.postValue(false);
    }
  }
}
