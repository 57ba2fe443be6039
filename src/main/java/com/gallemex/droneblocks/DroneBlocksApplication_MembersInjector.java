package com.gallemex.droneblocks;

import com.gallemex.droneblocks.controllers.TelloController;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected field on DroneBlocksApplication; the field must stay non-private for the
 * direct assignment below to compile.
 */
public final class DroneBlocksApplication_MembersInjector implements MembersInjector<DroneBlocksApplication> {
  private final Provider<TelloController> telloControllerProvider;

  public DroneBlocksApplication_MembersInjector(Provider<TelloController> telloControllerProvider) {
    this.telloControllerProvider = telloControllerProvider;
  }

  public static MembersInjector<DroneBlocksApplication> create(
      Provider<TelloController> telloControllerProvider) {
    return new DroneBlocksApplication_MembersInjector(telloControllerProvider);
  }

  @Override
  public void injectMembers(DroneBlocksApplication instance) {
    // A fresh get() call per injection; whether it returns a shared instance depends on the
    // binding's scope.
    injectTelloController(instance, telloControllerProvider.get());
  }

  public static void injectTelloController(DroneBlocksApplication instance,
      TelloController telloController) {
    instance.telloController = telloController;
  }
}
