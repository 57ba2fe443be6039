/*
 * Holds direct references to the views of fragment_canvas: the root layout (also exposed as
 * canvas), two buttons, a DecoderView, a WebView and two guidelines. inflate creates the layout
 * and passes its root to bind. bind looks up each child by id in a fixed order and throws an
 * exception naming the first id it cannot find. Once built, the object does not change, and
 * getRoot returns the same view each time.
 */
package com.gallemex.droneblocks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gallemex.droneblocks.DecoderView;
import com.gallemex.droneblocks.R;

public final class FragmentCanvasBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton abortButton;

  @NonNull
  public final AppCompatButton back;

  @NonNull
  public final ConstraintLayout canvas;

  @NonNull
  public final DecoderView canvasDecodeView;

  @NonNull
  public final Guideline horizontalBias;

  @NonNull
  public final Guideline verticalBias;

  @NonNull
  public final WebView webView;

  private FragmentCanvasBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton abortButton, @NonNull AppCompatButton back,
      @NonNull ConstraintLayout canvas, @NonNull DecoderView canvasDecodeView,
      @NonNull Guideline horizontalBias, @NonNull Guideline verticalBias, @NonNull WebView webView) {
    this.rootView = rootView;
    this.abortButton = abortButton;
    this.back = back;
    this.canvas = canvas;
    this.canvasDecodeView = canvasDecodeView;
    this.horizontalBias = horizontalBias;
    this.verticalBias = verticalBias;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCanvasBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout parameters are not set from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCanvasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the parent still supplies layout parameters, then adds
    // the view by hand only when asked. Either way, bind receives the layout's own root rather
    // than the parent.
    View root = inflater.inflate(R.layout.fragment_canvas, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCanvasBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break out of this block leaves id naming the view that was
    // absent.
    missingId: {
      id = R.id.abortButton;
      ImageButton abortButton = ViewBindings.findChildViewById(rootView, id);
      if (abortButton == null) {
        break missingId;
      }

      id = R.id.back;
      AppCompatButton back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      // The root itself is the canvas, so it needs no lookup and can never be reported as missing.
      ConstraintLayout canvas = (ConstraintLayout) rootView;

      id = R.id.canvas_decode_view;
      DecoderView canvasDecodeView = ViewBindings.findChildViewById(rootView, id);
      if (canvasDecodeView == null) {
        break missingId;
      }

      id = R.id.horizontal_bias;
      Guideline horizontalBias = ViewBindings.findChildViewById(rootView, id);
      if (horizontalBias == null) {
        break missingId;
      }

      id = R.id.vertical_bias;
      Guideline verticalBias = ViewBindings.findChildViewById(rootView, id);
      if (verticalBias == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded. The root cast throws if the view passed in is
      // not a ConstraintLayout.
      return new FragmentCanvasBinding((ConstraintLayout) rootView, abortButton, back, canvas,
          canvasDecodeView, horizontalBias, verticalBias, webView);
    }
    // Converts the numeric id into its resource name in package:type/entry form for the message.
    // For example, a missing back button is reported by the back id's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
