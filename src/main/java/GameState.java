/*
 * Holds the one shared game state and runs the screen flow as a state machine keyed by
 * screenState. The canvas thread calls update once a frame, while keyPressed only stores the
 * latest key in a single slot for update to take and clear. setScreen first releases the current
 * screen's resources through GameView, then loads the next screen's. A stage loads over several
 * frames through loadStep and loadStage, which fill the map, the actors and the units that
 * GameView reads through getActors and getUnits. GameState.text must be set on the language screen
 * before any stage loads, since loadStage reads the stage tips and messages from it.
 */
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;

/**
 * 游戏状态: the state of the game and its screen flow. The canvas hands each key to keyPressed and
 * calls update once a frame; GameView paints what is here.
 */
public final class GameState {
    /**
     * 左软键
     */
    public static final int LEFT_SOFT_KEY = -6;
    /**
     * 右软键
     */
    public static final int RIGHT_SOFT_KEY = -7;
    /**
     * No key is waiting. Keys are game actions (never below 0) or the soft key codes.
     */
    private static final int NO_KEY = -1;
    /**
     * The screens that the main menu's rows open: play, settings, help, extra page, about.
     */
    private static final int[] MENU_SCREENS = { 2, 9, 10, 19, 8 };
    /**
     * The screens that the pause menu's rows open: resume, settings, help, about.
     */
    private static final int[] PAUSE_SCREENS = { 0, 9, 10, 8 };

    /**
     * Built on screen 18 for the chosen language; loadStage reads stageTips and stageMessages from
     * it.
     */
    public static Text text;
    public static int lightDirX = -2365;
    public static int lightDirY = -2365;
    public static int lightDirZ = 2365;
    public static int lightIntensity = 3072;
    public static int ambientIntensity = 1024;

    private static GameState instance;

    public Display display;
    public boolean quit;
    public boolean paused;
    /**
     * -1 matches no case in setScreen's release switch, so the first setScreen(17) releases
     * nothing.
     */
    public int screenState = -1;
    /**
     * update advances both counters on every unpaused frame, wrapping through 0 to 7.
     */
    public int leftButtonFrame;
    public int rightButtonFrame;
    public int languageIndex;
    public int menuIndex;
    public int settingsIndex;
    public int pauseMenuIndex;
    public boolean soundOn;
    public boolean vibrationOn = true;
    public boolean minimapEnabled = true;
    public Label scrollListLabel;
    public int scrollListPage;
    public int scrollListLastPage;
    public Label scrollList2Label;
    public int scrollList2Page;
    public int scrollList2LastPage;
    public int currentStage;
    /**
     * Nine stages, with only the first open at start. Reaching a stage's marker opens the next
     * one, and length - 1 is the last stage's index, used as the stage-select bound and the
     * next-stage limit.
     */
    public boolean[] stageUnlocked = { true, false, false, false, false, false, false, false, false };
    /**
     * Goes up by 25 for each loading frame: 0, 25, 50 and 75 each do one step, and 100 falls to
     * the default case and opens the intro.
     */
    public int loadingProgress;
    /**
     * Set to 0 on entering screen 11; update acts on the soft keys only once it equals 1.
     */
    public int stageIntroState;
    /**
     * Set to 0 on entering screen 7; the next-stage and quit keys act only once it equals 1.
     */
    public int stageClearState;
    public Label stageInfo;
    public String stageInfoText;

    /**
     * Indexed [tileY][tileX], with one digit of the stage file per tile.
     */
    public int[][] mapTiles;
    /**
     * Added to the renderer's own tileCounts at the same tile; a type-2 tile can be entered only
     * when that sum is zero.
     */
    public int[][] tileCounts;
    public int markerX;
    public int markerY;
    public Unit player;
    public int followedUnit;
    public Vector particles = new Vector();
    public Vector keys = new Vector();
    public int coinCount;
    public boolean running;
    public boolean cameraFollow;
    public boolean menuOpen;
    public boolean actorsEnabled = true;
    /**
     * movePlayer sets all three dirty flags together, true only when the player's new tile differs
     * from lastPlayerX and lastPlayerY.
     */
    public boolean backLayerDirty;
    public boolean middleLayerDirty;
    public boolean frontLayerDirty;
    public int lastPlayerX;
    public int lastPlayerY;
    public int viewTileX;
    public int viewTileY;
    /**
     * Half of this (9 >> 1 = 4) is how far the view's first tile sits left of and above the player
     * when a stage loads.
     */
    public int viewTilesWide = 9;
    public int viewTilesHigh = 9;
    public int rangeMinX = -5;
    public int rangeMaxX = 5;
    public int rangeMinY = -5;
    public int rangeMaxY = 5;
    public int frameStat;
    public int renderedCount;
    public boolean showTip;
    public int tipScale;
    public String tipText;
    public String tipTextRest;
    public Label tipLabel;
    public boolean showMessage;
    public Label messageLabel;

    // Camera, look direction and up vector, relative to the followed unit, and where on screen
    // the view is centred; each eases toward its target.
    public int cameraX, cameraY, cameraZ, targetCameraX, targetCameraY, targetCameraZ;
    public int lookX, lookY, lookZ, targetLookX, targetLookY, targetLookZ;
    public int upX, upY, upZ, targetUpX, targetUpY, targetUpZ;
    public int renderX, renderY, targetRenderX, targetRenderY;

    /**
     * Replaced with fresh vectors by each loadStage. units holds only Unit objects, which is why
     * getUnit can cast its result.
     */
    private Vector actors = new Vector();
    private Vector units = new Vector();
    /**
     * A single pending key: a second key that arrives before update runs replaces the first.
     */
    private int key = GameState.NO_KEY;
    /**
     * The screen that settings, help and about go back to on the right soft key: 3 when opened
     * from the main menu, 5 from the pause menu.
     */
    private int returnState;
    /**
     * Set from Utils' clock on each screen change; the logo screens compare it against 2000 to
     * time themselves out.
     */
    private long screenTime;

    /**
     * Creates the instance on first use and returns that same one afterwards.
     */
    public static GameState getInstance() {
        if (GameState.instance == null) {
            GameState.instance = new GameState();
        }
        return GameState.instance;
    }

    /**
     * Enumerates the live vector, so it sees the actors of whichever stage loaded last.
     */
    public Enumeration getActors() {
        return this.actors.elements();
    }

    public Enumeration getUnits() {
        return this.units.elements();
    }

    public Actor getActor(final int id) {
        return GameState.find(this.actors, id);
    }

    public Unit getUnit(final int id) {
        return (Unit) GameState.find(this.units, id);
    }

    /**
     * A linear scan that returns the first entry with that id, or null when none has it.
     */
    private static Actor find(final Vector list, final int id) {
        for (int i = 0; i < list.size(); ++i) {
            final Actor actor = (Actor) list.elementAt(i);
            if (actor.id == id) {
                return actor;
            }
        }
        return null;
    }

    /**
     * The stage is in play and not paused.
     */
    public boolean isActive() {
        return this.running && !this.paused;
    }

    /**
     * Plays /res/NAME.wav while sound is on.
     */
    public void playSound(final String name) {
        // Each call opens the resource and starts a new player; any failure is printed and
        // ignored, so a missing sound never stops the frame loop.
        if (this.soundOn) {
            try {
                final InputStream in = this.getClass().getResourceAsStream("/res/" + name + ".wav");
                Manager.createPlayer(in, "audio/x-wav").start();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void keyPressed(final int key) {
        this.key = key;
    }

    /**
     * Leaves the current screen, releasing what it loaded, and enters screen s.
     */
    public void setScreen(final int s) {
        // Releasing comes before loading, so only one screen's resources are held at a time.
        // Screens 0, 14 and 18 have no release case, so going from play to the pause menu or map
        // and back keeps the game loaded.
        final GameView view = GameView.getInstance();
        switch (this.screenState) {
            case 17: view.releaseScreenD(); break;
            case 15: view.releaseScreenB(); break;
            case 16: view.releaseScreenC(); break;
            case 12: view.releaseLangMenu(); break;
            case 13: view.releaseSoundMenu(); break;
            case 1: view.releaseTitle(); break;
            case 3: view.releaseMainMenuImages(); break;
            case 2: view.releaseStageSelectImages(); break;
            case 9: view.releaseSettings(); break;
            case 10: view.releaseScrollList2(); break;
            case 8: view.releaseScrollList(); break;
            case 19: view.releaseSubView(); break;
            case 4: view.releaseLoadingImages(); break;
            case 11: view.releaseStageIntro(); break;
            case 6: view.releaseMap(); break;
            case 5: view.releasePauseMenuImages(); break;
            case 7: view.releaseStageClear(); break;
            default: break;
        }
        this.screenState = s;
        // Stamped before the load, so the logo timeout counts from the moment the screen was
        // entered.
        this.screenTime = Utils.getInstance().now;
        switch (s) {
            case 17: view.loadScreenD(); break;
            case 14: view.loadScreenA(); break;
            case 16: view.loadScreenC(); break;
            case 12: view.loadLangMenu(); break;
            case 13: view.loadSoundMenu(); break;
            case 1: view.loadTitle(); break;
            case 3: view.loadMainMenuImages(); break;
            case 2: view.loadStageSelectImages(); break;
            case 9: view.loadSettings(); break;
            case 10: view.loadScrollList2(); break;
            case 8: view.loadScrollList(); break;
            case 19: view.createSubView(); break;
            // Entering loading always starts from step 0, including for the next stage after a
            // clear.
            case 4: this.loadingProgress = 0; view.loadLoadingImages(); break;
            case 11: this.stageIntroState = 0; view.loadStageIntro(); break;
            case 6: view.loadMap(); break;
            case 5: view.loadPauseMenuImages(); break;
            case 7: this.stageClearState = 0; view.loadStageClear(); break;
            default: break;
        }
    }

    /**
     * One frame: the waiting key, if any, then the screen's own steps.
     */
    public void update() {
        // The clock is advanced first, so the logo timeout below reads this frame's time.
        Utils.getInstance().update();
        // Taking the key and clearing the slot at once means each key acts in exactly one frame.
        final int k = this.key;
        this.key = GameState.NO_KEY;
        if (this.paused) {
            // While paused, the frame waits; the first key to arrive only unpauses and is consumed
            // without acting on the screen.
            this.paused = k == GameState.NO_KEY;
            return;
        }
        this.leftButtonFrame = this.leftButtonFrame + 1 & 7;
        this.rightButtonFrame = this.rightButtonFrame + 1 & 7;
        final boolean select = k == Canvas.FIRE || k == GameState.LEFT_SOFT_KEY;
        // -1 for up or left, 1 for down or right, and 0 for anything else, so the move helper
        // leaves an index unchanged on other keys.
        final int step = k == Canvas.UP || k == Canvas.LEFT ? -1 : (k == Canvas.DOWN || k == Canvas.RIGHT ? 1 : 0);
        switch (this.screenState) {
            case 17:
            case 14:
            case 15:
            case 16:
                // Each logo leaves after two seconds or on any key: 17, 14, 15, 16, then the
                // language list.
                if (k != GameState.NO_KEY || Utils.getInstance().now - this.screenTime >= 2000) {
                    // The order is 17 to 14, 14 to 15, 15 to 16, and 16 to 18, the language list.
                    this.setScreen(this.screenState == 17 ? 14 : (this.screenState == 16 ? 18 : this.screenState + 1));
                }
                break;
            case 18:
                if (select) {
                    GameState.text = new Text(this.languageIndex);
                    this.stageInfo = GameState.text.stageInfo;
                    this.setScreen(12);
                } else if (k == Canvas.UP || k == Canvas.DOWN) {
                    // The bound of 4 gives five language rows, indices 0 to 4.
                    this.languageIndex = GameState.move(this.languageIndex, step, 4);
                }
                break;
            case 12:
                if (k == GameState.LEFT_SOFT_KEY) {
                    this.setScreen(13);
                } else if (k == GameState.RIGHT_SOFT_KEY) {
                    this.setScreen(18);
                }
                break;
            case 13:
                if (k == GameState.LEFT_SOFT_KEY || k == GameState.RIGHT_SOFT_KEY) {
                    // The left soft key turns sound on and the right turns it off; both go on to
                    // the title.
                    this.soundOn = k == GameState.LEFT_SOFT_KEY;
                    this.setScreen(1);
                }
                break;
            case 1:
                if (k != GameState.NO_KEY) {
                    this.setScreen(3);
                }
                break;
            case 3:
                if (select) {
                    // Without the extra row, the rows from 3 on stand one further down the list.
                    final int row = !GameView.hasExtraMenuItem && this.menuIndex >= 3 ? this.menuIndex + 1 : this.menuIndex;
                    if (row == 5) {
                        this.quit = true;
                    } else {
                        this.returnState = 3;
                        this.setScreen(GameState.MENU_SCREENS[row]);
                    }
                } else if (k == GameState.RIGHT_SOFT_KEY) {
                    this.quit = true;
                } else if (k == Canvas.UP || k == Canvas.DOWN) {
                    this.menuIndex = GameState.move(this.menuIndex, step, GameView.hasExtraMenuItem ? 5 : 4);
                }
                break;
            case 2:
                // Select on a locked stage does nothing.
                if (select && this.stageUnlocked[this.currentStage]) {
                    this.setScreen(4);
                } else if (k == GameState.RIGHT_SOFT_KEY) {
                    this.setScreen(3);
                } else if (k == Canvas.UP || k == Canvas.DOWN) {
                    this.currentStage = GameState.move(this.currentStage, step, this.stageUnlocked.length - 1);
                }
                break;
            case 9:
                if (k == GameState.RIGHT_SOFT_KEY) {
                    this.setScreen(this.returnState);
                } else if (k == Canvas.UP || k == Canvas.DOWN) {
                    // Three rows: 0 sound, 1 vibration, 2 minimap; left, right and fire all toggle
                    // the current row.
                    this.settingsIndex = GameState.move(this.settingsIndex, step, 2);
                } else if (k == Canvas.LEFT || k == Canvas.RIGHT || k == Canvas.FIRE) {
                    if (this.settingsIndex == 0) {
                        this.soundOn = !this.soundOn;
                    } else if (this.settingsIndex == 1) {
                        this.vibrationOn = !this.vibrationOn;
                    } else {
                        this.minimapEnabled = !this.minimapEnabled;
                    }
                }
                break;
            case 8:
            case 10:
                if (k == GameState.RIGHT_SOFT_KEY) {
                    this.setScreen(this.returnState);
                } else if (this.screenState == 8) {
                    // The label's page and the separate page counter both move by the same step,
                    // but each is bounded on its own, so they can differ when their last pages
                    // differ.
                    this.scrollListLabel.page = GameState.move(this.scrollListLabel.page, step, this.scrollListLabel.pageCount - 1);
                    this.scrollListPage = GameState.move(this.scrollListPage, step, this.scrollListLastPage);
                } else {
                    this.scrollList2Label.page = GameState.move(this.scrollList2Label.page, step, this.scrollList2Label.pageCount - 1);
                    this.scrollList2Page = GameState.move(this.scrollList2Page, step, this.scrollList2LastPage);
                }
                break;
            case 19:
                if (k == GameState.RIGHT_SOFT_KEY) {
                    this.setScreen(3);
                }
                break;
            case 4:
                // Loading ignores keys and runs one step per frame.
                this.loadStep();
                break;
            case 11:
                if (this.stageIntroState == 1 && k == GameState.LEFT_SOFT_KEY) {
                    // The intro hides the tip and the message; they open as play starts.
                    this.showTip = true;
                    this.tipScale = 0;
                    // The message opens only when this stage's message text is not empty.
                    this.showMessage = this.messageLabel.toString().length() > 0;
                    this.running = true;
                    this.cameraFollow = true;
                    this.setScreen(0);
                } else if (this.stageIntroState == 1 && k == GameState.RIGHT_SOFT_KEY) {
                    this.quitStage();
                }
                break;
            case 0:
                // Each unit steps through its action's frames, back to 0 at the last.
                for (int i = 0; i < this.units.size(); ++i) {
                    final Unit unit = (Unit) this.units.elementAt(i);
                    // With actionFrames1 of 4, frame runs 0, 1, 2, 3 and then back to 0.
                    unit.frame = unit.frame + 1 < unit.actionFrames1 ? unit.frame + 1 : 0;
                }
                if (k == Canvas.UP) {
                    // Each key turns the player a quarter of 4096: up (0, 1) is 0, left 1024, down
                    // 2048 and right 3072.
                    this.movePlayer(0, 1, 0);
                } else if (k == Canvas.DOWN) {
                    this.movePlayer(0, -1, 2048);
                } else if (k == Canvas.LEFT) {
                    this.movePlayer(-1, 0, 1024);
                } else if (k == Canvas.RIGHT) {
                    this.movePlayer(1, 0, 3072);
                } else if (k == Canvas.FIRE) {
                    this.showTip = false;
                } else if (k == GameState.LEFT_SOFT_KEY) {
                    this.menuOpen = true;
                    this.setScreen(5);
                } else if (k == GameState.RIGHT_SOFT_KEY) {
                    this.setScreen(6);
                }
                break;
            case 6:
                if (k != GameState.NO_KEY) {
                    this.setScreen(0);
                }
                break;
            case 5:
                // Row 0 resumes and row 4 quits the stage; both are checked before the array
                // lookup, so PAUSE_SCREENS is only indexed with rows 1 to 3.
                if (k == GameState.RIGHT_SOFT_KEY || select && this.pauseMenuIndex == 0) {
                    this.menuOpen = false;
                    this.setScreen(0);
                } else if (select && this.pauseMenuIndex == 4) {
                    this.quitStage();
                } else if (select) {
                    this.returnState = 5;
                    this.setScreen(GameState.PAUSE_SCREENS[this.pauseMenuIndex]);
                } else if (k == Canvas.UP || k == Canvas.DOWN) {
                    // A bound of 4 gives the pause menu five rows, 0 to 4.
                    this.pauseMenuIndex = GameState.move(this.pauseMenuIndex, step, 4);
                }
                break;
            case 7:
                // On the last stage the left soft key does nothing. Otherwise the game is released
                // before the stage number goes up, and loading restarts from step 0.
                if (this.stageClearState == 1 && k == GameState.LEFT_SOFT_KEY && this.currentStage < this.stageUnlocked.length - 1) {
                    GameView.getInstance().releaseGame();
                    ++this.currentStage;
                    this.setScreen(4);
                } else if (this.stageClearState == 1 && k == GameState.RIGHT_SOFT_KEY) {
                    this.quitStage();
                }
                break;
            default:
                break;
        }
    }

    /**
     * index moved by step, kept within 0 to last.
     */
    private static int move(final int index, final int step, final int last) {
        // For example, move(4, 1, 4) stays at 4 and move(0, -1, 4) stays at 0, while move(2, 1, 4)
        // gives 3.
        return index + step < 0 || index + step > last ? index : index + step;
    }

    /**
     * One loading step a frame: the stage data, the scene, the game UI, then the first build of
     * every layer. Then the stage intro.
     */
    private void loadStep() {
        final GameView view = GameView.getInstance();
        // Each case runs on its own frame, and the shared increment at the end moves to the next
        // one. The default case returns first, so it opens the intro without adding 25.
        switch (this.loadingProgress) {
            case 0:
                this.loadStage();
                break;
            case 25:
                view.initScene();
                break;
            case 50:
                view.loadGameUI();
                break;
            case 75:
                // Each layer is updated and then refreshed, in the order back, middle, front,
                // front items.
                view.stageRenderer.updateBackLayer();
                view.stageRenderer.refreshBackLayer();
                view.stageRenderer.updateMiddleLayer();
                view.stageRenderer.refreshMiddleLayer();
                view.stageRenderer.updateFrontLayer();
                view.stageRenderer.refreshFrontLayer();
                view.stageRenderer.updateFrontItems();
                view.stageRenderer.refreshFrontItems();
                break;
            default:
                this.setScreen(11);
                return;
        }
        this.loadingProgress += 25;
    }

    /**
     * Reads the stage file /res/stageN.txt. Its first line is "width height markerX markerY";
     * then the map rows (row = tileY) and the rows of type-2 counts, one digit a tile; then one
     * line a unit, "U id texture figure tileX tileY typeId flags action" (flags: a, s, t for the
     * attachments, l for renderLate, b for altBloodBar, - for none), or an actor, "A id texture
     * figure tileX tileY action stepCount layer visible" (- for no action, visible 1 or 0). The
     * unit with id 0 is the player. The stage's tip and message come from the text table.
     */
    private void loadStage() {
        try {
            final String[] lines = Utils.readLines("/res/stage" + this.currentStage + ".txt");
            final String[] head = Utils.split(lines[0], ' ');
            final int width = Integer.parseInt(head[0]);
            final int height = Integer.parseInt(head[1]);
            this.markerX = Integer.parseInt(head[2]);
            this.markerY = Integer.parseInt(head[3]);
            // Both grids are [height][width]; a map row shorter than width throws, which the catch
            // below prints.
            this.mapTiles = new int[height][width];
            this.tileCounts = new int[height][width];
            for (int i = 0; i < height; ++i) {
                for (int j = 0; j < width; ++j) {
                    this.mapTiles[i][j] = lines[1 + i].charAt(j) - '0';
                    this.tileCounts[i][j] = lines[1 + height + i].charAt(j) - '0';
                }
            }
            this.tipText = GameState.text.stageTips[this.currentStage];
            this.actors = new Vector();
            this.units = new Vector();
            for (int i = 1 + 2 * height; i < lines.length; ++i) {
                final String[] f = Utils.split(lines[i], ' ');
                // Any first field other than "U" makes a plain Actor.
                final Actor actor = f[0].equals("U") ? new Unit() : new Actor();
                actor.id = Integer.parseInt(f[1]);
                actor.textureName = f[2];
                actor.figureName = f[3];
                // Every entity starts at height 0 on its tile centre.
                actor.setTile(Integer.parseInt(f[4]), Integer.parseInt(f[5]), 0);
                if (actor instanceof Unit) {
                    final Unit unit = (Unit) actor;
                    unit.typeId = new Integer(Integer.parseInt(f[6]));
                    unit.hasAttachment = f[7].indexOf('a') >= 0;
                    unit.hasSecondAttachment = f[7].indexOf('s') >= 0;
                    unit.hasAttachmentAlt = f[7].indexOf('t') >= 0;
                    unit.renderLate = f[7].indexOf('l') >= 0;
                    unit.altBloodBar = f[7].indexOf('b') >= 0;
                    unit.actionName1 = f[8];
                    unit.currentAction = f[8];
                    this.units.addElement(unit);
                } else {
                    actor.actionName = f[6].equals("-") ? null : f[6];
                    actor.stepCount = Integer.parseInt(f[7]);
                    actor.layer = Integer.parseInt(f[8]);
                    actor.visible = f[9].equals("1");
                    this.actors.addElement(actor);
                }
            }
            this.followedUnit = 0;
            // If no unit has id 0, player is null, the next line throws, and the catch prints it.
            this.player = this.getUnit(0);
            this.lastPlayerX = this.player.tileX;
            this.lastPlayerY = this.player.tileY;
            // For example, a player at tileX 6 with a view 9 tiles wide puts the view at 2, and a
            // player at tileX 1 puts it at 0 instead of -3.
            this.viewTileX = Math.max(0, this.player.tileX - (this.viewTilesWide >> 1));
            this.viewTileY = Math.max(0, this.player.tileY - (this.viewTilesHigh >> 1));
            this.coinCount = 0;
            this.particles.removeAllElements();
            this.keys.removeAllElements();
            this.running = false;
            this.cameraFollow = false;
            this.menuOpen = false;
            this.pauseMenuIndex = 0;
            // The tip label holds 3 lines a page and the message label 6, both placed from the
            // display's size.
            this.tipLabel = new Label(this.tipText, 10, GameView.dispHeight - 82, GameView.dispWidth - 40, GameView.font1.getHeight(), 3, GameView.font1);
            this.tipLabel.setStyle((byte) 0, 15658734, -1, 0);
            this.messageLabel = new Label(GameState.text.stageMessages[this.currentStage], 10, GameView.dispHeight - 100, GameView.dispWidth - 28, GameView.font1.getHeight(), 6, GameView.font1);
            this.messageLabel.setStyle((byte) 3, 16777215, 0, 0);
            // The camera aims as if facing +y, and its current values are then copied from the
            // targets so that it starts in place rather than easing in from the last stage.
            this.aimCamera(0, 1);
            this.cameraX = this.targetCameraX;
            this.cameraY = this.targetCameraY;
            this.cameraZ = this.targetCameraZ;
            this.lookX = this.targetLookX;
            this.lookY = this.targetLookY;
            this.lookZ = this.targetLookZ;
            this.upX = this.targetUpX = 0;
            this.upY = this.targetUpY = 0;
            // The up vector points straight along z at length 4096.
            this.upZ = this.targetUpZ = 4096;
            this.renderX = this.targetRenderX = GameView.dispOfsX;
            this.renderY = this.targetRenderY = GameView.dispOfsY;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The camera targets: behind the followed unit as it faces (dx, dy), and above it, looking
     * at it.
     */
    private void aimCamera(final int dx, final int dy) {
        // For example, facing (1, 0) gives a camera at (-384, 0, 512) looking along (384, 0,
        // -512).
        this.targetCameraX = -dx * 384;
        this.targetCameraY = -dy * 384;
        this.targetCameraZ = 512;
        this.targetLookX = dx * 384;
        this.targetLookY = dy * 384;
        this.targetLookZ = -512;
    }

    /**
     * Turns the player to angle and moves it one tile by (dx, dy) onto ground: tiles 0, 1, 3
     * and 4, or 2 once its counts are down to zero. A visible coin there is picked up, and the
     * marker clears the stage.
     */
    private void movePlayer(final int dx, final int dy, final int angle) {
        // The angle is set before the checks, so a blocked move still turns the player.
        this.player.angle = angle;
        final int tx = this.player.tileX + dx;
        final int ty = this.player.tileY + dy;
        // Checked against the length of row ty itself, so a tile outside the map is refused.
        if (ty < 0 || ty >= this.mapTiles.length || tx < 0 || tx >= this.mapTiles[ty].length) {
            return;
        }
        final int tile = this.mapTiles[ty][tx];
        // For example, a type-2 tile with counts 1 and 0 blocks, while counts 0 and 0 let the
        // player through; tile values other than 0, 1, 2, 3 and 4 always block.
        if (tile == 2 ? this.tileCounts[ty][tx] + GameView.getInstance().stageRenderer.tileCounts[ty][tx] > 0 : tile != 0 && tile != 1 && tile != 3 && tile != 4) {
            return;
        }
        // The player keeps its height while changing tile.
        this.player.setTile(tx, ty, this.player.posZ);
        this.aimCamera(dx, dy);
        this.backLayerDirty = this.middleLayerDirty = this.frontLayerDirty = tx != this.lastPlayerX || ty != this.lastPlayerY;
        for (int i = 0; i < this.actors.size(); ++i) {
            final Actor actor = (Actor) this.actors.elementAt(i);
            // Each visible "C4" actor on the new tile is picked up: it is hidden, given an effect
            // timer of 10 and counted.
            if (actor.visible && actor.figureName.equals("C4") && actor.tileX == tx && actor.tileY == ty) {
                actor.visible = false;
                actor.effectTimer = 10;
                ++this.coinCount;
                this.playSound("coin");
                if (this.vibrationOn) {
                    // The vibration lasts 200 milliseconds.
                    this.display.vibrate(200);
                }
            }
        }
        // Coins on the marker tile are collected before the stage clears. The last stage has no
        // next stage to open.
        if (tx == this.markerX && ty == this.markerY) {
            if (this.currentStage < this.stageUnlocked.length - 1) {
                this.stageUnlocked[this.currentStage + 1] = true;
            }
            this.setScreen(7);
        }
    }

    /**
     * Releases the game and clears the running and menu flags before the main menu loads, so
     * nothing of the stage stays active.
     */
    private void quitStage() {
        GameView.getInstance().releaseGame();
        this.running = false;
        this.menuOpen = false;
        this.setScreen(3);
    }
}
