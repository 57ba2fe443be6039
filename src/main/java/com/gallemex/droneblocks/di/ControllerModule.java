package com.gallemex.droneblocks.di;

import com.gallemex.droneblocks.controllers.TelloController;
import com.gallemex.droneblocks.controllers.VideoController;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Both controllers are app-wide singletons, so every fragment built by the fragment factory shares
 * one TelloController and one VideoController.
 */
@dagger.Module
class ControllerModule{

    @Provides
    @Singleton
    static TelloController provideTelloController() { return new TelloController(); }

    @Provides
    @Singleton
    static VideoController provideVideoController() { return new VideoController(); }
}
