/*
 * Drives a stage from loading, through its intro and play, to the clear, using the shared
 * GameState and painted pixels. The helpers build on each other: loadToIntro runs update until
 * screen 4 is left, load then paints the intro until stageIntroState leaves 0, and play adds the
 * left soft key that starts play. walk turns a string of U, D, L and R into arrow presses. Each
 * test begins in English with only stage 0 unlocked, and most use stage 0's map, start tile (1, 1)
 * and its coin at (3, 1).
 */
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
        // Only stage 0 is unlocked, so the clear test can show stage 1 being unlocked.
        this.state.stageUnlocked = new boolean[] { true, false, false, false, false, false, false, false, false };
    }

    /**
     * Runs the loading steps of the stage up to its intro.
     */
    private void loadToIntro(final int stage) {
        this.state.currentStage = stage;
        this.state.setScreen(4);
        // Each update runs one loading step. The loop ends when loading hands over to the intro.
        while (this.state.screenState == 4) {
            this.state.update();
        }
    }

    /**
     * Loads the stage and paints its intro to its end.
     */
    private void load(final int stage) {
        this.loadToIntro(stage);
        // Bounded at 50 paints, so an intro that never ends cannot hang the test.
        for (int i = 0; i < 50 && this.state.stageIntroState == 0; ++i) {
            TestDevice.paint();
        }
    }

    private void play(final int stage) {
        this.load(stage);
        TestDevice.press(TestDevice.LSK);
    }

    /**
     * Presses the arrow keys that the letters U, D, L and R name.
     */
    private static void walk(final String keys) {
        for (int i = 0; i < keys.length(); ++i) {
            // The letter's index in "UDLR" picks the key. Any other letter gives −1 and the array
            // access throws.
            TestDevice.press(new int[] { Canvas.UP, Canvas.DOWN, Canvas.LEFT, Canvas.RIGHT }["UDLR".indexOf(keys.charAt(i))]);
        }
    }

    @Test
    public void loadingStepsUpToTheIntro() {
        this.state.currentStage = 0;
        this.state.setScreen(4);
        // Four updates add 25 each: 25, 50, 75 and 100. The fifth update leaves for screen 11.
        for (int progress = 25; progress <= 100; progress += 25) {
            this.state.update();
            assertEquals(progress, this.state.loadingProgress);
            TestDevice.paint();
        }
        // The "main" texture is loaded during loading. It is null again once the stage is quit.
        assertNotNull(this.view.getTexture("main"));
        this.state.update();
        assertEquals(11, this.state.screenState);
    }

    @Test
    public void introEndsInItsButtonsThenPlayStarts() {
        this.loadToIntro(0);
        TestDevice.paint();
        // LSK does not skip the intro; it stays on 11.
        TestDevice.press(TestDevice.LSK);
        assertEquals(11, this.state.screenState);
        int frames = 1;
        while (this.state.stageIntroState == 0) {
            TestDevice.paint();
            ++frames;
        }
        // Counts the paint before LSK, so the intro ends after 41 paints in all.
        assertEquals(41, frames);
        TestDevice.press(TestDevice.LSK);
        // After the intro, LSK starts play with the tip shown.
        assertEquals(0, this.state.screenState);
        assertTrue(this.state.running);
        assertTrue(this.state.showTip);
    }

    @Test
    public void aMoveChangesThePlayersTileAndTheCornerMap() {
        this.play(0);
        final Unit player = this.state.player;
        // The colour at (199, 56) moves up 4 px to y 52 when the player steps up one tile. y 56
        // then shows 3696640, the colour the full-map test counts as ground.
        assertEquals(16776192, TestDevice.pixel(TestDevice.paint(), 199, 56));
        TestDevice.press(Canvas.UP);
        // Rows count up from the bottom, so UP from (1, 1) gives row 2. Positions are tile·128 +
        // 64, the same centres StageRenderer.refresh uses.
        assertEquals(1, player.tileX);
        assertEquals(2, player.tileY);
        assertEquals(1 * 128 + 64, player.posX);
        assertEquals(2 * 128 + 64, player.posY);
        // Facing up is angle 0. RIGHT gives 3072, three quarters of TransformUtil's 4096-unit
        // turn.
        assertEquals(0, player.angle);
        // A move marks the back layer dirty, and the next paint refreshes it and clears the flag.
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
        // From (1, 1), DOWN and LEFT are both refused, so the player stays put.
        TestDevice.press(Canvas.DOWN);
        TestDevice.press(Canvas.LEFT);
        assertEquals(1, player.tileX);
        assertEquals(1, player.tileY);
        // Four RIGHTs reach (5, 1). UP is refused while tile row 2, column 5 blocks.
        StageTest.walk("RRRRU");
        assertEquals(5, player.tileX);
        assertEquals(1, player.tileY);
        // Zeroing GameState's count lets the move through, since StageRenderer's own count for
        // that cell is not raised here and the sum is no longer above zero.
        this.state.tileCounts[2][5] = 0;
        TestDevice.press(Canvas.UP);
        assertEquals(2, player.tileY);
    }

    @Test
    public void aCoinIsPickedUpAndItsEffectRunsOut() {
        this.play(0);
        this.state.vibrationOn = true;
        TestDevice.press(Canvas.RIGHT);
        TestDevice.press(Canvas.RIGHT);
        // Two RIGHTs reach the coin at (3, 1), which is picked up on arrival.
        assertEquals(1, this.state.coinCount);
        Actor coin = null;
        for (final Enumeration e = this.state.getActors(); e.hasMoreElements();) {
            final Actor actor = (Actor) e.nextElement();
            if (actor.tileX == 3 && actor.tileY == 1) {
                coin = actor;
            }
        }
        assertFalse(coin.visible);
        // The effect lasts 10 and drops by one per paint.
        assertEquals(10, coin.effectTimer);
        for (int i = 0; i < 10; ++i) {
            TestDevice.paint();
        }
        assertEquals(0, coin.effectTimer);
        // Leaving the tile and coming back does not count the coin again.
        TestDevice.press(Canvas.RIGHT);
        TestDevice.press(Canvas.LEFT);
        assertEquals(1, this.state.coinCount);
    }

    @Test
    public void theCoinParticleIsAgedThenRemoved() {
        this.loadToIntro(0);
        assertEquals(1, this.state.particles.size());
        // 30 paints match Particle.LIFE, one age step per render, after which the particle is
        // dropped.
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
            // The sign is the actor whose figure is D_2.
            if (actor.figureName.equals("D_2")) {
                sign = actor;
            }
        }
        TestDevice.paint();
        final int rendered = this.state.renderedCount;
        // Culling is strict. At exactly rangeMaxX tiles away the sign is not drawn, and one tile
        // closer it is.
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
        // Six paints open the tip to scale 150, and eight paints after FIRE close it to 0.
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
        // After 40 paints each camera axis is within 3 units of its target.
        assertTrue(Math.abs(this.state.targetCameraX - this.state.cameraX) <= 3);
        assertTrue(Math.abs(this.state.targetCameraY - this.state.cameraY) <= 3);
        assertTrue(Math.abs(this.state.targetCameraZ - this.state.cameraZ) <= 3);
    }

    @Test
    public void thePauseMenuResumesAndQuitsFreeingTheStage() {
        this.play(0);
        // LSK in play opens the pause menu. Five DOWNs stop at 4, so the menu has five rows.
        TestDevice.press(TestDevice.LSK);
        assertEquals(5, this.state.screenState);
        assertTrue(this.state.menuOpen);
        for (int i = 0; i < 5; ++i) {
            TestDevice.press(Canvas.DOWN);
        }
        assertEquals(4, this.state.pauseMenuIndex);
        assertEquals(0, TestDevice.pixel(TestDevice.paint(), 5, 205));
        // RSK resumes play and closes the menu.
        TestDevice.press(TestDevice.RSK);
        assertEquals(0, this.state.screenState);
        assertFalse(this.state.menuOpen);
        TestDevice.press(TestDevice.LSK);
        // FIRE on the reopened menu quits to screen 3, stops play and frees the stage's texture.
        TestDevice.press(Canvas.FIRE);
        assertEquals(3, this.state.screenState);
        assertFalse(this.state.running);
        assertNull(this.view.getTexture("main"));
    }

    @Test
    public void theMapOpensAndAnyKeyCloses() {
        this.play(0);
        // RSK in play opens the map, screen 6.
        TestDevice.press(TestDevice.RSK);
        assertEquals(6, this.state.screenState);
        // The marker blinks over its ground tile, every other frame; the map is centred, 4 px a
        // tile, row 0 at the bottom.
        final int x = (240 - this.state.mapTiles[0].length * 4) / 2 + this.state.markerX * 4 + 1;
        // For example, with 10 rows and markerY 3: 320 − 20 − (12 + 20) + 1 = 269.
        final int y = 320 - 20 - (this.state.markerY * 4 + this.state.mapTiles.length * 2) + 1;
        final int first = TestDevice.pixel(TestDevice.paint(), x, y);
        final int second = TestDevice.pixel(TestDevice.paint(), x, y);
        // Two paints in a row show the marker colour once and the ground colour once, in either
        // order, so only their sum is checked.
        assertEquals(65280 + 3696640, first + second);
        // LEFT closes the map without moving the player.
        TestDevice.press(Canvas.LEFT);
        assertEquals(0, this.state.screenState);
        assertEquals(1, this.state.player.tileX);
    }

    @Test
    public void theFullMapDrawsEveryGroundTileInsideItsFrame() {
        this.play(0);
        TestDevice.press(TestDevice.RSK);
        final int[] rgb = new int[240 * 320];
        TestDevice.paint().getRGB(rgb, 0, 240, 0, 0, 240, 320);
        int left = 240, right = 0, top = 320, bottom = 0;
        for (int i = 0; i < rgb.length; ++i) {
            // Records the bounding box of every ground-coloured pixel on the 240 × 320 screen.
            if ((rgb[i] & 0xffffff) == 3696640) {
                left = Math.min(left, i % 240);
                right = Math.max(right, i % 240);
                top = Math.min(top, i / 240);
                bottom = Math.max(bottom, i / 240);
            }
        }
        // The frame is the 200 x 200 map image at the centre. The stage is walled round, so its
        // ground spans all its tiles but the outer ones.
        assertTrue(left >= 20 && right < 220 && top >= 60 && bottom < 260);
        // Each tile is 4 px, so the width is (columns − 2)·4 and the height is (rows − 2)·4.
        assertEquals((this.state.mapTiles[0].length - 2) * 4, right - left + 1);
        assertEquals((this.state.mapTiles.length - 2) * 4, bottom - top + 1);
    }

    @Test
    public void tipsAndMessagesAreInTheChosenLanguage() {
        this.state.setScreen(18);
        // Index 1 is the table BootTest finds "Jouer" in. FIRE loads it before the stage loads.
        this.state.languageIndex = 1;
        TestDevice.press(Canvas.FIRE);
        this.play(0);
        assertEquals("Marchez avec les flèches. Ramassez les pièces et atteignez la balise verte.", this.state.tipLabel.toString());
        // The message is set on loading, so stage 1's is checked at its intro.
        this.loadToIntro(1);
        assertEquals("Le chemin du nord est bloqué.", this.state.messageLabel.toString());
    }

    @Test
    public void unitsStepThroughTheirActionAndHoldWhilePaused() {
        this.play(0);
        final Unit player = this.state.player;
        final int frames = player.actionFrames1;
        assertTrue(frames > 1);
        // Update i gives frame i mod frames, so the last update wraps the frame to 0.
        for (int i = 1; i <= frames; ++i) {
            this.state.update();
            assertEquals(i % frames, player.frame);
        }
        // LSK pauses play, and two more updates keep the frame where it stopped.
        TestDevice.press(TestDevice.LSK);
        final int held = player.frame;
        this.state.update();
        this.state.update();
        assertEquals(held, player.frame);
    }

    @Test
    public void reachingTheMarkerClearsAndUnlocksTheNextStage() {
        this.play(0);
        // The path ends on the marker, which clears the stage (screen 7) and unlocks stage 1.
        StageTest.walk("RRRRRRRRRRRRUUUURRDDRRDDRRRRRRRRUUUURRUUUUUUUUUUUUUULLUURRUULLLLLLDD");
        assertEquals(7, this.state.screenState);
        assertTrue(this.state.stageUnlocked[1]);
        // LSK is ignored until 61 paints bring stageClearState to 1. After that, LSK loads the
        // next stage.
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
        // The marker is moved to (1, 2), one UP from the start tile.
        this.state.markerX = 1;
        this.state.markerY = 2;
        TestDevice.press(Canvas.UP);
        for (int i = 0; i < 61; ++i) {
            TestDevice.paint();
        }
        // On the last stage LSK stays on screen 7. Only RSK leaves, back to the menu, with the
        // stage's texture freed.
        TestDevice.press(TestDevice.LSK);
        assertEquals(7, this.state.screenState);
        TestDevice.press(TestDevice.RSK);
        assertEquals(3, this.state.screenState);
        assertNull(this.view.getTexture("main"));
    }
}
