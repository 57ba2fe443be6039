/*
 * Hosts a WebView block editor above a drone video view and connects the page to the drone
 * controllers. Page JavaScript calls the annotated methods to confirm a mission, log in or out,
 * pick a mode or show a toast. Observers carry each mission command to the TelloController and
 * feed the drone's command responses back to MissionProcessorViewModel while a mission is active.
 * Connection changes start or stop video. Streaming shows a draggable decode view that a gesture
 * expands to fill the canvas, and photo requests save frames from that view. Views and controllers
 * are assigned in onViewCreated before any observer is registered.
 */
package com.gallemex.droneblocks.ui.canvas;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.snackbar.Snackbar;
import com.gallemex.droneblocks.DecoderView;
import com.gallemex.droneblocks.R;
import com.gallemex.droneblocks.controllers.TelloController;
import com.gallemex.droneblocks.controllers.VideoController;
import com.gallemex.droneblocks.data.DroneBlocksMode;
import com.gallemex.droneblocks.data.PhotoIntervalRequest;
import com.gallemex.droneblocks.databinding.FragmentCanvasBinding;
import com.gallemex.droneblocks.livedata.EventObserver;
import com.gallemex.droneblocks.utils.MoveViewGesture;
import com.gallemex.droneblocks.utils.StaticConstant;
import com.gallemex.droneblocks.viewmodels.DroneBlocksViewModel;
import com.gallemex.droneblocks.viewmodels.MissionProcessorViewModel;

import dagger.hilt.android.AndroidEntryPoint;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Hilt generates the Hilt_CanvasFragment base this class extends; the two controllers arrive
 * through the constructor.
 */
@AndroidEntryPoint(Fragment.class)
public class CanvasFragment extends Hilt_CanvasFragment {

    /**
     * Set in onCreateView and cleared in onDestroyView, so code that reads it, such as
     * showSnackBar, works only while the view exists.
     */
    @Nullable
    private FragmentCanvasBinding binding;
    private DecoderView decodeView;
    private DroneBlocksViewModel droneBlocksViewModel;
    private MissionProcessorViewModel missionProcessorViewModel;
    private ConstraintLayout constraintLayout;
    /**
     * Mirrors the latest mission-active event; command responses count toward the mission only
     * while it is true.
     */
    private boolean missionActive;
    private MoveViewGesture moveViewGesture;
    /**
     * Saved coordinates of the floating decode view, taken just before it expands and reapplied by
     * the back button.
     */
    private float positionX;
    private float positionY;
    private WebView webView;
    private ImageButton abortButton;
    private AppCompatButton backButton;
    /**
     * Subscription of the most recently started photo series, disposed together with the view.
     */
    private Disposable multiplePhotoCapture;
    private final TelloController telloController;
    private final VideoController videoController;

    public CanvasFragment(TelloController telloController, VideoController videoController) {
        super();
        this.telloController = telloController;
        this.videoController = videoController;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        binding = FragmentCanvasBinding.inflate(inflater, container, false);
        return binding.getRoot();

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The DroneBlocksViewModel is scoped to the activity and shared with it, while the mission
        // processor lives only as long as this fragment.
        droneBlocksViewModel = new ViewModelProvider(requireActivity()).get(DroneBlocksViewModel.class);
        missionProcessorViewModel = new ViewModelProvider(this).get(MissionProcessorViewModel.class);
        constraintLayout = binding.canvas;
        abortButton = binding.abortButton;
        abortButton.setOnClickListener(v -> new Thread(() -> {
            // The mission ends before the land goes out, so an answer that comes meanwhile sends
            // no further step.
            missionProcessorViewModel.resetMissionState();
            telloController.abortMission();
        }).start());
        showAbortButton(false);

        // set up decode view move
        decodeView = binding.canvasDecodeView;
        // Called by MoveViewGesture; only while video is streaming does it record the floating
        // position, lock dragging, show the back button and pass zero size and position so the
        // view fills the canvas.
        moveViewGesture = new MoveViewGesture(() -> {
            if (videoController.isStreamingVideo.getValue()) {
                positionX = decodeView.getX();
                positionY = decodeView.getY();
                moveViewGesture.setViewMovable(false);
                backButton.setVisibility(View.VISIBLE);
                changeTextureViewConstraint(0, 0, 0, 0);
            }
        });


        backButton = binding.back;
        // Undoes the expansion: dragging is allowed again, and the view returns to 150 dp high by
        // 200 dp wide, converted to pixels, at the saved coordinates.
        backButton.setOnClickListener(v -> {
            moveViewGesture.setViewMovable(true);
            backButton.setVisibility(View.GONE);
            changeTextureViewConstraint(StaticConstant.dpToPx(requireContext(), 150),
                    StaticConstant.dpToPx(requireContext(), 200), positionX, positionY);
        });

        webView = binding.webView;
        webView.setWebChromeClient(new WebChromeClient());
        // Any page load error replaces the page with the bundled asset index.html.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int error_code, String description, String failingUrl) {
                Timber.d("error code:%s", error_code);
                super.onReceivedError(view, error_code, description, failingUrl);
                webView.loadUrl("file:///android_asset/index.html");
            }
        });
        // Exposes only this fragment's @JavascriptInterface methods to page scripts, as the object
        // Android; those calls arrive on a WebView background thread, not on the main thread.
        webView.addJavascriptInterface(this, "Android");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // JavaScript and DOM storage are enabled before this load so the editor page can run.
        webView.loadUrl("https://editor.example/tello_mobile.html?v=4.0&os=Android");
        // Observers are registered last because they use webView, decodeView and the buttons
        // assigned above.
        setupViewModels();
    }


    private void setupViewModels() {
        droneConnectionHandler();
        videoProcessorSetup();
        missionViewModelSetup();
        loginHandlerSetup();
    }

    //Setup observable in DroneBlocksViewModel for login
    private void loginHandlerSetup() {
        droneBlocksViewModel.getUserIdToken().observe(getViewLifecycleOwner(), new EventObserver<String>(idToken -> {
            // The token is placed inside a single-quoted JavaScript string and evaluated once per
            // login event.
            String js = "loginFromAndroid('" + idToken + "');";
            webView.evaluateJavascript(js, result -> Timber.d("loginFromAndroid javascript callback message: %s", result));
        }));
    }

    private void missionViewModelSetup() {
        // Each command event from the mission processor goes straight to the drone; the matching
        // response comes back through droneConnectionHandler.
        missionProcessorViewModel.getCurrentCommand().observe(getViewLifecycleOwner(), new EventObserver<>(telloController::sendMessage));
        missionProcessorViewModel.isMissionActive().observe(getViewLifecycleOwner(), new EventObserver<>(isActive -> {
            Timber.d("Mission Active: %s", (isActive) ? "YES" : "NO");
            missionActive = isActive;
            showAbortButton(isActive);
            // When a mission ends, highlightBlock(null) formats the text null, so the page
            // receives highlightBlockFromAndroid('null');.
            if (!isActive) {
                highlightBlock(null);
            }
        }));

        missionProcessorViewModel.getAlertMessage().observe(getViewLifecycleOwner(), new EventObserver<String>(msg -> {
            showToast(msg, Toast.LENGTH_LONG);
        }));

        missionProcessorViewModel.getHighlightedBlockId().observe(getViewLifecycleOwner(), new EventObserver<String>(blockId -> {
            // Null or blank block ids are ignored, so the last highlight stays in place.
            if (blockId != null) {
                if (!blockId.trim().isEmpty()) {
                    highlightBlock(blockId);
                }
            }
        }));

        missionProcessorViewModel.capturePhoto().observe(getViewLifecycleOwner(), new EventObserver<>(this::photoCaptureHandler));
        missionProcessorViewModel.captureMultiplePhotos().observe(getViewLifecycleOwner(), new EventObserver<>(this::captureMultiplePhotosHandler));
    }

    private void videoProcessorSetup() {
        videoController.getCurrentVideoFrame().observe(getViewLifecycleOwner(), new EventObserver<>(videoFrame -> {
            decodeView.decode(videoFrame);
        }));

        videoController.isStreamingVideo.observe(getViewLifecycleOwner(), isStreamingVideo -> {
            Timber.d("Video Streaming: %s", (isStreamingVideo) ? "ON" : "OFF");
            // Showing the decode view also enables dragging; hiding it first restores the floating
            // layout.
            if (isStreamingVideo) {
                setUpDecodeView();
            } else {
                destroyDecodeView();
            }
        });
    }

    private void droneConnectionHandler() {
        //Setup observable in TelloController for connection status.
        telloController.isConnected.observe(getViewLifecycleOwner(), isConnected -> {
            Timber.d("Connection Status Change. Video turing %s", (isConnected) ? "ON" : "OFF");
            // Connecting starts both the video receiver and the drone's stream; disconnecting
            // stops both.
            if (isConnected) {
                videoController.connect();
                telloController.startVideoStream();
            } else {
                videoController.disconnect();
                telloController.stopVideoStream();
            }
        });

        telloController.getCommandResponse().observe(getViewLifecycleOwner(), new EventObserver<>(command -> {
            // Responses that arrive outside a mission are dropped; during a mission, each response
            // marks the current command as done.
            if (missionActive) {
                missionProcessorViewModel.commandCompleted();
            }
        }));
    }

    public void showToast(String message, int length) {
        // An empty message shows nothing; requireActivity throws if the fragment is not attached.
        if (!message.isEmpty()) {
            Toast toast = Toast.makeText(requireActivity(), message, length);
            toast.show();
        }
    }

    public void showSnackBar(String message){
        if (!message.isEmpty()) {
            // binding is null after onDestroyView, so this works only while the view exists.
            Snackbar.make(binding.canvas,message,Snackbar.LENGTH_SHORT).show();
        }
    }

    @JavascriptInterface
    public void showToast(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    @JavascriptInterface
    public void confirmMission(String json) {
        // A mission from the page is parsed only when the TelloController reports a connection;
        // otherwise the user sees a long toast.
        if (telloController.isConnected.getValue()) {
            missionProcessorViewModel.parseCustomMission(json);
        } else {
            showToast("Connection to a Tello required!", Toast.LENGTH_LONG);
        }
    }

    @JavascriptInterface
    public void login() {
        droneBlocksViewModel.login();
    }

    @JavascriptInterface
    public void logout() {
        droneBlocksViewModel.logout();
    }

    @JavascriptInterface
    public void vsticks() {
        Timber.d("Virtual Sticks Mode Selected");
        droneBlocksViewModel.setMode(DroneBlocksMode.VSTICKS);
    }

    //Nullify binding object to avoid memory leaks since its a fragment
    @Override
    public void onDestroyView() {
        binding = null;
        // A photo series still running ends with the view it captures.
        if (multiplePhotoCapture != null) {
            multiplePhotoCapture.dispose();
        }
        super.onDestroyView();
    }

    private void showAbortButton(boolean shouldShow) {
        // Posted to the main thread so it can be called from any thread; INVISIBLE keeps the
        // button's layout space, unlike GONE.
        requireActivity().runOnUiThread(()->{
            int visibility = shouldShow ? View.VISIBLE : View.INVISIBLE;
            abortButton.setVisibility(visibility);
        });
    }

    private void highlightBlock(String blockId) {
        String js = String.format("highlightBlockFromAndroid('%s');", blockId);
        // Posted to the WebView's thread, so callers on any thread can highlight a block.
        webView.post(() -> webView.evaluateJavascript(js, jsResult -> Timber.d("javascript result : %s", jsResult)));
    }

    private void setUpDecodeView() {
        decodeView.setOnTouchListener(moveViewGesture);
        decodeView.setVisibility(View.VISIBLE);
    }

    private void destroyDecodeView() {
        // Clicking back restores the floating size and position and unlocks dragging before the
        // view is hidden, so the next stream starts small.
        backButton.performClick();
        decodeView.setVisibility(View.GONE);
        decodeView.setOnTouchListener(null);
    }

    private void changeTextureViewConstraint(int height, int width, float positionX, float positionY) {
        // Starts from the current constraints, clears those of the canvas and the decode view,
        // then sets the decode view's size and top edge.
        ConstraintSet set = new ConstraintSet();
        set.clone(constraintLayout);
        set.clear(R.id.canvas);
        set.clear(R.id.canvas_decode_view);
        set.constrainHeight(R.id.canvas_decode_view, height);
        set.constrainWidth(R.id.canvas_decode_view, width);
        set.connect(R.id.canvas_decode_view, ConstraintSet.TOP, R.id.canvas, ConstraintSet.TOP);
        // A zero X is the expand case: all four edges are linked, and a size of 0 means match
        // constraint in ConstraintSet, so the call (0, 0, 0, 0) from the gesture fills the canvas.
        if (positionX == 0) {
            set.connect(R.id.canvas_decode_view, ConstraintSet.START, R.id.canvas, ConstraintSet.START);
            set.connect(R.id.canvas_decode_view, ConstraintSet.END, R.id.canvas, ConstraintSet.END);
            set.connect(R.id.canvas_decode_view, ConstraintSet.BOTTOM, R.id.canvas, ConstraintSet.BOTTOM);
            set.applyTo(constraintLayout);
        } else {
            // Otherwise the set is applied first and the saved coordinates after it, so setX and
            // setY place the view on top of the new layout.
            set.applyTo(constraintLayout);
            decodeView.setX(positionX);
            decodeView.setY(positionY);
        }
    }

    public void photoCaptureHandler(String requestId) {
        // Runs on the observer's main thread; the finally block reports completion even after an
        // IOException or when no frame exists, so the mission does not wait on a failed photo.
        try{
            capturePhoto(requestId);
        } catch (IOException e) {
            Timber.e(e);
        } finally {
            Timber.d("Photo Capture Completed.");
            missionProcessorViewModel.commandCompleted();
        }
    }

    private void captureMultiplePhotosHandler(PhotoIntervalRequest photoIntervalRequest) {
        // The first tick fires at once and then one fires every interval seconds, up to the total
        // count; for example, interval 2 and count 3 give ticks 0, 1 and 2 at 0, 2 and 4 s, saved
        // under request ids 0, 1 and 2 and logged as 1, 2 and 3 of 3.
        multiplePhotoCapture = Flowable.interval(0, photoIntervalRequest.getInterval(), TimeUnit.SECONDS)
                .take(photoIntervalRequest.getTotalPhotoCount())
                .flatMapCompletable(i -> {
                    Timber.d("Capturing Photo %d of %d", i + 1, photoIntervalRequest.getTotalPhotoCount());
                    return capturePhotoAsync(i.toString());
                })
                .subscribe(() -> {
                    // Runs on the computation scheduler that Flowable.interval uses by default; a
                    // count of 0 completes at once and reaches this line straight away.
                    Timber.d("Multi-Photo Capture Completed.");
                    missionProcessorViewModel.commandCompleted();
                });
    }

    /**
     * Each frame is scaled to 960 by 720 before saving, with saveBitmap on Android Q and later and
     * saveBitmapLegacy before it; with no decoded bitmap nothing is saved and no error is raised.
     */
    private void capturePhoto(String requestId) throws IOException {
        String imageFileName = StaticConstant.getImageFileName(requestId);
        if (decodeView.getBitmap() != null) {
            Bitmap bitmap = Bitmap.createScaledBitmap(decodeView.getBitmap(), 960, 720, true);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                StaticConstant.saveBitmap(requireActivity().getApplicationContext(), bitmap, imageFileName);
            } else {
                StaticConstant.saveBitmapLegacy(requireActivity().getApplicationContext(), bitmap, imageFileName);
            }
        }
    }

    // Non-blocking wrapper for photo capture
    Completable capturePhotoAsync(String requestId) {
        // The IOException is wrapped because a Runnable cannot throw checked exceptions; the error
        // is logged and then turned into completion, so one failed photo does not end the series.
        return Completable.fromRunnable(() -> {
            try {
                capturePhoto(requestId);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        })
        .subscribeOn(Schedulers.io())
        .doOnError(e -> Timber.e(e, "capturePhotoAsync failed"))
        .onErrorComplete();
    }
}
