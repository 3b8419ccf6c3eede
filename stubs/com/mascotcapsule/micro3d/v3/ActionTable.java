package com.mascotcapsule.micro3d.v3;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the Micro3D v3 runtime, which no registry serves. Its .mtra files are in this
 * stand-in's own text form: the frame count on the first line.
 */
public class ActionTable {
    private int numFrames;

    public ActionTable(final String name) throws IOException {
        final InputStream in = this.getClass().getResourceAsStream(name);
        if (in == null) {
            throw new IOException(name);
        }
        int c;
        while ((c = in.read()) >= '0' && c <= '9') {
            this.numFrames = this.numFrames * 10 + c - '0';
        }
        in.close();
    }

    /**
     * Ignores action, unlike Micro3D's per-action frame counts.
     */
    public final int getNumFrames(final int action) {
        return this.numFrames;
    }

    public final void dispose() {
    }
}
