package com.mascotcapsule.micro3d.v3;

/**
 * Stand-in for the Micro3D v3 runtime, which no registry serves: a 3x4 fixed-point matrix
 * (4096 = 1.0) with the members the game calls.
 */
public class AffineTrans {
    public int m00, m01, m02, m03;
    public int m10, m11, m12, m13;
    public int m20, m21, m22, m23;

    public final void setIdentity() {
        this.m00 = this.m11 = this.m22 = 4096;
        this.m01 = this.m02 = this.m03 = this.m10 = this.m12 = this.m13 = this.m20 = this.m21 = this.m23 = 0;
    }

    /**
     * this = this * t: t is applied first, then this.
     */
    public final void multiply(final AffineTrans t) {
        final int n00 = this.m00 * t.m00 + this.m01 * t.m10 + this.m02 * t.m20 >> 12;
        final int n01 = this.m00 * t.m01 + this.m01 * t.m11 + this.m02 * t.m21 >> 12;
        final int n02 = this.m00 * t.m02 + this.m01 * t.m12 + this.m02 * t.m22 >> 12;
        final int n03 = (this.m00 * t.m03 + this.m01 * t.m13 + this.m02 * t.m23 >> 12) + this.m03;
        final int n10 = this.m10 * t.m00 + this.m11 * t.m10 + this.m12 * t.m20 >> 12;
        final int n11 = this.m10 * t.m01 + this.m11 * t.m11 + this.m12 * t.m21 >> 12;
        final int n12 = this.m10 * t.m02 + this.m11 * t.m12 + this.m12 * t.m22 >> 12;
        final int n13 = (this.m10 * t.m03 + this.m11 * t.m13 + this.m12 * t.m23 >> 12) + this.m13;
        final int n20 = this.m20 * t.m00 + this.m21 * t.m10 + this.m22 * t.m20 >> 12;
        final int n21 = this.m20 * t.m01 + this.m21 * t.m11 + this.m22 * t.m21 >> 12;
        final int n22 = this.m20 * t.m02 + this.m21 * t.m12 + this.m22 * t.m22 >> 12;
        final int n23 = (this.m20 * t.m03 + this.m21 * t.m13 + this.m22 * t.m23 >> 12) + this.m23;
        this.m00 = n00; this.m01 = n01; this.m02 = n02; this.m03 = n03;
        this.m10 = n10; this.m11 = n11; this.m12 = n12; this.m13 = n13;
        this.m20 = n20; this.m21 = n21; this.m22 = n22; this.m23 = n23;
    }

    /**
     * A view matrix for a camera at position looking along the direction look, with up as its up
     * vector: the view looks down its -z axis.
     */
    public final void lookAt(final Vector3D position, final Vector3D look, final Vector3D up) {
        final double[] z = AffineTrans.unit(-look.x, -look.y, -look.z);
        final double[] x = AffineTrans.unit(up.y * z[2] - up.z * z[1], up.z * z[0] - up.x * z[2], up.x * z[1] - up.y * z[0]);
        this.m00 = (int) (x[0] * 4096);
        this.m01 = (int) (x[1] * 4096);
        this.m02 = (int) (x[2] * 4096);
        this.m10 = (int) ((z[1] * x[2] - z[2] * x[1]) * 4096);
        this.m11 = (int) ((z[2] * x[0] - z[0] * x[2]) * 4096);
        this.m12 = (int) ((z[0] * x[1] - z[1] * x[0]) * 4096);
        this.m20 = (int) (z[0] * 4096);
        this.m21 = (int) (z[1] * 4096);
        this.m22 = (int) (z[2] * 4096);
        this.m03 = -(this.m00 * position.x + this.m01 * position.y + this.m02 * position.z >> 12);
        this.m13 = -(this.m10 * position.x + this.m11 * position.y + this.m12 * position.z >> 12);
        this.m23 = -(this.m20 * position.x + this.m21 * position.y + this.m22 * position.z >> 12);
    }

    private static double[] unit(final double x, final double y, final double z) {
        final double length = Math.sqrt(x * x + y * y + z * z);
        return new double[] { x / length, y / length, z / length };
    }
}
