/*
 * Gives typed access to the views of fragment_telemetry: seven status text views, a help button,
 * and the root layout, which is also exposed as telemetryView. inflate builds the layout and
 * always passes its root to bind. bind resolves the children by id one after another and, at the
 * first missing one, throws with that id's resource name instead of returning a partly filled
 * object. The instance holds no other state, so callers read or update the text views directly
 * through the public fields.
 */
package com.gallemex.droneblocks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gallemex.droneblocks.R;

public final class FragmentTelemetryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView altStatus;

  @NonNull
  public final TextView batteryStatus;

  @NonNull
  public final TextView connectionStatus;

  @NonNull
  public final ImageButton helpButton;

  @NonNull
  public final TextView pitchStatus;

  @NonNull
  public final TextView rollStatus;

  @NonNull
  public final ConstraintLayout telemetryView;

  @NonNull
  public final TextView tofStatus;

  @NonNull
  public final TextView yawStatus;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private FragmentTelemetryBinding(@NonNull ConstraintLayout rootView, @NonNull TextView altStatus,
      @NonNull TextView batteryStatus, @NonNull TextView connectionStatus,
      @NonNull ImageButton helpButton, @NonNull TextView pitchStatus, @NonNull TextView rollStatus,
      @NonNull ConstraintLayout telemetryView, @NonNull TextView tofStatus,
      @NonNull TextView yawStatus) {
    this.rootView = rootView;
    this.altStatus = altStatus;
    this.batteryStatus = batteryStatus;
    this.connectionStatus = connectionStatus;
    this.helpButton = helpButton;
    this.pitchStatus = pitchStatus;
    this.rollStatus = rollStatus;
    this.telemetryView = telemetryView;
    this.tofStatus = tofStatus;
    this.yawStatus = yawStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTelemetryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, for callers that add the view themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTelemetryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true. Adding the view afterwards keeps
    // the value passed to bind as the layout root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_telemetry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTelemetryBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order and stop at the first miss, so only one missing id is reported
    // even if several are absent. id always holds the id currently being looked up.
    missingId: {
      id = R.id.altStatus;
      TextView altStatus = ViewBindings.findChildViewById(rootView, id);
      if (altStatus == null) {
        break missingId;
      }

      id = R.id.batteryStatus;
      TextView batteryStatus = ViewBindings.findChildViewById(rootView, id);
      if (batteryStatus == null) {
        break missingId;
      }

      id = R.id.connectionStatus;
      TextView connectionStatus = ViewBindings.findChildViewById(rootView, id);
      if (connectionStatus == null) {
        break missingId;
      }

      id = R.id.helpButton;
      ImageButton helpButton = ViewBindings.findChildViewById(rootView, id);
      if (helpButton == null) {
        break missingId;
      }

      id = R.id.pitchStatus;
      TextView pitchStatus = ViewBindings.findChildViewById(rootView, id);
      if (pitchStatus == null) {
        break missingId;
      }

      id = R.id.rollStatus;
      TextView rollStatus = ViewBindings.findChildViewById(rootView, id);
      if (rollStatus == null) {
        break missingId;
      }

      // The root serves as telemetryView, so it is taken by cast instead of a search.
      ConstraintLayout telemetryView = (ConstraintLayout) rootView;

      id = R.id.tofStatus;
      TextView tofStatus = ViewBindings.findChildViewById(rootView, id);
      if (tofStatus == null) {
        break missingId;
      }

      id = R.id.yawStatus;
      TextView yawStatus = ViewBindings.findChildViewById(rootView, id);
      if (yawStatus == null) {
        break missingId;
      }

      // All eight searched views were found. The cast of the root to ConstraintLayout throws if
      // bind was given a view of another type.
      return new FragmentTelemetryBinding((ConstraintLayout) rootView, altStatus, batteryStatus,
          connectionStatus, helpButton, pitchStatus, rollStatus, telemetryView, tofStatus,
          yawStatus);
    }
    // getResourceName gives the package:type/entry form, so a missing tofStatus text view, for
    // example, is reported by the tofStatus id's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
