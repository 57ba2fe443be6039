/*
 * Manages two UDP links to the drone: a command socket bound to HOST on port 8889 and a telemetry
 * socket on port 8890. connect() creates each link at most once. The command subscription decodes
 * replies on the main thread, and until a reply of "ok" (any case) arrives, a Timer resends
 * "command" every 200 ms; after that, replies go out through commandResponse and isConnected
 * becomes true. Telemetry packets are parsed into Telemetry objects and published as events.
 * sendMessage and the flight helpers do nothing until SDK mode is acknowledged, and disconnect()
 * clears all of this state so the next connect() starts the handshake again.
 */
package com.gallemex.droneblocks.controllers;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.gallemex.droneblocks.data.Telemetry;
import com.gallemex.droneblocks.livedata.Event;
import com.gallemex.droneblocks.network.UDPManager;
import com.gallemex.droneblocks.utils.TelemetryParser;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import java.net.SocketException;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class TelloController {
    /**
     * The "drone.host" system property overrides the default address, so tests or other setups can
     * point the controller elsewhere without code changes.
     */
    private final static String HOST = System.getProperty("drone.host", "192.168.10.1");
    private final static int COMMAND_PORT = 8889;
    /**
     * Only this port is given to the telemetry UDPManager, unlike the command socket, which also
     * receives HOST.
     */
    private final static int TELEMETRY_PORT = 8890;

    private UDPManager commandManager;
    private UDPManager telemetryManager;
    private Disposable disposableCommandData;
    private Disposable disposableTelemetryData;
    private Timer sdkModeTimer;

    /**
     * Telemetry data live data.
     */
    private final MutableLiveData<Event<Telemetry>> telemetry = new MutableLiveData<>();

    /**
     * Responses to commands sent once SDK mode is initialized.
     */
    private final MutableLiveData<Event<String>> commandResponse = new MutableLiveData<>();

    public LiveData<Event<String>> getCommandResponse() {
        return commandResponse;
    }

    /**
     * Whether the drone has acknowledged the "command" message, i.e. SDK mode is on.
     */
    private boolean sdkModeInitialized = false;

    public MutableLiveData<Boolean> isConnected = new MutableLiveData<>(false);

    /**
     * If the command socket fails, the exception also skips telemetry setup and is only logged, so
     * isConnected stays false. If only the telemetry socket fails, the command side is left
     * running.
     */
    public void connect() {
        try {
            setupCommandConnection();
            setupTelemetryConnection();
        } catch (SocketException e) {
            Timber.e(e, "Failed creating the UDP managers.");
        }
    }

    private void setupCommandConnection() throws SocketException {
        // The null check makes a second connect() do nothing on the command side until
        // disconnect() resets commandManager. An exception thrown by the constructor leaves the
        // field null, so a later call retries.
        if (commandManager == null) {
            commandManager = new UDPManager(HOST, COMMAND_PORT);
            disposableCommandData = commandManager.createObservable(1024)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(data -> {
                        // Only the first getLength() bytes are decoded, because the 1024-byte
                        // receive buffer is larger than most replies.
                        String response = new String(data.getData(), 0, data.getLength());
                        Timber.d("command response: %s", response);
                        // Command data handler
                        if (sdkModeInitialized) {
                            // postValue delivers asynchronously, so if several replies are posted
                            // before the main thread runs, observers see only the last one.
                            commandResponse.postValue(new Event<>(response));
                        } else {
                            if (response.equalsIgnoreCase("ok")) {
                                // The timer is stopped before the flag is set, so no further
                                // "command" messages go out. For example, the replies "error" and
                                // then "ok": the first is ignored and the second ends the
                                // handshake.
                                clearTimers();
                                sdkModeInitialized = true;
                                isConnected.postValue(true);
                            }
                        }
                    }, throwable -> Timber.e(throwable, "udp command observable failed"));

            // Keep sending "command" until the drone answers "ok" and enters SDK mode
            sdkModeTimer = new Timer();
            // The first send happens at once (delay 0), then the message repeats every 200 ms on
            // the Timer thread until clearTimers() cancels it.
            sdkModeTimer.schedule(new SendCommandMessageDataTask("command"), 0, 200);
        }
    }

    private void setupTelemetryConnection() throws SocketException {
        if (telemetryManager == null) {
            telemetryManager = new UDPManager(TELEMETRY_PORT);
            disposableTelemetryData = telemetryManager.createObservable(1024)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(data -> {
                        String response = new String(data.getData(), 0, data.getLength());

                        // Each packet is parsed on its own; nothing carries over between telemetry
                        // packets.
                        Telemetry tData = TelemetryParser.parseTelemetryData(response);
                        telemetry.postValue(new Event<>(tData));
                    }, throwable -> Timber.e(throwable, "udp telemetry observable failed"));

        } else {
            Timber.d("Telemetry UDP manager already setup.");
        }
    }

    /**
     * Disposing the subscriptions stops their handlers. Resetting sdkModeInitialized makes the
     * next connect() repeat the "command"/"ok" handshake before sendMessage works again.
     */
    public void disconnect() {
        if (disposableCommandData != null) {
            disposableCommandData.dispose();
            disposableCommandData = null;
        }
        if (disposableTelemetryData != null) {
            disposableTelemetryData.dispose();
            disposableTelemetryData = null;
        }
        clearTimers();
        commandManager = null;
        telemetryManager = null;
        sdkModeInitialized = false;
        isConnected.postValue(false);
    }

    /**
     * disconnect() nulls both managers, so the following connect() builds new sockets and a new
     * resend timer.
     */
    public void reconnect() {
        disconnect();
        connect();
    }

    /**
     * Messages sent before the drone acknowledges SDK mode are dropped without notice, so no
     * commandResponse event follows them.
     */
    public void sendMessage(String message) {
        if (sdkModeInitialized) {
            commandManager.sendMessage(message);
        }
    }

    public LiveData<Event<Telemetry>> getTelemetryEvent() {
        return telemetry;
    }

    /**
     * Both the "ok" handler and disconnect() call this. Nulling the field makes the second call a
     * no-op.
     */
    private void clearTimers() {
        if (sdkModeTimer != null) {
            sdkModeTimer.cancel();
            sdkModeTimer.purge();
            sdkModeTimer = null;
        }
    }

    /**
     * Runs on the Timer thread, not the main thread.
     */
    private class SendCommandMessageDataTask extends TimerTask {

        private final String commandMessage;

        /**
         * @param commandMessage the drone SDK command message to send
         */
        private SendCommandMessageDataTask(String commandMessage) {
            this.commandMessage = commandMessage;
        }

        @Override
        public void run() {
            // Read once: a disconnect on the main thread may clear the field meanwhile.
            UDPManager manager = commandManager;
            if (manager != null) {
                manager.sendMessage(commandMessage);
            } else {
                Timber.w("commandManager is NULL");
            }
        }
    }

    public void takeOff() {
        sendMessage("takeoff");
    }

    public void land() {
        sendMessage("land");
    }

    public void startVideoStream() {
        Timber.d("startVideoStream");
        sendMessage("streamon");
    }

    public void stopVideoStream() {
        Timber.d("stopVideoStream");
        sendMessage("streamoff");
    }

    /**
     * Sends the same "land" command as land(); it adds only a log line.
     */
    public void abortMission() {
        Timber.d("abort mission requested");
        sendMessage("land");
    }
}
