import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: it shows the game's canvas, from the first logo on. The application property
 * Extra-Page, where set, adds the main menu's extra row with that text as its page.
 */
public final class GameMIDlet extends MIDlet {
    private GameCanvas canvas;

    protected void startApp() {
        // startApp runs again after each pauseApp; only the first call sets up the state and
        // canvas.
        if (this.canvas == null) {
            // Set before the menus load, so the main menu knows its row count.
            SubView.text = this.getAppProperty("Extra-Page");
            GameView.hasExtraMenuItem = SubView.text != null;
            GameState.getInstance().display = Display.getDisplay(this);
            // 17 is the first logo.
            GameState.getInstance().setScreen(17);
            this.canvas = new GameCanvas(this);
        }
        Display.getDisplay(this).setCurrent(this.canvas);
    }

    protected void pauseApp() {
        GameState.getInstance().paused = true;
    }

    protected void destroyApp(final boolean unconditional) {
        GameState.getInstance().quit = true;
    }
}
