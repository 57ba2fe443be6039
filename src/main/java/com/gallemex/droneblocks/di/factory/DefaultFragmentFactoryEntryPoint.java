package com.gallemex.droneblocks.di.factory;

/**
 * Entry point for code outside injection to fetch the singleton fragment factory.
 */
public interface DefaultFragmentFactoryEntryPoint {
    DroneBlocksFragmentFactory getFragmentFactory();
}
