/*
 * An Event whose payload is a new VoidObject, for signals that carry no data.
 */
package com.gallemex.droneblocks.data;

import com.gallemex.droneblocks.livedata.Event;

public final class VoidEvent extends Event<VoidObject> {

    public VoidEvent() {
        super(new VoidObject());
    }
}
