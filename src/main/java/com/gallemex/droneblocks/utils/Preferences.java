/*
 * Keeps a "web visited" flag in a preference file whose name is itself stored in a fixed root
 * preference file. Each public accessor first reads that name through getPreferenceName, then
 * reads, writes or clears within the named file. setPreferenceName switches every later access to
 * a file named after a suffix. Writes use apply, so they are queued rather than written before
 * returning.
 */
package com.gallemex.droneblocks.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

    private static final String IS_VISITED_WEB = "web visit";
    private static final String ROOT_KEY = "drone_blocks_root";
    private static final String ROOT_VALUE = "drone_blocks_value";

    private Context context;

    public Preferences(Context context) {
        this.context = context;
    }

    private final static String PREFERENCES_KEY = "drone_blocks";

    /**
     * The name is the base key with the suffix appended, so a suffix "_a" gives "drone_blocks_a".
     */
    private static void setPreferenceName(Context context, String emailDomain) {
        String preferenceName = String.format("%s%s", PREFERENCES_KEY, emailDomain);

        SharedPreferences pref = context.getSharedPreferences(ROOT_KEY, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(ROOT_VALUE, preferenceName);
        editor.apply();
    }

    private static String getPreferenceName(Context context) {
        SharedPreferences pref = context.getSharedPreferences(ROOT_KEY, 0);
        // When no name has been stored, the base key is used as the file name.
        return pref.getString(ROOT_VALUE, PREFERENCES_KEY);
    }

    /**
     * A null context yields false instead of reading storage.
     */
    public static boolean getIsWebVisited(Context context) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(getPreferenceName(context), 0);
            return pref.getBoolean(IS_VISITED_WEB, false);
        }
        else {
            return false;
        }
    }

    public static void setIsVisitedWeb(Context context, boolean b) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(getPreferenceName(context), 0);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(IS_VISITED_WEB, b);
            editor.apply();
        }
    }

    /**
     * Clears only the currently named file; the root file keeps its stored name, so later reads
     * still go to the same file.
     */
    public static void clearPref(Context context) {
        SharedPreferences pref = context.getSharedPreferences(getPreferenceName(context), 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.apply();
    }
}
