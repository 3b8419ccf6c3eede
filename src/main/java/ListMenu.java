import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 列表菜单: a column of text items, centred on centerX, of which those from first up to last show.
 */
public final class ListMenu {
    public Vector items = new Vector();
    public int color;
    public int centerX;
    public int x;
    public int y;
    public int first;
    public int last;

    public void paint(final Graphics graphics) {
        graphics.setColor(this.color);
        graphics.setFont(GameView.font1);
        // A last beyond the list is clamped to its size, so first 6 and last 12 over eight items
        // draw only items 6 and 7.
        final int end = this.last < this.items.size() ? this.last : this.items.size();
        for (int i = this.first; i < end; ++i) {
            // Row i - first sits that many font heights below y.
            graphics.drawString((String) this.items.elementAt(i), this.centerX, this.y + (i - this.first) * GameView.font1.getHeight(), Graphics.TOP | Graphics.HCENTER);
        }
    }

    public void release() {
        this.items.removeAllElements();
    }
}
