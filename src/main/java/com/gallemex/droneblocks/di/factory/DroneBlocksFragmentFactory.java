/*
 * Builds fragments for a FragmentManager and passes the shared drone and video controllers to the
 * two fragments that take them through their constructors. Any other fragment class goes to the
 * default construction path.
 */
package com.gallemex.droneblocks.di.factory;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;

import com.gallemex.droneblocks.controllers.TelloController;
import com.gallemex.droneblocks.controllers.VideoController;
import com.gallemex.droneblocks.ui.canvas.CanvasFragment;
import com.gallemex.droneblocks.ui.virtualsticks.VirtualSticksFragment;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DroneBlocksFragmentFactory extends FragmentFactory {
    private final TelloController telloController;
    private final VideoController videoController;

    @Inject
    public DroneBlocksFragmentFactory(TelloController telloController,
                                      VideoController videoController) {
        this.telloController = telloController;
        this.videoController = videoController;
    }

    @NonNull
    @Override
    public Fragment instantiate(@NonNull ClassLoader classLoader, @NonNull String className) {
        // The check compares exact classes, so a subclass of either fragment does not match and
        // falls through to the default path.
        Class<? extends Fragment> clazz = loadFragmentClass(classLoader, className);
        if (clazz == CanvasFragment.class) {
            return new CanvasFragment(telloController, videoController);
        } else if (clazz == VirtualSticksFragment.class) {
            return new VirtualSticksFragment(telloController, videoController);
        } else {
            // The default path builds the fragment through its no-argument constructor.
            return super.instantiate(classLoader, className);
        }
    }
}
