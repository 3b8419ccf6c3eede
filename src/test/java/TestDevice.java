import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;

/**
 * A headless MicroEmulator device, and the canvas's part in driving the game: keys, frames, paint.
 */
final class TestDevice {
    static final int LSK = GameState.LEFT_SOFT_KEY;
    static final int RSK = GameState.RIGHT_SOFT_KEY;

    static {
        // A headless context: no on-screen component and no input method, so keys reach the game
        // only through press. Resources come from the test classpath.
        final EmulatorContext context = new EmulatorContext() {
            private final DeviceDisplay display = new J2SEDeviceDisplay(this);
            private final FontManager fonts = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return null;
            }

            public InputMethod getDeviceInputMethod() {
                return null;
            }

            public DeviceDisplay getDeviceDisplay() {
                return this.display;
            }

            public FontManager getDeviceFontManager() {
                return this.fonts;
            }

            public InputStream getResourceAsStream(final String name) {
                return TestDevice.class.getResourceAsStream(name);
            }

            public boolean platformRequest(final String url) {
                return false;
            }
        };
        // This runs once, when TestDevice is first used. Any failure is rethrown unchecked, so
        // that first use fails instead of tests running without a device.
        try {
            DeviceFactory.setDevice(DeviceImpl.create(context, TestDevice.class.getClassLoader(), DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
            // The device reads images through the current MIDlet's class.
            final GameMIDlet midlet = new GameMIDlet();
            MIDletBridge.setCurrentMIDlet(midlet);
            GameState.getInstance().display = Display.getDisplay(midlet);
        } catch (final Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    static GameState state() {
        return GameState.getInstance();
    }

    /**
     * A key as the canvas hands it on, then the frame that takes it.
     */
    static void press(final int key) {
        // Each call runs exactly one update, so a test advances one frame per press.
        GameState.getInstance().keyPressed(key);
        GameState.getInstance().update();
    }

    static Image paint() {
        // A fresh mutable image each time, filled white as MIDP does, so nothing from an earlier
        // paint shows through.
        final Image image = Image.createImage(240, 320);
        GameView.getInstance().paint(image.getGraphics());
        return image;
    }

    static int pixel(final Image image, final int x, final int y) {
        final int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Dropping the alpha byte lets results compare with 0xRRGGBB colours: 0xFF00FF00 gives
        // 0x00FF00.
        return rgb[0] & 0xffffff;
    }

    /**
     * Whether any pixel of the row y, from x0 up to x1, has the colour.
     */
    static boolean rowHas(final Image image, final int y, final int x0, final int x1, final int color) {
        // x1 is exclusive. With x0 >= x1 nothing is read and the answer is false.
        for (int x = x0; x < x1; ++x) {
            if (TestDevice.pixel(image, x, y) == color) {
                return true;
            }
        }
        return false;
    }

    /**
     * Enters the language list with English loaded, as after the boot screens.
     */
    static void english() {
        TestDevice.state().setScreen(18);
        // The index is set before FIRE, because the frame run by press takes that key.
        TestDevice.state().languageIndex = 0;
        TestDevice.press(Canvas.FIRE);
    }
}
