/*
 * View binding for the activity_droneblocks layout. It finds two required fragment containers, one
 * for the main content and one for telemetry, under the root ConstraintLayout. inflate() always
 * inflates unattached and adds the root to parent only on request, then delegates to bind().
 * bind() checks the containers in order and throws a NullPointerException naming the first missing
 * ID.
 */
package com.gallemex.droneblocks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gallemex.droneblocks.R;

public final class ActivityDroneblocksBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView fragmentContainerViewMain;

  @NonNull
  public final FragmentContainerView fragmentContainerViewTelemetry;

  /**
   * Refers to the same view as rootView; bind() casts the root instead of looking up a child.
   */
  @NonNull
  public final ConstraintLayout parent;

  private ActivityDroneblocksBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView fragmentContainerViewMain,
      @NonNull FragmentContainerView fragmentContainerViewTelemetry,
      @NonNull ConstraintLayout parent) {
    this.rootView = rootView;
    this.fragmentContainerViewMain = fragmentContainerViewMain;
    this.fragmentContainerViewTelemetry = fragmentContainerViewTelemetry;
    this.parent = parent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDroneblocksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDroneblocksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_droneblocks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDroneblocksBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order, so if both containers are missing, only the main container's ID is
    // reported.
    missingId: {
      id = R.id.fragment_container_view_main;
      FragmentContainerView fragmentContainerViewMain = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerViewMain == null) {
        break missingId;
      }

      id = R.id.fragment_container_view_telemetry;
      FragmentContainerView fragmentContainerViewTelemetry = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerViewTelemetry == null) {
        break missingId;
      }

      // The root is cast twice and both casts fail with ClassCastException if the root is not a
      // ConstraintLayout.
      ConstraintLayout parent = (ConstraintLayout) rootView;

      return new ActivityDroneblocksBinding((ConstraintLayout) rootView,
          fragmentContainerViewMain, fragmentContainerViewTelemetry, parent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
