package com.gallemex.droneblocks.di;

/**
 * Wrapper that pulls ControllerModule into the graph through includes; it adds no bindings of its
 * own.
 */
@dagger.Module(
    includes = {
        ControllerModule.class
    }
)
public final class HiltWrapper_ControllerModule {
}
