/*
 * Concrete data binding for activity_enroll. mapBindings fills an eight-slot array: slot 0 is the
 * root, slots 1 and 2 are the two buttons, and slots 3 to 7 come from sViewsWithIds. The private
 * constructor passes these to the base class, creates two click callbacks with source IDs 1 and 2,
 * and calls invalidateAll. executeBindings attaches the callbacks when flag 0x2 is pending, and
 * _internalCallbackOnClick forwards a click on either button to the current mActivityClick. Dirty
 * flags, guarded by synchronized(this), record what still needs binding.
 */
package com.gallemex.droneblocks.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gallemex.droneblocks.R;

public class ActivityEnrollBindingImpl extends ActivityEnrollBinding implements com.gallemex.droneblocks.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // These views have IDs but no bound expressions, so they get fixed slots 3 to 7; the casts
        // in the private constructor depend on these slot numbers.
        sViewsWithIds.put(R.id.image_view, 3);
        sViewsWithIds.put(R.id.guideline_vertical, 4);
        sViewsWithIds.put(R.id.rightConstrainLayout, 5);
        sViewsWithIds.put(R.id.txt_view_display_msg, 6);
        sViewsWithIds.put(R.id.txt_view_enroll_desc, 7);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback2;

    public ActivityEnrollBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the size of the bindings array, covering slots 0 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityEnrollBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[1]
            , (androidx.appcompat.widget.AppCompatButton) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            );
        this.btnEnroll.setTag(null);
        this.btnNotNow.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.gallemex.droneblocks.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.gallemex.droneblocks.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2 also clears 0x1, which leaves listener attachment as the only
                // pending work. requestRebind then schedules executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable ID 1 is accepted; any other ID returns false so the caller knows nothing
        // was set.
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
            // executeBindings acts only on 0x2, so this flag does not re-attach anything; the
            // callbacks pick up the new listener when a click happens.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and reset under the lock, so changes made while binding set fresh flags
        // for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener activityClick = mActivityClick;
        // Only the first pass after invalidateAll attaches the callbacks; later listener changes
        // need no reattachment.
        if ((dirtyFlags & 0x2L) != 0) {
            this.btnEnroll.setOnClickListener(mCallback1);
            this.btnNotNow.setOnClickListener(mCallback2);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch (sourceId) {
            case 1:
            // Both buttons run the same path, so the single listener receives the clicked view and
            // must tell the buttons apart by that view.
            case 2: {
                android.view.View.OnClickListener activityClick = mActivityClick;
                boolean activityClickJavaLangObjectNull = false;

                activityClickJavaLangObjectNull = (activityClick) != (null);
                // With no listener set, the click is ignored.
                if (activityClickJavaLangObjectNull) {
                    activityClick.onClick(callbackArg_0);
                }
                break;
            }
        }
    }

    /**
     * All bits are set at first so the binding reports pending work until the constructor's
     * invalidateAll narrows the flags to 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): activityClick
        flag 1 (0x2L): null
    flag mapping end*/
}
