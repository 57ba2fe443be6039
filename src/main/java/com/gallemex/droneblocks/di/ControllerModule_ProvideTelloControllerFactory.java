package com.gallemex.droneblocks.di;

import com.gallemex.droneblocks.controllers.TelloController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ControllerModule_ProvideTelloControllerFactory implements Factory<TelloController> {
  @Override
  public TelloController get() {
    return provideTelloController();
  }

  public static ControllerModule_ProvideTelloControllerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  // A null from the module method fails here at provision time instead of later inside a fragment.
  public static TelloController provideTelloController() {
    return Preconditions.checkNotNullFromProvides(ControllerModule.provideTelloController());
  }

  // Holder class defers building the factory until create() is first called, with class init
  // giving thread safety.
  private static final class InstanceHolder {
    private static final ControllerModule_ProvideTelloControllerFactory INSTANCE = new ControllerModule_ProvideTelloControllerFactory();
  }
}
