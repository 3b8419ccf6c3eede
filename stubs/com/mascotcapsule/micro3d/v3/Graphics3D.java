package com.mascotcapsule.micro3d.v3;

import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the Micro3D v3 runtime, which no registry serves. The renderer is not rebuilt: it
 * binds, renders, flushes and releases without drawing.
 */
public class Graphics3D {
    public final void bind(final Graphics graphics) {
    }

    /**
     * Draws nothing. Micro3D renders the figure.
     */
    public final void renderFigure(final Figure figure, final int x, final int y, final FigureLayout layout, final Effect3D effect) {
    }

    public final void flush() {
    }

    public final void release(final Graphics graphics) {
    }
}
