package com.mascotcapsule.micro3d.v3;

/**
 * Stand-in for the Micro3D v3 runtime, which no registry serves: the stand-in renderer draws
 * nothing, so the light holds nothing.
 */
public class Light {
    /**
     * Discards its arguments, which Micro3D keeps.
     */
    public Light(final Vector3D direction, final int intensity, final int ambientIntensity) {
    }
}
