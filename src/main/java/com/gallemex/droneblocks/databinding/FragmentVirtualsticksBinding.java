/*
 * Wraps the views of fragment_virtualsticks: four image buttons, two OnScreenJoystick controls, a
 * DecoderView, a placeholder image, a nested controls layout, and the root layout, which is also
 * exposed as virtualSticksParent. inflate creates the layout and passes its root to bind. bind
 * finds each child by id in declaration order and throws naming the first id it cannot resolve.
 * The resulting object does not change after construction, and code using it reaches the controls
 * through the public fields.
 */
package com.gallemex.droneblocks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gallemex.droneblocks.DecoderView;
import com.gallemex.droneblocks.R;
import com.gallemex.droneblocks.ui.virtualsticks.OnScreenJoystick;

public final class FragmentVirtualsticksBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnCloseVsticks;

  @NonNull
  public final ImageButton btnLand;

  @NonNull
  public final ImageButton btnTakeOff;

  @NonNull
  public final ImageButton btnVideoToggle;

  @NonNull
  public final OnScreenJoystick directionJoystickLeft;

  @NonNull
  public final OnScreenJoystick directionJoystickRight;

  /**
   * A nested layout located by id, separate from the root.
   */
  @NonNull
  public final ConstraintLayout flightControlsGroup;

  @NonNull
  public final ImageView placeholderImage;

  @NonNull
  public final DecoderView video;

  @NonNull
  public final ConstraintLayout virtualSticksParent;

  /**
   * Private. bind is the only caller, and it passes the root twice: once as rootView and once as
   * virtualSticksParent.
   */
  private FragmentVirtualsticksBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnCloseVsticks, @NonNull ImageButton btnLand,
      @NonNull ImageButton btnTakeOff, @NonNull ImageButton btnVideoToggle,
      @NonNull OnScreenJoystick directionJoystickLeft,
      @NonNull OnScreenJoystick directionJoystickRight,
      @NonNull ConstraintLayout flightControlsGroup, @NonNull ImageView placeholderImage,
      @NonNull DecoderView video, @NonNull ConstraintLayout virtualSticksParent) {
    this.rootView = rootView;
    this.btnCloseVsticks = btnCloseVsticks;
    this.btnLand = btnLand;
    this.btnTakeOff = btnTakeOff;
    this.btnVideoToggle = btnVideoToggle;
    this.directionJoystickLeft = directionJoystickLeft;
    this.directionJoystickRight = directionJoystickRight;
    this.flightControlsGroup = flightControlsGroup;
    this.placeholderImage = placeholderImage;
    this.video = video;
    this.virtualSticksParent = virtualSticksParent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVirtualsticksBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so layout parameters from a container are not applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVirtualsticksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters during inflation. Attaching happens as a
    // separate step, so bind still receives the layout root.
    View root = inflater.inflate(R.layout.fragment_virtualsticks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVirtualsticksBinding bind(@NonNull View rootView) {
    int id;
    // A break from this labelled block skips the constructor and falls through to the exception,
    // with id still set to the lookup that failed.
    missingId: {
      id = R.id.btn_close_vsticks;
      ImageButton btnCloseVsticks = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseVsticks == null) {
        break missingId;
      }

      id = R.id.btn_land;
      ImageButton btnLand = ViewBindings.findChildViewById(rootView, id);
      if (btnLand == null) {
        break missingId;
      }

      id = R.id.btn_take_off;
      ImageButton btnTakeOff = ViewBindings.findChildViewById(rootView, id);
      if (btnTakeOff == null) {
        break missingId;
      }

      id = R.id.btn_video_toggle;
      ImageButton btnVideoToggle = ViewBindings.findChildViewById(rootView, id);
      if (btnVideoToggle == null) {
        break missingId;
      }

      id = R.id.directionJoystickLeft;
      // The result is cast to OnScreenJoystick on assignment. A view with this id but a different
      // type fails with a ClassCastException rather than returning null.
      OnScreenJoystick directionJoystickLeft = ViewBindings.findChildViewById(rootView, id);
      if (directionJoystickLeft == null) {
        break missingId;
      }

      id = R.id.directionJoystickRight;
      OnScreenJoystick directionJoystickRight = ViewBindings.findChildViewById(rootView, id);
      if (directionJoystickRight == null) {
        break missingId;
      }

      id = R.id.flight_controls_group;
      ConstraintLayout flightControlsGroup = ViewBindings.findChildViewById(rootView, id);
      if (flightControlsGroup == null) {
        break missingId;
      }

      id = R.id.placeholder_image;
      ImageView placeholderImage = ViewBindings.findChildViewById(rootView, id);
      if (placeholderImage == null) {
        break missingId;
      }

      id = R.id.video;
      DecoderView video = ViewBindings.findChildViewById(rootView, id);
      if (video == null) {
        break missingId;
      }

      // Taken from the root by cast because the root is this view. This step comes after the video
      // lookup, so a missing video id is reported before the root is used.
      ConstraintLayout virtualSticksParent = (ConstraintLayout) rootView;

      // Reached only when all nine searched views exist.
      return new FragmentVirtualsticksBinding((ConstraintLayout) rootView, btnCloseVsticks, btnLand,
          btnTakeOff, btnVideoToggle, directionJoystickLeft, directionJoystickRight,
          flightControlsGroup, placeholderImage, video, virtualSticksParent);
    }
    // The missing view is reported by resource name. For example, if the land button is absent
    // from the layout, the message names the btn_land id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
