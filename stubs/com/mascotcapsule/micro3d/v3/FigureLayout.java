package com.mascotcapsule.micro3d.v3;

/**
 * Stand-in for the Micro3D v3 runtime, which no registry serves: the transform and the
 * perspective that a figure is rendered with.
 */
public class FigureLayout {
    private final AffineTrans affineTrans = new AffineTrans();
    private int near;
    private int far;
    private int angle;

    public FigureLayout() {
        this.affineTrans.setIdentity();
    }

    public final AffineTrans getAffineTrans() {
        return this.affineTrans;
    }

    public final void setPerspective(final int near, final int far, final int angle) {
        // Stores unchecked. Micro3D rejects out-of-range values.
        this.near = near;
        this.far = far;
        this.angle = angle;
    }
}
