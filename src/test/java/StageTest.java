import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Enumeration;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class StageTest {
    private final GameState state = TestDevice.state();
    private final GameView view = GameView.getInstance();

    @Before
    public void english() {
        TestDevice.english();
        this.state.stageUnlocked = new boolean[] { true, false, false, false, false, false, false, false, false };
    }

    /**
     * Runs the loading steps of the stage up to its intro.
     */
    private void loadToIntro(final int stage) {
        this.state.currentStage = stage;
        this.state.setScreen(4);
        while (this.state.screenState == 4) {
            this.state.update();
        }
    }

    /**
     * Loads the stage and paints its intro to its end.
     */
    private void load(final int stage) {
        this.loadToIntro(stage);
        for (int i = 0; i < 50 && this.state.stageIntroState == 0; ++i) {
            TestDevice.paint();
        }
    }

    private void play(final int stage) {
        this.load(stage);
        TestDevice.press(TestDevice.LSK);
    }

    private static void walk(final int[] keys) {
        for (int i = 0; i < keys.length; ++i) {
            TestDevice.press(keys[i]);
        }
    }

    @Test
    public void loadingStepsUpToTheIntro() {
        this.state.currentStage = 0;
        this.state.setScreen(4);
        for (int progress = 25; progress <= 100; progress += 25) {
            this.state.update();
            assertEquals(progress, this.state.loadingProgress);
            TestDevice.paint();
        }
        assertNotNull(this.view.getTexture("main"));
        this.state.update();
        assertEquals(11, this.state.screenState);
    }

    @Test
    public void introEndsInItsButtonsThenPlayStarts() {
        this.loadToIntro(0);
        TestDevice.paint();
        TestDevice.press(TestDevice.LSK);
        assertEquals(11, this.state.screenState);
        int frames = 1;
        while (this.state.stageIntroState == 0) {
            TestDevice.paint();
            ++frames;
        }
        assertEquals(41, frames);
        TestDevice.press(TestDevice.LSK);
        assertEquals(0, this.state.screenState);
        assertTrue(this.state.running);
        assertTrue(this.state.showTip);
    }

    @Test
    public void aMoveChangesThePlayersTileAndTheCornerMap() {
        this.play(0);
        final Unit player = this.state.player;
        assertEquals(16776192, TestDevice.pixel(TestDevice.paint(), 199, 56));
        TestDevice.press(Canvas.UP);
        assertEquals(1, player.tileX);
        assertEquals(2, player.tileY);
        assertEquals(1 * 128 + 64, player.posX);
        assertEquals(2 * 128 + 64, player.posY);
        assertEquals(0, player.angle);
        assertTrue(this.state.backLayerDirty);
        final Image image = TestDevice.paint();
        assertFalse(this.state.backLayerDirty);
        assertEquals(16776192, TestDevice.pixel(image, 199, 52));
        assertEquals(3696640, TestDevice.pixel(image, 199, 56));
        TestDevice.press(Canvas.RIGHT);
        assertEquals(3072, player.angle);
    }

    @Test
    public void wallsAndClosedBlocksRefuseAMove() {
        this.play(0);
        final Unit player = this.state.player;
        TestDevice.press(Canvas.DOWN);
        TestDevice.press(Canvas.LEFT);
        assertEquals(1, player.tileX);
        assertEquals(1, player.tileY);
        StageTest.walk(new int[] { Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT, Canvas.UP });
        assertEquals(5, player.tileX);
        assertEquals(1, player.tileY);
        this.state.tileCounts[2][5] = 0;
        TestDevice.press(Canvas.UP);
        assertEquals(2, player.tileY);
    }

    @Test
    public void aCoinIsPickedUpAndItsEffectRunsOut() {
        this.play(0);
        this.state.secondOption = true;
        TestDevice.press(Canvas.RIGHT);
        TestDevice.press(Canvas.RIGHT);
        assertEquals(1, this.state.coinCount);
        Actor coin = null;
        for (final Enumeration e = this.state.getActors(); e.hasMoreElements();) {
            final Actor actor = (Actor) e.nextElement();
            if (actor.tileX == 3 && actor.tileY == 1) {
                coin = actor;
            }
        }
        assertFalse(coin.visible);
        assertEquals(10, coin.effectTimer);
        for (int i = 0; i < 10; ++i) {
            TestDevice.paint();
        }
        assertEquals(0, coin.effectTimer);
        TestDevice.press(Canvas.RIGHT);
        TestDevice.press(Canvas.LEFT);
        assertEquals(1, this.state.coinCount);
    }

    @Test
    public void theCoinParticleIsAgedThenRemoved() {
        this.loadToIntro(0);
        assertEquals(1, this.state.particles.size());
        for (int i = 0; i < 30; ++i) {
            TestDevice.paint();
        }
        assertEquals(0, this.state.particles.size());
    }

    @Test
    public void actorsAreCulledStrictlyByTheirRange() {
        this.play(0);
        Actor sign = null;
        for (final Enumeration e = this.state.getActors(); e.hasMoreElements();) {
            final Actor actor = (Actor) e.nextElement();
            if (actor.figureName.equals("D_2")) {
                sign = actor;
            }
        }
        TestDevice.paint();
        final int rendered = this.state.renderedCount;
        sign.tileX = this.state.player.tileX + this.state.rangeMaxX;
        TestDevice.paint();
        assertEquals(rendered - 1, this.state.renderedCount);
        sign.tileX = this.state.player.tileX + this.state.rangeMaxX - 1;
        TestDevice.paint();
        assertEquals(rendered, this.state.renderedCount);
    }

    @Test
    public void theTipOpensAtTheStartAndFireClosesIt() {
        this.play(0);
        for (int i = 0; i < 6; ++i) {
            TestDevice.paint();
        }
        assertEquals(150, this.state.tipScale);
        assertEquals(1386801, TestDevice.pixel(TestDevice.paint(), 10, 260));
        TestDevice.press(Canvas.FIRE);
        assertFalse(this.state.showTip);
        for (int i = 0; i < 8; ++i) {
            TestDevice.paint();
        }
        assertEquals(0, this.state.tipScale);
        assertEquals(0, TestDevice.pixel(TestDevice.paint(), 10, 260));
    }

    @Test
    public void theCameraEasesToItsTargetAndStays() {
        this.play(0);
        TestDevice.press(Canvas.RIGHT);
        for (int i = 0; i < 40; ++i) {
            TestDevice.paint();
        }
        assertTrue(Math.abs(this.state.targetCameraX - this.state.cameraX) <= 3);
        assertTrue(Math.abs(this.state.targetCameraY - this.state.cameraY) <= 3);
        assertTrue(Math.abs(this.state.targetCameraZ - this.state.cameraZ) <= 3);
    }

    @Test
    public void thePauseMenuResumesAndQuitsFreeingTheStage() {
        this.play(0);
        TestDevice.press(TestDevice.LSK);
        assertEquals(5, this.state.screenState);
        assertTrue(this.state.menuOpen);
        for (int i = 0; i < 5; ++i) {
            TestDevice.press(Canvas.DOWN);
        }
        assertEquals(4, this.state.resultIndex);
        assertEquals(0, TestDevice.pixel(TestDevice.paint(), 5, 205));
        TestDevice.press(TestDevice.RSK);
        assertEquals(0, this.state.screenState);
        assertFalse(this.state.menuOpen);
        TestDevice.press(TestDevice.LSK);
        TestDevice.press(Canvas.FIRE);
        assertEquals(3, this.state.screenState);
        assertFalse(this.state.running);
        assertNull(this.view.getTexture("main"));
    }

    @Test
    public void theMapOpensAndAnyKeyCloses() {
        this.play(0);
        TestDevice.press(TestDevice.RSK);
        assertEquals(6, this.state.screenState);
        // The marker on (5, 3) of a 7 x 5 map blinks over its ground tile, every other frame.
        final int first = TestDevice.pixel(TestDevice.paint(), 106 + 5 * 4 + 1, 320 - 20 - (3 * 4 + 10) + 1);
        final int second = TestDevice.pixel(TestDevice.paint(), 106 + 5 * 4 + 1, 320 - 20 - (3 * 4 + 10) + 1);
        assertEquals(65280 + 3696640, first + second);
        TestDevice.press(Canvas.LEFT);
        assertEquals(0, this.state.screenState);
        assertEquals(1, this.state.player.tileX);
    }

    @Test
    public void reachingTheMarkerClearsAndUnlocksTheNextStage() {
        this.play(0);
        StageTest.walk(new int[] { Canvas.UP, Canvas.UP, Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT });
        assertEquals(7, this.state.screenState);
        assertTrue(this.state.stageUnlocked[1]);
        TestDevice.press(TestDevice.LSK);
        assertEquals(7, this.state.screenState);
        for (int i = 0; i < 61; ++i) {
            TestDevice.paint();
        }
        assertEquals(1, this.state.stageClearState);
        TestDevice.press(TestDevice.LSK);
        assertEquals(4, this.state.screenState);
        assertEquals(1, this.state.currentStage);
    }

    @Test
    public void theLastStageClearsOnlyBackToTheMenu() {
        this.play(8);
        this.state.markerX = 1;
        this.state.markerY = 2;
        TestDevice.press(Canvas.UP);
        for (int i = 0; i < 61; ++i) {
            TestDevice.paint();
        }
        TestDevice.press(TestDevice.LSK);
        assertEquals(7, this.state.screenState);
        TestDevice.press(TestDevice.RSK);
        assertEquals(3, this.state.screenState);
        assertNull(this.view.getTexture("main"));
    }
}
