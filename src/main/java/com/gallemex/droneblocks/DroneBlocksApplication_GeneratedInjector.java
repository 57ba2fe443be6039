package com.gallemex.droneblocks;

/**
 * Lets Hilt inject members into DroneBlocksApplication.
 */
public interface DroneBlocksApplication_GeneratedInjector {
  void injectDroneBlocksApplication(DroneBlocksApplication droneBlocksApplication);
}
