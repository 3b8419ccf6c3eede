import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * 游戏画布: the full-screen canvas that runs the frame loop and hands keys to GameState.
 */
public final class GameCanvas extends Canvas implements Runnable {
    private final GameMIDlet midlet;

    public GameCanvas(final GameMIDlet midlet) {
        this.midlet = midlet;
        this.setFullScreenMode(true);
        // The frame loop runs on its own thread from construction on.
        new Thread(this).start();
    }

    public void run() {
        final GameState state = GameState.getInstance();
        while (!state.quit) {
            state.update();
            this.repaint();
            // serviceRepaints waits for the paint to finish, so the next update never overlaps a
            // frame being drawn.
            this.serviceRepaints();
            try {
                // About 50 ms a frame, plus the time to update and paint.
                Thread.sleep(50);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        // The loop ends only when quit is set, from the menus or destroyApp.
        this.midlet.notifyDestroyed();
    }

    protected void paint(final Graphics graphics) {
        GameView.getInstance().paint(graphics);
    }

    /**
     * The soft keys come as their codes, the others as game actions.
     */
    protected void keyPressed(final int keyCode) {
        // The soft keys have no game action, so their raw codes go through; at -6 and -7 they
        // never clash with game actions.
        if (keyCode == GameState.LEFT_SOFT_KEY || keyCode == GameState.RIGHT_SOFT_KEY) {
            GameState.getInstance().keyPressed(keyCode);
        } else {
            GameState.getInstance().keyPressed(this.getGameAction(keyCode));
        }
    }

    protected void hideNotify() {
        // update stays paused until the next key.
        GameState.getInstance().paused = true;
    }
}
