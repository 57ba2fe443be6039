/*
 * Callback interface whose single method receives an integer battery level.
 */
package com.gallemex.droneblocks.interfaces;

public interface BatteryUpdateCompleted {
    void batteryUpdateCompleted(int batteryLevel);
}
