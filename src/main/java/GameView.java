/*
 * Draws every screen of the game from one shared instance: paint switches on gameState.screenState
 * and calls one private draw method, while public load and release methods fill and clear the
 * image, label and animation fields those draw methods read without null checks. initScene builds
 * the 3D side, loading textures, .mbac figures and .mtra action tables into hashtables keyed by
 * resource name, and releaseGame disposes them all. drawGameField renders the level in layered
 * Graphics3D passes between one bind and release, then paints the 2D HUD, tip box and minimap on
 * top. Camera, tile and menu state live in the GameState singleton, and the static origin x/y
 * shifts many draw calls.
 */
import com.mascotcapsule.micro3d.v3.ActionTable;
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Light;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Vector3D;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Only one instance exists: the constructor is private and the static initializer creates it, so
 * every caller reaches it through getInstance. Instance fields hold per-screen resources,
 * animation counters and the per-name asset tables; public static fields hold the display geometry
 * and the shared Graphics3D, main layout, main texture and light.
 */
public final class GameView {
    /**
     * 画面原点X
     */
    public static int x = 0;
    /**
     * 画面原点Y
     */
    public static int y = 0;
    /**
     * 画面宽度
     */
    public static int dispAllWidth = 240;
    /**
     * 画面高度
     */
    public static int dispAllHeight = 320;
    /**
     * 显示区域宽度
     */
    public static int dispWidth = 240;
    /**
     * 显示区域高度
     */
    public static int dispHeight = 320;
    /**
     * 画面中心x
     */
    public static int dispOfsX = GameView.dispAllWidth >> 1;
    /**
     * 画面中心y
     */
    public static int dispOfsY = GameView.dispAllHeight >> 1;
    /**
     * 文字显示X位置
     */
    public static int textPosX = GameView.dispOfsX;
    /**
     * 文字显示Y位置
     */
    public static int textPosY = GameView.dispOfsY;
    /**
     * 3D图形
     */
    public static Graphics3D Graphics3D_1 = new Graphics3D();
    /**
     * 主图形布局
     */
    public static FigureLayout mainLayout = null;
    /**
     * 主材质
     */
    public static Texture mainTexture = null;
    /**
     * 光源
     */
    public static Effect3D lightEffect = null;
    /**
     * 字体
     */
    public static Font font1 = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * 图形布局
     */
    public FigureLayout figureLayout = null;
    /**
     * 附加物图形布局
     */
    public FigureLayout attachmentLayout = null;
    /**
     * 舞台
     */
    public StageRenderer stageRenderer = new StageRenderer();
    /**
     * 游戏状态
     */
    public GameState gameState = GameState.getInstance();

    /**
     * Set once by the static initializer and returned by getInstance.
     */
    private static GameView instance;
    /**
     * Texture cache keyed by resource base name, plus the key "main" for the stage texture chosen
     * in initScene. Both loaders check for an existing entry first, so a name shared by several
     * units or actors is read from /res only once and all of them share one Texture. releaseGame
     * disposes every value and clears the table.
     */
    private Hashtable textures = new Hashtable();  // 存储纹理
    /**
     * Actor figures keyed by figureName. Unlike textures, loadActorAssets reads the .mbac again
     * for each actor that names it, and each put replaces the previous value for that key, so the
     * table holds the Figure from the last actor with that name. renderActor also asks for "C4_2"
     * by name, which some actor must have loaded, or getFigure returns null.
     */
    private Hashtable figures = new Hashtable();  // 存储图形
    /**
     * Actor action tables keyed by actionName; a repeated name is read again and replaces the
     * earlier entry, the same as figures.
     */
    private Hashtable actionTables = new Hashtable();  // 存储动作
    /**
     * Unit figures keyed by figureName + "_" + typeId, so two unit types sharing one model file
     * each get their own Figure; with figure name F and typeId 3 the key is F_3. getUnitFigure
     * rebuilds the same key by string concatenation of the Integer.
     */
    private Hashtable unitFigures = new Hashtable();  // 存储图形(按类型)
    /**
     * Unit action tables use the same name_typeId key, one entry per action slot that a unit
     * fills, read back by getUnitAction with unit.currentAction.
     */
    private Hashtable unitActionTables = new Hashtable();  // 存储动作(按类型)

    /**
     * Created by createCoinParticle at the end of initScene and registered with EffectManager;
     * each initScene call replaces it with a new Particle.
     */
    public static Particle coinParticle;

    /**
     * When true the main menu shows six rows (indices 0 to 5) instead of five: menuExtraText takes
     * the fourth row and the last two items move down 28 pixels.
     */
    public static boolean hasExtraMenuItem;

    /**
     * Counts drawGameField calls; renderActor uses its parity to swap the C4 figure for C4_2 on
     * even values, so the two figures alternate each frame.
     */
    public int cycle1 = 0;  // 周期1
    public Image coinImage;
    public Image number;
    public Image starImage;
    public Image keyImage;
    public Image bloodImage;
    public Image bloodBarImage;
    public Image titleImage;
    public Image buttonIconImage;
    public Image buttonImage;
    public Image pointImage;
    public Image stageSelectBg;
    public Image spaceImage;
    public Image mainMenuBg;
    public Image mapImage;
    public Image pauseMenuBg;
    /**
     * Both set only by loadLoadingImages and read by drawLoading; releaseLoadingImages drops them.
     */
    public Image loadImage = null;
    public Image cursorImage = null;
    /**
     * Chosen by loadStageClear: the last-stage text when currentStage is the final index of
     * stageUnlocked, otherwise the normal clear text.
     */
    public Label stageEndLabel = null;
    /**
     * Shared by the intro and clear animations; loadStageIntro and loadStageClear each replace it
     * with a new layout set up by TransformUtil, so only the screen loaded last has its own layout
     * here.
     */
    public FigureLayout animationLayout = null;
    /**
     * One field for the four splash screens: each loadScreen method overwrites it, and drawScreenB
     * draws whatever image is held at the time.
     */
    public Image screenImage = null;
    public Image scrollBg;
    public ListMenu aboutList = null;
    public SubView subView = null;
    public ListMenu helpList = null;
    /**
     * Intro animation state: actionStep1 is the posture frame shown by drawStageIntro and grows by
     * actionStep1Adv per call until it reaches the table's frame count.
     */
    public ActionTable actionTable1 = null;
    public int actionStep1 = 0;
    public int actionStep1Adv;
    public Label introLabel = null;
    public Label langMenuLabel = null;
    public Label soundMenuLabel = null;
    public Label introCenterLabel = null;
    /**
     * Stage-clear animation state, advanced the same way by drawStageClear with a step sized for
     * about 60 calls.
     */
    public ActionTable actionTable2 = null;
    public int actionStep2 = 0;
    public int actionStep2Adv;
    /**
     * Map and minimap arrow: mapFigure is T_5.mbac with the main texture, drawn through mapLayout
     * after TransformUtil.setLayoutRotation turns it to each unit's angle.
     */
    public FigureLayout mapLayout = null;
    public Figure mapFigure = null;
    public Texture mainTexture_1_1 = null;
    /**
     * cycle2 drives the blinking on the full map; cycle3 steps the loading cursor through its
     * eight frames.
     */
    public int cycle2 = 0;
    public int cycle3 = 0;
    /**
     * Horizontal offsets of the scrolling backgrounds: scroll2 for the main menu, scroll1 shared
     * by settings, both scroll lists and stage select, so moving among those screens keeps the
     * current position.
     */
    public int scroll2 = 0;
    public int scroll1 = 0;
    public Label footerLabel2 = null;
    /**
     * Title prompt blink counter, incremented on each drawTitle call.
     */
    public int frameCounter2 = 0;
    /**
     * Offset of the HUD blood-bar pattern; it runs from 0 down past minus the bar width, then
     * resets to 0.
     */
    public int bloodBarScroll = 0;
    /**
     * Bob of the tip star: starOffset moves by starStep on each full-size tip frame and starStep
     * flips sign at the ends. From 0 with step 1 the drawn offsets are 0, 1, 2, 1, 0, -1, 0, 1 and
     * so on, so the range is -1 to 2.
     */
    public int starOffset = 0;
    public int starStep = 1;

    static {
        Font.getFont(32, 1, 16);
        // Static initializers run in textual order, so the display sizes, Graphics3D_1 and font1
        // above are already set when this constructor's field initializers run, which also fetch
        // the GameState singleton and create the StageRenderer.
        GameView.instance = new GameView();
        GameView.coinParticle = null;
        GameView.hasExtraMenuItem = false;
    }

    /**
     * Needs mainLayout and mainTexture to exist, so it only works after initScene has built them.
     * The particle gets the main layout's AffineTrans and the renderX/renderY screen centre
     * current at the time of the call.
     */
    private void createCoinParticle() {
        coinParticle = new Particle("cointPS");
        EffectManager.add(GameView.coinParticle);
        GameView.coinParticle.setup(GameView.mainTexture, GameView.mainLayout.getAffineTrans(), this.gameState.renderX, this.gameState.renderY);
    }

    /**
     * Writes a view matrix into the layout: the eye is the GameState camera position with fixed
     * offsets, aimed at the look point with the up vector, all read fresh on each call. The call
     * replaces whatever transform the layout held, so updatePlayerView calls it first and then
     * applies the follow translation.
     */
    private void setupCamera(final FigureLayout layout) {
        final Vector3D u = new Vector3D(this.gameState.cameraX, this.gameState.cameraY, this.gameState.cameraZ);
        // The offsets (-18, -5, +55) move only the local vector, not the stored camera position.
        u.setX(this.gameState.cameraX - 18);
        u.setY(this.gameState.cameraY - 5);
        u.setZ(this.gameState.cameraZ + 55);
        final Vector3D v = new Vector3D(this.gameState.lookX, this.gameState.lookY, this.gameState.lookZ);
        final Vector3D w = new Vector3D(this.gameState.upX, this.gameState.upY, this.gameState.upZ);
        // MascotCapsule perspective: near plane 1, far plane 4096 and a view angle of 384 in the
        // library's units, where 4096 is a full turn, about 33.75 degrees.
        layout.setPerspective(1, 4096, 384);
        layout.getAffineTrans().lookAt(u, v, w);
    }

    /**
     * Builds the 3D scene for gameState.currentStage. The three layouts get the same camera, the
     * stage texture is chosen in groups of three stages, then the light, the stage renderer, unit
     * assets, actor assets and finally the coin particle are set up in that order. Must run before
     * loadGameUI or loadMap, which look up the "main" texture it stores.
     */
    public final void initScene() {
        GameView.mainLayout = new FigureLayout();
        this.figureLayout = new FigureLayout();
        this.attachmentLayout = new FigureLayout();
        this.setupCamera(GameView.mainLayout);
        this.setupCamera(this.figureLayout);
        this.setupCamera(this.attachmentLayout);
        try {
            switch (this.gameState.currentStage) {
                case 0:
                case 1:
                case 2:
                    // Stages 0-2 share 1.bmp, 3-5 use 2.bmp and 6-8 use 3.bmp; the true flag loads
                    // each as a model texture.
                    GameView.mainTexture = new Texture("/res/1.bmp", true);
                    break;

                case 3:
                case 4:
                case 5:
                    GameView.mainTexture = new Texture("/res/2.bmp", true);
                    break;

                case 6:
                case 7:
                case 8:
                    GameView.mainTexture = new Texture("/res/3.bmp", true);
                    break;

                // For any other stage number mainTexture keeps its previous static value. If that
                // is still null, Hashtable.put rejects the null value with a NullPointerException,
                // the catch prints it, and no "main" entry is stored.
                default:
                    break;
            }
            this.textures.put("main", GameView.mainTexture);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // One directional light from GameState's static direction, directional intensity and
        // ambient intensity, wrapped in the shared lightEffect that every renderFigure call in
        // this class passes.
        final Light light = new Light(new Vector3D(GameState.lightDirX, GameState.lightDirY, GameState.lightDirZ), GameState.lightIntensity, GameState.ambientIntensity);
        GameView.lightEffect = new Effect3D(light, 0, true, null);
        // Units are loaded before actors; since both fill the shared textures table and skip names
        // already present, a texture name used by both is loaded once, by whichever comes first.
        this.stageRenderer.init();
        this.loadStageAssets();
        this.loadActorAssets();
        // The coin particle needs mainLayout and mainTexture, so it is created last.
        this.createCoinParticle();
    }

    /**
     * Loads each actor's texture, figure and action table in three separate try blocks, so a
     * failed file for one does not stop the other two or the remaining actors; a failed item is
     * simply absent from its table.
     */
    private void loadActorAssets() {
        final Enumeration actors = this.gameState.getActors();
        while (actors.hasMoreElements()) {
            final Actor actor = (Actor) actors.nextElement();
            try {
                if (actor.textureName != null && this.textures.get(actor.textureName) == null) {
                    final Texture texture = new Texture("/res/" + actor.textureName + ".bmp", true);
                    this.textures.put(actor.textureName, texture);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                if (actor.figureName != null) {
                    final Figure figure = new Figure("/res/" + actor.figureName + ".mbac");
                    this.figures.put(actor.figureName, figure);
                }
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
            try {
                if (actor.actionName != null) {
                    final ActionTable table = new ActionTable("/res/" + actor.actionName + ".mtra");
                    // Frame count of action 0 in the table; framesPerStep splits it into stepCount
                    // parts by integer division, e.g. 60 frames over 4 steps gives 15, and 62 over
                    // 4 still gives 15. A stepCount of 0 throws ArithmeticException, which is
                    // caught after frameCount is set but before the table is stored.
                    actor.frameCount = table.getNumFrames(0);
                    actor.framesPerStep = actor.frameCount / actor.stepCount;
                    this.actionTables.put(actor.actionName, table);
                }
            } catch (Exception ex3) {
                ex3.printStackTrace();
            }
        }
    }

    /**
     * Loads unit assets keyed by name and typeId. Texture and figure are tried separately, but all
     * seventeen action slots share one try block, so the first action file that fails stops the
     * slots after it for that unit while earlier ones stay loaded.
     */
    private void loadStageAssets() {
        final Enumeration units = this.gameState.getUnits();
        while (units.hasMoreElements()) {
            final Unit unit = (Unit) units.nextElement();
            try {
                if (unit.textureName != null && this.textures.get(unit.textureName) == null) {
                    final Texture texture = new Texture("/res/" + unit.textureName + ".bmp", true);
                    this.textures.put(unit.textureName, texture);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                if (unit.figureName != null) {
                    final Figure figure = new Figure("/res/" + unit.figureName + ".mbac");
                    // typeId is an Integer; calling toString on a null typeId throws here and the
                    // catch skips this unit's figure.
                    this.unitFigures.put(unit.figureName + "_" + unit.typeId.toString(), figure);
                }
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
            try {
                if (unit.actionName1 != null) {
                    final ActionTable p4 = new ActionTable("/res/" + unit.actionName1 + ".mtra");
                    // Each actionFramesN records the frame count of action 0 in its table on the
                    // unit itself; the table is stored under actionName_typeId.
                    unit.actionFrames1 = p4.getNumFrames(0);
                    this.unitActionTables.put(unit.actionName1 + "_" + unit.typeId.toString(), p4);
                }
                if (unit.actionName2 != null) {
                    final ActionTable p5 = new ActionTable("/res/" + unit.actionName2 + ".mtra");
                    unit.actionFrames2 = p5.getNumFrames(0);
                    this.unitActionTables.put(unit.actionName2 + "_" + unit.typeId.toString(), p5);
                }
                if (unit.actionName3 != null) {
                    final ActionTable p6 = new ActionTable("/res/" + unit.actionName3 + ".mtra");
                    unit.actionFrames3 = p6.getNumFrames(0);
                    this.unitActionTables.put(unit.actionName3 + "_" + unit.typeId.toString(), p6);
                }
                if (unit.actionName4 != null) {
                    final ActionTable p7 = new ActionTable("/res/" + unit.actionName4 + ".mtra");
                    unit.actionFrames4 = p7.getNumFrames(0);
                    this.unitActionTables.put(unit.actionName4 + "_" + unit.typeId.toString(), p7);
                }
                if (unit.actionName5 != null) {
                    final ActionTable p8 = new ActionTable("/res/" + unit.actionName5 + ".mtra");
                    unit.actionFrames5 = p8.getNumFrames(0);
                    this.unitActionTables.put(unit.actionName5 + "_" + unit.typeId.toString(), p8);
                }
                if (unit.actionName6 != null) {
                    final ActionTable p9 = new ActionTable("/res/" + unit.actionName6 + ".mtra");
                    unit.actionFrames6 = p9.getNumFrames(0);
                    this.unitActionTables.put(unit.actionName6 + "_" + unit.typeId.toString(), p9);
                }
                if (unit.actionName7 != null) {
                    final ActionTable p10 = new ActionTable("/res/" + unit.actionName7 + ".mtra");
                    unit.actionFrames7 = p10.getNumFrames(0);
                    this.unitActionTables.put(unit.actionName7 + "_" + unit.typeId.toString(), p10);
                }
                if (unit.actionName8 != null) {
                    final ActionTable p11 = new ActionTable("/res/" + unit.actionName8 + ".mtra");
                    unit.actionFrames8 = p11.getNumFrames(0);
                    this.unitActionTables.put(unit.actionName8 + "_" + unit.typeId.toString(), p11);
                }
                if (unit.actionName9 != null) {
                    final ActionTable p12 = new ActionTable("/res/" + unit.actionName9 + ".mtra");
                    unit.actionFrames9 = p12.getNumFrames(0);
                    this.unitActionTables.put(unit.actionName9 + "_" + unit.typeId.toString(), p12);
                }
                if (unit.actionName10 != null) {
                    final ActionTable p13 = new ActionTable("/res/" + unit.actionName10 + ".mtra");
                    unit.actionFrames10 = p13.getNumFrames(0);
                    this.unitActionTables.put(unit.actionName10 + "_" + unit.typeId.toString(), p13);
                }
                if (unit.actionName11 != null) {
                    final ActionTable p14 = new ActionTable("/res/" + unit.actionName11 + ".mtra");
                    unit.actionFrames11 = p14.getNumFrames(0);
                    this.unitActionTables.put(unit.actionName11 + "_" + unit.typeId.toString(), p14);
                }
                if (unit.actionName12 != null) {
                    final ActionTable p15 = new ActionTable("/res/" + unit.actionName12 + ".mtra");
                    unit.actionFrames12 = p15.getNumFrames(0);
                    this.unitActionTables.put(unit.actionName12 + "_" + unit.typeId.toString(), p15);
                }
                if (unit.actionName13 != null) {
                    final ActionTable p16 = new ActionTable("/res/" + unit.actionName13 + ".mtra");
                    unit.actionFrames13 = p16.getNumFrames(0);
                    this.unitActionTables.put(unit.actionName13 + "_" + unit.typeId.toString(), p16);
                }
                if (unit.actionName14 != null) {
                    final ActionTable p17 = new ActionTable("/res/" + unit.actionName14 + ".mtra");
                    unit.actionFrames14 = p17.getNumFrames(0);
                    this.unitActionTables.put(unit.actionName14 + "_" + unit.typeId.toString(), p17);
                }
                if (unit.actionName15 != null) {
                    final ActionTable p18 = new ActionTable("/res/" + unit.actionName15 + ".mtra");
                    unit.actionFrames15 = p18.getNumFrames(0);
                    this.unitActionTables.put(unit.actionName15 + "_" + unit.typeId.toString(), p18);
                }
                if (unit.actionName16 != null) {
                    final ActionTable p19 = new ActionTable("/res/" + unit.actionName16 + ".mtra");
                    unit.actionFrames16 = p19.getNumFrames(0);
                    this.unitActionTables.put(unit.actionName16 + "_" + unit.typeId.toString(), p19);
                }
                if (unit.actionName17 != null) {
                    final ActionTable p20 = new ActionTable("/res/" + unit.actionName17 + ".mtra");
                    unit.actionFrames17 = p20.getNumFrames(0);
                    this.unitActionTables.put(unit.actionName17 + "_" + unit.typeId.toString(), p20);
                }
            } catch (Exception ex3) {
                ex3.printStackTrace();
            }
        }
    }

    private Figure getUnitFigure(final String s, final Integer n) {
        // Concatenating the Integer gives the same text as typeId.toString() in loadStageAssets,
        // so the keys match. Returns null when nothing was loaded under that key, and renderUnit
        // relies on the entry existing.
        return (Figure) this.unitFigures.get(s + "_" + n);
    }

    private ActionTable getUnitAction(final String s, final Integer n) {
        // Same key scheme for unit action tables; returns null when the action was not loaded.
        return (ActionTable) this.unitActionTables.get(s + "_" + n);
    }

    /**
     * 取出图形对象Figure
     */
    private Figure getFigure(final String s) {
        // Returns null for a name never loaded; a null name makes Hashtable.get throw
        // NullPointerException.
        return (Figure) this.figures.get(s);
    }

    /**
     * 取出动作对象ActionTable
     */
    private ActionTable getAction(final String s) {
        // Returns null for unknown names, which renderActor checks before setting a posture.
        return (ActionTable) this.actionTables.get(s);
    }

    public final Texture getTexture(final String s) {
        // Also exposes the "main" stage texture stored by initScene; null for unknown names.
        return (Texture) this.textures.get(s);
    }

    /**
     * Private so the instance made by the static initializer is the only one.
     */
    private GameView() {
    }

    /**
     * 单例(取得自己自身)
     */
    public static GameView getInstance() {
        return GameView.instance;
    }

    /**
     * Draws one unit through figureLayout, whose transform is the camera view from mainLayout
     * times the unit's translation and z rotation. Expects Graphics3D_1 to be bound already, as
     * drawGameField does. Dead units at their last frame blink out, and attachments are drawn only
     * for living units.
     */
    private void renderUnit(final Unit unit) {
        final AffineTrans affineTrans = this.figureLayout.getAffineTrans();
        final AffineTrans affineTrans2 = GameView.mainLayout.getAffineTrans();
        affineTrans.setIdentity();
        affineTrans.multiply(affineTrans2);
        final AffineTrans trans = new AffineTrans();
        trans.setIdentity();
        TransformUtil.translate(trans, unit.posX, unit.posY, unit.posZ);
        // The attachment layout copies the transform while it holds only the translation, before
        // the rotation below is added, so attachments follow the unit's position but not its
        // angle. Moving this block after the rotate call would make them turn with the unit.
        if (unit.hasAttachment || unit.hasSecondAttachment || unit.hasAttachmentAlt) {
            this.attachmentLayout.getAffineTrans().setIdentity();
            this.attachmentLayout.getAffineTrans().multiply(affineTrans2);
            this.attachmentLayout.getAffineTrans().multiply(trans);
        }
        TransformUtil.rotate(trans, 0, 0, unit.angle);
        affineTrans.multiply(trans);
        final Texture texture = this.getTexture(unit.textureName);
        final Figure figure = this.getUnitFigure(unit.figureName, unit.typeId);
        figure.setTexture(texture);
        if (unit.currentAction != null) {
            // Poses action 0 of the current table at the unit's frame; with no current action the
            // figure keeps whatever posture it last had, and one Figure is shared by every unit
            // with the same figure name and typeId.
            figure.setPosture(this.getUnitAction(unit.currentAction, unit.typeId), 0, unit.frame);
        }
        // Blink rule for a dead unit whose animation has reached lastFrame: it is drawn only when
        // blinkCount is odd, except the player, which stays visible. blinkCount falls by one per
        // frame and sticks at 0, e.g. 3 draws, 2 hides, 1 draws, then 0 hides from then on.
        if (unit.dead && unit.frame == unit.lastFrame) {
            if (unit.blinkCount % 2 != 0 || unit == this.gameState.player) {
                GameView.Graphics3D_1.renderFigure(figure, this.gameState.renderX, this.gameState.renderY, this.figureLayout, GameView.lightEffect);
            }
            --unit.blinkCount;
            if (unit.blinkCount <= 0) {
                unit.blinkCount = 0;
            }
        } else {
            GameView.Graphics3D_1.renderFigure(figure, this.gameState.renderX, this.gameState.renderY, this.figureLayout, GameView.lightEffect);
        }
        if ((unit.hasAttachment || unit.hasAttachmentAlt) && !unit.dead) {
            // Actor id -2 supplies the model for both hasAttachment and hasAttachmentAlt; its
            // figure and texture are looked up by name on each call and drawn at the translated
            // attachment layout.
            final Actor actor = this.gameState.getActor(-2);
            final Figure attachFigure = this.getFigure(actor.figureName);
            final Texture attachTexture = this.getTexture(actor.textureName);
            attachFigure.setTexture(attachTexture);
            GameView.Graphics3D_1.renderFigure(attachFigure, this.gameState.renderX, this.gameState.renderY, this.attachmentLayout, GameView.lightEffect);
        }
        if (unit.hasSecondAttachment && !unit.dead) {
            // The second attachment uses actor id -3 with the same unrotated layout, so when both
            // flags are set the two models are drawn at the same spot.
            final Actor actor2 = this.gameState.getActor(-3);
            final Figure attachFigure2 = this.getFigure(actor2.figureName);
            final Texture attachTexture2 = this.getTexture(actor2.textureName);
            attachFigure2.setTexture(attachTexture2);
            GameView.Graphics3D_1.renderFigure(attachFigure2, this.gameState.renderX, this.gameState.renderY, this.attachmentLayout, GameView.lightEffect);
        }
    }

    /**
     * Draws one actor through figureLayout, built the same way as for units but with the rotation
     * applied before the layout takes it. The transform is set even for invisible actors because
     * the effect below is drawn through the same layout at the actor's place.
     */
    private void renderActor(final Actor actor) {
        final AffineTrans affineTrans = this.figureLayout.getAffineTrans();
        final AffineTrans affineTrans2 = GameView.mainLayout.getAffineTrans();
        affineTrans.setIdentity();
        affineTrans.multiply(affineTrans2);
        final AffineTrans trans = new AffineTrans();
        trans.setIdentity();
        TransformUtil.translate(trans, actor.posX, actor.posY, actor.posZ);
        TransformUtil.rotate(trans, 0, 0, actor.angle);
        affineTrans.multiply(trans);
        if (actor.visible) {
            final Texture texture = this.getTexture(actor.textureName);
            Figure figure = this.getFigure(actor.figureName);
            // On even values of cycle1 the C4 figure is swapped for the separately loaded C4_2, so
            // the two models alternate each frame.
            if (actor.figureName.equals("C4") && this.cycle1 % 2 == 0) {
                figure = this.getFigure("C4_2");
            }
            figure.setTexture(texture);
            final ActionTable table;
            if (actor.actionName != null && (table = this.getAction(actor.actionName)) != null) {
                figure.setPosture(table, 0, actor.frame);
            }
            GameView.Graphics3D_1.renderFigure(figure, this.gameState.renderX, this.gameState.renderY, this.figureLayout, GameView.lightEffect);
        }
        // Effect playback: effectTimer counts down, and the frame shown is framesPerStep times (10
        // - effectTimer). With framesPerStep 6, a timer of 10 shows frame 0 and a timer of 4 shows
        // frame 36.
        if (actor.effectTimer > 0) {
            // Actor -5 is one shared effect object; setTile moves it to this actor's tile, so when
            // several actors have a running effect it is repositioned for each before drawing.
            final Actor effect = this.gameState.getActor(-5);
            effect.setTile(actor.tileX, actor.tileY, 0);
            final Texture effectTexture = this.getTexture(effect.textureName);
            final Figure effectFigure = this.getFigure(effect.figureName);
            effectFigure.setTexture(effectTexture);
            final ActionTable effectTable;
            if ((effectTable = this.getAction(effect.actionName)) != null) {
                effect.frame = effect.framesPerStep * (10 - actor.effectTimer);
                effectFigure.setPosture(effectTable, 0, effect.frame);
            }
            // Once the computed frame passes frameCount the timer is zeroed and the frame reset,
            // but this last frame is still drawn and the decrement then leaves the timer at -1,
            // which ends the effect on the next call.
            if (effect.frame > effect.frameCount) {
                actor.effectTimer = 0;
                effect.frame = 0;
            }
            GameView.Graphics3D_1.renderFigure(effectFigure, this.gameState.renderX, this.gameState.renderY, this.figureLayout, GameView.lightEffect);
            --actor.effectTimer;
        }
    }

    /**
     * Loads the in-game HUD images and the map arrow figure. Must follow initScene because it
     * reads the "main" texture. All loads share one try, so a failure leaves every later image in
     * this list null.
     */
    public final void loadGameUI() {
        try {
            this.mapLayout = new FigureLayout();
            this.mapFigure = new Figure("/res/T_5.mbac");
            this.mainTexture_1_1 = this.getTexture("main");
            this.mapFigure.setTexture(this.mainTexture_1_1);
            //加载map图片
            this.mapImage = Image.createImage("/res/UI/map.png");
            this.coinImage = Image.createImage("/res/UI/c4.png");
            //加载number图
            this.number = Image.createImage("/res/UI/number.png");
            //加载Star图
            this.starImage = Image.createImage("/res/UI/star.png");
            //加载KEY图
            this.keyImage = Image.createImage("/res/UI/key.png");
            //血量1
            this.bloodImage = Image.createImage("/res/UI/blood.png");
            //血量2
            this.bloodBarImage = Image.createImage("/res/UI/blood2.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void loadLoadingImages() {
        try {
            this.loadImage = Image.createImage("/res/UI/loading.png");
            this.cursorImage = Image.createImage("/res/UI/cursor.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Release methods only drop references so the garbage collector can reclaim the images.
     * buttonImage, buttonIconImage, pointImage and spaceImage are shared by many menu screens, so
     * a screen's release has to run before the next screen's load, or it clears the images that
     * load just set.
     */
    public final void releaseLoadingImages() {
        this.loadImage = null;
        this.cursorImage = null;
    }

    public final void releasePauseMenuImages() {
        this.pauseMenuBg = null;
        this.buttonIconImage = null;
        this.buttonImage = null;
        this.pointImage = null;
        this.spaceImage = null;
    }

    /**
     * The pause background is built by DrawUtil.composeImage from bg2.png and bg3.cpt; the other
     * four images are the shared button set.
     */
    public final void loadPauseMenuImages() {
        try {
            this.pauseMenuBg = DrawUtil.composeImage("/res/UI/bg2.png", "/res/UI/bg3.cpt");
            this.buttonIconImage = Image.createImage("/res/UI/button2.png");
            this.buttonImage = Image.createImage("/res/UI/button.png");
            this.pointImage = Image.createImage("/res/UI/point.png");
            this.spaceImage = Image.createImage("/res/UI/space.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads bg2.png directly as the main menu background, plus the shared button set.
     */
    public final void loadMainMenuImages() {
        try {
            this.mainMenuBg = Image.createImage("/res/UI/bg2.png");
            this.buttonIconImage = Image.createImage("/res/UI/button2.png");
            this.buttonImage = Image.createImage("/res/UI/button.png");
            this.pointImage = Image.createImage("/res/UI/point.png");
            this.spaceImage = Image.createImage("/res/UI/space.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void releaseMainMenuImages() {
        this.mainMenuBg = null;
        this.buttonIconImage = null;
        this.buttonImage = null;
        this.pointImage = null;
        this.spaceImage = null;
    }

    /**
     * The stage select background is composed from bg2.png and bg.cpt.
     */
    public final void loadStageSelectImages() {
        try {
            this.stageSelectBg = DrawUtil.composeImage("/res/UI/bg2.png", "/res/UI/bg.cpt");
            this.buttonIconImage = Image.createImage("/res/UI/button2.png");
            this.buttonImage = Image.createImage("/res/UI/button.png");
            this.pointImage = Image.createImage("/res/UI/point.png");
            this.spaceImage = Image.createImage("/res/UI/space.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void releaseStageSelectImages() {
        this.stageSelectBg = null;
        this.buttonIconImage = null;
        this.buttonImage = null;
        this.pointImage = null;
        this.spaceImage = null;
    }

    /**
     * Draws the soft-key bar: the left and right halves of buttonImage as key backgrounds, each
     * key's caption, and a stack of icon cells from buttonIconImage chosen by
     * gameState.leftButtonFrame and rightButtonFrame. buttonIconImage is a 4-column, 2-row sheet:
     * the top row serves the left key, the bottom row the right key.
     */
    public final void drawButtons(final Graphics graphics, final boolean showLeft, final boolean showRight, final String leftText, final String rightText) {
        graphics.setClip(x, y, dispWidth, dispHeight);
        if (showLeft) {
            // The left key uses the left half of buttonImage at (2, dispHeight - 45); the right
            // key uses the right half at dispWidth - 38.
            DrawUtil.drawRegion(graphics, this.buttonImage, 2, GameView.dispHeight - 45, 0, 0, this.buttonImage.getWidth() >> 1, this.buttonImage.getHeight());
        }
        if (showRight) {
            DrawUtil.drawRegion(graphics, this.buttonImage, GameView.dispWidth - 38, GameView.dispHeight - 45, this.buttonImage.getWidth() >> 1, 0, this.buttonImage.getWidth() >> 1, this.buttonImage.getHeight());
        }
        if (showLeft) {
            graphics.setClip(x, y, GameView.dispWidth, GameView.dispHeight);
            graphics.setColor(7566195);
            graphics.setFont(Font.getDefaultFont());
            // Anchor 20 is TOP | LEFT in LCDUI, so the caption starts at x 44, just right of the
            // key.
            graphics.drawString(leftText, 44, GameView.dispHeight - 45, 20);
            final int n = GameView.dispHeight - 41;
            // Frame values draw overlapping cells at one spot: 1 draws column 3, 2 adds column 2,
            // 3 adds column 1, 4 draws all four, then 5, 6 and 7 drop columns 3, 2 and 1 in turn
            // until only column 0 remains. Any other value draws no icon. With a 64-pixel-wide
            // sheet each cell is 16 wide and column 3 starts at 48.
            switch (this.gameState.leftButtonFrame) {
                case 1: {
                    DrawUtil.drawRegion(graphics, this.buttonIconImage, 6, n, (this.buttonIconImage.getWidth() >> 2) * 3, 0, this.buttonIconImage.getWidth() >> 2, this.buttonIconImage.getHeight() >> 1);
                    break;
                }
                case 2: {
                    // (width >> 2) << 1 is two cell widths, the start of column 2; the shifts
                    // group left to right.
                    DrawUtil.drawRegion(graphics, this.buttonIconImage, 6, n, this.buttonIconImage.getWidth() >> 2 << 1, 0, this.buttonIconImage.getWidth() >> 2, this.buttonIconImage.getHeight() >> 1);
                    DrawUtil.drawRegion(graphics, this.buttonIconImage, 6, n, (this.buttonIconImage.getWidth() >> 2) * 3, 0, this.buttonIconImage.getWidth() >> 2, this.buttonIconImage.getHeight() >> 1);
                    break;
                }
                case 3: {
                    DrawUtil.drawRegion(graphics, this.buttonIconImage, 6, n, this.buttonIconImage.getWidth() >> 2, 0, this.buttonIconImage.getWidth() >> 2, this.buttonIconImage.getHeight() >> 1);
                    DrawUtil.drawRegion(graphics, this.buttonIconImage, 6, n, this.buttonIconImage.getWidth() >> 2 << 1, 0, this.buttonIconImage.getWidth() >> 2, this.buttonIconImage.getHeight() >> 1);
                    DrawUtil.drawRegion(graphics, this.buttonIconImage, 6, n, (this.buttonIconImage.getWidth() >> 2) * 3, 0, this.buttonIconImage.getWidth() >> 2, this.buttonIconImage.getHeight() >> 1);
                    break;
                }
                case 4: {
                    DrawUtil.drawRegion(graphics, this.buttonIconImage, 6, n, 0, 0, this.buttonIconImage.getWidth() >> 2, this.buttonIconImage.getHeight() >> 1);
                    DrawUtil.drawRegion(graphics, this.buttonIconImage, 6, n, this.buttonIconImage.getWidth() >> 2, 0, this.buttonIconImage.getWidth() >> 2, this.buttonIconImage.getHeight() >> 1);
                    DrawUtil.drawRegion(graphics, this.buttonIconImage, 6, n, this.buttonIconImage.getWidth() >> 2 << 1, 0, this.buttonIconImage.getWidth() >> 2, this.buttonIconImage.getHeight() >> 1);
                    DrawUtil.drawRegion(graphics, this.buttonIconImage, 6, n, (this.buttonIconImage.getWidth() >> 2) * 3, 0, this.buttonIconImage.getWidth() >> 2, this.buttonIconImage.getHeight() >> 1);
                    break;
                }
                case 5: {
                    DrawUtil.drawRegion(graphics, this.buttonIconImage, 6, n, 0, 0, this.buttonIconImage.getWidth() >> 2, this.buttonIconImage.getHeight() >> 1);
                    DrawUtil.drawRegion(graphics, this.buttonIconImage, 6, n, this.buttonIconImage.getWidth() >> 2, 0, this.buttonIconImage.getWidth() >> 2, this.buttonIconImage.getHeight() >> 1);
                    DrawUtil.drawRegion(graphics, this.buttonIconImage, 6, n, this.buttonIconImage.getWidth() >> 2 << 1, 0, this.buttonIconImage.getWidth() >> 2, this.buttonIconImage.getHeight() >> 1);
                    break;
                }
                case 6: {
                    DrawUtil.drawRegion(graphics, this.buttonIconImage, 6, n, 0, 0, this.buttonIconImage.getWidth() >> 2, this.buttonIconImage.getHeight() >> 1);
                    DrawUtil.drawRegion(graphics, this.buttonIconImage, 6, n, this.buttonIconImage.getWidth() >> 2, 0, this.buttonIconImage.getWidth() >> 2, this.buttonIconImage.getHeight() >> 1);
                    break;
                }
                case 7: {
                    DrawUtil.drawRegion(graphics, this.buttonIconImage, 6, n, 0, 0, this.buttonIconImage.getWidth() >> 2, this.buttonIconImage.getHeight() >> 1);
                    break;
                }
                default:
                    break;
            }
        }
        if (showRight) {
            graphics.setClip(x, y, GameView.dispWidth, GameView.dispHeight);
            graphics.setColor(7566195);
            graphics.setFont(Font.getDefaultFont());
            // Anchor 24 is TOP | RIGHT, so the right caption ends at dispWidth - 42, and it sits
            // 20 pixels lower than the left caption.
            graphics.drawString(rightText, GameView.dispWidth - 42, GameView.dispHeight - 25, 24);
            final int n2 = GameView.dispWidth - 36;
            final int n3 = GameView.dispHeight - 41;
            switch (this.gameState.rightButtonFrame) {
                case 1: {
                    // The right key reads the bottom row: the source y is half the sheet height,
                    // with the same column pattern as the left key.
                    DrawUtil.drawRegion(graphics, this.buttonIconImage, n2, n3, (this.buttonIconImage.getWidth() >> 2) * 3, this.buttonIconImage.getHeight() >> 1, this.buttonIconImage.getWidth() >> 2, this.buttonIconImage.getHeight() >> 1);
                    break;
                }
                case 2: {
                    DrawUtil.drawRegion(graphics, this.buttonIconImage, n2, n3, this.buttonIconImage.getWidth() >> 2 << 1, this.buttonIconImage.getHeight() >> 1, this.buttonIconImage.getWidth() >> 2, this.buttonIconImage.getHeight() >> 1);
                    DrawUtil.drawRegion(graphics, this.buttonIconImage, n2, n3, (this.buttonIconImage.getWidth() >> 2) * 3, this.buttonIconImage.getHeight() >> 1, this.buttonIconImage.getWidth() >> 2, this.buttonIconImage.getHeight() >> 1);
                    break;
                }
                case 3: {
                    DrawUtil.drawRegion(graphics, this.buttonIconImage, n2, n3, this.buttonIconImage.getWidth() >> 2, this.buttonIconImage.getHeight() >> 1, this.buttonIconImage.getWidth() >> 2, this.buttonIconImage.getHeight() >> 1);
                    DrawUtil.drawRegion(graphics, this.buttonIconImage, n2, n3, this.buttonIconImage.getWidth() >> 2 << 1, this.buttonIconImage.getHeight() >> 1, this.buttonIconImage.getWidth() >> 2, this.buttonIconImage.getHeight() >> 1);
                    DrawUtil.drawRegion(graphics, this.buttonIconImage, n2, n3, (this.buttonIconImage.getWidth() >> 2) * 3, this.buttonIconImage.getHeight() >> 1, this.buttonIconImage.getWidth() >> 2, this.buttonIconImage.getHeight() >> 1);
                    break;
                }
                case 4: {
                    DrawUtil.drawRegion(graphics, this.buttonIconImage, n2, n3, 0, this.buttonIconImage.getHeight() >> 1, this.buttonIconImage.getWidth() >> 2, this.buttonIconImage.getHeight() >> 1);
                    DrawUtil.drawRegion(graphics, this.buttonIconImage, n2, n3, this.buttonIconImage.getWidth() >> 2, this.buttonIconImage.getHeight() >> 1, this.buttonIconImage.getWidth() >> 2, this.buttonIconImage.getHeight() >> 1);
                    DrawUtil.drawRegion(graphics, this.buttonIconImage, n2, n3, this.buttonIconImage.getWidth() >> 2 << 1, this.buttonIconImage.getHeight() >> 1, this.buttonIconImage.getWidth() >> 2, this.buttonIconImage.getHeight() >> 1);
                    DrawUtil.drawRegion(graphics, this.buttonIconImage, n2, n3, (this.buttonIconImage.getWidth() >> 2) * 3, this.buttonIconImage.getHeight() >> 1, this.buttonIconImage.getWidth() >> 2, this.buttonIconImage.getHeight() >> 1);
                    break;
                }
                case 5: {
                    DrawUtil.drawRegion(graphics, this.buttonIconImage, n2, n3, 0, this.buttonIconImage.getHeight() >> 1, this.buttonIconImage.getWidth() >> 2, this.buttonIconImage.getHeight() >> 1);
                    DrawUtil.drawRegion(graphics, this.buttonIconImage, n2, n3, this.buttonIconImage.getWidth() >> 2, this.buttonIconImage.getHeight() >> 1, this.buttonIconImage.getWidth() >> 2, this.buttonIconImage.getHeight() >> 1);
                    DrawUtil.drawRegion(graphics, this.buttonIconImage, n2, n3, this.buttonIconImage.getWidth() >> 2 << 1, this.buttonIconImage.getHeight() >> 1, this.buttonIconImage.getWidth() >> 2, this.buttonIconImage.getHeight() >> 1);
                    break;
                }
                case 6: {
                    DrawUtil.drawRegion(graphics, this.buttonIconImage, n2, n3, 0, this.buttonIconImage.getHeight() >> 1, this.buttonIconImage.getWidth() >> 2, this.buttonIconImage.getHeight() >> 1);
                    DrawUtil.drawRegion(graphics, this.buttonIconImage, n2, n3, this.buttonIconImage.getWidth() >> 2, this.buttonIconImage.getHeight() >> 1, this.buttonIconImage.getWidth() >> 2, this.buttonIconImage.getHeight() >> 1);
                    break;
                }
                case 7: {
                    DrawUtil.drawRegion(graphics, this.buttonIconImage, n2, n3, 0, this.buttonIconImage.getHeight() >> 1, this.buttonIconImage.getWidth() >> 2, this.buttonIconImage.getHeight() >> 1);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Prepares the stage-clear screen: shared buttons, the clear animation table T_3_1.mtra, a
     * fresh animationLayout and the end label. The table is kept if already loaded, and the step
     * is sized so the animation ends after about 60 drawStageClear calls: 300 frames give a step
     * of 5. With fewer than 60 frames the step is 0 and actionStep2 stays at 0.
     */
    public final void loadStageClear() {
        try {
            this.buttonIconImage = Image.createImage("/res/UI/button2.png");
            this.buttonImage = Image.createImage("/res/UI/button.png");
            this.pointImage = Image.createImage("/res/UI/point.png");
            this.spaceImage = Image.createImage("/res/UI/space.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (this.actionTable2 == null) {
            try {
                this.actionTable2 = new ActionTable("/res/T_3_1.mtra");
                this.actionStep2Adv = this.actionTable2.getNumFrames(0) / 60;
                this.actionStep2 = 0;
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
        TransformUtil.setupClearLayout(this.animationLayout = new FigureLayout());
        // The last stage is the final index of stageUnlocked, so the array length is the stage
        // count; that stage gets lastStageClearText.
        if (this.gameState.currentStage == this.gameState.stageUnlocked.length - 1) {
            this.stageEndLabel = new Label(GameState.text.lastStageClearText, GameView.x + 5, GameView.dispHeight - 85, GameView.dispAllWidth - 10, GameView.font1.getHeight(), 20, GameView.font1);
        } else {
            this.stageEndLabel = new Label(GameState.text.stageClearText, GameView.x + 5, GameView.dispHeight - 85, GameView.dispAllWidth - 10, GameView.font1.getHeight(), 20, GameView.font1);
        }
        this.stageEndLabel.setStyle((byte) 3, 15658734, -1, 0);
    }

    /**
     * Disposes the clear animation table and nulls it, so the next loadStageClear loads it again
     * and resets actionStep2.
     */
    public final void releaseStageClear() {
        this.stageEndLabel = null;
        this.buttonIconImage = null;
        this.buttonImage = null;
        this.pointImage = null;
        this.spaceImage = null;
        if (this.actionTable2 != null) {
            this.actionTable2.dispose();
            this.actionTable2 = null;
        }
        this.stageEndLabel = null;
    }

    /**
     * Settings use the bg4.cpt composition, the same background the two scroll lists build.
     */
    public final void loadSettings() {
        try {
            this.scrollBg = DrawUtil.composeImage("/res/UI/bg2.png", "/res/UI/bg4.cpt");
            this.buttonIconImage = Image.createImage("/res/UI/button2.png");
            this.buttonImage = Image.createImage("/res/UI/button.png");
            this.pointImage = Image.createImage("/res/UI/point.png");
            this.spaceImage = Image.createImage("/res/UI/space.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void releaseSettings() {
        this.scrollBg = null;
        this.buttonIconImage = null;
        this.buttonImage = null;
        this.pointImage = null;
    }

    /**
     * Draws the settings screen: title, scrolling background, the highlight bar for
     * gameState.settingsIndex, and three rows with On/Off choices whose current value is redrawn
     * in a different colour.
     */
    private void drawSettings(final Graphics graphics) {
        graphics.setClip(GameView.x, GameView.y, GameView.dispWidth, GameView.dispHeight);
        graphics.setColor(0);
        graphics.fillRect(GameView.x, GameView.y, GameView.dispWidth, GameView.dispHeight);
        DrawUtil.drawOutlinedString(graphics, 5549269, 0, 9, 9, GameState.text.settingsTitle, 20);
        // Three copies at scroll1 - w, scroll1 and scroll1 + w cover the width while the strip
        // slides right one pixel per frame; scroll1 returns to 0 when it reaches w, a position
        // that looks the same. With w 100 and scroll1 99 the copies start at -1, 99 and 199.
        graphics.drawImage(this.scrollBg, this.scroll1 - this.scrollBg.getWidth(), 52, 20);
        graphics.drawImage(this.scrollBg, this.scroll1, 52, 20);
        graphics.drawImage(this.scrollBg, this.scroll1 + this.scrollBg.getWidth(), 52, 20);
        ++this.scroll1;
        if (this.scroll1 == this.scrollBg.getWidth()) {
            this.scroll1 = 0;
        }
        graphics.setClip(GameView.x, GameView.y, GameView.dispWidth, GameView.dispHeight);
        graphics.drawImage(this.spaceImage, 0, GameView.dispHeight - 56, 20);
        graphics.setClip(GameView.x, GameView.y, GameView.dispAllWidth, GameView.dispAllHeight);
        graphics.setColor(0);
        // Highlight bars are 240 wide at label rows 64, 104 and 144 below the origin; a
        // settingsIndex outside 0-2 draws no bar.
        switch (this.gameState.settingsIndex) {
            case 0: {
                graphics.fillRect(0 + GameView.x, 44 + GameView.y + 20, 240, 22);
                break;
            }
            case 1: {
                graphics.fillRect(0 + GameView.x, 84 + GameView.y + 20, 240, 22);
                break;
            }
            case 2: {
                graphics.fillRect(0 + GameView.x, 124 + GameView.y + 20, 240, 22);
                break;
            }
        }
        graphics.setColor(5549269);
        // Anchor 17 is TOP | HCENTER, centring each label on dispOfsX.
        graphics.drawString(GameState.text.soundText, GameView.dispOfsX + GameView.x, 44 + GameView.y + 20, 17);
        graphics.drawString(GameState.text.vibrationText, GameView.dispOfsX + GameView.x, 84 + GameView.y + 20, 17);
        graphics.drawString(GameState.text.minimapText, GameView.dispOfsX + GameView.x, 124 + GameView.y + 20, 17);
        graphics.setColor(7829367);
        // Both choices are first drawn in the dim colour, On left-anchored 33 pixels left of
        // centre and Off right-anchored 33 to the right; the selected value is then drawn again
        // over it in the accent colour below.
        graphics.drawString(GameState.text.onText, GameView.dispOfsX + GameView.x - 33, 64 + GameView.y + 20, 20);
        graphics.drawString(GameState.text.offText, GameView.dispOfsX + GameView.x + 33, 64 + GameView.y + 20, 24);
        graphics.drawString(GameState.text.onText, GameView.dispOfsX + GameView.x - 33, 104 + GameView.y + 20, 20);
        graphics.drawString(GameState.text.offText, GameView.dispOfsX + GameView.x + 33, 104 + GameView.y + 20, 24);
        graphics.drawString(GameState.text.onText, GameView.dispOfsX + GameView.x - 33, 144 + GameView.y + 20, 20);
        graphics.drawString(GameState.text.offText, GameView.dispOfsX + GameView.x + 33, 144 + GameView.y + 20, 24);
        graphics.setColor(7592280);
        if (this.gameState.soundOn) {
            graphics.drawString(GameState.text.onText, GameView.dispOfsX + GameView.x - 33, 64 + GameView.y + 20, 20);
        } else {
            graphics.drawString(GameState.text.offText, GameView.dispOfsX + GameView.x + 33, 64 + GameView.y + 20, 24);
        }
        if (this.gameState.vibrationOn) {
            graphics.drawString(GameState.text.onText, GameView.dispOfsX + GameView.x - 33, 104 + GameView.y + 20, 20);
        } else {
            graphics.drawString(GameState.text.offText, GameView.dispOfsX + GameView.x + 33, 104 + GameView.y + 20, 24);
        }
        if (this.gameState.minimapEnabled) {
            graphics.drawString(GameState.text.onText, GameView.dispOfsX + GameView.x - 33, 144 + GameView.y + 20, 20);
        } else {
            graphics.drawString(GameState.text.offText, GameView.dispOfsX + GameView.x + 33, 144 + GameView.y + 20, 24);
        }
        this.drawButtons(graphics, false, true, null, GameState.text.rightSoftText);
    }

    /**
     * Splash screen A image; drawScreenA centres it on a white field.
     */
    public final void loadScreenA() {
        try {
            this.screenImage = Image.createImage("/res/UI/screen1.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void releaseScreenA() {
        this.screenImage = null;
    }

    private void drawScreenA(final Graphics graphics) {
        // Screen A clips and fills a fixed 240 x 320 area rather than the display-size fields, so
        // it matches the other splash screens only at the default size.
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(16777215);
        graphics.fillRect(GameView.x, GameView.y, 240, 320);
        // Anchor 3 is HCENTER | VCENTER, placing the image's centre on the display centre.
        graphics.drawImage(this.screenImage, GameView.dispOfsX + GameView.x, GameView.dispOfsY + GameView.y, 3);
    }

    /**
     * Only clears the shared screenImage; drawScreenB draws whatever image that field holds.
     */
    public final void releaseScreenB() {
        this.screenImage = null;
    }

    private void drawScreenB(final Graphics graphics) {
        graphics.setClip(GameView.x, GameView.y, GameView.dispAllWidth, GameView.dispAllHeight);
        graphics.setColor(16777215);
        graphics.fillRect(GameView.x, GameView.y, GameView.dispAllWidth, GameView.dispAllHeight);
        graphics.drawImage(this.screenImage, GameView.dispOfsX + GameView.x, GameView.dispOfsY + GameView.y, 3);
    }

    public final void loadScreenC() {
        try {
            this.screenImage = Image.createImage("/res/UI/hi.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void releaseScreenC() {
        this.screenImage = null;
    }

    private void drawScreenC(final Graphics graphics) {
        graphics.setClip(GameView.x, GameView.y, GameView.dispAllWidth, GameView.dispAllHeight);
        graphics.setColor(16777215);
        graphics.fillRect(GameView.x, GameView.y, GameView.dispAllWidth, GameView.dispAllHeight);
        graphics.drawImage(this.screenImage, GameView.dispOfsX + GameView.x, GameView.dispOfsY + GameView.y, 3);
    }

    public final void loadScreenD() {
        try {
            this.screenImage = Image.createImage("/res/UI/i4game.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void releaseScreenD() {
        this.screenImage = null;
    }

    /**
     * Screen D centres its image on a black field instead of white.
     */
    private void drawScreenD(final Graphics graphics) {
        graphics.setClip(GameView.x, GameView.y, GameView.dispAllWidth, GameView.dispAllHeight);
        graphics.setColor(0);
        graphics.fillRect(GameView.x, GameView.y, GameView.dispAllWidth, GameView.dispAllHeight);
        graphics.drawImage(this.screenImage, GameView.dispOfsX + GameView.x, GameView.dispOfsY + GameView.y, 3);
    }

    /**
     * Builds the first scroll list screen: a new ListMenu placed at (26, 55) from the origin, the
     * text Label stored on gameState with page 0, the last page index, and the shared images.
     */
    public final void loadScrollList() {
        (this.aboutList = new ListMenu()).color = 5549269;
        this.aboutList.centerX = GameView.dispOfsX + GameView.x;
        this.aboutList.x = 26 + GameView.x;
        this.aboutList.y = 55 + GameView.y;
        // The label is as wide as the display minus the list inset on both sides, and its line
        // budget is the height left between equal top and bottom margins divided by the font
        // height. With y 55, height 320 and a 14-pixel font that is (320 - 110) / 14 = 15 lines.
        this.gameState.scrollListLabel = new Label(GameState.text.scrollListText, this.aboutList.x, this.aboutList.y, GameView.dispWidth - this.aboutList.x * 2, GameView.font1.getHeight(), (GameView.dispHeight - 2 * this.aboutList.y) / GameView.font1.getHeight(), GameView.font1);
        this.gameState.scrollListLabel.setStyle((byte) 3, 5549269, -1, 0);
        this.gameState.scrollListPage = 0;
        // Last page index with six items per page is ceil(n / 6) - 1: 12 items give 1, 13 give 2,
        // and an empty list gives -1.
        if (this.aboutList.items.size() % 6 == 0) {
            this.gameState.scrollListLastPage = this.aboutList.items.size() / 6 - 1;
        } else {
            this.gameState.scrollListLastPage = this.aboutList.items.size() / 6;
        }
        try {
            this.scrollBg = DrawUtil.composeImage("/res/UI/bg2.png", "/res/UI/bg4.cpt");
            this.buttonIconImage = Image.createImage("/res/UI/button2.png");
            this.buttonImage = Image.createImage("/res/UI/button.png");
            this.pointImage = Image.createImage("/res/UI/point.png");
            this.spaceImage = Image.createImage("/res/UI/space.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * screenState 19 draws this SubView, and drawSubView calls paint on the field directly, so
     * this must run first.
     */
    public final void createSubView() {
        this.subView = new SubView();
    }

    public final void releaseSubView() {
        this.subView = null;
    }

    private void drawSubView(final Graphics graphics) {
        this.subView.paint(graphics, 0, -1);
    }

    /**
     * Unlike releaseScrollList2, this also calls release on the ListMenu before dropping it.
     */
    public final void releaseScrollList() {
        this.aboutList.release();
        this.aboutList = null;
        this.scrollBg = null;
        this.buttonIconImage = null;
        this.buttonImage = null;
        this.pointImage = null;
    }

    /**
     * Draws the first scroll list: title, scrolling background shared through scroll1, a page
     * counter from the label's own page and pageCount, the six list items of the current page,
     * then the label text and the right soft key.
     */
    private void drawScrollList(final Graphics graphics) {
        graphics.setClip(GameView.x, GameView.y, GameView.dispWidth, GameView.dispHeight);
        graphics.setColor(0);
        graphics.fillRect(GameView.x, GameView.y, GameView.dispWidth, GameView.dispHeight);
        DrawUtil.drawOutlinedString(graphics, 5549269, 0, 9, 9, GameState.text.scrollListTitle, 20);
        graphics.drawImage(this.scrollBg, this.scroll1 - this.scrollBg.getWidth(), 52, 20);
        graphics.drawImage(this.scrollBg, this.scroll1, 52, 20);
        graphics.drawImage(this.scrollBg, this.scroll1 + this.scrollBg.getWidth(), 52, 20);
        ++this.scroll1;
        if (this.scroll1 == this.scrollBg.getWidth()) {
            this.scroll1 = 0;
        }
        graphics.setClip(GameView.x, GameView.y, GameView.dispWidth, GameView.dispHeight);
        graphics.drawImage(this.spaceImage, 0, GameView.dispHeight - 56, 20);
        graphics.setClip(GameView.x, GameView.y, GameView.dispWidth, GameView.dispHeight);
        graphics.setColor(5549269);
        // The label's page is 0-based, so the first page shows 1/pageCount.
        graphics.drawString("" + (this.gameState.scrollListLabel.page + 1) + "/" + this.gameState.scrollListLabel.pageCount, GameView.textPosX, GameView.dispHeight - 48, 17);
        // The list window moves in steps of six: page 2 sets first to 12 and last to 18.
        this.aboutList.first = 0 + this.gameState.scrollListPage * 6;
        this.aboutList.last = 6 + this.gameState.scrollListPage * 6;
        this.aboutList.paint(graphics);
        this.gameState.scrollListLabel.paint(graphics);
        this.drawButtons(graphics, false, true, null, GameState.text.rightSoftText);
    }

    /**
     * Same as loadScrollList for the second list, with a 20-pixel left inset and style 0 on its
     * label; its page fields are the scrollList2 ones in GameState.
     */
    public final void loadScrollList2() {
        (this.helpList = new ListMenu()).color = 5549269;
        this.helpList.centerX = GameView.dispOfsX;
        this.helpList.x = 20 + GameView.x;
        this.helpList.y = 55 + GameView.y;
        this.gameState.scrollList2Label = new Label(GameState.text.scrollList2Text, this.helpList.x, this.helpList.y, GameView.dispWidth - this.helpList.x * 2, GameView.font1.getHeight(), (GameView.dispHeight - 2 * this.helpList.y) / GameView.font1.getHeight(), GameView.font1);
        this.gameState.scrollList2Label.setStyle((byte) 0, 5549269, -1, 0);
        this.gameState.scrollList2Label.setStyle((byte) 0, 5549269, -1, 0);
        this.gameState.scrollList2Page = 0;
        if (this.helpList.items.size() % 6 == 0) {
            this.gameState.scrollList2LastPage = this.helpList.items.size() / 6 - 1;
        } else {
            this.gameState.scrollList2LastPage = this.helpList.items.size() / 6;
        }
        try {
            this.scrollBg = DrawUtil.composeImage("/res/UI/bg2.png", "/res/UI/bg4.cpt");
            this.buttonIconImage = Image.createImage("/res/UI/button2.png");
            this.buttonImage = Image.createImage("/res/UI/button.png");
            this.pointImage = Image.createImage("/res/UI/point.png");
            this.spaceImage = Image.createImage("/res/UI/space.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void releaseScrollList2() {
        this.scrollBg = null;
        this.buttonIconImage = null;
        this.buttonImage = null;
        this.pointImage = null;
    }

    /**
     * Mirror of drawScrollList for helpList and scrollList2Label, with the page counter taken from
     * that label.
     */
    private void drawScrollList2(final Graphics graphics) {
        graphics.setClip(GameView.x, GameView.y, GameView.dispWidth, GameView.dispHeight);
        graphics.setColor(0);
        graphics.fillRect(GameView.x, GameView.y, GameView.dispWidth, GameView.dispHeight);
        DrawUtil.drawOutlinedString(graphics, 5549269, 0, 9, 9, GameState.text.scrollList2Title, 20);
        graphics.drawImage(this.scrollBg, this.scroll1 - this.scrollBg.getWidth(), 52, 20);
        graphics.drawImage(this.scrollBg, this.scroll1, 52, 20);
        graphics.drawImage(this.scrollBg, this.scroll1 + this.scrollBg.getWidth(), 52, 20);
        ++this.scroll1;
        if (this.scroll1 == this.scrollBg.getWidth()) {
            this.scroll1 = 0;
        }
        graphics.setClip(GameView.x, GameView.y, GameView.dispWidth, GameView.dispHeight);
        graphics.drawImage(this.spaceImage, 0, GameView.dispHeight - 56, 20);
        graphics.setClip(GameView.x, GameView.y, GameView.dispWidth, GameView.dispHeight);
        graphics.setColor(5549269);
        graphics.drawString("" + (this.gameState.scrollList2Label.page + 1) + "/" + this.gameState.scrollList2Label.pageCount, GameView.textPosX, GameView.dispHeight - 48, 17);
        this.helpList.first = 0 + this.gameState.scrollList2Page * 6;
        this.helpList.last = 6 + this.gameState.scrollList2Page * 6;
        this.helpList.paint(graphics);
        this.gameState.scrollList2Label.paint(graphics);
        this.drawButtons(graphics, false, true, null, GameState.text.rightSoftText);
    }

    /**
     * Prepares the stage intro: intro label near the bottom, shared buttons, the intro animation
     * table T_6_1.mtra, a fresh animationLayout and a centred copy of the intro label. The step is
     * sized so the animation ends after about 40 drawStageIntro calls, e.g. 200 frames give a step
     * of 5.
     */
    public final void loadStageIntro() {
        (this.introLabel = new Label(GameState.text.introText, 30, GameView.dispHeight - 100, GameView.dispWidth - 60, GameView.font1.getHeight(), 20, GameView.font1)).setStyle((byte) 3, 15658734, -1, 0);
        try {
            this.buttonIconImage = Image.createImage("/res/UI/button2.png");
            this.buttonImage = Image.createImage("/res/UI/button.png");
            this.pointImage = Image.createImage("/res/UI/point.png");
            this.spaceImage = Image.createImage("/res/UI/space.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (this.actionTable2 == null) {
            try {
                this.actionTable1 = new ActionTable("/res/T_6_1.mtra");
                this.actionStep1Adv = this.actionTable1.getNumFrames(0) / 40;
                this.actionStep1 = 0;
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
        TransformUtil.setupIntroLayout(this.animationLayout = new FigureLayout());
        this.introCenterLabel = new Label(GameState.text.introText, 20 + GameView.x, 135 + GameView.y, GameView.dispAllWidth - 30, GameView.font1.getHeight(), 20, GameView.font1);
        this.introCenterLabel.setStyle((byte) 3, 15658734, -1, 0);
    }

    /**
     * Disposes the intro animation table and nulls it along with the centred label and the shared
     * images.
     */
    public final void releaseStageIntro() {
        this.buttonIconImage = null;
        this.buttonImage = null;
        this.pointImage = null;
        this.spaceImage = null;
        if (this.actionTable1 != null) {
            this.actionTable1.dispose();
            this.actionTable1 = null;
        }
        this.introCenterLabel = null;
    }

    public final void loadLangMenu() {
        try {
            // Label placed a quarter of the way down: at the default 320 height its top is 80
            // below the origin.
            this.langMenuLabel = new Label(GameState.text.langMenuText, 15 + GameView.x, GameView.dispAllHeight / 4 + GameView.y, GameView.dispAllWidth - 20, GameView.font1.getHeight(), 20, GameView.font1);
            this.langMenuLabel.setStyle((byte) 3, 11184810, -1, 0);
            this.buttonIconImage = Image.createImage("/res/UI/button2.png");
            this.buttonImage = Image.createImage("/res/UI/button.png");
            this.pointImage = Image.createImage("/res/UI/point.png");
            this.spaceImage = Image.createImage("/res/UI/space.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void releaseLangMenu() {
        this.buttonIconImage = null;
        this.buttonImage = null;
        this.pointImage = null;
        this.spaceImage = null;
        this.langMenuLabel = null;
    }

    private void drawLangMenu(final Graphics graphics) {
        graphics.setClip(GameView.x, GameView.y, GameView.dispAllWidth, GameView.dispAllHeight);
        graphics.setColor(0);
        graphics.fillRect(GameView.x, GameView.y, GameView.dispAllWidth, GameView.dispAllHeight);
        graphics.setColor(11184810);
        this.langMenuLabel.paint(graphics);
        this.drawButtons(graphics, true, true, GameState.text.leftSoftText, GameState.text.rightSoftText);
    }

    /**
     * Lists the five language names centred at x 120, half the default width. Rows start a fifth
     * of the way down, 64 at the default height, and step by the font height plus 5, so a 14-pixel
     * font puts rows at 64, 83, 102, 121 and 140. The entry equal to gameState.languageIndex is
     * drawn in the bright colour.
     */
    private void drawLanguageList(final Graphics graphics) {
        graphics.setClip(GameView.x, GameView.y, GameView.dispAllWidth, GameView.dispAllHeight);
        graphics.setColor(0);
        graphics.fillRect(GameView.x, GameView.y, GameView.dispAllWidth, GameView.dispAllHeight);
        final String[] array = new String[5];
        array[0] = "English";
        array[1] = "Fran\u00e7ais";
        array[2] = "Italiano";
        array[3] = "Deutsch";
        array[4] = "Espa\u00f1ol";
        for (int i = 0; i < 5; ++i) {
            if (i == this.gameState.languageIndex) {
                graphics.setColor(16777215);
            } else {
                graphics.setColor(10066329);
            }
            graphics.drawString(array[i], 120, GameView.y + GameView.dispAllHeight / 5 + i * (GameView.font1.getHeight() + 5), 17);
        }
    }

    /**
     * The label is built after the images in the same try, so a failed image load leaves
     * soundMenuLabel null for drawSoundMenu.
     */
    public final void loadSoundMenu() {
        try {
            this.buttonIconImage = Image.createImage("/res/UI/button2.png");
            this.buttonImage = Image.createImage("/res/UI/button.png");
            this.pointImage = Image.createImage("/res/UI/point.png");
            this.spaceImage = Image.createImage("/res/UI/space.png");
            this.soundMenuLabel = new Label(GameState.text.soundMenuText, 20 + GameView.x, GameView.dispAllHeight / 4 + GameView.y, GameView.dispAllWidth - 30, GameView.font1.getHeight(), 20, GameView.font1);
            this.soundMenuLabel.setStyle((byte) 3, 11184810, -1, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void releaseSoundMenu() {
        this.soundMenuLabel = null;
        this.buttonIconImage = null;
        this.buttonImage = null;
        this.pointImage = null;
        this.spaceImage = null;
    }

    /**
     * Sound prompt screen; same layout as the language prompt but with its own pair of soft key
     * captions.
     */
    private void drawSoundMenu(final Graphics graphics) {
        graphics.setClip(GameView.x, GameView.y, GameView.dispAllWidth, GameView.dispAllHeight);
        graphics.setColor(0);
        graphics.fillRect(GameView.x, GameView.y, GameView.dispAllWidth, GameView.dispAllHeight);
        graphics.setColor(11184810);
        this.soundMenuLabel.paint(graphics);
        this.drawButtons(graphics, true, true, GameState.text.leftSoftText2, GameState.text.rightSoftText2);
    }

    /**
     * Draws the stage intro over a full game-field frame: tip and message boxes are switched off
     * first so drawGameField does not paint them. Actor -6's figure is posed at actionStep1 and
     * rendered in its own bind, flush and release pass, since drawGameField has already released
     * Graphics3D_1. Black bars then cover the top 40 and bottom 48 pixels.
     */
    private void drawStageIntro(final Graphics graphics) {
        this.gameState.showMessage = false;
        this.gameState.showTip = false;
        this.drawGameField(graphics);
        final Actor actor = this.gameState.getActor(-6);
        final Figure figure = this.getFigure(actor.figureName);
        figure.setTexture(this.getTexture(actor.textureName));
        figure.setPosture(this.actionTable1, 0, this.actionStep1);
        graphics.setClip(GameView.x, GameView.y, GameView.dispAllWidth + GameView.x, GameView.dispAllHeight + GameView.y);
        GameView.Graphics3D_1.bind(graphics);
        GameView.Graphics3D_1.renderFigure(figure, GameView.textPosX, GameView.textPosY, this.animationLayout, GameView.lightEffect);
        GameView.Graphics3D_1.flush();
        GameView.Graphics3D_1.release(graphics);
        graphics.setClip(GameView.x, GameView.y, GameView.dispWidth, GameView.dispHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameView.dispWidth, 40);
        graphics.fillRect(0, GameView.dispHeight - 48, GameView.dispWidth, 48);
        graphics.drawImage(this.spaceImage, 0, GameView.dispHeight - 56, 20);
        DrawUtil.drawOutlinedString(graphics, 16777215, 0, 9, 9, GameState.text.introTitle, 20);
        // Until the step reaches the frame count the animation advances and stageIntroState stays
        // 0. With 200 frames and step 5, calls 1 to 40 show frames 0 to 195, and call 41 shows the
        // title, label and soft keys and sets stageIntroState to 1.
        if (this.actionStep1 >= this.actionTable1.getNumFrames(0)) {
            DrawUtil.drawOutlinedString(graphics, 13211424, 16777215, GameView.textPosX, GameView.textPosY - 12, GameState.text.introTitle, 17);
            graphics.setColor(15658734);
            graphics.setFont(GameView.font1);
            this.introLabel.paint(graphics);
            this.drawButtons(graphics, true, true, GameState.text.introLeftSoftText, GameState.text.rightSoftText);
            this.gameState.stageIntroState = 1;
        } else {
            this.actionStep1 += this.actionStep1Adv;
            this.gameState.stageIntroState = 0;
        }
    }

    /**
     * Same flow as drawStageIntro for the clear screen: actor -4's figure is posed from
     * actionTable2 and drawn at the display centre, then the banner, end label and soft keys
     * appear once actionStep2 reaches the frame count, setting stageClearState to 1.
     */
    private void drawStageClear(final Graphics graphics) {
        this.gameState.showMessage = false;
        this.gameState.showTip = false;
        this.drawGameField(graphics);
        final Actor actor = this.gameState.getActor(-4);
        final Figure figure = this.getFigure(actor.figureName);
        figure.setTexture(this.getTexture(actor.textureName));
        figure.setPosture(this.actionTable2, 0, this.actionStep2);
        graphics.setClip(GameView.x, GameView.y, GameView.dispAllWidth + GameView.x, GameView.dispAllHeight + GameView.y);
        GameView.Graphics3D_1.bind(graphics);
        GameView.Graphics3D_1.renderFigure(figure, GameView.dispOfsX, GameView.dispOfsY, this.animationLayout, GameView.lightEffect);
        GameView.Graphics3D_1.flush();
        GameView.Graphics3D_1.release(graphics);
        graphics.setClip(GameView.x, GameView.y, GameView.dispWidth, GameView.dispHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameView.dispWidth, 40);
        graphics.fillRect(0, GameView.dispHeight - 48, GameView.dispWidth, 48);
        graphics.drawImage(this.spaceImage, 0, GameView.dispHeight - 56, 20);
        DrawUtil.drawOutlinedString(graphics, 16777215, 0, 9, 9, GameState.text.clearTitle, 20);
        if (this.actionStep2 >= this.actionTable2.getNumFrames(0)) {
            DrawUtil.drawOutlinedString(graphics, 6065863, 16777215, GameView.textPosX + 2, GameView.textPosY - 12, GameState.text.clearBanner, 17);
            this.stageEndLabel.paint(graphics);
            // On the last stage the left soft key is hidden, so only the right key is offered.
            if (this.gameState.currentStage == this.gameState.stageUnlocked.length - 1) {
                this.drawButtons(graphics, false, true, GameState.text.clearLeftSoftText, GameState.text.rightSoftText);
            } else {
                this.drawButtons(graphics, true, true, GameState.text.clearLeftSoftText, GameState.text.rightSoftText);
            }
            this.gameState.stageClearState = 1;
        } else {
            this.actionStep2 += this.actionStep2Adv;
            this.gameState.stageClearState = 0;
        }
    }

    /**
     * Loads the full-screen map assets: the arrow figure with the "main" texture, so initScene
     * must have run, plus map.png and the shared buttons.
     */
    public final void loadMap() {
        try {
            this.mapLayout = new FigureLayout();
            this.mapFigure = new Figure("/res/T_5.mbac");
            this.mainTexture_1_1 = this.getTexture("main");
            this.mapFigure.setTexture(this.mainTexture_1_1);
            this.mapImage = Image.createImage("/res/UI/map.png");
            this.buttonIconImage = Image.createImage("/res/UI/button2.png");
            this.buttonImage = Image.createImage("/res/UI/button.png");
            this.pointImage = Image.createImage("/res/UI/point.png");
            this.spaceImage = Image.createImage("/res/UI/space.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void releaseMap() {
        this.mapImage = null;
        this.buttonIconImage = null;
        this.buttonImage = null;
        this.pointImage = null;
        this.spaceImage = null;
    }

    /**
     * Draws the whole level map at 4 pixels per tile over map.png, with row 0 at the bottom and
     * rows growing upward. Plain tiles, and type 2 tiles still counted in either tileCounts array,
     * are filled; a blinking marker, visible D_2 actors, the blinking player and arrows for living
     * units are added. It ends by refreshing gameState.stageInfo.
     */
    private void drawMap(final Graphics graphics) {
        // Horizontal centring: subtraction binds tighter than shift, so n is (dispAllWidth -
        // columns * 4) / 2; 40 columns give (240 - 160) / 2 = 40. n2 is rows * 2, half the map
        // height, used to place row 0.
        final int n = GameView.dispAllWidth - (this.gameState.mapTiles[0].length << 2) >> 1;
        final int n2 = this.gameState.mapTiles.length << 2 >> 1;
        graphics.setClip(GameView.x, GameView.y, GameView.dispAllWidth, GameView.dispAllHeight);
        graphics.setColor(0);
        graphics.fillRect(GameView.x, GameView.y, GameView.dispAllWidth, GameView.dispAllHeight);
        graphics.drawImage(this.mapImage, GameView.dispOfsX + GameView.x, GameView.dispOfsY + GameView.y, 3);
        DrawUtil.drawOutlinedString(graphics, 16777215, 0, 9 + GameView.x, 9 + GameView.y, GameState.text.mapTitle, 20);
        // The static origin y is moved up 20 pixels for the map dots and restored after the unit
        // loop; that restore must stay paired with this shift, because y is static and every
        // screen reads it.
        GameView.y -= 20;
        Utils.getInstance().update();
        for (int i = 0; i < this.gameState.mapTiles.length; ++i) {
            for (int j = 0; j < this.gameState.mapTiles[i].length; ++j) {
                switch (this.gameState.mapTiles[i][j]) {
                    case 0:
                    case 1:
                    case 3:
                    case 4: {
                        graphics.setColor(3696640);
                        // A tile at row i lands at dispAllHeight - (i * 4 + n2) + y: with 50 rows
                        // n2 is 100, so at y 0 row 0 is at 220 and row 49 at 24.
                        graphics.fillRect((j << 2) + n + GameView.x, GameView.dispAllHeight - ((i << 2) + n2) + GameView.y, 4, 4);
                        break;
                    }
                    // Type 2 tiles show only while the sum of GameState's and StageRenderer's
                    // tileCounts for that cell is positive; tile values other than 0 to 4 are
                    // never drawn.
                    case 2: {
                        if (this.gameState.tileCounts[i][j] + getInstance().stageRenderer.tileCounts[i][j] > 0) {
                            graphics.setColor(5832704);
                            graphics.fillRect((j << 2) + n + GameView.x, GameView.dispAllHeight - ((i << 2) + n2) + GameView.y, 4, 4);
                            break;
                        }
                        break;
                    }
                }
            }
        }
        // The marker shows on frames where cycle2 is even, and only when it is set, meaning not
        // both coordinates -1. Its 6 x 6 square starts one pixel up and left so it rings the 4 x 4
        // tile.
        if ((this.cycle2 & 0x1) == 0x0 && (this.gameState.markerX != -1 || this.gameState.markerY != -1)) {
            graphics.setColor(65280);
            graphics.fillRect((this.gameState.markerX << 2) + n - 1 + GameView.x, GameView.dispAllHeight - ((this.gameState.markerY << 2) + n2) - 1 + GameView.y, 6, 6);
        }
        final Enumeration actors = this.gameState.getActors();
        while (actors.hasMoreElements()) {
            final Actor actor;
            if ((actor = (Actor) actors.nextElement()).visible && actor.figureName.equals("D_2")) {
                graphics.setColor(16714752);
                graphics.fillRect((actor.tileX << 2) + n + GameView.x, GameView.dispAllHeight - ((actor.tileY << 2) + n2) + GameView.y, 4, 4);
            }
        }
        // cycle2 is incremented before the unit loop, so the player dot uses the new value: bit 1
        // set hides it, giving two frames shown and two hidden.
        ++this.cycle2;
        final Graphics graphics2 = graphics;
        Graphics3D_1.bind(graphics2);
        graphics2.setClip(GameView.x, GameView.y, GameView.dispAllWidth, GameView.dispAllHeight);
        final Enumeration units = this.gameState.getUnits();
        while (units.hasMoreElements()) {
            final Unit unit;
            if ((unit = (Unit) units.nextElement()) == this.gameState.player) {
                if ((this.cycle2 >> 1 & 0x1) != 0x0) {
                    continue;
                }
                graphics.setColor(16776192);
                graphics.fillRect((unit.tileX << 2) + n + GameView.x, GameView.dispAllHeight - ((unit.tileY << 2) + n2) + GameView.y, 4, 4);
            } else if (!unit.dead) {
                graphics.setColor(46335);
                graphics.fillRect((unit.tileX << 2) + n + GameView.x, GameView.dispAllHeight - ((unit.tileY << 2) + n2) + GameView.y, 4, 4);
                // Each living unit's arrow is turned by 1024 minus its angle and drawn 4 pixels
                // right and 2 down from its dot's corner.
                TransformUtil.setLayoutRotation(this.mapLayout, 1024 - unit.angle);
                Graphics3D_1.renderFigure(this.mapFigure, (unit.tileX << 2) + n + 2 + GameView.x + 2, GameView.dispAllHeight - ((unit.tileY << 2) + n2) + GameView.y + 2, this.mapLayout, GameView.lightEffect);
            }
        }
        // Restores the origin shifted before the tile loop.
        GameView.y += 20;
        Graphics3D_1.flush();
        Graphics3D_1.release(graphics);
        graphics.setClip(GameView.x, GameView.y, GameView.dispAllWidth, GameView.dispAllHeight);
        graphics.setColor(11184810);
        // On stage 0 the stage info is switched to the shared text.stageInfo object and its string
        // cached in stageInfoText before the general refresh below.
        if (this.gameState.currentStage == 0) {
            this.gameState.stageInfo = GameState.text.stageInfo;
            this.gameState.stageInfo.refresh();
            this.gameState.stageInfoText = GameState.text.stageInfo.toString();
        }
        this.gameState.stageInfo.refresh();
        final int color = this.gameState.stageInfo.color;
        this.gameState.stageInfo.color = 11184810;
        this.gameState.stageInfo.color = color;
    }

    /**
     * Draws the pause menu: the composed background twice side by side, five rows 28 pixels apart
     * from y 90, and a highlight for gameState.pauseMenuIndex made by clearing that row to black
     * and redrawing its text in the accent colour. An index outside 0-4 leaves all rows plain.
     */
    private void drawPauseMenu(final Graphics graphics) {
        graphics.setClip(GameView.x, GameView.y, GameView.dispAllWidth, GameView.dispAllHeight);
        graphics.setColor(0);
        graphics.fillRect(GameView.x, GameView.y, GameView.dispAllWidth, GameView.dispAllHeight);
        DrawUtil.drawOutlinedString(graphics, 16777215, 0, 9 + GameView.x, 9 + GameView.y, GameState.text.pauseMenuTitle, 20);
        graphics.drawImage(this.pauseMenuBg, 0, 52, 20);
        graphics.drawImage(this.pauseMenuBg, this.pauseMenuBg.getWidth(), 52, 20);
        graphics.setClip(GameView.x, GameView.y, GameView.dispAllWidth, GameView.dispAllHeight);
        graphics.drawImage(this.spaceImage, 0, GameView.dispHeight - 56, 20);
        graphics.setClip(GameView.x, GameView.y, GameView.dispWidth, GameView.dispHeight);
        graphics.setColor(16777215);
        graphics.drawString(GameState.text.resumeText, GameView.textPosX, 90, 17);
        graphics.drawString(GameState.text.settingsTitle, GameView.textPosX, 118, 17);
        graphics.drawString(GameState.text.scrollList2Title, GameView.textPosX, 146, 17);
        graphics.drawString(GameState.text.scrollListTitle, GameView.textPosX, 174, 17);
        graphics.drawString(GameState.text.quitText, GameView.textPosX, 202, 17);
        switch (this.gameState.pauseMenuIndex) {
            case 0: {
                graphics.setColor(0);
                graphics.fillRect(0, 90, GameView.dispWidth, 28);
                graphics.setColor(5559736);
                graphics.drawString(GameState.text.resumeText, GameView.textPosX, 90, 17);
                break;
            }
            case 1: {
                graphics.setColor(0);
                graphics.fillRect(0, 118, GameView.dispWidth, 28);
                graphics.setColor(5559736);
                graphics.drawString(GameState.text.settingsTitle, GameView.textPosX, 118, 17);
                break;
            }
            case 2: {
                graphics.setColor(0);
                graphics.fillRect(0, 146, GameView.dispWidth, 28);
                graphics.setColor(5559736);
                graphics.drawString(GameState.text.scrollList2Title, GameView.textPosX, 146, 17);
                break;
            }
            case 3: {
                graphics.setColor(0);
                graphics.fillRect(0, 174, GameView.dispWidth, 28);
                graphics.setColor(5559736);
                graphics.drawString(GameState.text.scrollListTitle, GameView.textPosX, 174, 17);
                break;
            }
            case 4: {
                graphics.setColor(0);
                graphics.fillRect(0, 202, GameView.dispWidth, 28);
                graphics.setColor(5559736);
                graphics.drawString(GameState.text.quitText, GameView.textPosX, 202, 17);
                break;
            }
        }
        this.drawButtons(graphics, true, true, GameState.text.leftSoftText, GameState.text.rightSoftText);
    }

    /**
     * Loading screen: the loadImage frame, an animated cursor while loadingProgress is below 98,
     * and the progress text. Requires loadLoadingImages to have run.
     */
    private void drawLoading(final Graphics graphics) {
        graphics.setClip(GameView.x, GameView.y, GameView.dispWidth, GameView.dispHeight);
        graphics.setColor(0);
        graphics.fillRect(GameView.x, GameView.y, GameView.dispWidth, GameView.dispHeight);
        DrawUtil.drawRegion(graphics, this.loadImage, GameView.dispWidth / 2 - 27, GameView.dispHeight / 2 - 33, 0, 0, this.loadImage.getWidth(), this.loadImage.getHeight());
        if (this.gameState.loadingProgress < 98) {
            // cursorImage is a strip of eight frames; cycle3 & 7 picks one and cycle3 advances on
            // each draw. A 160-pixel strip has 20-pixel frames, so frame 5 starts at x 100.
            DrawUtil.drawRegion(graphics, this.cursorImage, GameView.dispWidth / 2 - 19, GameView.dispHeight / 2 - 25, (this.cycle3++ & 0x7) * (this.cursorImage.getWidth() >> 3), 0, this.cursorImage.getWidth() >> 3, this.cursorImage.getHeight());
        }
        graphics.setColor(5592405);
        graphics.setClip(GameView.x, GameView.y, GameView.dispWidth, GameView.dispHeight);
        // Progress above 100 is clamped and written back to gameState, so the text never shows
        // more than 100%.
        if (this.gameState.loadingProgress > 100) {
            this.gameState.loadingProgress = 100;
        }
        graphics.drawString(GameState.text.loadingText + "  " + this.gameState.loadingProgress * 100 / 100 + "%", GameView.textPosX, GameView.dispHeight - 65, 17);
    }

    /**
     * Main menu: scrolling bg2 strip driven by scroll2, five or six item rows 28 pixels apart from
     * y 80, a highlight bar and redrawn text for gameState.menuIndex, the bottom strip and both
     * soft keys.
     */
    private void drawMainMenu(final Graphics graphics) {
        graphics.setClip(GameView.x, GameView.y, GameView.dispWidth, GameView.dispHeight);
        graphics.setColor(0);
        graphics.fillRect(GameView.x, GameView.y, GameView.dispWidth, GameView.dispHeight);
        DrawUtil.drawOutlinedString(graphics, 2858112, 0, 9, 9, GameState.text.menuTitle, 20);
        graphics.drawImage(this.mainMenuBg, this.scroll2 - this.mainMenuBg.getWidth(), 52, 20);
        graphics.drawImage(this.mainMenuBg, this.scroll2, 52, 20);
        graphics.drawImage(this.mainMenuBg, this.scroll2 + this.mainMenuBg.getWidth(), 52, 20);
        ++this.scroll2;
        if (this.scroll2 == this.mainMenuBg.getWidth()) {
            this.scroll2 = 0;
        }
        graphics.setColor(2858112);
        graphics.drawString(GameState.text.menuFirstText, GameView.textPosX, 80, 17);
        graphics.drawString(GameState.text.settingsTitle, GameView.textPosX, 108, 17);
        graphics.drawString(GameState.text.scrollList2Title, GameView.textPosX, 136, 17);
        // textPosX and dispOfsX start with the same value, so the first three rows and the later
        // ones share one centre unless either field is changed.
        if (GameView.hasExtraMenuItem) {
            graphics.drawString(GameState.text.menuExtraText, GameView.dispOfsX, 164, 17);
            graphics.drawString(GameState.text.scrollListTitle, GameView.dispOfsX, 192, 17);
            graphics.drawString(GameState.text.menuLastText, GameView.dispOfsX, 220, 17);
        } else {
            graphics.drawString(GameState.text.scrollListTitle, GameView.dispOfsX, 164, 17);
            graphics.drawString(GameState.text.menuLastText, GameView.dispOfsX, 192, 17);
        }
        switch (this.gameState.menuIndex) {
            case 0: {
                graphics.setColor(2311229);
                graphics.fillRect(0, 80, GameView.dispWidth, 28);
                graphics.setColor(8056820);
                graphics.drawString(GameState.text.menuFirstText, GameView.textPosX, 80, 17);
                break;
            }
            case 1: {
                graphics.setColor(2311229);
                graphics.fillRect(0, 108, GameView.dispWidth, 28);
                graphics.setColor(8056820);
                graphics.drawString(GameState.text.settingsTitle, GameView.textPosX, 108, 17);
                break;
            }
            case 2: {
                graphics.setColor(2311229);
                graphics.fillRect(0, 136, GameView.dispWidth, 28);
                graphics.setColor(8056820);
                graphics.drawString(GameState.text.scrollList2Title, GameView.textPosX, 136, 17);
                break;
            }
            // Indices 3 to 5 depend on hasExtraMenuItem: with it, 3 is the extra item, 4 the
            // scroll list and 5 the last item; without it, 3 is the scroll list, 4 the last item
            // and 5 draws no highlight.
            case 3: {
                graphics.setColor(2311229);
                graphics.fillRect(0, 164, GameView.dispAllWidth, 28);
                graphics.setColor(8056820);
                if (GameView.hasExtraMenuItem) {
                    graphics.drawString(GameState.text.menuExtraText, GameView.dispOfsX, 164, 17);
                    break;
                }
                graphics.drawString(GameState.text.scrollListTitle, GameView.dispOfsX, 164, 17);
                break;
            }
            case 4: {
                graphics.setColor(2311229);
                graphics.fillRect(0, 192, GameView.dispAllWidth, 28);
                graphics.setColor(8056820);
                if (GameView.hasExtraMenuItem) {
                    graphics.drawString(GameState.text.scrollListTitle, GameView.dispOfsX, 192, 17);
                    break;
                }
                graphics.drawString(GameState.text.menuLastText, GameView.dispOfsX, 192, 17);
                break;
            }
            case 5: {
                if (GameView.hasExtraMenuItem) {
                    graphics.setColor(2311229);
                    graphics.fillRect(0, 220, GameView.dispAllWidth, 28);
                    graphics.setColor(8056820);
                    graphics.drawString(GameState.text.menuLastText, GameView.dispOfsX, 220, 17);
                    break;
                }
                break;
            }
        }
        graphics.setClip(GameView.x, GameView.y, GameView.dispWidth, GameView.dispHeight);
        graphics.drawImage(this.spaceImage, 0, GameView.dispHeight - 56, 20);
        this.drawButtons(graphics, true, true, GameState.text.leftSoftText, GameState.text.menuRightSoftText);
    }

    /**
     * Stage select: scrolling background, up and down arrows from the two halves of pointImage, a
     * stage counter, and a five-row window of stage names around gameState.currentStage, with
     * locked and unlocked stages in different colours and the current one on a highlight bar.
     */
    private void drawStageSelect(final Graphics graphics) {
        graphics.setClip(GameView.x, GameView.y, GameView.dispWidth, GameView.dispHeight);
        graphics.setColor(0);
        graphics.fillRect(GameView.x, GameView.y, GameView.dispWidth, GameView.dispHeight);
        DrawUtil.drawOutlinedString(graphics, 10245675, 0, 9, 9, GameState.text.stageListTitle, 20);
        graphics.drawImage(this.stageSelectBg, this.scroll1 - this.stageSelectBg.getWidth(), 52, 20);
        graphics.drawImage(this.stageSelectBg, this.scroll1, 52, 20);
        graphics.drawImage(this.stageSelectBg, this.scroll1 + this.stageSelectBg.getWidth(), 52, 20);
        ++this.scroll1;
        if (this.scroll1 == this.stageSelectBg.getWidth()) {
            this.scroll1 = 0;
        }
        // The up arrow appears once currentStage is 5 or more, when the window no longer starts at
        // stage 0; the down arrow shows until the last stage is selected.
        if (this.gameState.currentStage >= 5) {
            DrawUtil.drawRegion(graphics, this.pointImage, GameView.dispWidth / 2 - 7, 52, 0, 0, this.pointImage.getWidth(), this.pointImage.getHeight() >> 1);
        }
        if (this.gameState.currentStage < this.gameState.stageUnlocked.length - 1) {
            DrawUtil.drawRegion(graphics, this.pointImage, GameView.dispWidth / 2 - 7, GameView.dispHeight - 60, 0, this.pointImage.getHeight() >> 1, this.pointImage.getWidth(), this.pointImage.getHeight() >> 1);
        }
        graphics.setClip(GameView.x, GameView.y, GameView.dispWidth, GameView.dispHeight);
        graphics.drawImage(this.spaceImage, 0, GameView.dispHeight - 56, 20);
        graphics.setClip(GameView.x, GameView.y, GameView.dispWidth, GameView.dispHeight);
        graphics.setColor(16049274);
        // The counter's total is written as a fixed 9, matching the nine stages initScene assigns
        // textures to.
        graphics.drawString("" + (this.gameState.currentStage + 1) + "/9", GameView.dispWidth / 2, GameView.dispHeight - 49, 17);
        // 最多显示5个关卡
        final int offset = this.gameState.currentStage - 4;
        final int length;
        // Window bounds: start is max(0, currentStage - 4) and end is min(stage count, start + 5),
        // which keeps the selection on the bottom row once it passes row 4. With 9 stages, stage 6
        // gives rows 2 to 6 and stage 2 gives rows 0 to 4.
        final int end = ((length = this.gameState.stageUnlocked.length) > (offset < 0 ? 0 : offset) + 5) ? ((offset < 0) ? 0 : offset) + 5 : length;
        for (int i = (offset < 0) ? 0 : offset; i < end; ++i) {
            if (this.gameState.stageUnlocked[i]) {
                graphics.setColor(10245675);
            } else {
                graphics.setColor(7566195);
            }
            if (i == this.gameState.currentStage) {
                graphics.setColor(4525582);
                // Each stage takes 40 pixels starting at y 60; the bar is two font heights minus 2
                // tall.
                graphics.fillRect(0, (i - ((offset < 0) ? 0 : offset)) * 40 + 60, GameView.dispWidth, GameView.font1.getHeight() * 2 - 2);
                graphics.setColor(16049274);
            }
            graphics.setFont(GameView.font1);
            // Each stage name must contain a colon: the part before it is the first line and the
            // text from two characters after it the second, so a name written as A: B yields A and
            // B. Without a colon indexOf returns -1 and substring(0, -1) throws.
            graphics.drawString(GameState.text.stageNames[i].substring(0, GameState.text.stageNames[i].indexOf(":")), GameView.textPosX - 110, (i - ((offset < 0) ? 0 : offset)) * 40 + 60, 20);
            graphics.drawString(GameState.text.stageNames[i].substring(GameState.text.stageNames[i].indexOf(":") + 2), GameView.textPosX - 110, (i - ((offset < 0) ? 0 : offset)) * 40 + 60 + GameView.font1.getHeight() - 5, 20);
        }
        this.drawButtons(graphics, true, true, GameState.text.leftSoftText, GameState.text.rightSoftText);
    }

    /**
     * The title prompt label sits 37 in from the left and 65 above the bottom; titleImage is
     * loaded in the same try, after the label.
     */
    public final void loadTitle() {
        try {
            this.footerLabel2 = new Label(GameState.text.titlePrompt, 37 + GameView.x, GameView.dispAllHeight - 65 + GameView.y, GameView.dispAllWidth - 50, GameView.font1.getHeight(), 10, GameView.font1);
            this.footerLabel2.setStyle((byte) 3, 14548991, 13141, 0);
            this.titleImage = Image.createImage("/res/UI/title.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void releaseTitle() {
        this.titleImage = null;
        this.footerLabel2 = null;
    }

    private void drawTitle(final Graphics graphics) {
        graphics.setClip(GameView.x, GameView.y, GameView.dispAllWidth, GameView.dispAllHeight);
        graphics.drawImage(this.titleImage, 0 + GameView.x, 0 + GameView.y, 20);
        graphics.setColor(16777215);
        // Post-increment then shift by 2 toggles the prompt every four calls: counts 0-3 show it,
        // 4-7 hide it. The y offset of (3 - lines) line heights pushes a shorter prompt down so it
        // ends where a three-line one would.
        if ((this.frameCounter2++ >> 2 & 0x1) == 0x0) {
            this.footerLabel2.paint(graphics, this.footerLabel2.x, this.footerLabel2.y + (3 - this.footerLabel2.lines.length) * this.footerLabel2.lineHeight);
        }
    }

    /**
     * Renders one frame of the level. Three-D passes run in a fixed order between bind and
     * release: layer-0 actors, back and middle stage layers, ordinary units, layer-1 actors, front
     * layer and items, late units, layer-2 actors, then particles. The 2D overlays follow the
     * release: tip box, message, coin count, star, keys, blood bar, minimap and damage border.
     * Only objects within the tile range around the player are drawn.
     */
    private void drawGameField(final Graphics viewGraphics) {
        ++this.cycle1;

        // Both counters restart each frame; renderedCount is raised once for each actor or unit
        // passed to a render method.
        this.gameState.frameStat = 0;
        this.gameState.renderedCount = 0;

        //镜头跟随
        if (this.gameState.running && this.gameState.cameraFollow) {
            // Camera easing and the follow transform run before anything is drawn, so every pass
            // uses this frame's view.
            this.updatePlayerView();
        }

        viewGraphics.setClip(GameView.x, GameView.y, GameView.dispAllWidth + GameView.x, GameView.dispAllHeight + GameView.y);
        viewGraphics.fillRect(GameView.x, GameView.y, GameView.dispAllWidth, GameView.dispAllHeight);
        GameView.Graphics3D_1.bind(viewGraphics);

        final Enumeration actors = this.gameState.getActors();
        if (this.gameState.actorsEnabled) {
            //画第一层角色
            while (actors.hasMoreElements()) {
                final Actor actor;
                // The range test against the player's tile uses strict bounds on both sides: with
                // rangeMinX -6 and rangeMaxX 6, dx from -5 to 5 passes and ±6 is skipped. The same
                // test guards every pass below.
                if ((actor = (Actor) actors.nextElement()).visible && actor.layer == 0 && actor.tileX - this.gameState.player.tileX < this.gameState.rangeMaxX && actor.tileX - this.gameState.player.tileX > this.gameState.rangeMinX && actor.tileY - this.gameState.player.tileY < this.gameState.rangeMaxY && actor.tileY - this.gameState.player.tileY > this.gameState.rangeMinY) {
                    ++this.gameState.renderedCount;
                    this.renderActor(actor);
                }
            }
        }
        // A stage layer is rebuilt only when its dirty flag is set and the game is active;
        // otherwise the last built layer is drawn as it is.
        if (this.gameState.backLayerDirty && this.gameState.isActive()) {
            this.stageRenderer.updateBackLayer();
            this.stageRenderer.refreshBackLayer();
        }
        this.stageRenderer.renderBackLayer(GameView.Graphics3D_1);
        if (this.gameState.middleLayerDirty && this.gameState.isActive()) {
            this.stageRenderer.updateMiddleLayer();
            this.stageRenderer.refreshMiddleLayer();
        }
        this.stageRenderer.renderMiddleLayer(GameView.Graphics3D_1);
        // Flushing here commits the actors and the back and middle layers, so the units that
        // follow are drawn after them.
        GameView.Graphics3D_1.flush();
        final Enumeration units = this.gameState.getUnits();
        //画单位
        while (units.hasMoreElements()) {
            final Unit unit;
            // Units with renderLate are skipped here and drawn after the front layer.
            if (!(unit = (Unit) units.nextElement()).renderLate && unit.tileX - this.gameState.player.tileX < this.gameState.rangeMaxX && unit.tileX - this.gameState.player.tileX > this.gameState.rangeMinX && unit.tileY - this.gameState.player.tileY < this.gameState.rangeMaxY && unit.tileY - this.gameState.player.tileY > this.gameState.rangeMinY) {
                this.renderUnit(unit);
                ++this.gameState.renderedCount;
            }
        }
        final Enumeration actors2 = this.gameState.getActors();
        //画第二层角色
        if (this.gameState.actorsEnabled) {
            while (actors2.hasMoreElements()) {
                final Actor actor2;
                // Layer-1 actors are passed without the visible check used for layers 0 and 2;
                // renderActor still hides their figure, but their effect is drawn and its timer
                // keeps counting down, while invisible layer-0 and layer-2 actors skip both.
                if ((actor2 = (Actor) actors2.nextElement()).layer == 1 && actor2.tileX - this.gameState.player.tileX < this.gameState.rangeMaxX && actor2.tileX - this.gameState.player.tileX > this.gameState.rangeMinX && actor2.tileY - this.gameState.player.tileY < this.gameState.rangeMaxY && actor2.tileY - this.gameState.player.tileY > this.gameState.rangeMinY) {
                    ++this.gameState.renderedCount;
                    this.renderActor(actor2);
                }
            }
        }
        if (this.gameState.frontLayerDirty && this.gameState.isActive()) {
            this.stageRenderer.updateFrontLayer();
            this.stageRenderer.refreshFrontLayer();
            this.stageRenderer.updateFrontItems();
            this.stageRenderer.refreshFrontItems();
        }
        this.stageRenderer.renderFrontLayer(GameView.Graphics3D_1);
        this.stageRenderer.renderFrontItems(GameView.Graphics3D_1);
        GameView.Graphics3D_1.flush();
        if (this.gameState.isActive()) {
            // The player's tile is stored only after all layer rebuilds of this frame, so during
            // them lastPlayerX and lastPlayerY still hold the previous frame's tile.
            this.gameState.lastPlayerX = this.gameState.player.tileX;
            this.gameState.lastPlayerY = this.gameState.player.tileY;
        }

        final Enumeration units2 = this.gameState.getUnits();
        //画后绘制的单位
        while (units2.hasMoreElements()) {
            final Unit unit2;
            if ((unit2 = (Unit) units2.nextElement()).renderLate && unit2.tileX - this.gameState.player.tileX < this.gameState.rangeMaxX && unit2.tileX - this.gameState.player.tileX > this.gameState.rangeMinX && unit2.tileY - this.gameState.player.tileY < this.gameState.rangeMaxY && unit2.tileY - this.gameState.player.tileY > this.gameState.rangeMinY) {
                this.renderUnit(unit2);
                ++this.gameState.renderedCount;
            }
        }

        final Enumeration actors3 = this.gameState.getActors();
        //画第三层角色
        if (this.gameState.actorsEnabled) {
            while (actors3.hasMoreElements()) {
                final Actor actor3;
                if ((actor3 = (Actor) actors3.nextElement()).visible && actor3.layer == 2 && actor3.tileX - this.gameState.player.tileX < this.gameState.rangeMaxX && actor3.tileX - this.gameState.player.tileX > this.gameState.rangeMinX && actor3.tileY - this.gameState.player.tileY < this.gameState.rangeMaxY && actor3.tileY - this.gameState.player.tileY > this.gameState.rangeMinY) {
                    this.renderActor(actor3);
                    ++this.gameState.renderedCount;
                }
            }
        }
        //画粒子, 移除已结束的粒子
        for (int i = 0; i < this.gameState.particles.size(); ++i) {
            final Particle particle;
            (particle = (Particle) this.gameState.particles.elementAt(i)).render(GameView.Graphics3D_1);
            // A particle is rendered on the frame it dies, then removed; i-- makes the loop
            // revisit the slot the next particle shifted into, so none is skipped.
            if (!particle.isAlive()) {
                this.gameState.particles.removeElementAt(i--);
            }
        }
        GameView.Graphics3D_1.flush();
        GameView.Graphics3D_1.release(viewGraphics);

        // The player reference is read for the HUD; like the range tests above, this code expects
        // gameState.player to be set.
        final Unit player = this.gameState.player;

        //提示框收起动画
        if (!this.gameState.showTip && this.gameState.tipScale > 0) {
            // tipScale is a size in 128ths; collapsing shrinks it by 20 per frame and clamps at 0.
            // From the full-size value 150 the frames draw sizes 130, 110, and so on down to 10,
            // then 0.
            this.gameState.tipScale -= 20;
            if (this.gameState.tipScale < 0) {
                this.gameState.tipScale = 0;
                this.gameState.showTip = false;
            }
            // Width is (dispWidth - 20) * scale / 128 and height 50 * scale / 128, centred on
            // (dispWidth / 2, dispHeight - 58). At scale 64 and width 240 the box is 110 x 25.
            final int n2 = (GameView.dispWidth - 20) * this.gameState.tipScale >> 7;
            final int n3 = 50 * this.gameState.tipScale >> 7;
            final int n4 = (GameView.dispWidth >> 1) - (n2 >> 1);
            final int n5 = GameView.dispHeight - 58 - (n3 >> 1);
            viewGraphics.setClip(GameView.x, GameView.y, GameView.dispWidth, GameView.dispHeight);
            viewGraphics.setColor(1386801);
            viewGraphics.fillRect(GameView.x + n4, GameView.y + n5, n2, n3);
            viewGraphics.setColor(6401946);
            viewGraphics.drawLine(GameView.x + n4, GameView.y + n5, GameView.x + n4, GameView.y + n3 + n5);
            viewGraphics.drawLine(GameView.x + n4, GameView.y + n5, GameView.x + n2 + n4, GameView.y + n5);
            viewGraphics.drawLine(GameView.x + n2 + n4, GameView.y + n5, GameView.x + n2 + n4, GameView.y + n3 + n5);
            viewGraphics.drawLine(GameView.x + n4, GameView.y + n3 + n5, GameView.x + n2 + n4, GameView.y + n3 + n5);
        }

        if (this.gameState.showTip) {
            if (this.gameState.tipScale == 0) {
                // The tip sound plays on the first frame a tip is shown, while tipScale is still
                // 0.
                this.gameState.playSound("tip");
            }
            // Expanding grows by 25 per frame: scales 0, 25, 50, 75, 100 and 125 are drawn as
            // growing boxes, and at 150 the full box with text takes over.
            if (this.gameState.tipScale <= 128) {
                //提示框展开动画
                final int n6 = (GameView.dispWidth - 20) * this.gameState.tipScale >> 7;
                final int n7 = 50 * this.gameState.tipScale >> 7;
                final int n8 = (GameView.dispWidth >> 1) - (n6 >> 1);
                final int n9 = GameView.dispHeight - 58 - (n7 >> 1);
                viewGraphics.setClip(GameView.x, GameView.y, GameView.dispWidth, GameView.dispHeight);
                viewGraphics.setColor(1386801);
                viewGraphics.fillRect(GameView.x + n8, GameView.y + n9, n6, n7);
                viewGraphics.setColor(6401946);
                viewGraphics.drawLine(GameView.x + n8, GameView.y + n9, GameView.x + n8, GameView.y + n7 + n9);
                viewGraphics.drawLine(GameView.x + n8, GameView.y + n9, GameView.x + n6 + n8, GameView.y + n9);
                viewGraphics.drawLine(GameView.x + n6 + n8, GameView.y + n9, GameView.x + n6 + n8, GameView.y + n7 + n9);
                viewGraphics.drawLine(GameView.x + n8, GameView.y + n7 + n9, GameView.x + n6 + n8, GameView.y + n7 + n9);
                this.gameState.tipScale += 25;
            } else {
                // Full box: 50 pixels tall, inset 4 from each side, with its top 86 above the
                // bottom edge, holding tipLabel and a bobbing star from the lower half of
                // starImage.
                final int n10 = GameView.dispHeight - 86;
                final int n11 = GameView.dispWidth - 8;
                viewGraphics.setClip(GameView.x, GameView.y, GameView.dispWidth, GameView.dispHeight);
                viewGraphics.setColor(1386801);
                viewGraphics.fillRect(4, n10, n11, 50);
                viewGraphics.setColor(6401946);
                viewGraphics.drawRect(3, n10 - 1, n11, 50);
                this.gameState.tipLabel.paint(viewGraphics);
                // tipTextRest receives the tip text from index 18 on, e.g. the last 7 characters
                // of a 25-character tip; shorter tips leave it null.
                if (this.gameState.tipText.length() >= 18) {
                    this.gameState.tipTextRest = null;
                    this.gameState.tipTextRest = this.gameState.tipText.substring(18, this.gameState.tipText.length());
                } else {
                    this.gameState.tipTextRest = null;
                }
                DrawUtil.drawRegion(viewGraphics, this.starImage, GameView.dispWidth - 26, GameView.dispHeight - 41 + this.starOffset, 0, this.starImage.getHeight() >> 1, this.starImage.getWidth(), this.starImage.getHeight() >> 1);
                this.starOffset += this.starStep;
                if (this.starOffset >= 2 || this.starOffset < 0) {
                    this.starStep = -this.starStep;
                }
            }
        }
        //显示消息
        if (this.gameState.showMessage && !this.gameState.showTip && this.gameState.tipScale <= 0 && !this.gameState.paused && !this.gameState.menuOpen) {
            // Messages wait until no tip is shown, the tip box has fully collapsed to 0, and
            // neither pause nor menu is open. They are painted 4 right and 60 up from the label's
            // position, pushed down by (6 - lines) line heights so shorter messages end on the
            // same line as a six-line one.
            viewGraphics.setClip(GameView.x, GameView.y, GameView.dispWidth, GameView.dispHeight);
            this.gameState.messageLabel.paint(viewGraphics, this.gameState.messageLabel.x + 4, this.gameState.messageLabel.y - 60 + (6 - this.gameState.messageLabel.lines.length) * this.gameState.messageLabel.lineHeight);
        }
        //画计数图标和数量
        viewGraphics.setClip(GameView.x, GameView.y, GameView.dispWidth, GameView.dispHeight);
        viewGraphics.drawImage(this.coinImage, GameView.x + GameView.dispWidth - 70, GameView.y + GameView.dispHeight - 30, 20);
        // Below 10 the first 14-pixel cell of the number strip is drawn at the leading position
        // and the count is drawn 15 pixels further right, so a single digit is preceded by that
        // cell; from 10 upward drawNumber starts at the leading position itself.
        if (this.gameState.coinCount < 10) {
            DrawUtil.drawRegion(viewGraphics, this.number, GameView.x + GameView.dispWidth - 33, GameView.y + GameView.dispHeight - 24, 0, 0, 14, this.bloodImage.getHeight());
            viewGraphics.setClip(GameView.x, GameView.y, GameView.dispWidth, GameView.dispHeight);
            DrawUtil.drawNumber(viewGraphics, this.number, this.gameState.coinCount, GameView.x + GameView.dispWidth - 18, GameView.y + GameView.dispHeight - 24, 14, 20, 0, 0, true);
        } else {
            viewGraphics.setClip(GameView.x, GameView.y, GameView.dispWidth, GameView.dispHeight);
            DrawUtil.drawNumber(viewGraphics, this.number, this.gameState.coinCount, GameView.x + GameView.dispWidth - 33, GameView.y + GameView.dispHeight - 24, 14, 20, 15, 0, true);
        }
        viewGraphics.setClip(GameView.x, GameView.y, GameView.dispWidth, GameView.dispHeight);
        // The clip is narrowed to 13 x 12 so only the top-left corner of starImage shows as the
        // HUD star.
        viewGraphics.setClip(GameView.x + 4, GameView.y + GameView.dispHeight - 21, 13, 12);
        viewGraphics.drawImage(this.starImage, GameView.x + 4, GameView.y + GameView.dispHeight - 21, 20);
        viewGraphics.setClip(GameView.x, GameView.y, GameView.dispWidth, GameView.dispHeight);
        // One key icon per element of gameState.keys, stacked down from the top-left corner.
        for (int keyIndex = 0; keyIndex < this.gameState.keys.size(); ++keyIndex) {
            viewGraphics.drawImage(this.keyImage, GameView.x + 4, GameView.y + 4 + keyIndex * this.keyImage.getHeight(), 20);
        }
        // The normal bar uses the top half of bloodImage as its frame and scrolls the top half of
        // bloodBarImage left 1 pixel per frame; the alternate state uses the bottom halves and
        // scrolls 2. Two copies side by side fill the half-height clip, and the offset resets to 0
        // once it drops below minus the width, e.g. for a 50-wide bar after -50 is drawn.
        if (!player.altBloodBar) {
            //画血量条
            DrawUtil.drawRegion(viewGraphics, this.bloodImage, GameView.x + 21, GameView.y + GameView.dispHeight - 19, 0, 0, this.bloodImage.getWidth(), this.bloodImage.getHeight() >> 1);
            viewGraphics.setClip(GameView.x + 24, GameView.y + GameView.dispHeight - 16, this.bloodBarImage.getWidth(), this.bloodBarImage.getHeight() >> 1);
            viewGraphics.drawImage(this.bloodBarImage, GameView.x + 24 + this.bloodBarScroll, GameView.y + GameView.dispHeight - 16, 20);
            viewGraphics.drawImage(this.bloodBarImage, GameView.x + 24 + this.bloodBarScroll + this.bloodBarImage.getWidth(), GameView.y + GameView.dispHeight - 16, 20);
            --this.bloodBarScroll;
            if (this.bloodBarScroll < -this.bloodBarImage.getWidth()) {
                this.bloodBarScroll = 0;
            }
        } else {
            DrawUtil.drawRegion(viewGraphics, this.bloodImage, GameView.x + 21, GameView.y + GameView.dispHeight - 19, 0, this.bloodImage.getHeight() >> 1, this.bloodImage.getWidth(), this.bloodImage.getHeight() >> 1);
            viewGraphics.setClip(GameView.x + 24, GameView.y + GameView.dispHeight - 16, this.bloodBarImage.getWidth(), this.bloodBarImage.getHeight() >> 1);
            // Drawing half the height higher inside the same half-height clip shows the image's
            // bottom half.
            viewGraphics.drawImage(this.bloodBarImage, GameView.x + 24 + this.bloodBarScroll, GameView.y + GameView.dispHeight - 16 - (this.bloodBarImage.getHeight() >> 1), 20);
            viewGraphics.drawImage(this.bloodBarImage, GameView.x + 24 + this.bloodBarScroll + this.bloodBarImage.getWidth(), GameView.y + GameView.dispHeight - 16 - (this.bloodBarImage.getHeight() >> 1), 20);
            this.bloodBarScroll -= 2;
            if (this.bloodBarScroll < -this.bloodBarImage.getWidth()) {
                this.bloodBarScroll = 0;
            }
        }
        //小地图
        if (this.gameState.minimapEnabled) {
            // Minimap origin: x 195 from the origin, and a base that puts the first window row 60
            // pixels below the origin, with later rows drawn upward 4 pixels each.
            final int n12 = 200 + GameView.x - 5;
            final int n13 = 260 - GameView.y;
            viewGraphics.setClip(GameView.x, GameView.y, GameView.dispAllWidth + GameView.x, GameView.dispAllHeight + GameView.y);
            // The window is the player's tile ±6, cut at 0 and at the last row and column, so near
            // an edge it holds fewer than 13 tiles and the player sits off centre.
            final int n14 = player.tileX - 6;
            final int n15 = player.tileY - 6;
            final int n16 = player.tileX + 6;
            final int n17 = player.tileY + 6;
            final int n18 = (n14 > 0) ? n14 : 0;
            final int n19 = (n15 > 0) ? n15 : 0;
            // Columns are bounded by mapTiles[0].length and rows by mapTiles.length, so the map is
            // indexed [row][column].
            final int n20 = (n16 < this.gameState.mapTiles[0].length) ? n16 : (this.gameState.mapTiles[0].length - 1);
            final int n21 = (n17 < this.gameState.mapTiles.length) ? n17 : (this.gameState.mapTiles.length - 1);
            for (int i = n19; i <= n21; ++i) {
                for (int j = n18; j <= n20; ++j) {
                    switch (this.gameState.mapTiles[i][j]) {
                        case 0:
                        case 1:
                        case 3:
                        case 4: {
                            viewGraphics.setColor(3696640);
                            viewGraphics.fillRect((j - n18 << 2) + n12, GameView.dispAllHeight - ((i - n19 << 2) + n13), 4, 4);
                            break;
                        }
                        case 2: {
                            if (this.gameState.tileCounts[i][j] + getInstance().stageRenderer.tileCounts[i][j] > 0) {
                                viewGraphics.setColor(5832704);
                                viewGraphics.fillRect((j - n18 << 2) + n12, GameView.dispAllHeight - ((i - n19 << 2) + n13), 4, 4);
                                break;
                            }
                            break;
                        }
                    }
                }
            }
            // Objects more than 6 tiles from the player are left off the minimap; the player
            // itself always lies inside the window.
            if ((this.gameState.markerX != -1 || this.gameState.markerY != -1) && Math.abs(this.gameState.markerX - player.tileX) <= 6 && Math.abs(this.gameState.markerY - player.tileY) <= 6) {
                viewGraphics.setColor(65280);
                viewGraphics.fillRect((this.gameState.markerX - n18 << 2) + n12 - 1, GameView.dispAllHeight - ((this.gameState.markerY - n19 << 2) + n13) - 1, 6, 6);
            }
            final Enumeration actors4 = this.gameState.getActors();
            while (actors4.hasMoreElements()) {
                final Actor actor4;
                if ((actor4 = (Actor) actors4.nextElement()).visible && actor4.figureName.equals("D_2") && Math.abs(actor4.tileX - player.tileX) <= 6 && Math.abs(actor4.tileY - player.tileY) <= 6) {
                    viewGraphics.setColor(16714752);
                    viewGraphics.fillRect((actor4.tileX - n18 << 2) + n12, GameView.dispAllHeight - ((actor4.tileY - n19 << 2) + n13), 4, 4);
                }
            }

            GameView.Graphics3D_1.bind(viewGraphics);
            final Enumeration units3 = this.gameState.getUnits();
            while (units3.hasMoreElements()) {
                final Unit unit3;
                if ((unit3 = (Unit) units3.nextElement()) == this.gameState.player) {
                    viewGraphics.setColor(16776192);
                    viewGraphics.fillRect((unit3.tileX - n18 << 2) + n12, GameView.dispAllHeight - ((unit3.tileY - n19 << 2) + n13), 4, 4);
                } else if (!unit3.dead && Math.abs(unit3.tileX - player.tileX) <= 6 && Math.abs(unit3.tileY - player.tileY) <= 6) {
                    viewGraphics.setColor(46335);
                    viewGraphics.fillRect((unit3.tileX - n18 << 2) + n12, GameView.dispAllHeight - ((unit3.tileY - n19 << 2) + n13), 4, 4);
                    TransformUtil.setLayoutRotation(this.mapLayout, 1024 - unit3.angle);
                    GameView.Graphics3D_1.renderFigure(this.mapFigure, (unit3.tileX - n18 << 2) + n12 + 2, GameView.dispAllHeight - ((unit3.tileY - n19 << 2) + n13) + 1, this.mapLayout, GameView.lightEffect);
                }
            }
            GameView.Graphics3D_1.flush();
            GameView.Graphics3D_1.release(viewGraphics);
        }
        // A one-pixel border around the whole screen while player.damageBorder is set, unless
        // paused or a menu is open.
        if (player.damageBorder && !this.gameState.paused && !this.gameState.menuOpen) {
            viewGraphics.setClip(GameView.x, GameView.y, GameView.dispAllWidth, GameView.dispAllHeight);
            viewGraphics.setColor(16711680);
            viewGraphics.drawRect(GameView.x, GameView.y, GameView.dispAllWidth - 1, GameView.dispAllHeight - 1);
        }
    }

    /**
     * Frees the level: HUD images, static mainLayout and lightEffect, both instance layouts and
     * the stage renderer are dropped, and every Texture, Figure and ActionTable in the five asset
     * tables is disposed and the table cleared. initScene must run again before drawGameField or
     * the map screens, which need these objects.
     */
    public final void releaseGame() {
        this.mapImage = null;
        this.coinImage = null;
        this.number = null;
        this.starImage = null;
        this.keyImage = null;
        this.bloodImage = null;
        this.bloodBarImage = null;
        GameView.mainLayout = null;
        GameView.lightEffect = null;
        this.figureLayout = null;
        this.attachmentLayout = null;
        this.stageRenderer.release();
        final Enumeration elements = this.textures.elements();
        while (elements.hasMoreElements()) {
            final Texture texture;
            (texture = (Texture) elements.nextElement()).dispose();
        }
        this.textures.clear();
        final Enumeration elements2 = this.figures.elements();
        while (elements2.hasMoreElements()) {
            final Figure figure;
            (figure = (Figure) elements2.nextElement()).dispose();
        }
        this.figures.clear();
        final Enumeration elements3 = this.actionTables.elements();
        while (elements3.hasMoreElements()) {
            final ActionTable actionTable;
            (actionTable = (ActionTable) elements3.nextElement()).dispose();
        }
        this.actionTables.clear();
        final Enumeration elements4 = this.unitFigures.elements();
        while (elements4.hasMoreElements()) {
            final Figure figure2;
            (figure2 = (Figure) elements4.nextElement()).dispose();
        }
        this.unitFigures.clear();
        final Enumeration elements5 = this.unitActionTables.elements();
        while (elements5.hasMoreElements()) {
            final ActionTable actionTable2;
            (actionTable2 = (ActionTable) elements5.nextElement()).dispose();
        }
        this.unitActionTables.clear();
    }

    /**
     * Routes the frame by screenState: 0 game field, 1 title, 2 stage select, 3 main menu, 4
     * loading, 5 pause, 6 map, 7 stage clear, 8 and 10 the two scroll lists, 9 settings, 11 stage
     * intro, 12 language menu, 13 sound menu, 14-17 splash screens A-D, 18 language list, 19 sub
     * view. Any other value draws nothing.
     */
    public final void paint(final Graphics graphics) {
        switch (this.gameState.screenState) {
            case 0: {
                this.drawGameField(graphics);
                break;
            }
            case 1: {
                this.drawTitle(graphics);
                break;
            }
            case 8: {
                this.drawScrollList(graphics);
                break;
            }
            case 10: {
                this.drawScrollList2(graphics);
                break;
            }
            case 11: {
                this.drawStageIntro(graphics);
                break;
            }
            case 7: {
                this.drawStageClear(graphics);
                break;
            }
            case 12: {
                this.drawLangMenu(graphics);
                break;
            }
            case 13: {
                this.drawSoundMenu(graphics);
                break;
            }
            case 5: {
                this.drawPauseMenu(graphics);
                break;
            }
            case 2: {
                this.drawStageSelect(graphics);
                break;
            }
            case 3: {
                this.drawMainMenu(graphics);
                break;
            }
            case 9: {
                this.drawSettings(graphics);
                break;
            }
            case 4: {
                this.drawLoading(graphics);
                break;
            }
            case 14: {
                this.drawScreenA(graphics);
                break;
            }
            case 15: {
                this.drawScreenB(graphics);
                break;
            }
            case 16: {
                this.drawScreenC(graphics);
                break;
            }
            case 17: {
                this.drawScreenD(graphics);
                break;
            }
            case 6: {
                this.drawMap(graphics);
                break;
            }
            case 18: {
                this.drawLanguageList(graphics);
                break;
            }
            case 19: {
                this.drawSubView(graphics);
                break;
            }
        }
    }

    /**
     * 镜头逐步移向目标位置, 并以跟随的单位为中心
     */
    private void updatePlayerView() {
        // The camera eases by a quarter of the remaining gap per frame. With camera 100 and target
        // 180, it moves by 20 to 120. An arithmetic shift rounds toward negative infinity, so
        // positive gaps under 4 add 0 and the value stops up to 3 short of its target.
        this.gameState.cameraX += this.gameState.targetCameraX - this.gameState.cameraX >> 2;
        this.gameState.cameraY += this.gameState.targetCameraY - this.gameState.cameraY >> 2;
        this.gameState.cameraZ += this.gameState.targetCameraZ - this.gameState.cameraZ >> 2;
        this.gameState.lookX += this.gameState.targetLookX - this.gameState.lookX >> 2;
        this.gameState.lookY += this.gameState.targetLookY - this.gameState.lookY >> 2;
        this.gameState.lookZ += this.gameState.targetLookZ - this.gameState.lookZ >> 2;
        this.gameState.upX += this.gameState.targetUpX - this.gameState.upX >> 2;
        this.gameState.upY += this.gameState.targetUpY - this.gameState.upY >> 2;
        this.gameState.upZ += this.gameState.targetUpZ - this.gameState.upZ >> 2;
        this.gameState.renderX += this.gameState.targetRenderX - this.gameState.renderX >> 2;
        this.gameState.renderY += this.gameState.targetRenderY - this.gameState.renderY >> 2;
        // After easing, setupCamera rebuilds the view from the new camera values and
        // TransformUtil.translate then applies the negated position of the followed unit. The
        // order matters: lookAt replaces the whole transform, so a translation applied before
        // setupCamera would be lost.
        final Unit unit = this.gameState.getUnit(this.gameState.followedUnit);
        final AffineTrans affineTrans = GameView.mainLayout.getAffineTrans();
        this.setupCamera(GameView.mainLayout);
        TransformUtil.translate(affineTrans, -unit.posX, -unit.posY, -unit.posZ);
        // Tiles are 128 position units wide (>> 7); the visible tile window starts half of
        // viewTilesWide before the unit's tile and is clamped at 0. posX 2000 is tile 15, and with
        // viewTilesWide 10 the window starts at tile 10; only the lower bound is clamped here.
        this.gameState.viewTileX = (unit.posX >> 7) - (this.gameState.viewTilesWide >> 1);
        this.gameState.viewTileX = ((this.gameState.viewTileX < 0) ? 0 : this.gameState.viewTileX);
        this.gameState.viewTileY = (unit.posY >> 7) - (this.gameState.viewTilesHigh >> 1);
        this.gameState.viewTileY = ((this.gameState.viewTileY < 0) ? 0 : this.gameState.viewTileY);
    }
}
