/*
 * Carries one telemetry reading with every value kept as a string. The constructor takes tof
 * before height, which is the reverse of the field order, so arguments must follow the
 * constructor's order.
 */
package com.gallemex.droneblocks.data;

import androidx.databinding.BaseObservable;

public class Telemetry extends BaseObservable {
  public String aircraftType;
  public String pitch;
  public String roll;
  public String yaw;
  public String height;
  public String tof;
  public String battery;

  public Telemetry(String aircraftType, String pitch, String roll, String yaw, String tof, String height, String battery) {
    this.aircraftType = aircraftType;
    this.pitch = pitch;
    this.roll = roll;
    this.yaw = yaw;
    this.tof = tof;
    this.height = height;
    this.battery = battery;
  }
}
