/*
 * Callback interface that delivers a battery level as an integer percent.
 */
package com.gallemex.droneblocks;

public interface BatteryUpdateCompleted {
    public void batteryUpdateCompleted(int percent);
}
