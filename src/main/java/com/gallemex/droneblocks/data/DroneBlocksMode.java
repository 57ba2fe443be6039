/*
 * Two constants, CANVAS and VSTICKS, carrying no data or behavior.
 */
package com.gallemex.droneblocks.data;

public enum DroneBlocksMode {
  CANVAS,
  VSTICKS;
}
