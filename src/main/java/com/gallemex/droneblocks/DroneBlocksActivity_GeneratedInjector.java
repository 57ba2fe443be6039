package com.gallemex.droneblocks;

/**
 * Lets Hilt inject members into DroneBlocksActivity.
 */
public interface DroneBlocksActivity_GeneratedInjector {
  void injectDroneBlocksActivity(DroneBlocksActivity droneBlocksActivity);
}
