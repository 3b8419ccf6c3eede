/*
 * Checks the main menu and the pages it opens: row navigation, the screen each row opens, the
 * six-row form with the extra page, settings, help, about, stage select, and the soft-key icon
 * frames. mainMenu starts every test on row 0 of screen 3 in English. choose jumps straight to a
 * row and presses FIRE. reset puts back the static flags the tests change.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MenuTest {
    /**
     * Reads TestDevice's state once for the test.
     */
    private final GameState state = TestDevice.state();

    @Before
    public void mainMenu() {
        TestDevice.english();
        this.state.menuIndex = 0;
        this.state.setScreen(3);
    }

    @After
    public void reset() {
        // Static flags, so they are put back so that they do not carry into later tests.
        GameView.hasExtraMenuItem = false;
        this.state.quit = false;
    }

    private void choose(final int index) {
        // Sets the row directly instead of stepping to it with keys.
        this.state.menuIndex = index;
        TestDevice.press(Canvas.FIRE);
    }

    @Test
    public void mainMenuHasFiveRowsAndOpensEachOne() {
        // Six DOWNs on five rows stop at index 4.
        for (int i = 0; i < 6; ++i) {
            TestDevice.press(Canvas.DOWN);
        }
        assertEquals(4, this.state.menuIndex);
        assertEquals(2311229, TestDevice.pixel(TestDevice.paint(), 5, 200));
        // Rows 0 to 3 open screens 2, 9, 10 and 8. Row 4 opens no screen but sets quit.
        final int[] screens = { 2, 9, 10, 8 };
        for (int i = 0; i < screens.length; ++i) {
            this.choose(i);
            assertEquals(screens[i], this.state.screenState);
            TestDevice.paint();
            this.state.setScreen(3);
        }
        assertFalse(this.state.quit);
        this.choose(4);
        assertTrue(this.state.quit);
    }

    @Test
    public void sixRowMenuOpensTheExtraPageFromTheMidletProperty() {
        // With the extra row, row 3 opens page 19 and About moves down to row 4. Six DOWNs stop at
        // 5, and the probe colour moves from y 200 to y 228.
        GameView.hasExtraMenuItem = true;
        SubView.text = "Extra page text";
        for (int i = 0; i < 6; ++i) {
            TestDevice.press(Canvas.DOWN);
        }
        assertEquals(5, this.state.menuIndex);
        assertEquals(2311229, TestDevice.pixel(TestDevice.paint(), 5, 228));
        this.choose(3);
        assertEquals(19, this.state.screenState);
        final Image page = TestDevice.paint();
        // SubView's label sits at (20, 55) in colour 5549269, so its first line's centre row holds
        // that colour.
        assertTrue(TestDevice.rowHas(page, 55 + GameView.font1.getHeight() / 2, 20, 220, 5549269));
        TestDevice.press(TestDevice.RSK);
        assertEquals(3, this.state.screenState);
        this.choose(4);
        assertEquals(8, this.state.screenState);
    }

    @Test
    public void rightSoftKeyEndsTheGame() {
        TestDevice.press(TestDevice.RSK);
        assertTrue(this.state.quit);
    }

    @Test
    public void settingsToggleEachOptionAndGoBackWhereOpened() {
        this.choose(1);
        final boolean sound = this.state.soundOn;
        final boolean vibration = this.state.vibrationOn;
        final boolean map = this.state.minimapEnabled;
        // LEFT, RIGHT and FIRE each flip the option on the current row: sound on row 0, vibration
        // on row 1 and minimap on row 2. DOWN stops at row 2.
        TestDevice.press(Canvas.LEFT);
        TestDevice.press(Canvas.UP);
        assertEquals(0, this.state.settingsIndex);
        TestDevice.press(Canvas.DOWN);
        TestDevice.press(Canvas.RIGHT);
        TestDevice.press(Canvas.DOWN);
        TestDevice.press(Canvas.DOWN);
        assertEquals(2, this.state.settingsIndex);
        TestDevice.press(Canvas.FIRE);
        assertEquals(!sound, this.state.soundOn);
        assertEquals(!vibration, this.state.vibrationOn);
        assertEquals(!map, this.state.minimapEnabled);
        assertEquals(0, TestDevice.pixel(TestDevice.paint(), 5, 150));
        // RSK returns to the screen settings were opened from: 3 from the main menu, 5 from the
        // pause menu with pauseMenuIndex 1.
        TestDevice.press(TestDevice.RSK);
        assertEquals(3, this.state.screenState);

        this.state.setScreen(5);
        this.state.pauseMenuIndex = 1;
        TestDevice.press(Canvas.FIRE);
        assertEquals(9, this.state.screenState);
        TestDevice.press(TestDevice.RSK);
        assertEquals(5, this.state.screenState);
        // Puts the options back so later tests see them as they were.
        this.state.soundOn = sound;
        this.state.vibrationOn = vibration;
        this.state.minimapEnabled = map;
    }

    @Test
    public void helpPagesItsLabelWithinItsPages() {
        this.choose(2);
        final Label label = this.state.scrollList2Label;
        assertTrue(label.pageCount > 1);
        // UP on page 0 stays there. pageCount + 1 DOWNs stop on the last page.
        TestDevice.press(Canvas.UP);
        assertEquals(0, label.page);
        for (int i = 0; i <= label.pageCount; ++i) {
            TestDevice.press(Canvas.DOWN);
        }
        assertEquals(label.pageCount - 1, label.page);
        // The arrows page the label, not the list, so the list's page stays 0.
        assertEquals(0, this.state.scrollList2Page);
        // The list shows six items a page, up to an unclamped bound, within its size.
        final ListMenu list = GameView.getInstance().helpList;
        for (int i = 0; i < 8; ++i) {
            // The list is painted with eight items on page 1. ListMenu.paint cuts its last index
            // to the size, so a bound of 12 draws only items 6 and 7.
            list.items.addElement("item");
        }
        this.state.scrollList2Page = 1;
        TestDevice.paint();
        TestDevice.press(TestDevice.RSK);
        assertEquals(3, this.state.screenState);
    }

    @Test
    public void aboutIsOnePageAndGoesBack() {
        this.choose(3);
        assertEquals(8, this.state.screenState);
        // About has a single page, so DOWN leaves it on page 0.
        TestDevice.press(Canvas.DOWN);
        assertEquals(0, this.state.scrollListLabel.page);
        assertEquals(1, this.state.scrollListLabel.pageCount);
        TestDevice.paint();
        TestDevice.press(TestDevice.RSK);
        assertEquals(3, this.state.screenState);
    }

    @Test
    public void stageSelectRefusesLockedStagesAndScrollsItsWindow() {
        this.choose(0);
        // Stage 0 is chosen after entering, and one DOWN moves to stage 1, which is locked.
        this.state.currentStage = 0;
        TestDevice.press(Canvas.DOWN);
        assertEquals(1, this.state.currentStage);
        assertFalse(this.state.stageUnlocked[1]);
        // LSK on a locked stage stays on screen 2.
        TestDevice.press(TestDevice.LSK);
        assertEquals(2, this.state.screenState);
        // Ten DOWNs over nine stages stop at 8.
        for (int i = 0; i < 10; ++i) {
            TestDevice.press(Canvas.DOWN);
        }
        assertEquals(8, this.state.currentStage);
        // The fifth row of the window holds the chosen stage.
        assertEquals(4525582, TestDevice.pixel(TestDevice.paint(), 5, 222));
        // Back at stage 0 the chosen row is the window's first, at y 62. Rows are (222 − 62) / 4 =
        // 40 px apart.
        for (int i = 0; i < 8; ++i) {
            TestDevice.press(Canvas.UP);
        }
        assertEquals(4525582, TestDevice.pixel(TestDevice.paint(), 5, 62));
        // FIRE on the unlocked stage 0 moves on to screen 4.
        TestDevice.press(Canvas.FIRE);
        assertEquals(4, this.state.screenState);
        this.state.setScreen(2);
        TestDevice.press(TestDevice.RSK);
        assertEquals(3, this.state.screenState);
    }

    @Test
    public void softKeyIconsStepEachFrame() {
        // Each update steps both icons by one. The left icon wraps from 7 to 0, so it has eight
        // frames.
        this.state.leftButtonFrame = 6;
        this.state.rightButtonFrame = 3;
        this.state.update();
        assertEquals(7, this.state.leftButtonFrame);
        assertEquals(4, this.state.rightButtonFrame);
        this.state.update();
        assertEquals(0, this.state.leftButtonFrame);
    }
}
