/**
 * 角色: a thing on a tile of the stage, drawn with a figure and an action table.
 */
public class Actor {
    public int id;
    public String textureName;
    public String figureName;
    public String actionName;
    public int frame;
    public int frameCount;
    public int framesPerStep;
    public int stepCount;
    public int layer;
    public boolean visible;
    public int effectTimer;
    public int tileX;
    public int tileY;
    public int posX;
    public int posY;
    public int posZ;
    /**
     * movePlayer sets 0 for up, 2048 for down, 1024 for left and 3072 for right.
     */
    public int angle;

    /**
     * Puts the actor on a tile: a tile is 128 units wide, and the actor stands at its centre.
     */
    public final void setTile(final int tx, final int ty, final int h) {
        this.tileX = tx;
        this.tileY = ty;
        // Tile 3 gives posX = 3 * 128 + 64 = 448, the tile's centre; posZ takes the height as
        // given.
        this.posX = tx * 128 + 64;
        this.posY = ty * 128 + 64;
        this.posZ = h;
    }
}
