/*
 * Turns a view click into a call on a shared Listener. The call is tagged with the source id given
 * at construction, so one listener can tell which of several views fired.
 */
package com.gallemex.droneblocks.generated.callback;

import android.view.View;

public final class OnClickListener implements android.view.View.OnClickListener{
    final Listener mListener;
    final int mSourceId;

    public OnClickListener(Listener mListener, int mSourceId) {
        this.mListener = mListener;
        this.mSourceId = mSourceId;
    }

    public void onClick(android.view.View view) {
        mListener._internalCallbackOnClick(mSourceId, view);
    }

    public interface Listener {
        void _internalCallbackOnClick(int sourceId , android.view.View view);
    }
}
