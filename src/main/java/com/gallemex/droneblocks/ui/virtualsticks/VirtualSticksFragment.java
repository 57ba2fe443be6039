/*
 * Manual flight screen: two on-screen joysticks set roll, pitch, yaw and altitude values that a
 * timer sends to the drone as rc commands, next to take-off, land and video buttons. The joystick
 * callbacks only store scaled values in volatile fields. While the fragment is resumed, an
 * interval stream reads those fields every 200 ms on an I/O thread and sends a command whenever
 * the controller reports a connection. onResume starts and onPause stops both the listeners and
 * the stream. Observers tied to the view lifecycle switch between video and placeholder and hide
 * the flight buttons while disconnected.
 */
package com.gallemex.droneblocks.ui.virtualsticks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.gallemex.droneblocks.DecoderView;
import com.gallemex.droneblocks.R;
import com.gallemex.droneblocks.controllers.TelloController;
import com.gallemex.droneblocks.controllers.VideoController;
import com.gallemex.droneblocks.data.DroneBlocksMode;
import com.gallemex.droneblocks.databinding.FragmentVirtualsticksBinding;
import com.gallemex.droneblocks.livedata.EventObserver;
import com.gallemex.droneblocks.viewmodels.DroneBlocksViewModel;

import dagger.hilt.android.AndroidEntryPoint;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

@AndroidEntryPoint(Fragment.class)
public class VirtualSticksFragment extends Hilt_VirtualSticksFragment {

    /**
     * Dead zone: a reading whose absolute value is below 0.02 is treated as 0, so 0.015 sends 0
     * instead of round(1.125) = 1.
     */
    private static final double JOYSTICK_CENTER_DEVIATION = 0.02;
    /**
     * Multiplier from a stick reading to a command value; for example, 0.5 becomes round(37.5) =
     * 38 and 1.0 becomes 75.
     */
    private static final int JOYSTICK_MAGNITUDE_SCALE_FACTOR = 75;
    /**
     * Period of the send loop; the first send happens immediately when the loop starts.
     */
    private static final int JOYSTICK_UPDATE_FREQ_IN_MS = 200;

    private final TelloController telloController;
    private final VideoController videoController;

    private FragmentVirtualsticksBinding binding;

    private DecoderView decodeView;
    private ImageView placeholderImageView;
    private ImageButton videoToggleButton;

    private OnScreenJoystick leftJoystick;
    private OnScreenJoystick rightJoystick;

    private DroneBlocksViewModel modeViewModel;

    /**
     * Written in the joystick callbacks and read on an I/O thread by getManualFlightCommand;
     * volatile makes each write visible there. The four fields are read separately, so one command
     * can combine values from different touches.
     */
    private volatile int pitch;
    private volatile int roll;
    private volatile int yaw;
    private volatile int altitude;

    private Disposable disposable;

    /**
     * Both controllers are passed in through the constructor, held in final fields and used for
     * the whole life of the fragment.
     */
    public VirtualSticksFragment(
            TelloController telloController,
            VideoController videoController
    ) {
        this.telloController = telloController;
        this.videoController = videoController;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so the mode set by the close button is seen by everything else
        // sharing this view model.
        modeViewModel = new ViewModelProvider(requireActivity()).get(DroneBlocksViewModel.class);
    }

    @Override
    public View onCreateView(
            @NotNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        binding = FragmentVirtualsticksBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        decodeView = binding.video;

        placeholderImageView = binding.placeholderImage;
        placeholderImageView.setImageResource(R.drawable.ic_droneblocks_logo);
        placeholderImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Land Button
        binding.btnLand.setOnClickListener(
                v -> telloController.land()
        );

        // Video Stream Toggle
        videoToggleButton = binding.btnVideoToggle;
        videoToggleButton.setOnClickListener(v -> {
            // Stopping disconnects the video controller before stopping the drone's stream, and
            // starting does the same two steps in reverse order.
            if (videoController.isStreamingVideo.getValue()) {
                videoController.disconnect();
                telloController.stopVideoStream();
            } else {
                telloController.startVideoStream();
                videoController.connect();
            }
        });

        // Take Off Button
        binding.btnTakeOff.setOnClickListener(v -> telloController.takeOff());

        // Close Button
        binding.btnCloseVsticks.setOnClickListener(v -> {
            Timber.d("Close Virtual Sticks Mode");
            modeViewModel.setMode(DroneBlocksMode.CANVAS);
        });

        leftJoystick = binding.directionJoystickLeft;
        rightJoystick = binding.directionJoystickRight;

        // Both observers use the view lifecycle, so they stop reaching decodeView and the buttons
        // once the view is destroyed.
        videoController
                .getCurrentVideoFrame()
                .observe(getViewLifecycleOwner(), new EventObserver<>(decodeView::decode));

        videoController.isStreamingVideo.observe(getViewLifecycleOwner(), isStreamingVideo -> {
            if (isStreamingVideo) {
                setUpDecodeView();
                placeholderImageView.setVisibility(View.GONE);
                videoToggleButton.setImageResource(R.drawable.ic_baseline_videocam_off_48);
            } else {
                placeholderImageView.setVisibility(View.VISIBLE);
                destroyDecodeView();
                videoToggleButton.setImageResource(R.drawable.ic_baseline_videocam_48);
            }
        });

        telloController.isConnected.observe(getViewLifecycleOwner(), this::showDroneControls);
    }

    /**
     * Only land, video and take-off are hidden while disconnected; the close button stays visible.
     */
    private void showDroneControls(boolean isConnected) {
        int visibility = isConnected ? View.VISIBLE : View.GONE;
        binding.btnLand.setVisibility(visibility);
        binding.btnVideoToggle.setVisibility(visibility);
        binding.btnTakeOff.setVisibility(visibility);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listeners and the send loop exist only between onResume and onPause. The stored
        // stick values are not reset in between, so the loop restarts with the last values until a
        // stick moves.
        setupListeners();
    }

    @Override
    public void onPause() {
        super.onPause();
        destroyListeners();
    }

    private void setupListeners() {

        // set on-screen joystick listener - left-hand
        leftJoystick.setJoystickListener(
                (joystick, x, y) -> {
                    // just ignore the minor shifting of the joystick
                    float deviatedX = x;
                    // Each axis is zeroed on its own, so a stick held slightly off-axis still
                    // keeps its larger component.
                    if (Math.abs(deviatedX) < JOYSTICK_CENTER_DEVIATION) {
                        deviatedX = 0;
                    }
                    float deviatedY = y;
                    if (Math.abs(deviatedY) < JOYSTICK_CENTER_DEVIATION) {
                        deviatedY = 0;
                    }
                    // Worked example for the left stick: x = 0.4 and y = 0.01 give roll 30 and
                    // pitch 0.
                    int currentX = Math.round(deviatedX * JOYSTICK_MAGNITUDE_SCALE_FACTOR);
                    int currentY = Math.round(deviatedY * JOYSTICK_MAGNITUDE_SCALE_FACTOR);

                    Timber.v("Left Joystick -- x: %d y: %d", currentX, currentY);

                    roll = currentX;
                    pitch = currentY;
                });

        // ... for right-hand
        rightJoystick.setJoystickListener(
                (joystick, x, y) -> {
                    // just ignore the minor shifting of the joystick
                    float deviatedX = x;
                    if (Math.abs(deviatedX) < JOYSTICK_CENTER_DEVIATION) {
                        deviatedX = 0;
                    }
                    float deviatedY = y;
                    if (Math.abs(deviatedY) < JOYSTICK_CENTER_DEVIATION) {
                        deviatedY = 0;
                    }
                    int currentX = Math.round(deviatedX * JOYSTICK_MAGNITUDE_SCALE_FACTOR);
                    int currentY = Math.round(deviatedY * JOYSTICK_MAGNITUDE_SCALE_FACTOR);

                    Timber.v("Right Joystick -- x: %d y: %d", currentX, currentY);

                    // Right stick: the horizontal axis sets yaw and the vertical axis sets
                    // altitude.
                    yaw = currentX;
                    altitude = currentY;

                });

        // Each tick becomes a send on the I/O scheduler. flatMapCompletable lets sends overlap if
        // one takes longer than 200 ms, and repeat resubscribes if the chain ever completes.
        disposable = Flowable.interval(
                0,
                JOYSTICK_UPDATE_FREQ_IN_MS,
                TimeUnit.MILLISECONDS
        ).flatMapCompletable(t -> sendVirtualSticksDataAsync())
                .repeat()
                .subscribe();
    }

    private void destroyListeners() {
        // Clearing the listeners stops any further writes to the stick fields while paused.
        leftJoystick.setJoystickListener(null);
        rightJoystick.setJoystickListener(null);

        // Setting the field to null after disposing makes a repeated call do nothing.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    private void setUpDecodeView() {
        decodeView.setVisibility(View.VISIBLE);
    }

    private void destroyDecodeView() {
        decodeView.setVisibility(View.GONE);
    }

    public String getManualFlightCommand() {
        // The command order is roll, pitch, altitude, yaw; for example, roll 38, pitch 0, altitude
        // -75 and yaw 0 give "rc 38 0 -75 0".
        return String.format("rc %d %d %d %d", roll, pitch, altitude, yaw);
    }

    /**
     * An error from a send is logged and turned into completion, so one failed send does not end
     * the interval stream.
     */
    private Completable sendVirtualSticksDataAsync() {
        return Completable.fromRunnable(this::sendVirtualStickData)
                .subscribeOn(Schedulers.io())
                .doOnError(th -> Timber.e(th, "Sending message failed"))
                .onErrorComplete();
    }

    private void sendVirtualStickData() {
        // Nothing is sent while disconnected, but the loop keeps ticking.
        if (telloController.isConnected.getValue()) {
            telloController.sendMessage(getManualFlightCommand());
        }
    }

}
