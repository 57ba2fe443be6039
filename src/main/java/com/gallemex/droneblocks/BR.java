/*
 * Declares integer ids 0 and 1 for data binding properties, turned back into names by
 * DataBinderMapperImpl.
 */
package com.gallemex.droneblocks;

public class BR {
public static final int _all = 0;

public static final int activityClick = 1;
}
