/*
 * Immutable 3D vector; sub, cross and length each build a new value or a number and never change
 * the operands.
 */
package com.gallemex.droneblocks.model.vector;

/**
 * Immutable 3D vector.
 */
public class Vector3 {
    public final double x;
    public final double y;
    public final double z;

    public Vector3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector3 sub(Vector3 other) {
        return new Vector3(x - other.x, y - other.y, z - other.z);
    }

    /**
     * Right-handed cross product; e.g. (1,0,0) × (0,1,0) gives (0·0−0·1, 0·0−1·0, 1·1−0·0) =
     * (0,0,1).
     */
    public Vector3 cross(Vector3 other) {
        return new Vector3(
                y * other.z - z * other.y,
                z * other.x - x * other.z,
                x * other.y - y * other.x);
    }

    public double length() {
        return Math.sqrt(x * x + y * y + z * z);
    }
}
