/*
 * Shared view model that relays the mode, the user id token, and login and logout requests between
 * screens as LiveData. Each setter wraps its value in a new event object, so observers can tell a
 * fresh emission from a redelivered one. Every update goes through postValue, so it may be called
 * from any thread and is delivered on the main thread.
 */
package com.gallemex.droneblocks.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.gallemex.droneblocks.data.DroneBlocksMode;
import com.gallemex.droneblocks.data.VoidEvent;
import com.gallemex.droneblocks.livedata.Event;

import timber.log.Timber;

public class DroneBlocksViewModel extends BaseViewModel {

    //need a droneBlocks mode emitted from different fragments

    private final MutableLiveData<Event<DroneBlocksMode>> mode = new MutableLiveData<>();
    private final MutableLiveData<Event<String>> idToken = new MutableLiveData<>();
    private final MutableLiveData<VoidEvent> loginRequestedEvent = new MutableLiveData<>();
    private final MutableLiveData<VoidEvent> logoutRequestedEvent = new MutableLiveData<>();
    public LiveData<Event<DroneBlocksMode>> getMode() { return mode; }
    public LiveData<Event<String>> getUserIdToken() { return idToken;}
    public LiveData<VoidEvent> loginRequested() { return loginRequestedEvent; }
    public LiveData<VoidEvent> logoutRequested() { return logoutRequestedEvent; }

    /**
     * With postValue, if two values are posted before the main thread runs, observers see only the
     * last one.
     */
    public void setMode(DroneBlocksMode state) { mode.postValue(new Event<>(state)); }
    public void setUserIdToken(String token) { idToken.postValue(new Event<>(token)); }

    /**
     * Only logs and posts the request; observers of loginRequested carry out the login.
     */
    public void login() {
        Timber.d("login requested");
        loginRequestedEvent.postValue(new VoidEvent());
    }
    public void logout() {
        Timber.d("logout requested");
        logoutRequestedEvent.postValue(new VoidEvent());
    }
}
