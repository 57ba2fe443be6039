package com.gallemex.droneblocks.ui.canvas;

/**
 * Generated for {@link dagger.hilt.android.AndroidEntryPoint}. Do not use.
 */
public interface CanvasFragment_GeneratedInjector {
  void injectCanvasFragment(CanvasFragment canvasFragment);
}
