/**
 * 单位: the player or another unit. Its figures and actions are keyed by name and typeId.
 */
public final class Unit extends Actor {
    /**
     * An Integer, not an int, so it can be null.
     */
    public Integer typeId;
    public String currentAction;
    public String actionName1, actionName2, actionName3, actionName4, actionName5, actionName6, actionName7, actionName8, actionName9;
    public String actionName10, actionName11, actionName12, actionName13, actionName14, actionName15, actionName16, actionName17;
    /**
     * In StageTest the player's frame runs from 0 to actionFrames1 − 1, one step per update, and
     * wraps to 0. This happens while play runs and holds while paused.
     */
    public int actionFrames1, actionFrames2, actionFrames3, actionFrames4, actionFrames5, actionFrames6, actionFrames7, actionFrames8, actionFrames9;
    public int actionFrames10, actionFrames11, actionFrames12, actionFrames13, actionFrames14, actionFrames15, actionFrames16, actionFrames17;
    public int lastFrame;
    public int blinkCount;
    public boolean dead;
    public boolean hasAttachment;
    public boolean hasSecondAttachment;
    public boolean hasAttachmentAlt;
    public boolean renderLate;
    public boolean altBloodBar;
    public boolean damageBorder;
}
