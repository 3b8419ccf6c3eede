package com.mascotcapsule.micro3d.v3;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the Micro3D v3 runtime, which no registry serves: it checks that its BMP resource
 * is there and holds nothing, as the stand-in renderer draws nothing.
 */
public class Texture {
    public Texture(final String name, final boolean isForModel) throws IOException {
        final InputStream in = this.getClass().getResourceAsStream(name);
        if (in == null) {
            throw new IOException(name);
        }
        // Only checks presence. Micro3D decodes the BMP.
        in.close();
    }

    public final void dispose() {
    }
}
