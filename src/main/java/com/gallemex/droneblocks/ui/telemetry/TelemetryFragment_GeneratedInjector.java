package com.gallemex.droneblocks.ui.telemetry;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Lets Hilt inject TelemetryFragment from the fragment component.
 */
@OriginatingElement(
    topLevelClass = TelemetryFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface TelemetryFragment_GeneratedInjector {
  void injectTelemetryFragment(TelemetryFragment telemetryFragment);
}
