/*
 * Mutable holder for a multi-photo capture run: a target count, a count captured so far and a
 * Timer. All three are set in the constructor and each can be replaced through a setter. Nothing
 * here checks that photoCaptured stays within totalPhotoCount or that the Timer is non-null.
 */
package com.gallemex.droneblocks.data;

import java.util.Timer;

public class MultiplePhotoCaptureModel {
  private int totalPhotoCount;
  private int photoCaptured;
  private Timer timer;

  public MultiplePhotoCaptureModel(int totalPhotoCount, int photoCaptured, Timer timer) {
    this.totalPhotoCount = totalPhotoCount;
    this.photoCaptured = photoCaptured;
    this.timer = timer;
  }

  public int getTotalPhotoCount() {
    return totalPhotoCount;
  }

  public void setTotalPhotoCount(int totalPhotoCount) {
    this.totalPhotoCount = totalPhotoCount;
  }

  public int getPhotoCaptured() {
    return photoCaptured;
  }

  public void setPhotoCaptured(int photoCaptured) {
    this.photoCaptured = photoCaptured;
  }

  public Timer getTimer() {
    return timer;
  }

  public void setTimer(Timer timer) {
    this.timer = timer;
  }
}
