/*
 * Read-only pair of a photo count and an interval, fixed in the constructor; this class checks no
 * ranges or units.
 */
package com.gallemex.droneblocks.data;

public class PhotoIntervalRequest {
  private int totalPhotoCount;
  private int interval;

  public int getInterval() {
    return interval;
  }

  public int getTotalPhotoCount() {
    return totalPhotoCount;
  }

  public PhotoIntervalRequest(int totalPhotoCount, int interval) {
    this.totalPhotoCount = totalPhotoCount;
    this.interval = interval;
  }
}
