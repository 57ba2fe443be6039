/*
 * Registers Hilt providers in the app-wide singleton component, so one TelloController and one
 * VideoController are created once and shared by everything that injects them.
 */
package com.gallemex.droneblocks.di;

import com.gallemex.droneblocks.controllers.TelloController;
import com.gallemex.droneblocks.controllers.VideoController;

import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

import javax.inject.Singleton;

@dagger.Module
@InstallIn(SingletonComponent.class)
class ControllerModule{

    @Provides
    @Singleton
    static TelloController provideTelloController() { return new TelloController(); }

    @Provides
    @Singleton
    static VideoController provideVideoController() { return new VideoController(); }
}
