package com.gallemex.droneblocks.viewmodels;

import androidx.lifecycle.ViewModel;

/**
 * Common base of the app's view models.
 */
public class BaseViewModel extends ViewModel {
}
