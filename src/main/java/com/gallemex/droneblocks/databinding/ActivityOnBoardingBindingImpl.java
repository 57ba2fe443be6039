/*
 * Implements the onboarding binding by mapping the inflated layout into a slot array, keeping the
 * root, update and skip views, and creating two click callbacks that both forward to whatever
 * listener mActivityClick holds. Bits in mDirtyFlags record pending work. invalidateAll and
 * setActivityClick set bits and request a rebind, and executeBindings later clears them and
 * attaches the button listeners. Each callback reads mActivityClick at click time, so swapping the
 * listener takes effect without reattaching anything.
 */
package com.gallemex.droneblocks.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gallemex.droneblocks.R;

public class ActivityOnBoardingBindingImpl extends ActivityOnBoardingBinding implements com.gallemex.droneblocks.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the layout ids of views that have no bound expressions to their slot in the bindings
     * array. Slots 0 to 2 are reserved for the root and the two tagged buttons.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.leftConstrainLayout, 3);
        sViewsWithIds.put(R.id.image_view, 4);
        sViewsWithIds.put(R.id.tv_important, 5);
        sViewsWithIds.put(R.id.rightConstrainLayout, 6);
        sViewsWithIds.put(R.id.txt_view_display_msg, 7);
        sViewsWithIds.put(R.id.txt_view_support, 8);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    /**
     * Starts with every bit set, so the object reports pending bindings until the constructor's
     * invalidateAll narrows the flags to 0x2.
     */
    private long mDirtyFlags = -1L;

    public ActivityOnBoardingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: the root at 0, update at 1, skip at 2, and the six id-only views at 3
        // through 8 as listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityOnBoardingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.appcompat.widget.AppCompatButton) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatButton) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the mapping tags from the bound views. setRootTag then stores this binding on the
        // root so that later lookups on the same root return this object.
        this.mboundView0.setTag(null);
        this.skip.setTag(null);
        this.update.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new com.gallemex.droneblocks.generated.callback.OnClickListener(this, 1);
        mCallback4 = new com.gallemex.droneblocks.generated.callback.OnClickListener(this, 2);
        // Schedules the first bind so that both buttons receive their listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-rebind bit that executeBindings checks. 0x1 marks only the
                // listener variable.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true while any bit is set, that is, from a change until the next
            // executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the activityClick variable. Any other id returns false, so callers know the
        // variable was not handled.
        if (1 == variableId) {
            setActivityClick((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivityClick(@Nullable android.view.View.OnClickListener ActivityClick) {
        this.mActivityClick = ActivityClick;
        synchronized(this) {
            // Sets bit 0x1 only. executeBindings attaches listeners only when 0x2 is set, and no
            // reattachment is needed because the callbacks look up mActivityClick on each click.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of property 1 before the rebind is scheduled.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (local field count 0), so this path never triggers a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags under the lock, so a change that arrives during the bind sets
        // fresh bits for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener activityClick = mActivityClick;
        // Listeners are attached only on a full invalidation. For example, right after
        // construction the flags are 0x2, so both buttons get their callbacks once.
        if ((dirtyFlags & 0x2L) != 0) {
            this.skip.setOnClickListener(mCallback4);
            this.update.setOnClickListener(mCallback3);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                android.view.View.OnClickListener activityClick = mActivityClick;
                boolean activityClickJavaLangObjectNull = false;

                activityClickJavaLangObjectNull = (activityClick) != (null);
                // With no listener set, the click is silently dropped.
                if (activityClickJavaLangObjectNull) {
                    activityClick.onClick(callbackArg_0);
                }
                break;
            }
            // Skip clicks reach the same listener as update clicks, so the listener must compare
            // the passed view to tell the two buttons apart.
            case 2: {
                // localize variables for thread safety
                android.view.View.OnClickListener activityClick = mActivityClick;
                boolean activityClickJavaLangObjectNull = false;

                activityClickJavaLangObjectNull = (activityClick) != (null);
                if (activityClickJavaLangObjectNull) {
                    activityClick.onClick(callbackArg_0);
                }
                break;
            }
        }
    }
}
