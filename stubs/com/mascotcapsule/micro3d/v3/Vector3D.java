package com.mascotcapsule.micro3d.v3;

/**
 * Stand-in for the Micro3D v3 runtime, which no registry serves: a vector of three integers.
 */
public class Vector3D {
    public int x;
    public int y;
    public int z;

    public Vector3D(final int x, final int y, final int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final void setX(final int x) {
        this.x = x;
    }

    public final void setY(final int y) {
        this.y = y;
    }

    public final void setZ(final int z) {
        this.z = z;
    }
}
