package com.gallemex.droneblocks.di.factory;

import com.gallemex.droneblocks.controllers.TelloController;
import com.gallemex.droneblocks.controllers.VideoController;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DroneBlocksFragmentFactory_Factory implements Factory<DroneBlocksFragmentFactory> {
  private final Provider<TelloController> telloControllerProvider;

  private final Provider<VideoController> videoControllerProvider;

  public DroneBlocksFragmentFactory_Factory(Provider<TelloController> telloControllerProvider,
      Provider<VideoController> videoControllerProvider) {
    this.telloControllerProvider = telloControllerProvider;
    this.videoControllerProvider = videoControllerProvider;
  }

  @Override
  public DroneBlocksFragmentFactory get() {
    // Both providers are resolved on every get(), so any scoping comes from the providers passed
    // in.
    return newInstance(telloControllerProvider.get(), videoControllerProvider.get());
  }

  public static DroneBlocksFragmentFactory_Factory create(
      Provider<TelloController> telloControllerProvider,
      Provider<VideoController> videoControllerProvider) {
    return new DroneBlocksFragmentFactory_Factory(telloControllerProvider, videoControllerProvider);
  }

  public static DroneBlocksFragmentFactory newInstance(TelloController telloController,
      VideoController videoController) {
    return new DroneBlocksFragmentFactory(telloController, videoController);
  }
}
