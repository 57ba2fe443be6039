package com.gallemex.droneblocks.commands;

import com.gallemex.droneblocks.model.vector.Vector3;

/**
 * A point relative to the drone, in centimetres once parsed.
 */
public class XYZCoord {
    public final double x;
    public final double y;
    public final double z;

    public XYZCoord(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Copies the three components as they are; no unit conversion happens here.
     */
    public Vector3 toVector3() {
        return new Vector3(x, y, z);
    }
}
