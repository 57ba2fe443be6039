/*
 * Shows live drone telemetry and lets the user connect to the drone by tapping a status label.
 * Telemetry events from the injected controller fill the labels through updateTelemetry, and a
 * false connection state resets them through clearTelemetry. A tap runs connectToTello, which
 * checks Wi-Fi and then, asynchronously, internet access before choosing a connect dialog or a
 * disconnect-or-reconnect dialog. The asynchronous check is kept in internetCheck so onDestroyView
 * can dispose it. Both observers are registered in onCreate, while binding is only assigned in
 * onCreateView.
 */
package com.gallemex.droneblocks.ui.telemetry;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gallemex.droneblocks.R;
import com.gallemex.droneblocks.controllers.TelloController;
import com.gallemex.droneblocks.data.Telemetry;
import com.gallemex.droneblocks.databinding.FragmentTelemetryBinding;
import com.gallemex.droneblocks.interfaces.ConfirmDialogOnClickListener;
import com.gallemex.droneblocks.livedata.EventObserver;
import com.gallemex.droneblocks.utils.StaticConstant;

import dagger.hilt.android.AndroidEntryPoint;
import io.reactivex.rxjava3.disposables.Disposable;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

@AndroidEntryPoint(Fragment.class)
public class TelemetryFragment extends Hilt_TelemetryFragment {

    /**
     * Filled by Hilt field injection, which needs a non-private field; it is set by the generated
     * base class before onCreate runs.
     */
    @Inject public TelloController telloController;

    private FragmentTelemetryBinding binding;
    /**
     * Subscription of the latest internet check; each tap replaces it, and onDestroyView disposes
     * whichever one is current.
     */
    private Disposable internetCheck;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Observed against the fragment's own lifecycle rather than the view's, so values are
        // delivered only once the fragment is started, by which point onCreateView has assigned
        // binding.
        telloController
                .getTelemetryEvent()
                .observe(this, new EventObserver<>(this::updateTelemetry));

        telloController.isConnected.observe(
                this,
                isConnected -> {
                    // Only a lost connection is acted on; a true value leaves the labels for the
                    // next telemetry event to fill.
                    if (!isConnected) {
                        clearTelemetry();
                    }
                });
    }

    @Override
    public View onCreateView(
            @NotNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        binding = FragmentTelemetryBinding.inflate(inflater, container, false);

        // Help ImageButton
        binding.helpButton.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://support.example/community"));
            startActivity(intent);
        });

        // Telemetry Connection Status
        binding.connectionStatus.setOnClickListener(this::connectToTello);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * An internet check still running is dropped, as its dialogs need the attached fragment.
     */
    @Override
    public void onDestroyView() {
        if (internetCheck != null) {
            internetCheck.dispose();
        }
        super.onDestroyView();
    }

    /**
     * Shown for a drone that is already connected: the confirm button disconnects and the cancel
     * button reconnects.
     */
    private void udpDisconnectDialog() {

        StaticConstant.showConfirmDialog(requireActivity(),
                getString(R.string.connection_problem),
                getString(R.string.disconnect_or_reconnect),
                getString(R.string.disconnect),
                getString(R.string.reconnect), new ConfirmDialogOnClickListener() {
            @Override
            public void onOKButtonOnClick() {
                telloController.disconnect();
            }

            @Override
            public void onCancelButtonOnClick() {
                telloController.reconnect();
            }
        });

    }

    /**
     * Puts every label back to its blank resource text, and the status label back to the connect
     * prompt.
     */
    private void clearTelemetry() {
        binding.connectionStatus.setText(R.string.connect_to_tello);
        binding.altStatus.setText(R.string.telemetry_blank_alt);
        binding.tofStatus.setText(R.string.telemetry_blank_tof);
        binding.pitchStatus.setText(R.string.telemetry_blank_pitch);
        binding.rollStatus.setText(R.string.telemetry_blank_roll);
        binding.yawStatus.setText(R.string.telemetry_blank_yaw);
        binding.batteryStatus.setText(R.string.telemetry_blank_battery);
    }

    private void updateTelemetry(Telemetry telemetry) {
        // A null telemetry payload leaves the current labels as they are.
        if (telemetry == null) {
            return;
        }

        binding.connectionStatus.setText(telemetry.aircraftType);
        // These fields are shown exactly as received through %s, with no parsing or unit
        // conversion.
        binding.altStatus.setText(String.format("Alt: %s cm", telemetry.height));
        binding.tofStatus.setText(String.format("ToF: %s cm", telemetry.tof));
        binding.pitchStatus.setText(String.format("Pitch: %s°", telemetry.pitch));
        binding.rollStatus.setText(String.format("Roll: %s°", telemetry.roll));
        binding.yawStatus.setText(String.format("Yaw: %s°", telemetry.yaw));
        String batteryText;
        // Battery arrives as text and is parsed as an integer, so "87" shows "Batt: 87%", while a
        // non-numeric value such as "abc" is logged and shows "Batt: -".
        try {
            batteryText = String.format("%d%%", Integer.parseInt(telemetry.battery));
        } catch (NumberFormatException e) {
            Timber.w(e);
            batteryText = "-";
        }
        binding.batteryStatus.setText(String.format("Batt: %s", batteryText));
    }

    private void udpConnectDialog() {

        // The title is empty and the cancel label is null, and cancelling does nothing.
        StaticConstant.showConfirmDialog(getActivity(),
                "",
                getString(R.string.follow_step_connection),
                getString(R.string.connect_to_tello),
                null,
                new ConfirmDialogOnClickListener() {
                    @Override
                    public void onOKButtonOnClick() {
                        if (!StaticConstant.checkInternet()) {
                            telloController.connect();
                        }
                    }

                    @Override
                    public void onCancelButtonOnClick() {

                    }
                });
    }

    public void connectToTello(View view) {
        Timber.d("Connect to Tello Tapped");
        // Off Wi-Fi, the connect dialog opens at once; on Wi-Fi, the dialog is chosen only after
        // the asynchronous internet check returns.
        if (StaticConstant.isConnectedToWifi(requireActivity())) {
            internetCheck = StaticConstant.hasInternetConnection()
                    .subscribe(hasInternetConnection -> {
                        // With internet access, the connect dialog is shown whatever the
                        // connection state. Without it, a connected drone gets the
                        // disconnect-or-reconnect dialog and an unconnected one gets the connect
                        // dialog.
                        if (hasInternetConnection) {
                            udpConnectDialog();
                        } else {
                            if (telloController.isConnected.getValue()) {
                                udpDisconnectDialog();
                            } else {
                                udpConnectDialog();
                            }
                        }
                    });
        } else {
            Timber.d("Not connected to wifi");
            udpConnectDialog();
        }
    }
}
