package com.gallemex.droneblocks.di;

import com.gallemex.droneblocks.controllers.VideoController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ControllerModule_ProvideVideoControllerFactory implements Factory<VideoController> {
  @Override
  public VideoController get() {
    return provideVideoController();
  }

  public static ControllerModule_ProvideVideoControllerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  // A null from the module method fails here at provision time instead of later inside a fragment.
  public static VideoController provideVideoController() {
    return Preconditions.checkNotNullFromProvides(ControllerModule.provideVideoController());
  }

  private static final class InstanceHolder {
    private static final ControllerModule_ProvideVideoControllerFactory INSTANCE = new ControllerModule_ProvideVideoControllerFactory();
  }
}
