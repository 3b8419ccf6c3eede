package com.mascotcapsule.micro3d.v3;

/**
 * Stand-in for the Micro3D v3 runtime, which no registry serves: the stand-in renderer draws
 * nothing, so the effect holds nothing.
 */
public class Effect3D {
    /**
     * Discards its arguments, which Micro3D keeps.
     */
    public Effect3D(final Light light, final int shading, final boolean transparency, final Texture sphereTexture) {
    }
}
