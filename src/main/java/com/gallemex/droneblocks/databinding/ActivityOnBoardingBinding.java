/*
 * Declares typed handles for the views of the activity_on_boarding layout plus one bindable
 * click-listener variable, and leaves to a subclass how that listener is applied. Callers get an
 * instance from the static inflate or bind methods, which pass the layout resource to
 * ViewDataBinding so that the concrete subclass is built. Afterwards they call setActivityClick to
 * route button clicks. The view fields are fixed at construction, and the listener field is the
 * only state that changes.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gallemex.droneblocks.R;

public abstract class ActivityOnBoardingBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final ConstraintLayout leftConstrainLayout;

  @NonNull
  public final ConstraintLayout rightConstrainLayout;

  @NonNull
  public final AppCompatButton skip;

  @NonNull
  public final AppCompatTextView tvImportant;

  @NonNull
  public final AppCompatTextView txtViewDisplayMsg;

  @NonNull
  public final AppCompatTextView txtViewSupport;

  @NonNull
  public final AppCompatButton update;

  /**
   * Listener that button clicks are forwarded to. It is null until setActivityClick is called, and
   * it is protected so the subclass can write it and read it when a click arrives.
   */
  @Bindable
  protected View.OnClickListener mActivityClick;

  /**
   * Receives views already located by the subclass. _localFieldCount is the number of observable
   * fields the binding tracks, and the subclass passes zero.
   */
  protected ActivityOnBoardingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView imageView, ConstraintLayout leftConstrainLayout,
      ConstraintLayout rightConstrainLayout, AppCompatButton skip, AppCompatTextView tvImportant,
      AppCompatTextView txtViewDisplayMsg, AppCompatTextView txtViewSupport,
      AppCompatButton update) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.leftConstrainLayout = leftConstrainLayout;
    this.rightConstrainLayout = rightConstrainLayout;
    this.skip = skip;
    this.tvImportant = tvImportant;
    this.txtViewDisplayMsg = txtViewDisplayMsg;
    this.txtViewSupport = txtViewSupport;
    this.update = update;
  }

  /**
   * The subclass stores the listener, marks it dirty and schedules a rebind.
   */
  public abstract void setActivityClick(@Nullable View.OnClickListener activityClick);

  @Nullable
  public View.OnClickListener getActivityClick() {
    return mActivityClick;
  }

  @NonNull
  public static ActivityOnBoardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the application-wide default binding component, so any binding adapters configured
    // there apply to this layout.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOnBoardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing the layout id to inflateInternal lets the data-binding mapper choose the concrete
    // class registered for activity_on_boarding.
    return ViewDataBinding.<ActivityOnBoardingBinding>inflateInternal(inflater, R.layout.activity_on_boarding, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityOnBoardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOnBoardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with no attachment means the root gets no layout parameters from a container.
    return ViewDataBinding.<ActivityOnBoardingBinding>inflateInternal(inflater, R.layout.activity_on_boarding, null, false, component);
  }

  public static ActivityOnBoardingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityOnBoardingBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding class for activity_on_boarding and builds it over an existing view tree
    // instead of inflating a new one.
    return (ActivityOnBoardingBinding)bind(component, view, R.layout.activity_on_boarding);
  }
}
