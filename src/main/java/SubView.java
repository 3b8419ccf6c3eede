import javax.microedition.lcdui.Graphics;

/**
 * 附加页面: the page of the main menu's extra row, showing the text that the MIDlet's
 * application property gives.
 */
public final class SubView {
    /**
     * The page text; the extra row is there only when it is set.
     */
    public static String text;

    /**
     * Built from text as it stands when the view is made, so text must be set first. It has
     * 20-pixel side margins and as many lines as fit in dispHeight - 110.
     */
    private final Label label = new Label(SubView.text, 20, 55, GameView.dispWidth - 40, GameView.font1.getHeight(), (GameView.dispHeight - 110) / GameView.font1.getHeight(), GameView.font1);

    public SubView() {
        this.label.setStyle((byte) 3, 5549269, -1, 0);
    }

    /**
     * Paints the page moved by (dx, dy).
     */
    public void paint(final Graphics graphics, final int dx, final int dy) {
        graphics.setClip(GameView.x, GameView.y, GameView.dispAllWidth, GameView.dispAllHeight);
        graphics.setColor(0);
        graphics.fillRect(GameView.x, GameView.y, GameView.dispAllWidth, GameView.dispAllHeight);
        // The title moves with the page by dx and dy, as the label does.
        DrawUtil.drawOutlinedString(graphics, 5549269, 0, 9 + dx, 9 + dy, GameState.text.menuExtraText, 20);
        this.label.paint(graphics, this.label.x + dx, this.label.y + dy);
        graphics.setColor(7566195);
        graphics.drawString(GameState.text.rightSoftText, GameView.dispWidth - 6 + dx, GameView.dispHeight - 6 + dy, Graphics.BOTTOM | Graphics.RIGHT);
    }
}
