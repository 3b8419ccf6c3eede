/*
 * Wraps a fixed text into lines that fit a pixel width and paints one page of at most maxLines
 * lines at a time. The constructor wraps at once through refresh, and setStyle then chooses left
 * or centred alignment, the colours and the spacing between lines. The page field picks which page
 * paint draws, and pageCount bounds it, as GameState does when it pages its lists.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 文字标签: text wrapped at word ends to its width, shown in pages of maxLines lines.
 */
public final class Label {
    public int x;
    public int y;
    public String[] lines;
    public int lineHeight;
    /**
     * The page that paint shows; line page * maxLines is its first line.
     */
    public int page;
    public int pageCount;
    public int color;
    private final String text;
    private final int width;
    private final int maxLines;
    private final Font font;
    private byte style;
    /**
     * -1 means the lines are drawn without an outline.
     */
    private int outlineColor = -1;
    private int spacing;

    public Label(final String text, final int x, final int y, final int width, final int lineHeight, final int maxLines, final Font font) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.width = width;
        this.lineHeight = lineHeight;
        this.maxLines = maxLines;
        this.font = font;
        this.refresh();
    }

    /**
     * Style 0 sets the lines from the left edge, any other centres them. An outline colour of -1
     * draws no outline. Spacing adds pixels between lines.
     */
    public void setStyle(final byte style, final int color, final int outlineColor, final int spacing) {
        this.style = style;
        this.color = color;
        this.outlineColor = outlineColor;
        this.spacing = spacing;
    }

    /**
     * Wraps the text again and counts its pages.
     */
    public void refresh() {
        final Vector wrapped = new Vector();
        final String[] words = Utils.split(this.text, ' ');
        String line = "";
        for (int i = 0; i < words.length; ++i) {
            final String longer = line.length() == 0 ? words[i] : line + " " + words[i];
            // A word is only moved to a new line when the current line is not empty, so a single
            // word wider than width still gets a line of its own instead of leaving an empty one.
            if (line.length() > 0 && this.font.stringWidth(longer) > this.width) {
                wrapped.addElement(line);
                line = words[i];
            } else {
                line = longer;
            }
        }
        if (line.length() > 0) {
            wrapped.addElement(line);
        }
        this.lines = new String[wrapped.size()];
        wrapped.copyInto(this.lines);
        // Rounds up: for example, 7 lines with maxLines 3 give (7 + 2) / 3 = 3 pages.
        this.pageCount = (this.lines.length + this.maxLines - 1) / this.maxLines;
    }

    public void paint(final Graphics graphics) {
        this.paint(graphics, this.x, this.y);
    }

    /**
     * Paints the current page with its top left corner at (left, top).
     */
    public void paint(final Graphics graphics, final int left, final int top) {
        graphics.setFont(this.font);
        final int anchor = this.style == 0 ? Graphics.TOP | Graphics.LEFT : Graphics.TOP | Graphics.HCENTER;
        // Centred lines are anchored at the middle of the label's width.
        final int lineX = this.style == 0 ? left : left + (this.width >> 1);
        final int first = this.page * this.maxLines;
        for (int i = first; i < this.lines.length && i < first + this.maxLines; ++i) {
            final int lineY = top + (i - first) * (this.lineHeight + this.spacing);
            if (this.outlineColor == -1) {
                graphics.setColor(this.color);
                graphics.drawString(this.lines[i], lineX, lineY, anchor);
            } else {
                DrawUtil.drawOutlinedString(graphics, this.color, this.outlineColor, lineX, lineY, this.lines[i], anchor);
            }
        }
    }

    public String toString() {
        return this.text;
    }
}
