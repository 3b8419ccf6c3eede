/*
 * Draws the stage as four tile layers, each built in three steps. update lists the tiles in the
 * view window that belong to the layer, refresh turns each listed tile into a placement at the
 * tile's centre, and render draws the layer's figure once for each placement. render reads only
 * the placements, so a layer shows what its last refresh saw, and the steps must run in the order
 * update, refresh, render. The window, the map and the counts come from the GameState singleton.
 * init must run after the map is loaded and before any render.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;

import java.util.Vector;

/**
 * 舞台: the tile layers of the stage inside the view window. Layer 0 (back) holds the ground tiles
 * 0, 1, 3 and 4, layer 1 (middle) the type-2 tiles while they block, layer 2 (front) the walls and
 * layer 3 (front items) the items on tiles 3 and 4. Each has its figure /res/B_(layer + 1).mbac.
 */
public final class StageRenderer {
    /**
     * Added to GameState.tileCounts: a type-2 tile blocks while the sum is above zero.
     */
    public int[][] tileCounts;
    /**
     * One list per layer of int[] { column, row } pairs. Each update rebuilds its layer's list.
     */
    private final Vector[] tiles = { new Vector(), new Vector(), new Vector(), new Vector() };
    /**
     * One list per layer of AffineTrans placements. Each matches, by index, the tile list at the
     * time of the last refresh.
     */
    private final Vector[] places = { new Vector(), new Vector(), new Vector(), new Vector() };
    /**
     * Indexed by layer. An entry stays null when its resource fails to load.
     */
    private final Figure[] figures = new Figure[4];
    /**
     * Shared by all four layers. render sets its transform again for every placement before the
     * figure is drawn.
     */
    private final FigureLayout layout = new FigureLayout();

    public void init() {
        final GameState state = GameState.getInstance();
        // Sized as map rows by the length of row 0, so the map must be loaded and its rows of
        // equal length. update adds it cell by cell, as [row][column], to GameState's own counts.
        this.tileCounts = new int[state.mapTiles.length][state.mapTiles[0].length];
        for (int i = 0; i < 4; ++i) {
            try {
                // Loads B_1 to B_4 for layers 0 to 3.
                this.figures[i] = new Figure("/res/B_" + (i + 1) + ".mbac");
            } catch (Exception ex) {
                // A failed load prints its trace and leaves that entry null. The other figures
                // still load.
                ex.printStackTrace();
            }
        }
    }

    public void release() {
        for (int i = 0; i < 4; ++i) {
            if (this.figures[i] != null) {
                // The figures are disposed and nulled, so init must run again before this renderer
                // draws.
                this.figures[i].dispose();
                this.figures[i] = null;
            }
            // The lists are emptied too, so a later render draws nothing until update and refresh
            // run again.
            this.tiles[i].removeAllElements();
            this.places[i].removeAllElements();
        }
    }

    public void updateBackLayer() {
        this.update(0);
    }

    public void refreshBackLayer() {
        this.refresh(0);
        // The flag is cleared only after the placements are rebuilt. StageTest sees it set by a
        // move and cleared by the next paint.
        GameState.getInstance().backLayerDirty = false;
    }

    public void renderBackLayer(final Graphics3D graphics3D) {
        this.render(graphics3D, 0);
    }

    public void updateMiddleLayer() {
        this.update(1);
    }

    public void refreshMiddleLayer() {
        this.refresh(1);
        GameState.getInstance().middleLayerDirty = false;
    }

    public void renderMiddleLayer(final Graphics3D graphics3D) {
        this.render(graphics3D, 1);
    }

    public void updateFrontLayer() {
        this.update(2);
    }

    public void refreshFrontLayer() {
        this.refresh(2);
        GameState.getInstance().frontLayerDirty = false;
    }

    public void renderFrontLayer(final Graphics3D graphics3D) {
        this.render(graphics3D, 2);
    }

    public void updateFrontItems() {
        this.update(3);
    }

    public void refreshFrontItems() {
        // Unlike the other three layers, front items have no dirty flag to clear.
        this.refresh(3);
    }

    public void renderFrontItems(final Graphics3D graphics3D) {
        this.render(graphics3D, 3);
    }

    /**
     * Lists the tiles of the layer inside the view window.
     */
    private void update(final int layer) {
        final GameState state = GameState.getInstance();
        // Cleared first, so tiles that have left the window drop out.
        this.tiles[layer].removeAllElements();
        // The window is cut at the map's edge. For example, viewTileY 5 with 6 rows high on an
        // 8-row map visits rows 5, 6 and 7.
        for (int i = state.viewTileY; i < state.viewTileY + state.viewTilesHigh && i < state.mapTiles.length; ++i) {
            for (int j = state.viewTileX; j < state.viewTileX + state.viewTilesWide && j < state.mapTiles[i].length; ++j) {
                final int tile = state.mapTiles[i][j];
                // Tiles 3 and 4 are ground and also front items, so they show in layers 0 and 3.
                final boolean ground = tile == 0 || tile == 1 || tile == 3 || tile == 4;
                final boolean in;
                switch (layer) {
                    case 0:
                        in = ground;
                        break;
                    case 1:
                        in = tile == 2 && state.tileCounts[i][j] + this.tileCounts[i][j] > 0;
                        break;
                    case 2:
                        in = !ground && tile != 2;
                        break;
                    default:
                        in = tile == 3 || tile == 4;
                        break;
                }
                if (in) {
                    // Stored as { x, y }: column first, then row.
                    this.tiles[layer].addElement(new int[] { j, i });
                }
            }
        }
    }

    /**
     * Places a figure on the centre of each listed tile.
     */
    private void refresh(final int layer) {
        this.places[layer].removeAllElements();
        for (int i = 0; i < this.tiles[layer].size(); ++i) {
            final int[] tile = (int[]) this.tiles[layer].elementAt(i);
            // A new transform for each tile, because the vector keeps a reference to it.
            final AffineTrans place = new AffineTrans();
            place.setIdentity();
            // Tiles are 128 units wide and the figure goes at the centre. Tile (2, 3) gives
            // (2·128+64, 3·128+64) = (320, 448).
            TransformUtil.translate(place, tile[0] * 128 + 64, tile[1] * 128 + 64, 0);
            this.places[layer].addElement(place);
        }
    }

    private void render(final Graphics3D graphics3D, final int layer) {
        final GameState state = GameState.getInstance();
        final AffineTrans trans = this.layout.getAffineTrans();
        for (int i = 0; i < this.places[layer].size(); ++i) {
            // Main layout times placement, so the placement is applied to the figure first and the
            // main layout's transform after it.
            trans.setIdentity();
            trans.multiply(GameView.mainLayout.getAffineTrans());
            trans.multiply((AffineTrans) this.places[layer].elementAt(i));
            // The same renderX and renderY from GameState are used for every figure; only the
            // transform moves it.
            graphics3D.renderFigure(this.figures[layer], state.renderX, state.renderY, this.layout, GameView.lightEffect);
        }
    }
}
