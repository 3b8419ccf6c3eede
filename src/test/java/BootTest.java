/*
 * Checks the boot screens on the shared test device: the chain of logo screens, the language list,
 * loading of the chosen table, the sound question, and the title prompt's blink. Each test sets
 * the screen directly, presses keys through TestDevice and reads the resulting GameState fields.
 * Where the effect can only be seen, it paints a frame and looks for a colour along a pixel row.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class BootTest {
    @Test
    public void logosLeaveOnAKeyThroughToTheLanguageList() {
        final GameState state = TestDevice.state();
        // Screen 17 is the first screen. Each FIRE moves one step along 14, 15 and 16 and then
        // reaches 18.
        state.setScreen(17);
        final int[] next = { 14, 15, 16, 18 };
        for (int i = 0; i < next.length; ++i) {
            TestDevice.press(Canvas.FIRE);
            assertEquals(next[i], state.screenState);
        }
    }

    @Test
    public void aLogoLeavesByItselfAfterTwoSeconds() throws InterruptedException {
        final GameState state = TestDevice.state();
        state.setScreen(16);
        state.update();
        assertEquals(16, state.screenState);
        // Leaving is timed by the clock, not by frames, so the test sleeps just past two seconds
        // before the next update.
        Thread.sleep(2050);
        state.update();
        assertEquals(18, state.screenState);
    }

    @Test
    public void languageListMovesTheWhiteRowWithinItsFiveLanguages() {
        final GameState state = TestDevice.state();
        state.setScreen(18);
        state.languageIndex = 0;
        // UP on row 0 stays there, and six DOWNs on five rows stop at index 4 with no wrap.
        TestDevice.press(Canvas.UP);
        assertEquals(0, state.languageIndex);
        for (int i = 0; i < 6; ++i) {
            TestDevice.press(Canvas.DOWN);
        }
        assertEquals(4, state.languageIndex);
        final int rowHeight = GameView.font1.getHeight() + 5;
        final Image image = TestDevice.paint();
        // Rows start at y 64 and are spaced a font height plus 5 apart. With a 16 px font the last
        // row's centre is 64 + 4·21 + 8 = 156.
        final int lastRow = 64 + 4 * rowHeight + GameView.font1.getHeight() / 2;
        assertTrue(TestDevice.rowHas(image, lastRow, 80, 160, 0xffffff));
        // The first row, no longer chosen, has no such colour between x 80 and 160.
        assertFalse(TestDevice.rowHas(image, 64 + GameView.font1.getHeight() / 2, 80, 160, 0xffffff));
    }

    @Test
    public void choosingALanguageLoadsItsTable() {
        final GameState state = TestDevice.state();
        state.setScreen(18);
        state.languageIndex = 0;
        // Index 1 is the table whose menuFirstText is "Jouer". It keeps nine stage names.
        TestDevice.press(Canvas.DOWN);
        TestDevice.press(TestDevice.LSK);
        assertEquals(12, state.screenState);
        assertEquals("Jouer", GameState.text.menuFirstText);
        assertEquals(9, GameState.text.stageNames.length);
        // RSK on 12 goes back to the list. Choosing with FIRE and then pressing LSK reaches 13, so
        // LSK on 12 moves on to 13.
        TestDevice.press(TestDevice.RSK);
        assertEquals(18, state.screenState);
        TestDevice.press(Canvas.FIRE);
        TestDevice.press(TestDevice.LSK);
        assertEquals(13, state.screenState);
    }

    @Test
    public void theSoundAnswerSetsTheFirstOption() {
        final GameState state = TestDevice.state();
        TestDevice.english();
        // Two left soft keys from where english() leaves the state reach screen 1 with sound on.
        // RSK on 13 reaches 1 with sound off.
        TestDevice.press(TestDevice.LSK);
        TestDevice.press(TestDevice.LSK);
        assertEquals(1, state.screenState);
        assertTrue(state.soundOn);
        state.setScreen(13);
        TestDevice.press(TestDevice.RSK);
        assertEquals(1, state.screenState);
        assertFalse(state.soundOn);
    }

    @Test
    public void titlePromptShowsForFourFramesAndHidesForFour() {
        final GameState state = TestDevice.state();
        TestDevice.english();
        state.setScreen(1);
        // Resetting the counter starts the blink at the start of its shown half.
        GameView.getInstance().frameCounter2 = 0;
        final int lines = GameView.getInstance().footerLabel2.lines.length;
        // The prompt's lines are pushed down by the lines it lacks out of 3. For one line with a
        // 16 px font the centre is 255 + 2·16 + 8 = 295.
        final int y = 255 + (3 - lines) * GameView.font1.getHeight() + GameView.font1.getHeight() / 2;
        for (int frame = 0; frame < 8; ++frame) {
            final Image image = TestDevice.paint();
            boolean shown = false;
            // A band of ±3 rows allows for the text not being exactly centred on y.
            for (int row = y - 3; row <= y + 3; ++row) {
                shown |= TestDevice.rowHas(image, row, 37, 227, 14548991);
            }
            // Paints 0 to 3 show the prompt and paints 4 to 7 do not.
            assertEquals("frame " + frame, frame < 4, shown);
        }
        TestDevice.press(Canvas.LEFT);
        // LEFT leaves the title for the main menu, screen 3.
        assertEquals(3, state.screenState);
    }
}
