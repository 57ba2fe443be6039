/*
 * Abstract data binding for the activity_enroll layout. It holds seven views and the
 * click-listener layout variable, mActivityClick. setActivityClick is left to
 * ActivityEnrollBindingImpl. The inflate and bind overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent() to the deprecated overloads, which do the work through
 * ViewDataBinding.
 */
package com.gallemex.droneblocks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gallemex.droneblocks.R;

public abstract class ActivityEnrollBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btnEnroll;

  @NonNull
  public final AppCompatButton btnNotNow;

  @NonNull
  public final Guideline guidelineVertical;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final ConstraintLayout rightConstrainLayout;

  @NonNull
  public final AppCompatTextView txtViewDisplayMsg;

  @NonNull
  public final AppCompatTextView txtViewEnrollDesc;

  /**
   * The layout variable. ActivityEnrollBindingImpl reads it each time either button is clicked, so
   * replacing it takes effect on the next click.
   */
  @Bindable
  protected View.OnClickListener mActivityClick;

  /**
   * _localFieldCount is the number of observable fields the binding watches; the subclass passes
   * 0.
   */
  protected ActivityEnrollBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton btnEnroll, AppCompatButton btnNotNow, Guideline guidelineVertical,
      AppCompatImageView imageView, ConstraintLayout rightConstrainLayout,
      AppCompatTextView txtViewDisplayMsg, AppCompatTextView txtViewEnrollDesc) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnEnroll = btnEnroll;
    this.btnNotNow = btnNotNow;
    this.guidelineVertical = guidelineVertical;
    this.imageView = imageView;
    this.rightConstrainLayout = rightConstrainLayout;
    this.txtViewDisplayMsg = txtViewDisplayMsg;
    this.txtViewEnrollDesc = txtViewEnrollDesc;
  }

  /**
   * Implementations store the listener and schedule a rebind; null is allowed and makes clicks do
   * nothing.
   */
  public abstract void setActivityClick(@Nullable View.OnClickListener ActivityClick);

  @Nullable
  public View.OnClickListener getActivityClick() {
    return mActivityClick;
  }

  @NonNull
  public static ActivityEnrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root and attachToRoot are handed to inflateInternal unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEnrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityEnrollBinding>inflateInternal(inflater, R.layout.activity_enroll, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityEnrollBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEnrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the root view itself.
    return ViewDataBinding.<ActivityEnrollBinding>inflateInternal(inflater, R.layout.activity_enroll, null, false, component);
  }

  @NonNull
  public static ActivityEnrollBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityEnrollBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on ViewDataBinding.bind producing the binding registered for
    // R.layout.activity_enroll.
    return (ActivityEnrollBinding)bind(component, view, R.layout.activity_enroll);
  }
}
