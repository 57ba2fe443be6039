/*
 * Lets code that Hilt cannot inject fetch the fragment factory from an activity's component.
 */
package com.gallemex.droneblocks.di.factory;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

@EntryPoint
@InstallIn(ActivityComponent.class)
public interface DefaultFragmentFactoryEntryPoint {
    DroneBlocksFragmentFactory getFragmentFactory();
}
