package com.gallemex.droneblocks.ui.virtualsticks;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Lets Hilt inject VirtualSticksFragment from the fragment component.
 */
@OriginatingElement(
    topLevelClass = VirtualSticksFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface VirtualSticksFragment_GeneratedInjector {
  void injectVirtualSticksFragment(VirtualSticksFragment virtualSticksFragment);
}
