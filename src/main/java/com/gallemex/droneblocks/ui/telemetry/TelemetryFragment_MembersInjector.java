package com.gallemex.droneblocks.ui.telemetry;

import com.gallemex.droneblocks.controllers.TelloController;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TelemetryFragment_MembersInjector implements MembersInjector<TelemetryFragment> {
  private final Provider<TelloController> telloControllerProvider;

  public TelemetryFragment_MembersInjector(Provider<TelloController> telloControllerProvider) {
    this.telloControllerProvider = telloControllerProvider;
  }

  public static MembersInjector<TelemetryFragment> create(
      Provider<TelloController> telloControllerProvider) {
    return new TelemetryFragment_MembersInjector(telloControllerProvider);
  }

  @Override
  public void injectMembers(TelemetryFragment instance) {
    injectTelloController(instance, telloControllerProvider.get());
  }

  @InjectedFieldSignature("com.gallemex.droneblocks.ui.telemetry.TelemetryFragment.telloController")
  public static void injectTelloController(TelemetryFragment instance,
      TelloController telloController) {
    instance.telloController = telloController;
  }
}
