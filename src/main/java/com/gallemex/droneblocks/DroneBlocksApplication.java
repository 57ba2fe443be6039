/*
 * Application class that, besides Hilt setup, installs a global RxJava error handler. Errors
 * RxJava cannot deliver are unwrapped; network and interruption errors are ignored, likely
 * programming errors go to the thread's uncaught exception handler, and anything else is treated
 * as a lost connection and disconnects the Tello.
 */
package com.gallemex.droneblocks;

import android.app.Application;

import com.gallemex.droneblocks.controllers.TelloController;

import dagger.hilt.android.HiltAndroidApp;

import io.reactivex.rxjava3.exceptions.UndeliverableException;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.io.IOException;
import java.net.SocketException;

import javax.inject.Inject;

import timber.log.Timber;

@HiltAndroidApp(Application.class)
public class DroneBlocksApplication extends Hilt_DroneBlocksApplication {
    @Inject TelloController telloController;

    @Override
    public void onCreate() {
        super.onCreate();
        // Installed after super.onCreate, where Hilt injects telloController, so the handler
        // normally sees the controller set.
        RxJavaPlugins.setErrorHandler(this::errorHandler);
    }

    // Global RxJava error handler
    private void errorHandler(Throwable throwable) {
        // A wrapper with no cause leaves throwable null, which matches no instanceof test and ends
        // in the last branch.
        if (throwable instanceof UndeliverableException) {
            // Unwrap to the actual cause
            throwable = throwable.getCause();
        }

        // These errors are swallowed without any logging.
        if (throwable instanceof IOException || throwable instanceof SocketException) {
            // fine.
        } else if (throwable instanceof InterruptedException) {
            // fine, some blocking code was interrupted.
        } else if ((throwable instanceof NullPointerException) ||
                (throwable instanceof IllegalArgumentException)) {
            // that's likely a bug
            // forward to the thread's uncaught exception handler
            Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(
                    Thread.currentThread(), throwable);
        } else if (throwable instanceof IllegalStateException) {
            // that's a bug
            // forward to the thread's uncaught exception handler
            Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(
                    Thread.currentThread(), throwable);
        } else {
            // Any other error, a null cause included, disconnects the Tello; the null check covers
            // errors arriving before injection.
            if (telloController != null) {
                Timber.w(throwable, "Undeliverable exception received, network is likely unreachable "
                        + "(a.k.a. disconnected). Disconnect from Tello.");
                telloController.disconnect();
            } else {
                Timber.e(throwable, "telloController is null in Application and we got this exception.");
            }
        }
    }
}
