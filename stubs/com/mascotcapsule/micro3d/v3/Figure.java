package com.mascotcapsule.micro3d.v3;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the Micro3D v3 runtime, which no registry serves: it checks that its .mbac resource
 * is there and holds nothing, as the stand-in renderer draws nothing.
 */
public class Figure {
    public Figure(final String name) throws IOException {
        final InputStream in = this.getClass().getResourceAsStream(name);
        if (in == null) {
            throw new IOException(name);
        }
        // Only checks presence. Micro3D parses the model.
        in.close();
    }

    public final void setTexture(final Texture texture) {
    }

    public final void setPosture(final ActionTable table, final int action, final int frame) {
    }

    public final void dispose() {
    }
}
