/*
 * Maps layout resource ids to generated binding classes for the two layouts this module binds,
 * enroll and on-boarding. A layout id is first turned into a small local number through
 * INTERNAL_LAYOUT_ID_LOOKUP, then the root view's tag is checked against the expected string
 * before the binding is built. getLayoutId goes the other way, from tag string to resource id, and
 * convertBrIdToString turns the ids in BR back into names. Each nested lookup class fills its map
 * in a static block the first time it is used.
 */
package com.gallemex.droneblocks;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.gallemex.droneblocks.databinding.ActivityEnrollBindingImpl;
import com.gallemex.droneblocks.databinding.ActivityOnBoardingBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local numbers start at 1 because SparseIntArray.get returns 0 for an unknown key, so 0 means
     * the layout is not handled here.
     */
    private static final int LAYOUT_ACTIVITYENROLL = 1;

    private static final int LAYOUT_ACTIVITYONBOARDING = 2;

    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);
    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_enroll, LAYOUT_ACTIVITYENROLL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_on_boarding, LAYOUT_ACTIVITYONBOARDING);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // A layout from another module gives 0, skips the tag check and falls through to the null
        // return.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  LAYOUT_ACTIVITYENROLL: {
                    // Only this exact tag string is accepted; any other tag on a known layout
                    // throws IllegalArgumentException instead of returning null.
                    if ("layout/activity_enroll_0".equals(tag)) {
                        return new ActivityEnrollBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_enroll is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYONBOARDING: {
                    if ("layout/activity_on_boarding_0".equals(tag)) {
                        return new ActivityOnBoardingBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_on_boarding is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    /**
     * No layout here is bound from several root views, so this returns null or throws: a null or
     * empty array returns null first, and a null tag on the first view of a known layout still
     * throws.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }
    @Override
    public int getLayoutId(String tag) {
        // A null tag and an unknown tag both give 0, the same not-found value the layout lookup
        // uses.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get gives null for any id other than 0 or 1.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        // The base adapters mapper is returned as this mapper's only dependency.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Keys match the constants in BR: 0 is _all and 1 is activityClick.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(2);
        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "activityClick");
        }
    }

    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);
        static {
            sKeys.put("layout/activity_enroll_0", R.layout.activity_enroll);
            sKeys.put("layout/activity_on_boarding_0", R.layout.activity_on_boarding);
        }
    }
}
