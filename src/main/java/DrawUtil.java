import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 绘图工具
 */
public final class DrawUtil {
    /**
     * Draws the region (srcX, srcY, width, height) of the image at (x, y). The clip is left on
     * that region.
     */
    public static void drawRegion(final Graphics graphics, final Image image, final int x, final int y, final int srcX, final int srcY, final int width, final int height) {
        graphics.setClip(x, y, width, height);
        // 20 is Graphics.TOP | Graphics.LEFT. Shifting the whole image by (srcX, srcY) puts the
        // region at (x, y), and the clip hides the rest.
        graphics.drawImage(image, x - srcX, y - srcY, 20);
    }

    public static void drawOutlinedString(final Graphics graphics, final int color, final int outlineColor, final int x, final int y, final String s, final int anchor) {
        // The outline is four copies one pixel off each way, then the text on top; reversing the
        // order would cover the text.
        graphics.setColor(outlineColor);
        graphics.drawString(s, x - 1, y, anchor);
        graphics.drawString(s, x + 1, y, anchor);
        graphics.drawString(s, x, y - 1, anchor);
        graphics.drawString(s, x, y + 1, anchor);
        graphics.setColor(color);
        graphics.drawString(s, x, y, anchor);
    }

    /**
     * Draws value with digits cut from a strip of ten digit cells in row srcY, each digit advance
     * pixels after the one before; x is the left edge of the first digit, or the right edge of
     * the number when leftAligned is false.
     */
    public static void drawNumber(final Graphics graphics, final Image strip, final int value, final int x, final int y, final int digitWidth, final int digitHeight, final int advance, final int srcY, final boolean leftAligned) {
        final String digits = String.valueOf(value);
        // Right-aligned, value 305 with advance 8 at x 100 starts at 100 - 3 * 8 = 76.
        final int left = leftAligned ? x : x - digits.length() * advance;
        for (int i = 0; i < digits.length(); ++i) {
            // Digit '3' is cut from srcX 3 * digitWidth, so the strip holds 0 to 9 in order.
            DrawUtil.drawRegion(graphics, strip, left + i * advance, y, (digits.charAt(i) - '0') * digitWidth, srcY, digitWidth, digitHeight);
        }
    }

    /**
     * Builds an image from regions of the PNG. The .cpt file gives the image's width and height on
     * its first line, then one region a line: srcX srcY width height x y.
     */
    public static Image composeImage(final String png, final String cpt) throws IOException {
        final Image source = Image.createImage(png);
        final String[] lines = Utils.readLines(cpt);
        final String[] size = Utils.split(lines[0], ' ');
        final Image image = Image.createImage(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
        final Graphics graphics = image.getGraphics();
        for (int i = 1; i < lines.length; ++i) {
            final String[] r = Utils.split(lines[i], ' ');
            DrawUtil.drawRegion(graphics, source, Integer.parseInt(r[4]), Integer.parseInt(r[5]), Integer.parseInt(r[0]), Integer.parseInt(r[1]), Integer.parseInt(r[2]), Integer.parseInt(r[3]));
        }
        return image;
    }
}
