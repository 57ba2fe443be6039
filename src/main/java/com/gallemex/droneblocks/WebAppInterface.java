package com.gallemex.droneblocks;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

/**
 * An interface that exposes Java methods to the javascript web apps.
 */

public class WebAppInterface {
    Context mContext;

    /** Instantiate the interface and set the context */
    WebAppInterface(Context c) {
        // This context is cast to MainActivity below, so it must be created with that activity.
        mContext = c;
    }

    /** Show a toast */
    public void showToast(String toast) {
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * Exposed to page JavaScript; the mission string is handed straight to the activity.
     */
    @JavascriptInterface
    public void confirmMission(String mission) {
        ((MainActivity) mContext).launchMission(mission);
    }

    @JavascriptInterface
    public void login(){
        ((MainActivity) mContext).signIn();
    }
}
