/**
 * 文字表: the strings of one language, read from /res/lang/N.txt, one string a line in the
 * order of the fields below.
 */
public final class Text {
    public String langMenuText;
    public String soundMenuText;
    public String leftSoftText;
    public String rightSoftText;
    public String leftSoftText2;
    public String rightSoftText2;
    public String titlePrompt;
    public String menuTitle;
    public String menuFirstText;
    public String settingsTitle;
    public String scrollList2Title;
    public String menuExtraText;
    public String scrollListTitle;
    public String menuLastText;
    public String menuRightSoftText;
    public String soundText;
    public String vibrationText;
    public String minimapText;
    public String onText;
    public String offText;
    public String scrollListText;
    public String scrollList2Text;
    public String stageListTitle;
    public String loadingText;
    public String introTitle;
    public String introText;
    public String introLeftSoftText;
    public String clearTitle;
    public String clearBanner;
    public String clearLeftSoftText;
    public String stageClearText;
    public String lastStageClearText;
    public String mapTitle;
    public String pauseMenuTitle;
    public String resumeText;
    public String quitText;
    public Label stageInfo;
    /**
     * Nine stage names, each "Name: description".
     */
    public String[] stageNames = new String[9];
    /**
     * The nine stages' tips and messages, empty where a stage has none.
     */
    public String[] stageTips = new String[9];
    public String[] stageMessages = new String[9];

    public Text(final int language) {
        try {
            // readLines splits only at '\n', so a '\r' before it stays in the string. Empty middle
            // lines are kept, which is what lets a stage's tip or message be empty.
            final String[] s = Utils.readLines("/res/lang/" + language + ".txt");
            this.langMenuText = s[0];
            this.soundMenuText = s[1];
            this.leftSoftText = s[2];
            this.rightSoftText = s[3];
            this.leftSoftText2 = s[4];
            this.rightSoftText2 = s[5];
            this.titlePrompt = s[6];
            this.menuTitle = s[7];
            this.menuFirstText = s[8];
            this.settingsTitle = s[9];
            this.scrollList2Title = s[10];
            this.menuExtraText = s[11];
            this.scrollListTitle = s[12];
            this.menuLastText = s[13];
            this.menuRightSoftText = s[14];
            this.soundText = s[15];
            this.vibrationText = s[16];
            this.minimapText = s[17];
            this.onText = s[18];
            this.offText = s[19];
            this.scrollListText = s[20];
            this.scrollList2Text = s[21];
            this.stageListTitle = s[22];
            this.loadingText = s[23];
            this.introTitle = s[24];
            this.introText = s[25];
            this.introLeftSoftText = s[26];
            this.clearTitle = s[27];
            this.clearBanner = s[28];
            this.clearLeftSoftText = s[29];
            this.stageClearText = s[30];
            this.lastStageClearText = s[31];
            this.mapTitle = s[32];
            this.pauseMenuTitle = s[33];
            this.resumeText = s[34];
            this.quitText = s[35];
            // GameView.font1 is read here, so it must be set before a Text is built. 4 sits where
            // SubView's label passes its count of lines.
            this.stageInfo = new Label(s[36], 10, 40, GameView.dispAllWidth - 20, GameView.font1.getHeight(), 4, GameView.font1);
            System.arraycopy(s, 37, this.stageNames, 0, 9);
            System.arraycopy(s, 46, this.stageTips, 0, 9);
            System.arraycopy(s, 55, this.stageMessages, 0, 9);
        } catch (Exception ex) {
            // A missing file or a short file is only printed. Fields assigned before the failure
            // keep their text, later ones stay null, and the arrays keep null entries.
            ex.printStackTrace();
        }
    }
}
