package com.gallemex.droneblocks.di;

@SuppressWarnings("unchecked")
public final class ControllerModule_Proxy {
  private ControllerModule_Proxy() {
  }

  public static ControllerModule newInstance() {
    return new ControllerModule();
  }
}
