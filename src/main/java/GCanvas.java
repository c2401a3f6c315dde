/*
 * Runs a block-rolling puzzle on an isometric grid as a Canvas state machine keyed by the static
 * gameStatus. Each paint lets the current state queue sprites and text through Tools.addObject
 * with a draw level. drawAll then sorts that queue by level, draws it and empties it, so lower
 * levels end up underneath. keyPressed switches on the same state and changes screens through
 * setST, which also rewinds the shared counter index. In play a key starts a roll in setStatus,
 * and drawQuadrel animates it and then moves the grid cell. setStatus checks the landing with
 * isMove, then merge, checkButton and checkCulvert join split halves and switch tiles; a cleared
 * level goes through passRank, which saves with writeDB, and then through the staged loader
 * initGame into the next level.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * All screens, the block state and the level tables live in this one Canvas. Most fields belong to
 * the instance, but the state pair, the shared counter index, the sound player, the button-sprite
 * tables and the logical screen size are static.
 */
public class GCanvas extends Canvas {
    /**
     * paint overwrites both values every frame: 128 by 160 on every screen, then 176 by 208 inside
     * ST_PLAY before the play routines run. The constructor reads the initial 176 by 208 for
     * GameMap, and code running between frames sees whatever the last paint left here.
     */
    public static int SCREEN_WIDTH = 176;
    public static int SCREEN_HEIGHT = 208;
    protected static final Font FONT_SMALL = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    protected static final Font FONT_MEDIUM = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    protected static final Font FONT_LARGE = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);

    /**
     * Direction, soft and OK keys are matched against these raw negative codes rather than through
     * getGameAction, so a device must report exactly these values for those keys to take effect.
     */
    public static final int KEY_UP = -1;
    public static final int KEY_DOWN = -2;
    public static final int KEY_LEFT = -3;
    public static final int KEY_RIGHT = -4;
    public static final int KEY_LS = -6;
    public static final int KEY_RS = -7;
    public static final int KEY_OK = -5;
    public static final int KEY_BACK = -11;
    /**
     * KEY_0 to KEY_9 are the character codes of '0' to '9', the same values as Canvas.KEY_NUM0 to
     * KEY_NUM9, and KEY_SHARP equals Canvas.KEY_POUND, so keyPressed can compare them to keyCode
     * directly.
     */
    public static final byte KEY_0 = 0x30;
    public static final byte KEY_1 = 0x31;
    public static final byte KEY_2 = 0x32;
    public static final byte KEY_3 = 0x33;
    public static final byte KEY_4 = 0x34;
    public static final byte KEY_5 = 0x35;
    public static final byte KEY_6 = 0x36;
    public static final byte KEY_7 = 0x37;
    public static final byte KEY_8 = 0x38;
    public static final byte KEY_9 = 0x39;
    public static final byte KEY_C = -8;
    public static final byte KEY_SHARP = 35;//#

    //***************************状态(Status)定义
    protected static final byte ST_SP = 0; //游戏开场介绍
    /**
     * ST_M is the start state, since gameStatus and lastStatus both begin with it. Its logo leads
     * to ST_SP, then to the sound choice, ST_LOGO and the main menu.
     */
    protected static final byte ST_M = 2;
    protected static final byte ST_LOGO = 3; //各品牌Logo
    protected static final byte ST_MENU = 4; //游戏菜单画面
    protected static final byte ST_MIDMENU = 5; //游戏中的菜单画面
    protected static final byte ST_HELP = 6; //Trợ giúp nội dung
    protected static final byte ST_ABOUT = 7; //关于
    protected static final byte ST_SOUNDCHOICE = 8; //Âm thanh lựa chọn
    protected static final byte ST_PLAY = 9; //游戏正式开始画面
    protected static final byte ST_OVER = 10; //游戏失败(Game over)界面
    protected static final byte ST_DECLINE = 11;
    protected static final byte ST_SETUP = 12; //游戏设置
    protected static final byte ST_CHOOSERANK = 13; //选择游戏级别
    protected static final byte ST_PAUSE = 14; //暂停游戏界面
    protected static final byte ST_LOAD = 15; //游戏读取界面
    protected static final byte ST_QUIT = 16; //游戏结束界面
    protected static final byte ST_PASSGAME = 17; //Thông qua ải
    /**
     * Both are static. lastStatus holds only one step of history; the help, about and setup
     * screens return to it with the right soft key.
     */
    static byte gameStatus = ST_M;
    static byte lastStatus = ST_M;
    //***************************游戏数据(Game data)定义
    GameMap map;
    /**
     * gameRank is the zero-based level in play; it picks the start cell in initData, the button
     * rows in initCulvert and the best-count slot. MAXRank is the highest unlocked level and
     * bounds the level-select cursor.
     */
    byte gameRank;
    byte MAXRank;
    /**
     * Counts the pictures shown since the game was last started from the main menu; drawPhoto
     * shows image 28 plus this value and then raises it.
     */
    byte photoIndex;
    /**
     * Index 0 holds the projected screen position of the main cell (j, i) from changeX and
     * changeY, before the camera offset is subtracted. Index 1 holds an extra sprite shift that
     * merge sets for a rejoined lying block and that most poses reset to 0.
     */
    int[] x = new int[2];
    int[] y = new int[2];
    /**
     * move[0] is {main j, second j} and move[1] is {main i, second i}. A -99 in the second slot
     * means no second cell on that axis: a block lying along j has move[1][1] at -99, and one
     * lying along i has move[0][1] at -99.
     */
    byte[][] move = new byte[2][2];
    /**
     * Grid coordinates of the main cell. Rolls change them through cursorMoveX and cursorMoveY, a
     * split button moves them directly, and KEY_0 swaps them with rectJ and rectI.
     */
    byte j;
    byte i;
    /**
     * Cell of the other half of a split block, or -1 in both when the block is whole. merge and
     * the whole-block poses in setStatus reset them to -1.
     */
    byte rectJ = -1;
    byte rectI = -1;
    short quadrelData[][][];
    /**
     * The current pose or roll, one of the constants below. In PASS, drawQuadrel draws nothing and
     * the direction keys match no case while passRank runs.
     */
    byte quadrelStatus;
    /**
     * Best move count per level, -1 where the level has not been cleared. It has 35 slots, which
     * writeDB and readDB store in full, while gameRank stays between 0 and 30 during play.
     */
    short[] bestMoveNum;
    /**
     * Moves in the current attempt. It is raised in setStatus only when a finished roll passes
     * isMove, so swaps and rejected rolls do not count.
     */
    short moveNum;
    /**
     * Row d of each table is the rectangle {x, y, width, height} of digit d in image 21, 7 pixels
     * wide. imgNum1 draws the best count and imgNum2 the current count in drawMove.
     */
    byte[][] imgNum1;
    byte[][] imgNum2;//数字的有效区域表(公用的)
    static byte[][] imgCulvert;
    static byte[][] adjustXY_Culvert;
    /**
     * Set to -1 by initData and to 0 by isMove when the upright block lands on a cell where
     * map.canRepose is true.
     */
    static byte culvertIndex = -1;
    /**
     * Six rectangles in image 23, indexed by column 0 * 2 + column 1 of a button row, which gives
     * one picture for each state 0 or 1 of the three kinds 0 to 2.
     */
    byte[][] buttonImg;

    //方块的动作状态
    private static final byte STAND = 0;
    /**
     * The resting poses are STAND (one cell), REPOSE_LR (two cells along j), REPOSE_UD (two cells
     * along i) and RECT (split). All the others are rolls, and each of them ends in one of these
     * four.
     */
    private static final byte REPOSE_LR = 1;
    private static final byte REPOSE_UD = 10;
    private static final byte STAND_UP = 2;
    private static final byte STAND_LEFT = 3;
    private static final byte STAND_DOWN = 4;
    private static final byte STAND_RIGHT = 5;
    private static final byte REPOSE_UP = 6;
    private static final byte REPOSE_LEFT = 7;
    private static final byte REPOSE_DOWN = 8;
    private static final byte REPOSE_RIGHT = 9;
    private static final byte LEFT_REPOSE = 11;
    private static final byte RIGHT_REPOSE = 12;
    private static final byte UP_REPOSE = 13;
    private static final byte DOWN_REPOSE = 14;
    /**
     * Entered only from isMove, when the block lands upright on a cell where map.canPass is true.
     */
    private static final byte PASS = 15;
    private static final byte RECT = 16;
    private static final byte RECT_LEFT = 17;
    private static final byte RECT_DOWN = 18;
    private static final byte RECT_UP = 19;
    private static final byte RECT_RIGHT = 20;

    /**
     * Shared frame counter and cursor. It is the menu cursor in some states, the selected level in
     * level select, the help page in help, and a frame count in the logo, load, game-over, pass
     * and quit screens.
     */
    static int index = 0;
    /**
     * Holds one static player, which is set to null when play pauses or showNotify finds sound
     * off. Every use checks for null first and creates a new player where sound is wanted.
     */
    static SoundPlayerUtil soundplay = new SoundPlayerUtil();
    /**
     * The user's sound choice from the start screen or the setup screen; showNotify and leaving
     * pause consult it before playing music.
     */
    boolean isSound;
    byte soundIsopen = 0;

    /**
     * Every state change goes through here except the one in hideNotify. Rewinding index matters
     * because the same counter is a cursor in one state and a frame count in the next, and a stale
     * value would skip animations or select a wrong row.
     */
    public static void setST(byte st) {
        index = 0;
        lastStatus = gameStatus;
        gameStatus = st;

    }

    /**
     * Isometric projection: each step in j moves 16 pixels right and each step in i moves 16
     * pixels left. For example, (j 3, i 1) gives (3 - 1) * 16 = 32.
     */
    public int changeX(int w, int h) {
        return (w - h) * 16;
    }

    /**
     * Each step in either axis moves 8 pixels down, and each unit of cell height from map.getHigh
     * lifts the cell by 8. getHigh takes (i, j), the map's row-then-column order. For (j 3, i 1)
     * at height 0: (3 + 1 - 2) * 8 = 16, then 16 - (0 - 16) = 32; at height 2 the result is 16 -
     * (16 - 16) = 16.
     */
    public int changeY(int w, int h) {
        int tempY = (w + h - 2) * 8;
        tempY -= map.getHigh(h, w) * 8 - 16;
        return tempY;
    }

    //******************************************************************************//
    public void initData() {

        // Start cell (j, i) for levels 0 to 30; any other gameRank keeps the previous j and i.
        // initGame's last step reads them to place the block and set x[0] and y[0].
        switch (gameRank) {
            case 0:
                j = 1;
                i = 1;
                break;
            case 1:
                j = 4;
                i = 16;
                break;
            case 2:
                j = 0;
                i = 10;
                break;
            case 3:
                j = 3;
                i = 13;
                break;
            case 4:
                j = 4;
                i = 13;
                break;
            case 5:
                j = 5;
                i = 12;
                break;
            case 6:
                j = 1;
                i = 1;
                break;
            case 7:
                j = 3;
                i = 14;
                break;
            case 8:
                j = 4;
                i = 13;
                break;
            case 9:
                j = 4;
                i = 13;
                break;
            case 10:
                j = 1;
                i = 13;
                break;
            case 11:
                j = 1;
                i = 4;
                break;
            case 12:
                j = 5;
                i = 11;
                break;
            case 13:
                j = 6;
                i = 10;
                break;
            case 14:
                j = 3;
                i = 1;
                break;
            case 15:
                j = 2;
                i = 9;
                break;
            case 16:
                j = 8;
                i = 13;
                break;
            case 17:
                j = 6;
                i = 9;
                break;
            case 18:
                j = 1;
                i = 13;
                break;
            case 19:
                j = 3;
                i = 12;
                break;
            case 20:
                j = 0;
                i = 13;
                break;
            case 21:
                j = 2;
                i = 6;
                break;
            case 22:
                j = 3;
                i = 13;
                break;
            case 23:
                j = 3;
                i = 14;
                break;
            case 24:
                j = 7;
                i = 10;
                break;
            case 25:
                j = 2;
                i = 12;
                break;
            case 26:
                j = 7;
                i = 12;
                break;
            case 27:
                j = 5;
                i = 3;
                break;
            case 28:
                j = 2;
                i = 12;
                break;
            case 29:
                j = 4;
                i = 12;
                break;
            case 30:
                j = 7;
                i = 1;
                break;
        }

        //数字图片的有效区域表
        if (imgNum1 == null) {
            imgNum1 = new byte[][]{{0, 26, 7, 10}, {7, 26, 7, 10}, {14, 26, 7, 10}, {21, 26, 7, 10}, {28, 26, 7, 10}, {35, 26, 7, 10}, {42, 26, 7, 10}, {49, 26, 7, 10}, {56, 26, 7, 10}, {63, 26, 7, 10}};
            imgNum2 = new byte[][]{{0, 36, 7, 10}, {7, 36, 7, 10}, {14, 36, 7, 10}, {21, 36, 7, 10}, {28, 36, 7, 10}, {35, 36, 7, 10}, {42, 36, 7, 10}, {49, 36, 7, 10}, {56, 36, 7, 10}, {63, 36, 7, 10}};
        }
        if (imgCulvert == null) {
            imgCulvert = new byte[][]{{2, 0, 32, 24}, {42, 0, 32, 24}, {82, 2, 34, 27}, {0, 29, 38, 34}, {42, 35, 35, 43}, {85, 33, 31, 54}};
        }
        if (quadrelData == null) {
            // Rows 0 to 7 are the sprite sets that setStatus picks with type: images 9 to 14 for
            // sets 0 to 5, and images 26 and 27 for sets 6 and 7. Sets 0, 1, 4 and 6 have four
            // frames and sets 2, 3, 5 and 7 have three, which limits the motion values drawQuadrel
            // may use with each set.
            quadrelData = new short[][][]
                    {
                            {
                                    {0, 1, 32, 52},
                                    {32, 2, 46, 50},
                                    {78, 0, 50, 54},
                                    {128, 2, 50, 52}
                                    ,},

                            {
                                    {0, 1, 48, 43},
                                    {49, 1, 53, 43},
                                    {102, 4, 57, 40},

                                    {159, 0, 54, 45},
                            },
                            {

                                    {0, 1, 45, 50},
                                    {46, 12, 50, 35},
                                    {96, 10, 50, 40}
                                    ,},
                            {

                                    {0, 1, 46, 51},
                                    {46, 0, 50, 54},
                                    {96, 0, 50, 52}
                                    ,},

                            {
                                    {0, 0, 48, 43},
                                    {49, 0, 53, 43},
                                    {102, 0, 57, 40},
                                    {160, 0, 54, 45},
                            },
                            {

                                    {0, 0, 45, 49},
                                    {46, 9, 50, 35},
                                    {96, 7, 50, 40}
                            },
                            {
                                    {0, 3, 32, 34},
                                    {32, 8, 38, 29},
                                    {70, 1, 39, 36},
                                    {110, 0, 35, 37},
                            },
                            {
                                    {0, 8, 38, 29},
                                    {39, 1, 39, 36},

                                    {79, 0, 35, 37},
                            }};
        }
        if (buttonImg == null) {
            buttonImg = new byte[][]{{0, 0, 24, 11}, {24, 2, 24, 9}, {1, 11, 22, 15}, {23, 13, 22, 13}, {0, 26, 26, 15}, {26, 28, 26, 13}};
        }

        // The new level starts with the animation at frame 0, no moves counted, no split half and
        // no extra sprite shift.
        quadrelIndex = 0;
        culvertIndex = -1;
        moveNum = 0;
        x[1] = 0;
        y[1] = 0;
        rectJ = -1;
        rectI = -1;
        // The camera offsets are static on GameMap and are subtracted from every world position in
        // drawQuadrel, drawCulvert and passRank.
        GameMap.setOffX = map.getSetOffX(x[0]);
        GameMap.setOffY = map.getSetOffY(y[0]);
    }

    //按扭数据: 0.类型 1.状态 2.x 3.y 4.事件, 之后每3个为一组(x, y, 状态)
    public void initCulvert() {

        // Levels without a case keep buttonData null, which makes checkButton return -1 and
        // drawCulvert and isMove skip buttons. Each call builds new arrays, so reloading a level
        // restores every button and tile state that checkButton and checkCulvert changed during
        // the last attempt.
        map.buttonData = null;

        // Example from level 4: {0, 0, 2, 12, 0, 4, 10, 0, 4, 9, 0} is kind 0 in state 0, with its
        // button at j 2, i 12 and event 0, followed by the triples (4, 10, 0) and (4, 9, 0); (11 -
        // 4) / 3 gives 2 triples. Rows of kind 1 have 9 entries: columns 5 to 8 hold the two
        // target cells of a split, and (9 - 4) / 3 = 1 means the triple loops read only columns 5
        // to 7.
        switch (gameRank) {
            case 4:
                map.buttonData = new byte[][]{{0, 0, 2, 12, 0, 4, 10, 0, 4, 9, 0}, {2, 0, 1, 6, 0, 4, 4, 0, 4, 3, 0}};
                break;
            case 6:
                map.buttonData = new byte[][]
                        {
                                {0, 0, 1, 6, 0, 1, 9, 1, 1, 8, 1},
                                {0, 0, 3, 11, 1, 8, 9, 1, 8, 8, 1},
                                {0, 0, 5, 8, 2, 8, 9, 1, 8, 8, 1},
                                {0, 0, 6, 0, 0, 8, 9, 1, 8, 8, 1}};
                break;
            case 8:
                map.buttonData = new byte[][]{{2, 0, 4, 5, 0, 6, 11, 0}};
                break;
            case 9:
                map.buttonData = new byte[][]{{1, 0, 4, 10, 0, 1, 4, 7, 4}};
                break;
            case 10:
                map.buttonData = new byte[][]{{1, 0, 1, 1, 0, 1, 2, 1, 12}};
                break;
            case 11:
                map.buttonData = new byte[][]{{1, 0, 1, 1, 0, 1, 1, 1, 4}, {0, 0, 9, 8, 0, 1, 10, 0, 1, 9, 0}, {2, 0, 9, 2, 0, 1, 7, 0, 1, 6, 0, 2, 1, 0, 3, 1, 0}};
                break;
            case 12:
                map.buttonData = new byte[][]{{0, 0, 6, 5, 2, 0, 7, 1, 1, 7, 1}};
                break;
            case 13:
                map.buttonData = new byte[][]{{2, 0, 2, 6, 0, 2, 0, 0}, {2, 0, 0, 0, 0, 4, 6, 0}};
                break;
            case 15:
                map.buttonData = new byte[][]{{2, 0, 3, 1, 0, 2, 11, 0, 2, 12, 0}, {2, 0, 9, 0, 0, 3, 11, 0, 3, 12, 0}};
                break;
            case 16:
                map.buttonData = new byte[][]{{1, 0, 5, 7, 0, 1, 1, 8, 13}, {0, 0, 3, 6, 0, 1, 8, 1, 1, 9, 1, 1, 3, 0, 1, 4, 0}, {2, 0, 1, 2, 0, 1, 8, 1, 1, 9, 1, 2, 11, 0, 2, 12, 0}, {0, 0, 7, 3, 2, 8, 5, 1, 8, 4, 1}, {0, 0, 9, 3, 2, 8, 5, 1, 8, 4, 1}};
                break;
            case 17:
                map.buttonData = new byte[][]{{1, 0, 6, 3, 0, 0, 11, 1, 12}, {1, 0, 1, 10, 0, 1, 12, 1, 10}, {1, 0, 1, 12, 0, 1, 10, 0, 11}, {1, 0, 2, 11, 0, 2, 11, 1, 12}, {1, 0, 0, 11, 0, 1, 5, 1, 7}, {2, 0, 1, 7, 1, 1, 9, 0, 1, 8, 0}, {2, 0, 1, 6, 1, 1, 4, 0, 1, 3, 0}};
                break;
            case 18:
                map.buttonData = new byte[][]{{0, 0, 8, 13, 0, 7, 6, 0}, {2, 0, 9, 2, 3, 7, 6, 0, 1, 5, 0},
                        {2, 0, 6, 2, 1, 2, 7, 0},
                        {2, 0, 3, 1, 1, 6, 8, 0}, {2, 0, 3, 2, 2, 6, 8, 0},};
                break;
            case 19:
                map.buttonData = new byte[][]{{0, 0, 0, 7, 1, 3, 6, 0, 3, 5, 0}, {0, 0, 6, 6, 1, 3, 2, 0, 3, 1, 0, 8, 12, 0, 8, 13, 0}, {2, 0, 8, 11, 0, 4, 9, 0}, {0, 0, 3, 13, 2, 3, 6, 0, 3, 5, 0},
                        {0, 0, 1, 12, 2, 3, 2, 0, 3, 1, 0, 8, 12, 0, 8, 13, 0}, {0, 0, 5, 12, 2, 3, 2, 0, 3, 1, 0, 8, 12, 0, 8, 13, 0}};
                break;
            case 20:
                map.buttonData = new byte[][]{{0, 0, 0, 4, 0, 5, 7, 0, 5, 6, 0}, {0, 0, 5, 4, 2, 9, 12, 1, 9, 11, 1}, {0, 0, 9, 4, 1, 9, 12, 1, 9, 11, 1}};

                break;
            case 21:
                map.buttonData = new byte[][]{{0, 0, 2, 7, 2, 1, 9, 1, 1, 8, 1}, {0, 0, 4, 5, 2, 1, 9, 1, 1, 8, 1}, {1, 0, 4, 7, 0, 1, 1, 7, 1}, {0, 0, 6, 2, 0, 6, 4, 0, 6, 3, 0}, {0, 0, 4, 11, 2, 1, 9, 1, 1, 8, 1}, {0, 0, 7, 13, 0, 1, 4, 0, 1, 3, 0}};

                break;
            case 22:
                map.buttonData = new byte[][]{{2, 0, 5, 6, 0, 9, 11, 0}, {2, 0, 6, 6, 0, 7, 9, 0}};
                break;
            case 23:
                map.buttonData = new byte[][]{{0, 0, 3, 11, 2, 4, 1, 0, 7, 13, 0}, {0, 0, 2, 9, 2, 4, 1, 0, 7, 13, 0}, {2, 0, 10, 4, 0, 7, 13, 0, 7, 13, 0}, {2, 0, 9, 13, 0, 4, 1, 0, 4, 1, 0}};
                break;
            case 24:
                map.buttonData = new byte[][]{{0, 0, 3, 0, 2, 6, 0, 1, 2, 4, 1, 2, 3, 1}, {1, 0, 7, 2, 0, 7, 2, 2, 12}, {0, 0, 1, 1, 0, 6, 13, 0, 6, 12, 0, 9, 6, 0}, {0, 0, 5, 14, 0, 6, 13, 0, 6, 12, 0, 3, 14, 0}, {2, 0, 1, 12, 1, 3, 10, 0}};
                break;
            case 25:
                map.buttonData = new byte[][]{{2, 0, 3, 13, 1, 1, 10, 0}, {2, 0, 7, 8, 1, 6, 5, 0, 6, 4, 0}, {2, 0, 1, 2, 1, 2, 11, 0, 2, 10, 0}, {2, 0, 2, 8, 1, 7, 6, 0}, {1, 0, 1, 0, 0, 6, 8, 6, 6}};
                break;
            case 26:
                map.buttonData = new byte[][]{{2, 0, 6, 11, 1, 4, 5, 0, 4, 4, 0}, {0, 0, 8, 5, 3, 3, 6, 0, 6, 9, 1, 6, 8, 1}, {0, 0, 2, 9, 0, 4, 5, 0, 4, 4, 0, 2, 0, 0, 3, 0, 0}};
                break;
            case 27:
                map.buttonData = new byte[][]{{0, 0, 1, 6, 2, 3, 11, 1, 3, 10, 1}, {1, 0, 0, 0, 0, 3, 1, 5, 3}, {2, 0, 7, 12, 1, 4, 10, 0, 7, 4, 0}};
                break;
            case 28:
                map.buttonData = new byte[][]{{0, 0, 7, 3, 2, 0, 11, 1, 0, 10, 1, 9, 6, 1, 9, 5, 1}, {1, 0, 5, 3, 0, 6, 0, 9, 2}};
                break;
            case 29:
                map.buttonData = new byte[][]{{2, 0, 5, 13, 1, 3, 4, 1, 3, 3, 1},
                        {2, 0, 2, 0, 4, 3, 4, 1, 3, 3, 1, 6, 5, 0, 6, 2, 0},
                        {2, 0, 7, 2, 0, 7, 0, 0},
                };
                break;
        }
    }

    /**
     * Applies the event of the button under the block, after checkButton(true) has toggled it.
     * type is column 0 * 2 + column 1. Types 0 and 1 fire under any footprint. Types 2 and 3
     * (splitters) and types 4 and 5 fire only when quadrelStatus is 0, that is, when the block
     * stands upright. checkButton(false) is called again on every access, so j and i must not
     * change while a row is being updated.
     */
    public void checkCulvert() {
        // A block on no button leaves every row as it is. In the loops below, the local i and j
        // are row and triple counters that shadow the block fields; checkButton still reads the
        // fields.
        if (checkButton(false) == -1)return;
        // Column 1 has just been flipped by checkButton(true), so a kind-2 button pressed from
        // state 0 gives 2 * 2 + 1 = 5.
        byte type = (byte) (map.buttonData[checkButton(false)][0] * 2 + map.buttonData[checkButton(false)][1]);//取得按扭的类型

        switch (type) {
            case 0:
            case 1:
                // Event 0 toggles: every triple of this row flips between 0 and 1, and in each
                // other row a triple at the same position that names the same cell flips as well,
                // so rows sharing a tile stay in step.
                switch (map.buttonData[checkButton(false)][4]) {
                    case 0:
                        for (int i = 0; i < map.buttonData.length; i++) {
                            if (checkButton(false) == i) {
                                for (int j = 0; j < (map.buttonData[checkButton(false)].length - 4) / 3; j++) {
                                    if (map.buttonData[checkButton(false)][7 + j * 3] == 1)
                                        map.buttonData[checkButton(false)][7 + j * 3] = 0;
                                    else
                                        map.buttonData[checkButton(false)][7 + j * 3] = 1; //互换
                                }
                            } else {
                                // Triples are compared by position only, up to the shorter row's
                                // count. An 11-entry row against a 17-entry row checks (11 - 4) /
                                // 3 = 2 positions.
                                for (int j = 0; j < (map.buttonData[map.buttonData[checkButton(false)].length < map.buttonData[i].length ? checkButton(false) : i].length - 4) / 3; j++) {
                                    if (map.buttonData[i][7 + j * 3] == 1) {
                                        if (map.buttonData[i][5 + j * 3] == map.buttonData[checkButton(false)][5 + j * 3] && map.buttonData[i][6 + j * 3] == map.buttonData[checkButton(false)][6 + j * 3])
                                            map.buttonData[i][7 + j * 3] = 0;
                                    } else {
                                        if (map.buttonData[i][5 + j * 3] == map.buttonData[checkButton(false)][5 + j * 3] && map.buttonData[i][6 + j * 3] == map.buttonData[checkButton(false)][6 + j * 3])
                                            map.buttonData[i][7 + j * 3] = 1;
                                    }
                                }
                            }
                        }
                        break;

                    // Event 1 only switches tiles on: this row's triples, and same-position
                    // triples on the same cell in other rows, all become 1.
                    case 1:
                        for (int i = 0; i < map.buttonData.length; i++) {
                            if (checkButton(false) == i) {
                                for (int j = 0; j < (map.buttonData[checkButton(false)].length - 4) / 3; j++) {
                                    if (map.buttonData[checkButton(false)][7 + j * 3] == 0)
                                        map.buttonData[checkButton(false)][7 + j * 3] = 1;
                                }
                            } else {
                                for (int j = 0; j < (map.buttonData[map.buttonData[checkButton(false)].length < map.buttonData[i].length ? checkButton(false) : i].length - 4) / 3; j++) {
                                    if (map.buttonData[i][5 + j * 3] == map.buttonData[checkButton(false)][5 + j * 3] && map.buttonData[i][6 + j * 3] == map.buttonData[checkButton(false)][6 + j * 3])
                                        map.buttonData[i][7 + j * 3] = 1;
                                }
                            }
                        }
                        break;
                    // Event 2 is the reverse of event 1: the same triples all become 0.
                    case 2:
                        for (int i = 0; i < map.buttonData.length; i++) {
                            if (checkButton(false) == i) {
                                for (int j = 0; j < (map.buttonData[checkButton(false)].length - 4) / 3; j++) {
                                    if (map.buttonData[checkButton(false)][7 + j * 3] == 1)
                                        map.buttonData[checkButton(false)][7 + j * 3] = 0;
                                }
                            } else {
                                for (int j = 0; j < (map.buttonData[map.buttonData[checkButton(false)].length < map.buttonData[i].length ? checkButton(false) : i].length - 4) / 3; j++) {
                                    if (map.buttonData[i][5 + j * 3] == map.buttonData[checkButton(false)][5 + j * 3] && map.buttonData[i][6 + j * 3] == map.buttonData[checkButton(false)][6 + j * 3])
                                        map.buttonData[i][7 + j * 3] = 0;
                                }
                            }
                        }
                        break;
                    // Event 3 acts once. The first triple of this row becomes 1 and the rest
                    // become 0, and matching triples in other rows flip. Column 4 is then set to
                    // -1, which matches no event, so later presses change only the state column.
                    case 3:
                        if (map.buttonData[checkButton(false)][4] == -1)
                            return;
                        for (int i = 0; i < map.buttonData.length; i++) {
                            if (checkButton(false) == i) {
                                for (int j = 0; j < (map.buttonData[checkButton(false)].length - 4) / 3; j++) {
                                    if (map.buttonData[checkButton(false)][7 + j * 3] == 1) {
                                        if (j != 0)
                                            map.buttonData[checkButton(false)][7 + j * 3] = 0;
                                    } else {
                                        if (j == 0)
                                            map.buttonData[checkButton(false)][7 + j * 3] = 1;
                                    }
                                }
                            } else {
                                for (int j = 0; j < (map.buttonData[map.buttonData[checkButton(false)].length < map.buttonData[i].length ? checkButton(false) : i].length - 4) / 3; j++) {
                                    if (map.buttonData[i][7 + j * 3] == 1) {
                                        if (map.buttonData[i][5 + j * 3] == map.buttonData[checkButton(false)][5 + j * 3] && map.buttonData[i][6 + j * 3] == map.buttonData[checkButton(false)][6 + j * 3])
                                            map.buttonData[i][7 + j * 3] = 0;
                                    } else {
                                        if (map.buttonData[i][5 + j * 3] == map.buttonData[checkButton(false)][5 + j * 3] && map.buttonData[i][6 + j * 3] == map.buttonData[checkButton(false)][6 + j * 3]) {
                                            map.buttonData[i][7 + j * 3] = 1;
                                        }
                                    }
                                }
                            }
                        }
                        map.buttonData[checkButton(false)][4] = -1;
                        break;
                }
                break;

            // Kind 1 splits the block, and only when it stands. In any other pose the press has
            // still flipped the state column, but nothing moves.
            case 2:
            case 3:
                switch (quadrelStatus) {
                    case STAND:
                        switch (map.buttonData[checkButton(false)][4]) {
                            case 0:
                                //方块分开: 本体移到(5,6), 另一块在(7,8)
                                int buttonIndex = checkButton(false);
                                // Example, level 9 row {1, 0, 4, 10, 0, 1, 4, 7, 4}: standing on
                                // (4, 10) moves the controlled half to (1, 4) and the other half
                                // to (7, 4). setStatus with false only changes the pose; the
                                // calling setStatus then recomputes move and the screen position
                                // from the new j and i.
                                j = map.buttonData[buttonIndex][5];
                                i = map.buttonData[buttonIndex][6];
                                rectJ = map.buttonData[buttonIndex][7];
                                rectI = map.buttonData[buttonIndex][8];
                                setStatus(RECT, false);
                                break;
                        }
                        break;
                }
                break;
            // Kind 2 reacts only under an upright block. Its events 0 to 2 behave as they do for
            // kind 0.
            case 4:
            case 5:
                switch (quadrelStatus) {
                    case STAND:
                        switch (map.buttonData[checkButton(false)][4]) {
                            case 0:
                                for (int i = 0; i < map.buttonData.length; i++) {
                                    if (checkButton(false) == i) {
                                        for (int j = 0; j < (map.buttonData[checkButton(false)].length - 4) / 3; j++) {
                                            if (map.buttonData[checkButton(false)][7 + j * 3] == 1)
                                                map.buttonData[checkButton(false)][7 + j * 3] = 0;
                                            else
                                                map.buttonData[checkButton(false)][7 + j * 3] = 1; //互换
                                        }
                                    } else {
                                        for (int j = 0; j < (map.buttonData[map.buttonData[checkButton(false)].length < map.buttonData[i].length ? checkButton(false) : i].length - 4) / 3; j++) {
                                            if (map.buttonData[i][7 + j * 3] == 1) {
                                                if (map.buttonData[i][5 + j * 3] == map.buttonData[checkButton(false)][5 + j * 3] && map.buttonData[i][6 + j * 3] == map.buttonData[checkButton(false)][6 + j * 3])
                                                    map.buttonData[i][7 + j * 3] = 0;
                                            } else {
                                                if (map.buttonData[i][5 + j * 3] == map.buttonData[checkButton(false)][5 + j * 3] && map.buttonData[i][6 + j * 3] == map.buttonData[checkButton(false)][6 + j * 3])
                                                    map.buttonData[i][7 + j * 3] = 1;
                                            }
                                        }
                                    }
                                }
                                break;

                            case 1:
                                for (int i = 0; i < map.buttonData.length; i++) {
                                    if (checkButton(false) == i) {
                                        for (int j = 0; j < (map.buttonData[checkButton(false)].length - 4) / 3; j++) {
                                            if (map.buttonData[checkButton(false)][7 + j * 3] == 0)
                                                map.buttonData[checkButton(false)][7 + j * 3] = 1;
                                        }
                                    } else {
                                        for (int j = 0; j < (map.buttonData[map.buttonData[checkButton(false)].length < map.buttonData[i].length ? checkButton(false) : i].length - 4) / 3; j++) {
                                            if (map.buttonData[i][5 + j * 3] == map.buttonData[checkButton(false)][5 + j * 3] && map.buttonData[i][6 + j * 3] == map.buttonData[checkButton(false)][6 + j * 3])
                                                map.buttonData[i][7 + j * 3] = 1;
                                        }
                                    }
                                }
                                break;
                            case 2:
                                for (int i = 0; i < map.buttonData.length; i++) {
                                    if (checkButton(false) == i) {
                                        for (int j = 0; j < (map.buttonData[checkButton(false)].length - 4) / 3; j++) {
                                            if (map.buttonData[checkButton(false)][7 + j * 3] == 1)
                                                map.buttonData[checkButton(false)][7 + j * 3] = 0;
                                        }
                                    } else {
                                        for (int j = 0; j < (map.buttonData[map.buttonData[checkButton(false)].length < map.buttonData[i].length ? checkButton(false) : i].length - 4) / 3; j++) {
                                            if (map.buttonData[i][5 + j * 3] == map.buttonData[checkButton(false)][5 + j * 3] && map.buttonData[i][6 + j * 3] == map.buttonData[checkButton(false)][6 + j * 3])
                                                map.buttonData[i][7 + j * 3] = 0;
                                        }
                                    }
                                }
                                break;
                            // Event 3 of kind 2 acts once and flips this row's triples, except
                            // that the first triple is not switched on from 0. Matching triples in
                            // other rows flip with the same exception at position 0, and column 4
                            // then becomes -1.
                            case 3:
                                if (map.buttonData[checkButton(false)][4] == -1)
                                    return;
                                for (int i = 0; i < map.buttonData.length; i++) {
                                    if (checkButton(false) == i) {
                                        for (int j = 0; j < (map.buttonData[checkButton(false)].length - 4) / 3; j++) {
                                            if (map.buttonData[checkButton(false)][7 + j * 3] == 1)
                                                map.buttonData[checkButton(false)][7 + j * 3] = 0;
                                            else {
                                                if (j != 0)
                                                    map.buttonData[checkButton(false)][7 + j * 3] = 1;
                                            }
                                        }
                                    } else {
                                        for (int j = 0; j < (map.buttonData[map.buttonData[checkButton(false)].length < map.buttonData[i].length ? checkButton(false) : i].length - 4) / 3; j++) {
                                            if (map.buttonData[i][7 + j * 3] == 1) {
                                                if (map.buttonData[i][5 + j * 3] == map.buttonData[checkButton(false)][5 + j * 3] && map.buttonData[i][6 + j * 3] == map.buttonData[checkButton(false)][6 + j * 3])
                                                    map.buttonData[i][7 + j * 3] = 0;
                                            } else {
                                                if (map.buttonData[i][5 + j * 3] == map.buttonData[checkButton(false)][5 + j * 3] && map.buttonData[i][6 + j * 3] == map.buttonData[checkButton(false)][6 + j * 3]) {
                                                    if (j != 0)
                                                        map.buttonData[i][7 + j * 3] = 1;
                                                }
                                            }
                                        }
                                    }
                                }
                                map.buttonData[checkButton(false)][4] = -1;
                                break;
                            // Event 4 is like event 3, except that in this row only triples from
                            // position 2 on can go from 0 to 1, so positions 0 and 1 can only be
                            // switched off. Other rows keep the position-0 exception.
                            case 4:
                                if (map.buttonData[checkButton(false)][4] == -1)
                                    return;
                                for (int i = 0; i < map.buttonData.length; i++) {
                                    if (checkButton(false) == i) {
                                        for (int j = 0; j < (map.buttonData[checkButton(false)].length - 4) / 3; j++) {
                                            if (map.buttonData[checkButton(false)][7 + j * 3] == 1)
                                                map.buttonData[checkButton(false)][7 + j * 3] = 0;
                                            else {
                                                if (j > 1)
                                                    map.buttonData[checkButton(false)][7 + j * 3] = 1;
                                            }
                                        }
                                    } else {
                                        for (int j = 0; j < (map.buttonData[map.buttonData[checkButton(false)].length < map.buttonData[i].length ? checkButton(false) : i].length - 4) / 3; j++) {
                                            if (map.buttonData[i][7 + j * 3] == 1) {
                                                if (map.buttonData[i][5 + j * 3] == map.buttonData[checkButton(false)][5 + j * 3] && map.buttonData[i][6 + j * 3] == map.buttonData[checkButton(false)][6 + j * 3])
                                                    map.buttonData[i][7 + j * 3] = 0;
                                            } else {
                                                if (map.buttonData[i][5 + j * 3] == map.buttonData[checkButton(false)][5 + j * 3] && map.buttonData[i][6 + j * 3] == map.buttonData[checkButton(false)][6 + j * 3]) {
                                                    if (j != 0)
                                                        map.buttonData[i][7 + j * 3] = 1;
                                                }
                                            }
                                        }
                                    }
                                }
                                map.buttonData[checkButton(false)][4] = -1;
                                break;
                        }
                        break;
                    default:
                        break;
                }

                break;
        }
    }

    /**
     * Pixel nudges per button type, filled in drawCulvert just before use; each type gets the same
     * pair every time.
     */
    byte[][] cxy = new byte[6][2];

    /**
     * Queues one sprite per button row at the row's cell, choosing the picture from the row's
     * current kind and state, so a press shows on the next frame. Level 1 keeps buttons under the
     * block, which is queued at 20 plus its screen y.
     */
    public void drawCulvert() {

        byte[][] buttonData = map.buttonData;
        if (buttonData == null)
            return;
        for (int i = 0; i < buttonData.length; i++) {
            byte type = (byte) (buttonData[i][0] * 2 + buttonData[i][1]);
            switch (type) {
                case 0:
                    cxy[0][0] = 12;
                    cxy[0][1] = 5;
                    break;
                case 1:
                    cxy[1][0] = 12;
                    cxy[1][1] = 6;
                    break;
                case 2:
                    cxy[2][0] = 12;
                    cxy[2][1] = 2;
                    break;
                case 3:
                    cxy[3][0] = 13;
                    cxy[3][1] = 4;
                    break;
                case 4:
                    cxy[4][0] = 11;
                    cxy[4][1] = 3;
                    break;
                case 5:
                    cxy[5][0] = 11;
                    cxy[5][1] = 4;
                    break;
            }
            // The position is the cell's projected point minus the camera offset plus the nudge. A
            // type 0 button at (2, 12) gets x = (2 - 12) * 16 + 12 = -148 before the offset; the
            // 20 here equals Graphics.TOP | Graphics.LEFT.
            Tools.addObject(23, changeX(buttonData[i][2], buttonData[i][3]) - GameMap.setOffX + cxy[type][0], changeY(buttonData[i][2], buttonData[i][3]) - GameMap.setOffY + cxy[type][1]
                    , buttonImg[type], 20, (byte) 0, 1);
        }

    }

    byte initIndex;
    byte overIndex;

    /**
     * Finds the first button under the block. It checks the main cell (j, i), then the second cell
     * along j (move[0][1], i), then the one along i (j, move[1][1]); -99 there means no second
     * cell on that axis. With toggle false it only returns the row index, or -1. With toggle true
     * it flips column 1 between 0 and 1; the first two matches then return -1 and the third
     * returns the index.
     */
    public int checkButton(boolean toggle) {
        if (map.buttonData == null)
            return -1;
        for (int i = 0; i < map.buttonData.length; i++) {
            // Each row tests the cells in the same order, and the first matching row wins, so when
            // two rows share a cell the later row is never returned or flipped.
            if (j == map.buttonData[i][2] && this.i == map.buttonData[i][3]) {
                if (!toggle)
                    return i;

                if (map.buttonData[i][1] == 0)
                    map.buttonData[i][1] = 1;
                else
                    map.buttonData[i][1] = 0;
                return -1;
            } else if (move[0][1] != -99 && move[0][1] == map.buttonData[i][2] && this.i == map.buttonData[i][3]) {
                if (!toggle)
                    return i;

                if (map.buttonData[i][1] == 0)
                    map.buttonData[i][1] = 1;
                else
                    map.buttonData[i][1] = 0;
                return -1;
            } else if (move[1][1] != -99 && j == map.buttonData[i][2] && move[1][1] == map.buttonData[i][3]) {
                if (!toggle)
                    return i;

                if (map.buttonData[i][1] == 0)
                    map.buttonData[i][1] = 1;
                else
                    map.buttonData[i][1] = 0;
                return i;
            }
        }
        return -1;
    }

    /**
     * Staged level loader. drawLoad calls it once per frame, so the progress bar advances between
     * the slow steps. Steps 0 and 6 to 14 do nothing. Step 15 places the block and returns true,
     * and drawLoad then resets initIndex and enters ST_PLAY.
     */
    public boolean initGame() {
        switch (initIndex) {
            case 1:
                Tools.removeAllImage();
                break;
            case 2:
                Tools.getImage(19);
                Tools.getImage(20);
                // initData runs after map.init in the same step, because it asks the map for the
                // camera offsets of the new level.
                map.init(gameRank);
                initData();
                break;
            case 3:
                initCulvert();
                break;
            case 4:
                Tools.getImage(9);
                Tools.getImage(10);
                Tools.getImage(11);
                Tools.getImage(12);
                Tools.getImage(13);
                Tools.getImage(14);
                Tools.getImage(26);
                Tools.getImage(27);
                break;
            case 5:
                Tools.getImage(19);
                Tools.getImage(20);
                Tools.getImage(15);
                Tools.getImage(21);
                break;
            case 15:
                // The upright pose and its sprite nudges are set here directly rather than through
                // setStatus, so no move is counted and the start cell is not checked.
                index = 0;
                quadrelStatus = STAND;
                sx = 8;
                sy = 18;
                type = 0;
                img = 9;
                move[0][0] = j;
                move[1][0] = i;
                x[0] = changeX(j, i);
                y[0] = changeY(j, i);
                return true;
        }
        return false;
    }

    /**
     * Stable insertion sort of the first Tools.max_obj entries of Tools.drawObj by ascending
     * Tools.drawLevel. Each shifted entry is copied up before the test, and temp then overwrites
     * that copy where the scan stops; entries of equal level keep their queue order. Levels [5, 9,
     * 3] become [3, 5, 9].
     */
    private void sort() {
        int i, j, temp;
        for (i = 1; i < Tools.max_obj; i++) {
            if (Tools.drawLevel[Tools.drawObj[i]] < Tools.drawLevel[Tools.drawObj[i - 1]]) {
                temp = Tools.drawObj[i];
                for (j = i - 1; j >= 0; j--) {
                    Tools.drawObj[j + 1] = Tools.drawObj[j];
                    if (!(Tools.drawLevel[temp] < Tools.drawLevel[Tools.drawObj[j]])) {
                        break;
                    }
                }
                Tools.drawObj[j + 1] = temp;
            }
        }
    }

    /**
     * Fills on g directly instead of through the queue, so the fill lies under everything drawAll
     * draws later in the same paint.
     */
    public void drawClean(Graphics g, int col) {
        g.setColor(col);
        g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    }

    /**
     * GameMap gets the initial 176 by 208 size, because no paint has yet changed the static
     * values. ROW_NUMBER is set here, while drawHelp pages with its own local value.
     */
    public GCanvas() {
        ROW_NUMBER = 6;
        setFullScreenMode(true);
        map = new GameMap(SCREEN_WIDTH, SCREEN_HEIGHT);
    }

    /**
     * Shows a logo centred on white for 14 frames (index 1 to 14). On the 15th frame it feeds
     * KEY_0 to keyPressed, which advances exactly as a real key would, so any key press also skips
     * ahead.
     */
    private void drawLogo(Graphics g, int type) {
        Image imgLogo = null;
        switch (type) {
            case ST_SP:
                imgLogo = Tools.getImage(17);
                break;
            case ST_M:
                imgLogo = Tools.getImage(8);
                break;
        }
        if (++index < 15) {
            drawClean(g, 0xffffff);
            g.drawImage(imgLogo, SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            keyPressed(KEY_0);
        }
    }


    /**
     * Clears the screen, queues a message and calls GMIDlet.quitApp on the eighth frame.
     */
    private void drawQuit(Graphics g) {
        drawClean(g, 0x00);
        g.setFont(FONT_SMALL);
        g.setFont(FONT_SMALL);
        Tools.addObject((byte) 4, "Будучи вне игры", SCREEN_WIDTH >>> 1, 25, 0, Graphics.TOP | Graphics.HCENTER, 0xffffff, 1);
        if (++index > 7) {
            GMIDlet.quitApp();
        }

    }

    /**
     * Game-over sequence driven by index. For 29 frames (index 1 to 29) the map shakes, image 15
     * is queued on frames where map.shakeTime is 0, and from index 20 image 20 slides down from y
     * 50 to y 95. After that a retry dialog is queued every frame with the overIndex choice in
     * red, and keyPressed accepts confirm and left or right from index 30 on.
     */
    public void drawOver() {
        if (++index < 30) {
            map.screenShake();
            if (map.shakeTime == 0)
                Tools.addObject(15, 0, 0, 20, (byte) 0, 1000);
            if (index >= 20) {
                Tools.addObject(20, (SCREEN_WIDTH - Tools.getImage(20).getWidth()) / 2, (index - 10) * (5), 36, (byte) 0, 1001);
            }
        } else {
            GameMap.setOff(0, 0);
            Tools.addObject((byte) 1, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, true, 20, 0, 1001);
            Tools.addObject((byte) 4, "Повторить?", GameMap.setOffX + SCREEN_WIDTH / 2, GameMap.setOffY + (40), 0, Graphics.TOP | Graphics.HCENTER, 0xffffff, 1001);
            Tools.addObject((byte) 4, "Да", GameMap.setOffX + SCREEN_WIDTH / 2 - 50, GameMap.setOffY + (120), 0, Graphics.TOP | Graphics.HCENTER, overIndex == 0 ? 0xff0000 : 0xffffff, 1001);
            Tools.addObject((byte) 4, "Нет", GameMap.setOffX + SCREEN_WIDTH / 2 + 50, GameMap.setOffY + (120), 0, Graphics.TOP | Graphics.HCENTER, overIndex == 1 ? 0xff0000 : 0xffffff, 1001);
        }
    }

    /**
     * Runs one initGame step per frame and queues a progress bar of width initIndex * SCREEN_WIDTH
     * / 15. At 128 pixels wide, step 7 gives 7 * 128 / 15 = 59 and step 15 gives the full 128.
     */
    public void drawLoad() {
        Tools.addObject((byte) 1, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, true, 20, 0, 10);
        Tools.addObject((byte) 1, 0, SCREEN_HEIGHT - 20, initIndex * SCREEN_WIDTH / 15, 1, true, 20, 0xff0000, 11);
        if (initGame()) {
            initIndex = 0;
            setST(ST_PLAY);
        } else {
            initIndex++;
        }
    }

    static int gameTime = 0;

    final int ROW_NUMBER;

    /**
     * openDB opens the store at the start of each read or write, and both close it at the end, so
     * no store stays open between them.
     */
    RecordStore db;//数据库

    boolean isKeyL;
    boolean isKeyR;

    /**
     * One frame: reset the logical screen size, count gameTime, let the current state queue its
     * drawing (a few states also paint straight onto g first), then let drawAll draw and empty the
     * queue. ST_DECLINE has no case and draws only an empty queue.
     */
    protected void paint(Graphics g) {
        SCREEN_WIDTH = 128;
        SCREEN_HEIGHT = 160;
        gameTime++;
        switch (gameStatus) {
            case ST_SP:
                drawLogo(g, ST_SP);
                break;
            case ST_M:
                drawLogo(g, ST_M);
                break;
            case ST_LOGO:
                drawBg(g);
                break;
            case ST_MENU:
                drawMenu(12);
                break;
            case ST_MIDMENU:
                drawMidMenu(12);
                break;
            case ST_HELP:
                drawHelp(g);
                break;
            case ST_ABOUT:
                drawAbout(g);
                break;
            case ST_SOUNDCHOICE:
                drawClean(g, 0x000000);
                drawSoundChoice(g);
                break;
            case ST_PLAY:
                SCREEN_WIDTH = 176;
                SCREEN_HEIGHT = 208;
                // The translate shifts everything drawn for the rest of this frame, including the
                // queue drawn by drawAll after the switch, 40 pixels left and 20 up.
                g.translate(-40, -20);
                drawMove();
                drawGame(g);
                break;
            case ST_OVER:
                // The map is still drawn under the game-over sequence, but the block and the
                // buttons are not.
                map.setMap(g);
                drawOver();
                break;
            case ST_SETUP:
                drawCleanScreen(g, 0);
                drawOption(g);
                break;
            case ST_CHOOSERANK:
                chooseRank();
                break;
            case ST_PAUSE:
                // Music is stopped on the first pause frame; dropping the player makes this check
                // fail on later frames.
                if (soundplay != null) {
                    soundplay.stopAllMusic();
                    soundplay = null;
                }
                // The same text is queued twice, one pixel apart, black first and then white,
                // which gives it a shadow.
                Tools.addObject((byte) 4, "Пауза", SCREEN_WIDTH / 2 + 1, SCREEN_HEIGHT / 2 - 9, 0, Graphics.TOP | Graphics.HCENTER, 0, 1);
                Tools.addObject((byte) 4, "Пауза", SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2 - 10, 0, Graphics.TOP | Graphics.HCENTER, 0xffffff, 1);
                break;
            case ST_LOAD:
                drawLoad();
                break;
            case ST_QUIT:
                drawQuit(g);
                break;
            case ST_PASSGAME:
                drawPassGame();
                break;
            case ST_PHOTO:
                drawPhoto();
                break;


        }
        drawAll(g);
    }

    /**
     * Errors, including a missing store on a first run, are printed and ignored.
     */
    public void delDB() {
        try {
            RecordStore.deleteRecordStore("DLM");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the store and creates it if it does not exist. A failure is printed and leaves db as
     * it was.
     */
    private void openDB() {
        try {
            db = RecordStore.openRecordStore("DLM", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The store is deleted and recreated, so its only record is id 1, the one readDB reads. The
     * layout is MAXRank as one byte, then each entry of bestMoveNum as a short; 35 entries make 71
     * bytes. bestMoveNum must already be allocated.
     */
    public void writeDB() throws Exception {
        delDB();//删除数据
        openDB();//打开数据
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        //写入数据
        dos.writeByte(MAXRank);

        for (int i = 0; i < bestMoveNum.length; i++) {
            dos.writeShort(bestMoveNum[i]);
        }

        byte[] data = baos.toByteArray();
        baos.close();
        dos.close();
        try {
            db.addRecord(data, 0, data.length);
        } finally {
            db.closeRecordStore();
        }
    }

    /**
     * Reads record 1 back into MAXRank and then bestMoveNum, which must already be allocated
     * (drawMenu does that). On any failure, such as an empty store on a first run, it closes the
     * store and returns false. Values read before the failure stay, and the rest keep their
     * earlier contents.
     */
    public boolean readDB() {
        openDB();
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(db.getRecord(1));
            DataInputStream dis = new DataInputStream(bais);
            MAXRank = dis.readByte();

            for (int i = 0; i < bestMoveNum.length; i++) {
                bestMoveNum[i] = dis.readShort();
            }
            bais.close();
            dis.close();
            db.closeRecordStore();
            return true;
        } catch (Exception e) {
            try {
                db.closeRecordStore();
            } catch (RecordStoreException ex) {
            }
            e.printStackTrace();
            return false;
        }
    }

    public void keyReleased(int keyCode) {
    }

    /**
     * Key handling for each state. ST_M, ST_SP, ST_LOGO and ST_PAUSE react to any key; the others
     * match codes. ST_LOAD, ST_QUIT, ST_PASSGAME, ST_PHOTO and ST_DECLINE have no case, so keys
     * are ignored while they run.
     */
    public void keyPressed(int keyCode) {
        switch (gameStatus) {
            case ST_SP:
                setST(ST_SOUNDCHOICE);
                break;
            case ST_M:
                setST(ST_SP);
                break;
            //**********************************************************************************
            case ST_LOGO:
                setST(ST_MENU);
                break;
            case ST_MENU:
                switch (keyCode) {
                    case KEY_UP:
                    case KEY_2: {
                        // The cursor wraps: up from 0 goes to 4 and down from 4 goes to 0, over
                        // the five rows drawMenu lays out.
                        index = (index > 0 ? index - 1 : 4);
                        break;
                    }
                    case KEY_8:
                    case KEY_DOWN: {
                        index = (index < 4 ? index + 1 : 0);
                        break;
                    }
                    case KEY_5:
                    case KEY_LS:
                    case KEY_OK: {
                        switch (index) {
                            case 0:
                                index = 0;
                                photoIndex = 0;
                                // Clearing menuData makes the in-game menu build its own four rows
                                // later. drawMidMenu builds them only when the field is null,
                                // while drawMenu rebuilds its five every frame.
                                menuData = null;
                                // drawMenu refills bestMoveNum with -1 every frame, so the saved
                                // records are read back here, just before level select.
                                readDB();
                                setST(ST_CHOOSERANK);
                                break;
                            case 1:
                                index = 0;
                                setST(ST_HELP);
                                break;
                            case 2:
                                index = 0;
                                setST(ST_SETUP);
                                break;
                            case 3:
                                index = 0;
                                setST(ST_ABOUT);
                                break;
                            case 4:
                                index = 0;
                                setST(ST_QUIT);
                                break;
                        }
                        break;
                    }
                }
                break;
            case ST_MIDMENU:
                switch (keyCode) {
                    case KEY_UP:
                    case KEY_2: {
                        // The in-game menu wraps over its four rows, 0 to 3.
                        index = (index > 0 ? index - 1 : 3);
                        break;
                    }
                    case KEY_8:
                    case KEY_DOWN: {
                        index = (index < 3 ? index + 1 : 0);
                        break;
                    }
                    case KEY_5:
                    case KEY_LS:
                    case KEY_OK: {
                        switch (index) {
                            case 0:
                                index = 0;
                                setST(ST_PLAY);
                                break;

                            case 1:
                                index = 0;
                                setST(ST_HELP);
                                break;
                            case 2:
                                index = 0;
                                setST(ST_SETUP);
                                break;
                            case 3:
                                index = 0;
                                menuData = null;
                                setST(ST_MENU);
                                break;
                        }
                        break;
                    }
                }
                break;

            case ST_HELP:
                switch (keyCode) {
                    case KEY_LEFT: {
                        if (index > 0) index--;
                        break;
                    }
                    case KEY_RIGHT: {
                        // pages comes from the last drawHelp frame: 3 pages of five lines for the
                        // fifteen help strings.
                        if (index < pages - 1) index++;
                        break;
                    }
                    case KEY_RS:
                        index = 0;
                        // Returns to the screen that opened help; setST in turn records ST_HELP as
                        // lastStatus.
                        setST(lastStatus);
                        break;
                }
                break;
            case ST_ABOUT:
                switch (keyCode) {
                    case KEY_RS:
                        index = 0;
                        setST(lastStatus);
                        break;
                }
                break;
            case ST_SOUNDCHOICE:
                switch (keyCode) {
                    case KEY_RS:
                        // The right soft key declines sound, and the left soft key or OK accepts
                        // it. Both go on to ST_LOGO.
                        isSound = false;
                        setST(ST_LOGO);
                        break;
                    case KEY_LS:
                    case KEY_OK:
                        isSound = true;
                        if (soundplay == null)
                            soundplay = new SoundPlayerUtil();
                        soundplay.playmusic(0);
                        setST(ST_LOGO);
                        break;
                }
                break;
            case ST_PLAY:

                switch (keyCode) {
                    // The right soft key opens the in-game menu and the left soft key pauses,
                    // dropping the player; neither changes the block.
                    case KEY_RS:
                        setST(ST_MIDMENU);
                        break;
                    case KEY_LS:
                        if (soundplay != null) {
                            soundplay.stopAllMusic();
                            soundplay = null;
                        }
                        setST(ST_PAUSE);
                        break;
                    case KEY_2:
                    case KEY_UP:
                        // Keys act only in the four resting poses (0, 1, 10, 16). During a roll
                        // quadrelStatus holds a value no case matches, so the key is dropped.
                        // Directions are rotated for the diamond view: up lowers j, right lowers
                        // i, down raises j and left raises i.
                        switch (quadrelStatus) {
                            case STAND:
                                setStatus(STAND_LEFT, false);
                                break;
                            case REPOSE_LR:
                                setStatus(LEFT_REPOSE, false);
                                break;
                            case RECT:
                                setStatus(RECT_LEFT, false);
                                break;

                            case REPOSE_UD:
                                setStatus(REPOSE_LEFT, false);
                                break;
                        }

                        break;
                    case KEY_6:
                    case KEY_RIGHT:
                        switch (quadrelStatus) {
                            case STAND:
                                setStatus(STAND_UP, false);
                                break;
                            case REPOSE_LR:
                                setStatus(REPOSE_UP, false);
                                break;
                            case RECT:
                                setStatus(RECT_UP, false);
                                break;
                            case REPOSE_UD:
                                setStatus(UP_REPOSE, false);
                                break;
                        }
                        break;
                    case KEY_8:
                    case KEY_DOWN:
                        switch (quadrelStatus) {
                            case STAND:
                                setStatus(STAND_RIGHT, false);
                                break;
                            case REPOSE_LR:
                                setStatus(RIGHT_REPOSE, false);
                                break;
                            case REPOSE_UD:
                                setStatus(REPOSE_RIGHT, false);
                                break;

                            case RECT:
                                setStatus(RECT_RIGHT, false);
                                break;
                        }
                        break;
                    case KEY_4:
                    case KEY_LEFT:
                        switch (quadrelStatus) {
                            case STAND:
                                setStatus(STAND_DOWN, false);
                                break;
                            case REPOSE_LR:
                                setStatus(REPOSE_DOWN, false);
                                break;
                            case REPOSE_UD:
                                setStatus(DOWN_REPOSE, false);
                                break;

                            case RECT:
                                setStatus(RECT_DOWN, false);
                                break;
                        }
                        break;
                    case KEY_0:
                        // Swaps which half is controlled: the main cell and the other half trade
                        // places, and move and the screen position follow the new main cell. No
                        // move is counted and no cell is checked.
                        if (quadrelStatus == RECT) {
                            byte tempI = i, tempJ = j;
                            i = rectI;
                            j = rectJ;
                            rectI = tempI;
                            rectJ = tempJ;
                            move[0][0] = j;
                            move[1][0] = i;
                            x[0] = changeX(j, i);//地图的位置
                            y[0] = changeY(j, i);
                        }
                        break;
                }
                break;

            case ST_OVER:
                switch (keyCode) {
                    case KEY_LS:
                    case KEY_OK:
                    case KEY_5:
                        // Keys wait until the 30-frame game-over animation has finished and the
                        // dialog is showing.
                        if (index < 30) return;
                        switch (overIndex) {
                            case 0:
                                // Retry reloads the same level, since gameRank has not changed.
                                // overIndex keeps its value for the next game over.
                                setST(ST_LOAD);
                                break;
                            case 1:
                                index = 0;
                                setST(ST_MENU);
                                break;
                        }
                        break;
                    case KEY_6:
                    case KEY_RIGHT:
                    case KEY_4:
                    case KEY_LEFT:
                        if (index < 30) return;
                        overIndex = (byte) (overIndex >= 1 ? 0 : 1);
                        break;
                }
                break;
            case ST_SETUP:
                switch (keyCode) {
                    case KEY_RS:
                        index = 0;
                        setST(lastStatus);

                        break;
                    case KEY_LS:
                    case KEY_OK:
                    case KEY_5:
                        // Confirm toggles sound and applies it at once, creating a player if pause
                        // or the sound choice had dropped it.
                        isSound = (isSound ? false : true);
                        if (soundplay == null)
                            soundplay = new SoundPlayerUtil();

                        if (isSound)
                            soundplay.playmusic(0);
                        else
                            soundplay.stopAllMusic();
                        break;
                }
                break;
            case ST_CHOOSERANK:
                switch (keyCode) {
                    case KEY_UP:
                    case KEY_2: {
                        // The cursor runs over 0 to MAXRank and wraps at both ends. On confirm the
                        // chosen index becomes gameRank directly, and ST_LOAD builds that level.
                        index = (index > 0 ? index - 1 : MAXRank);
                        break;
                    }
                    case KEY_DOWN:
                    case KEY_8: {
                        index = (index < MAXRank ? index + 1 : 0);
                        break;
                    }
                    case KEY_5:
                    case KEY_LS:
                    case KEY_OK: {
                        gameRank = (byte) index;
                        index = 0;
                        setST(ST_LOAD);
                        break;
                    }
                }
                break;
            case ST_PAUSE:
                // Any key leaves pause and restarts music when sound is on, because the player was
                // dropped on entering pause.
                if (isSound) {
                    if (soundplay == null)
                        soundplay = new SoundPlayerUtil();
                    soundplay.playmusic(0);
                }
                setST(ST_PLAY);
                break;
            //****************************************************************************************

        }
    }

    private static final String[] strAbout = new String[]{
            "星河软件代理发行",
            "Перевод от Tolmach",
            "010-55501234",
            "客服邮箱：",
            "support@staff.",
            "mail.example"
    };

    byte showIndex;
    /**
     * Rectangles {x, y, width, height} in image 22, one per menu row in selection order.
     * Unselected rows are drawn from the rectangle 48 pixels further right.
     */
    byte[][] menuData;

    byte quadrelIndex;
    /**
     * Base pixel nudge of the block sprite from its cell's projected point, set per pose.
     * drawQuadrel adds the per-frame adjust values on top.
     */
    byte sx, sy;

    /**
     * type picks the quadrelData row and img the image it is cut from; setStatus sets the two
     * together.
     */
    byte type;
    byte img;
    short winMove;
    //烟花粒子
    short flPos[][] = new short[35][7];
    /**
     * Frame counter of the firework burst: 0 seeds the particles, 1 to 4 throw them outward, and 5
     * to 40 let them drift and fall. After the frame at 40 it returns to 0 and reseeds on the next
     * call.
     */
    int flStart = 0;

    /**
     * Lines are spaced 20 pixels apart from y 25, and the right soft key returns through
     * lastStatus.
     */
    private void drawAbout(Graphics g) {
        drawBG();
        g.setFont(FONT_MEDIUM);
        Tools.addObject((byte) 4, "关      于", SCREEN_WIDTH / 2, 4, 0, Graphics.TOP | Graphics.HCENTER, 0xffffff, 1);//关于
        g.setFont(FONT_MEDIUM);
        for (int i = 0; i < strAbout.length; i++) {
            Tools.addObject((byte) 4, strAbout[i], SCREEN_WIDTH / 2, 25 + i * (20), 0, Graphics.TOP | Graphics.HCENTER, 0xffffff, 1);//关于
        }
        Tools.addObject((byte) 4, "Назад", SCREEN_WIDTH - 1, SCREEN_HEIGHT - 1, 0, Graphics.BOTTOM | Graphics.RIGHT, 0xf0f0ff, 111);

    }

    /**
     * Queues background image 0 at level 1. Text that screens queue at the same level 1 still ends
     * on top, because the sort is stable and the background is queued first.
     */
    public void drawBG() {
        Tools.addObject(0, 0, 0, 20, (byte) 0, 1);
    }

    /**
     * The number shown is one-based: index 0 is shown as level 1.
     */
    public void chooseRank() {
        drawBG();
        Tools.addObject((byte) 4, "Уровень" + (index + 1) + " ", SCREEN_WIDTH >>> 1, 12 + 0 * (SCREEN_HEIGHT - 12) / 5, 0, Graphics.TOP | Graphics.HCENTER, 0xffc900, 1);
    }

    /**
     * Rows are spaced (SCREEN_HEIGHT - 12) / 5 apart from y 12, which is 29 pixels at height 160,
     * and centred by their 47-pixel width: (128 - 47) / 2 = 40. Their order is start, help, setup,
     * about and quit.
     */
    public void drawMenu(int y) {
        drawBG();
        // bestMoveNum is recreated with -1 on every menu frame, which discards the records held in
        // memory; readDB restores them when a game starts.
        bestMoveNum = new short[35];
        for (int i = 0; i < 35; i++) {
            bestMoveNum[i] = -1;
        }
        menuData = new byte[][]{{0, 0, 47, 11}, {0, 33, 47, 11}, {0, 11, 47, 11}, {0, 22, 47, 11}, {0, 44, 47, 11}};

        for (int i = 0; i < menuData.length; i++) {
            if (i == index)
                Tools.addObject(22, (SCREEN_WIDTH - menuData[i][2]) / 2, y + i * ((SCREEN_HEIGHT - 12) / menuData.length), menuData[i], 20, (byte) 0, 3);
            else
                Tools.addObject(22, (SCREEN_WIDTH - menuData[i][2]) / 2, y + i * ((SCREEN_HEIGHT - 12) / menuData.length), menuData[i][0] + 48, menuData[i][1], menuData[i][2], menuData[i][3], 20, (byte) 0, 3);
        }
    }

    /**
     * Four rows spaced (160 - 12) / 4 = 37 apart: resume, help, setup and main menu. Help and
     * setup use the same strip offsets, 33 and 11, as in the main menu.
     */
    private void drawMidMenu(int y) {
        drawBG();

        if (menuData == null)
            menuData = new byte[][]{{0, 55, 47, 11}, {0, 33, 47, 11}, {0, 11, 47, 11}, {0, 66, 47, 11}};

        for (int i = 0; i < menuData.length; i++) {
            if (i == index)
                Tools.addObject(22, (SCREEN_WIDTH - menuData[i][2]) / 2, y + i * ((SCREEN_HEIGHT - 12) / menuData.length), menuData[i], 20, (byte) 0, 3);
            else
                Tools.addObject(22, (SCREEN_WIDTH - menuData[i][2]) / 2, y + i * ((SCREEN_HEIGHT - 12) / menuData.length), menuData[i][0] + 48, menuData[i][1], menuData[i][2], menuData[i][3], 20, (byte) 0, 3);
        }

    }

    /**
     * The label in the left corner goes with the left soft key, which keyPressed maps to accepting
     * sound, and the one in the right corner goes with the right soft key, which declines.
     */
    public void drawSoundChoice(Graphics g) {
        drawClean(g, 0x000000);
        Tools.addObject((byte) 4, "Включить Звук?", SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2 + 30, 0, Graphics.TOP | Graphics.HCENTER, 0xffffff, 1000);
        Tools.addObject(16, (SCREEN_WIDTH >> 1) - 10, SCREEN_HEIGHT / 2, 36, (byte) 0, 100);
        Tools.addObject((byte) 4, "Нет", SCREEN_WIDTH - 20, SCREEN_HEIGHT - 5, 0, 36, 0xffffff, 1000);
        Tools.addObject((byte) 4, "Да", 5, SCREEN_HEIGHT - 5, 0, 36, 0xffffff, 1000);
    }

    /**
     * Draws the block each frame and advances its animation. Each case lists sprite frames
     * (motion, indices into quadrelData[type]) and pixel nudges (adjustX, adjustY). When
     * quadrelIndex reaches motion.length, the grid move is applied and setStatus(..., true)
     * rewinds quadrelIndex to 0. Every motion and adjust array starts with 0, so that frame shows
     * the new pose without offset. Every motion value must stay below the frame count of
     * quadrelData[type], which is 3 or 4.
     */
    public void drawQuadrel() {

        // In PASS, passRank queues the block instead.
        if (quadrelStatus == PASS)
            return;
        byte[] motion = null;
        byte adjustX[] = null;
        byte adjustY[] = null;
        switch (quadrelStatus) {
            case STAND:
                motion = new byte[]{0};
                adjustX = new byte[]{0};
                adjustY = new byte[]{0};
                // Standing clears the merge shift, so a block that stood up from a rejoined lying
                // pose is drawn on its own cell.
                x[1] = 0;
                y[1] = 0;
                break;
            case REPOSE_LR:
                motion = new byte[]{0};
                adjustX = new byte[]{0};
                adjustY = new byte[]{0};
                // The resting poses keep the move pairs consistent on every frame: a block lying
                // along j has no second cell along i.
                move[1][1] = -99;
                break;
            case REPOSE_UD:
                motion = new byte[]{0};
                adjustX = new byte[]{0};
                adjustY = new byte[]{0};
                move[0][1] = -99;
                break;
            // STAND_LEFT has no case in setStatus, so it keeps the upright set (type 0, image 9)
            // from STAND, whose four frames this motion uses. The block ends lying on j - 1 and j
            // - 2: from j 5 it covers 4 and 3, with 4 as the main cell.
            case STAND_LEFT:
                motion = new byte[]{0, 1, 2, 3};
                adjustX = new byte[]{0, 0, -7, -12};
                adjustY = new byte[]{0, -7, -7, -7};
                x[1] = 0;
                y[1] = 0;
                sx = -8;
                sy = 18;
                if (++quadrelIndex >= motion.length) {
                    cursorMoveX(-1);
                    move[0][0] = j;
                    move[0][1] = (byte) (j - 1);
                    move[1][1] = -99;
                    setStatus(REPOSE_LR, true);
                }
                break;
            // From j 5 the block ends lying on 6 and 7, with 6 as the main cell.
            case STAND_RIGHT:
                motion = new byte[]{0, 0, 1, 2};
                adjustX = new byte[]{0, 2, 8, 14};
                adjustY = new byte[]{0, -8, -7, 4};
                x[1] = 0;
                y[1] = 0;
                sx = 8;
                sy = 26;
                if (++quadrelIndex >= motion.length) {
                    cursorMoveX(1);
                    move[0][0] = j;
                    move[0][1] = (byte) (j + 1);
                    move[1][1] = -99;
                    setStatus(REPOSE_LR, true);
                }
                break;

            // Rolls toward lower i: from i 10 the block ends lying on 9 and 8 along i.
            case STAND_UP:
                motion = new byte[]{0, 0, 1, 2};
                adjustX = new byte[]{0, 2, 5, 11};
                adjustY = new byte[]{0, -7, -7, -7};
                x[1] = 0;
                y[1] = 0;
                sx = 8;
                sy = 18;
                if (++quadrelIndex >= motion.length) {
                    cursorMoveY(-1);
                    move[1][0] = i;
                    move[1][1] = (byte) (i - 1);
                    move[0][1] = -99;
                    setStatus(REPOSE_UD, true);
                }
                break;
            // From i 10 the block ends lying on 11 and 12 along i.
            case STAND_DOWN:
                motion = new byte[]{0, 0, 1, 2};
                sx = -8;
                sy = 27;
                adjustX = new byte[]{0, 1, -10, -15};
                adjustY = new byte[]{0, -9, -9, 2};
                x[1] = 0;
                y[1] = 0;
                if (++quadrelIndex >= motion.length) {
                    cursorMoveY(1);
                    move[1][0] = i;
                    move[1][1] = (byte) (i + 1);
                    move[0][1] = -99;
                    setStatus(REPOSE_UD, true);
                }
                break;


            // This roll uses frame 3, which the three-frame set that setStatus gives it (type 2)
            // lacks, so the case switches to the four-frame upright set itself. From cells 4 and 3
            // the main j stays 4 and becomes 5; from 6 and 7 it becomes 7 and then 8, so the block
            // stands just past the far end.
            case RIGHT_REPOSE:
                motion = new byte[]{0, 3, 2, 1};
                if (move[0][1] < move[0][0]) {
                    adjustX = new byte[]{0, -13, -8, 0};
                    adjustY = new byte[]{0, 1, 1, 1};
                } else {
                    adjustX = new byte[]{0, 3, 9, 17};
                    adjustY = new byte[]{0, 8, 9, 9};
                }
                type = 0;
                img = 9;
                sx = 8;
                sy = 18;
                x[1] = 0;
                y[1] = 0;
                if (++quadrelIndex >= motion.length) {
                    if (move[0][1] > move[0][0])
                        j = move[0][1];
                    move[0][1] = -99;
                    move[1][1] = -99;
                    cursorMoveX(1);
                    setStatus(STAND, true);
                }
                break;

            // REPOSE_RIGHT has no case in setStatus, so it keeps the type 4 and image 13 of
            // REPOSE_UD, the only pose it starts from. The block rolls sideways along j while it
            // stays lying along i, so only j changes.
            case REPOSE_RIGHT:
                motion = new byte[]{0, 3, 2, 1};
                adjustX = new byte[]{0, 1, 6, 10};
                adjustY = new byte[]{0, 1, 2, 5};
                if (++quadrelIndex >= motion.length) {
                    cursorMoveX(1);
                    move[0][1] = -99;
                    setStatus(REPOSE_UD, true);
                }
                break;

            // The same sideways roll toward lower j, also ending in REPOSE_UD.
            case REPOSE_LEFT:
                motion = new byte[]{0, 1, 2, 3};
                adjustX = new byte[]{0, -4, -9, -13};
                adjustY = new byte[]{0, -3, -7, -7};
                if (++quadrelIndex >= motion.length) {
                    cursorMoveX(-1);
                    move[0][1] = -99;
                    setStatus(REPOSE_UD, true);
                }
                break;

            // A block lying along j rolls sideways toward lower i and stays lying along j;
            // move[0][1] keeps its value because both cells keep their j.
            case REPOSE_UP:
                motion = new byte[]{0, 1, 2, 3};
                adjustX = new byte[]{0, -1, 1, 10};
                adjustY = new byte[]{0, -3, -7, -7};
                if (++quadrelIndex >= motion.length) {
                    cursorMoveY(-1);
                    move[1][1] = -99;
                    setStatus(REPOSE_LR, true);
                }
                break;
            case REPOSE_DOWN:
                motion = new byte[]{0, 3, 2, 1};
                adjustX = new byte[]{0, -8, -16, -17};
                adjustY = new byte[]{0, 1, 1, 6};
                if (++quadrelIndex >= motion.length) {
                    cursorMoveY(1);
                    move[1][1] = -99;
                    setStatus(REPOSE_LR, true);
                }
                break;
            // From cells 4 and 3 the main j becomes 3 and then 2; from 6 and 7 it stays 6 and
            // becomes 5. Either way the block stands just before the nearer end.
            case LEFT_REPOSE:
                motion = new byte[]{0, 2, 1, 0};
                sx = 8;
                sy = 18;
                x[1] = 0;
                y[1] = 0;
                if (move[0][1] < move[0][0]) {
                    adjustX = new byte[]{0, -19, -24, -28};
                    adjustY = new byte[]{0, -6, -16, -16};
                } else {
                    adjustX = new byte[]{0, -3, -8, -12};
                    adjustY = new byte[]{0, 3, -8, -8};
                }
                if (++quadrelIndex >= motion.length) {
                    if (move[0][1] < move[0][0]) {
                        j = move[0][1];
                    }
                    move[0][1] = -99;
                    move[1][1] = -99;
                    cursorMoveX(-1);
                    setStatus(STAND, true);
                }

                break;
            // The same rule along i: from cells 9 and 8 the block stands on 7, and from 11 and 12
            // it stands on 10.
            case UP_REPOSE:
                motion = new byte[]{0, 2, 1, 0};
                sx = 8;
                sy = 18;
                x[1] = 0;
                y[1] = 0;
                if (move[1][1] < move[1][0]) {
                    adjustX = new byte[]{0, 2, 7, 18};
                    adjustY = new byte[]{0, -5, -15, -15};
                } else {
                    adjustX = new byte[]{0, -14, -8, 2};
                    adjustY = new byte[]{0, 3, -7, -7};
                }
                if (++quadrelIndex >= motion.length) {
                    if (move[1][1] < move[1][0]) {
                        i = move[1][1];
                    }
                    move[0][1] = -99;
                    move[1][1] = -99;
                    cursorMoveY(-1);
                    setStatus(STAND, true);
                }
                break;

            // From cells 11 and 12 the main i becomes 12 and then 13; from 9 and 8 it stays 9 and
            // becomes 10.
            case DOWN_REPOSE:
                motion = new byte[]{0, 2, 1, 0};
                sx = 8;
                sy = 18;
                x[1] = 0;
                y[1] = 0;
                if (move[1][1] > move[1][0]) {
                    adjustX = new byte[]{0, -22, -27, -30};
                    adjustY = new byte[]{0, 9, 9, 9};
                } else {
                    adjustX = new byte[]{0, -7, -12, -15};
                    adjustY = new byte[]{0, 1, 1, 1};
                }
                if (++quadrelIndex >= motion.length) {
                    if (move[1][1] > move[1][0]) {
                        i = move[1][1];
                    }
                    move[0][1] = -99;
                    move[1][1] = -99;
                    cursorMoveY(1);
                    setStatus(STAND, true);
                }
                break;

            // A split half covers one cell, so both second slots are held at -99 and isMove checks
            // only the main cell.
            case RECT:
                motion = new byte[]{0};
                adjustX = new byte[]{0};
                adjustY = new byte[]{0};
                move[0][1] = -99;
                move[1][1] = -99;
                break;
            // The split rolls move the controlled half one cell with the one-cell sprite sets 6
            // and 7 and end back in RECT.
            case RECT_LEFT:
                motion = new byte[]{0, 1, 2, 3};
                adjustX = new byte[]{0, -8, -12, -13};
                adjustY = new byte[]{0, -7, -7, -7};
                move[0][1] = -99;
                move[1][1] = -99;
                if (++quadrelIndex >= motion.length) {
                    cursorMoveX(-1);
                    setStatus(RECT, true);
                }
                break;
            case RECT_DOWN:
                motion = new byte[]{0, 2, 1, 0};
                adjustX = new byte[]{0, -5, -12, -13};
                adjustY = new byte[]{0, 0, 0, 1};
                move[0][1] = -99;
                move[1][1] = -99;
                if (++quadrelIndex >= motion.length) {
                    cursorMoveY(1);
                    setStatus(RECT, true);
                }
                break;
            case RECT_UP:
                motion = new byte[]{0, 0, 1, 2};
                adjustX = new byte[]{0, 2, 5, 11};
                adjustY = new byte[]{0, -7, -7, -7};
                move[0][1] = -99;
                move[1][1] = -99;
                if (++quadrelIndex >= motion.length) {
                    cursorMoveY(-1);
                    setStatus(RECT, true);
                }
                break;
            case RECT_RIGHT:
                motion = new byte[]{0, 3, 2, 1};
                adjustX = new byte[]{0, 2, 4, 8};
                adjustY = new byte[]{0, 0, 0, 1};
                move[0][1] = -99;
                move[1][1] = -99;
                if (++quadrelIndex >= motion.length) {
                    cursorMoveX(1);
                    setStatus(RECT, true);
                }
                break;
        }
        // The anchor 36 equals Graphics.BOTTOM | Graphics.LEFT. The draw level 20 + |y[0]| means
        // that, for y values of 0 or more, a block lower on screen is drawn later and covers
        // higher cells. Example: x[0] 32, offset 0, sx 8, adjust 0 and x[1] 0 put the sprite at x
        // 40.
        Tools.addObject(img, x[0] - GameMap.setOffX + sx + adjustX[quadrelIndex] + x[1], y[0] - GameMap.setOffY + sy + adjustY[quadrelIndex] + y[1], quadrelData[type][motion[quadrelIndex]], 36, (byte) 0, 20 + Math.abs(y[0]));

        // While the block is split, the other half is queued at its own cell with the first frame
        // of set 6 from image 26, plus a magenta label at level 1000, above everything else in
        // play.
        if (rectJ != -1 || rectI != -1) {
            Tools.addObject((byte) 4, "Неограниченный", changeX(rectJ, rectI) - GameMap.setOffX + sx, changeY(rectJ, rectI) - GameMap.setOffY + sy, 0, 36, 0xff00ff, 1000);
            Tools.addObject(26, changeX(rectJ, rectI) - GameMap.setOffX + sx, changeY(rectJ, rectI) - GameMap.setOffY + sy, quadrelData[6][0], 36, (byte) 0, 20 + Math.abs(changeY(rectJ, rectI)));
        }
    }

    byte starBaseIndex;

    //设置方块当前的动作。性否移动 在移动前的准背
    public void setStatus(byte status, boolean isMove) {
        // Sets the pose named by status. It picks the sprite row (type) and the image (img),
        // rewinds quadrelIndex and stores the status in quadrelStatus. With isMove false nothing
        // more happens. drawQuadrel passes true only when a roll has finished, and only then is
        // the new cell checked and the move counted.
        switch (status) {
            case STAND:
                if (rectJ != -1 || rectI != -1) {
                    rectJ = -1;
                    rectI = -1;
                }
                type = 0;
                img = 9;
                break;
            case REPOSE_LR:
            case REPOSE_UP:
            case REPOSE_DOWN:
                if (rectJ != -1 || rectI != -1) {
                    rectJ = -1;
                    rectI = -1;
                }
                type = 1;
                img = 10;
                break;
            case STAND_UP:
            case DOWN_REPOSE:
                if (rectJ != -1 || rectI != -1) {
                    rectJ = -1;
                    rectI = -1;
                }
                type = 3;
                img = 12;
                break;
            case STAND_DOWN:
            case UP_REPOSE:

                if (rectJ != -1 || rectI != -1) {
                    x[1] = 0;
                    y[1] = 0;

                }
                type = 5;
                img = 14;
                break;
            case STAND_RIGHT:
            case LEFT_REPOSE:
            case RIGHT_REPOSE:
                if (rectJ != -1 || rectI != -1) {
                    rectJ = -1;
                    rectI = -1;
                }
                type = 2;
                img = 11;
                break;

            case REPOSE_LEFT:
            case REPOSE_UD:
                if (rectJ != -1 || rectI != -1) {
                    rectJ = -1;
                    rectI = -1;
                }
                type = 4;
                img = 13;
                break;
            // The split sets leave rectJ and rectI in place, because RECT needs them.
            case RECT:
            case RECT_LEFT:
            case RECT_RIGHT:
                type = 6;
                img = 26;
                break;
            case RECT_DOWN:
            case RECT_UP:
                type = 7;
                img = 27;
                break;
        }
        quadrelIndex = 0;
        quadrelStatus = status;

        if (!isMove)
            return;

        // isMove either ends the game and returns false, or may enter PASS and still return true,
        // so a winning roll is counted and its buttons are applied.
        if (isMove()) {
            moveNum++;
            // The order matters. merge may join the split halves and set move[..][1], so the
            // button lookups after it see the whole footprint. checkCulvert may move j and i to a
            // splitter's target, which is why move[..][0] and x[0], y[0] are recomputed last.
            merge();
            checkButton(true);//操作button
            checkCulvert();//通道
            move[0][0] = j;
            move[1][0] = i;
            x[0] = changeX(j, i);
            y[0] = changeY(j, i);
        }
    }

    //判断方块是否可以移动
    public boolean isMove() {
        // Checks the cells of the new pose against the map. quadrelStatus already holds the new
        // pose because setStatus stores it first. Each failure sets map.shakeTime to 10 for
        // drawOver and switches to ST_OVER.
        if (gameStatus == ST_OVER)return false;
        // mapData is indexed [i][j]: j is bounded by the row length and i by the row count.
        if (j <= (map.mapData[0].length - 1) && j >= 0) {
            if (i <= (map.mapData.length - 1) && i >= 0) {
                if (map.canDefend(i, j)) {
                    map.shakeTime = 10;
                    setST(ST_OVER);
                    return false;
                }
                if (map.canRepose(i, j) && quadrelStatus == STAND) {
                    culvertIndex = 0;
                }
                // The second cell of a lying block gets the same bounds and canDefend test, using
                // the main cell's other coordinate.
                if (move[0][1] != -99) {
                    if (move[0][1] > (map.mapData[0].length - 1) || move[0][1] < 0 || map.canDefend(i, move[0][1])) {
                        map.shakeTime = 10;
                        setST(ST_OVER);
                        return false;
                    }
                }
                if (move[1][1] != -99) {
                    if (move[1][1] > (map.mapData.length - 1) || move[1][1] < 0 || map.canDefend(move[1][1], j)) {
                        map.shakeTime = 10;
                        setST(ST_OVER);
                        return false;

                    }
                }
                // A triple in a row not of kind 1 whose state is not 1 ends the game when the
                // block covers its cell and map.canCulvert holds there; for example, a triple (4,
                // 10, 0) under a block on j 4, i 10. The loop counters shadow the block fields,
                // hence this.i and this.j.
                if (map.buttonData != null) {
                    for (int i = 0; i < map.buttonData.length; i++) {
                        if (map.buttonData[i][0] == 1)
                            continue;
                        for (int j = 0; j < (map.buttonData[i].length - 4) / 3; j++) {
                            if ((map.buttonData[i][7 + j * 3] != 1)) {
                                if (map.canCulvert(this.i, this.j) && map.buttonData[i][5 + j * 3] == this.j && map.buttonData[i][6 + j * 3] == this.i) {
                                    map.shakeTime = 10;
                                    setST(ST_OVER);
                                    return false;
                                } else if (move[0][1] != -99 && map.canCulvert(this.i, move[0][1]) && map.buttonData[i][5 + j * 3] == move[0][1] && map.buttonData[i][6 + j * 3] == this.i) {
                                    map.shakeTime = 10;
                                    setST(ST_OVER);
                                    return false;
                                } else if (move[1][1] != -99 && map.canCulvert(move[1][1], this.j) && map.buttonData[i][5 + j * 3] == this.j && map.buttonData[i][6 + j * 3] == move[1][1]) {
                                    map.shakeTime = 10;
                                    setST(ST_OVER);
                                    return false;
                                }
                            }
                        }
                    }

                }
                if (gameStatus != ST_OVER) {
                    // Only an upright landing on a cell where map.canPass holds clears the level.
                    // index is reset because passRank counts its frames with it.
                    if (quadrelStatus == STAND && map.canPass(i, j)) {
                        index = 0;
                        quadrelStatus = PASS;
                        return true;
                    }
                }

                return true;
            } else {
                map.shakeTime = 10;
                setST(ST_OVER);
                return false;
            }
        } else {
            map.shakeTime = 10;
            setST(ST_OVER);
            return false;
        }
    }

    /**
     * Rejoins a split block when the controlled half lands next to the other half along j or i,
     * and turns the pair into a lying block with the main cell at one end. setStatus(..., false)
     * clears rectJ and rectI, so after one join the second test compares with -1 and fails. When
     * the block is not split both tests fail as well, since isMove has kept j and i at 0 or above.
     */
    public void merge() {
        if (j == rectJ) {
            // With the other half at i - 1 the block lies on i and i - 1 without a sprite shift;
            // with it at i + 1 the block lies on i and i + 1.
            if (i - 1 == rectI) {
                move[1][0] = i;
                move[1][1] = (byte) (i - 1);
                move[0][1] = -99;
                setStatus(REPOSE_UD, false);
            } else if (i + 1 == rectI) {
                // x[1] and y[1] shift the lying sprite relative to the main cell. drawQuadrel adds
                // them to every frame until a pose zeroes them.
                x[1] = -17;
                y[1] = 9;
                move[1][0] = i;
                move[1][1] = (byte) (i + 1);
                move[0][1] = -99;
                setStatus(REPOSE_UD, false);
            }
        }
        // Along j the shift is (-16, 0) when the other half is at j - 1 and (2, 9) when it is at j
        // + 1.
        if (i == rectI) {
            if (j - 1 == rectJ) {
                x[1] = -16;
                y[1] = 0;
                move[0][0] = j;
                move[0][1] = (byte) (j - 1);
                move[1][1] = -99;
                setStatus(REPOSE_LR, false);
            } else if (j + 1 == rectJ) {
                x[1] = 2;
                y[1] = 9;
                move[0][0] = j;
                move[0][1] = (byte) (j + 1);
                move[1][1] = -99;
                setStatus(REPOSE_LR, false);
            }
        }

    }

    //方块x方向移动步数
    public void cursorMoveX(int step) {
        // The byte cast lets j reach -1 or wrap past 127; isMove rejects any value outside the
        // map.
        j = (byte) (j + step);
    }

    //方块y方向移动步数
    public void cursorMoveY(int step) {

        i = (byte) (i + step);
    }


    /**
     * Queues the play scene: the camera follows the block's projected position, then the map, the
     * block and the buttons are queued. In PASS, passRank also runs, which adds the banner and
     * fireworks and in the end leaves the state.
     */
    public void drawGame(Graphics g) {
        map.adjustScreen(x[0], y[0]);
        map.setMap(g);
        drawQuadrel();
        drawCulvert();
        if (quadrelStatus == PASS) {
            passRank();
        }
    }

    /**
     * Queues the HUD at level 83: two label strips from image 21, then the current count and the
     * best count for gameRank, both ending at x 130 because drawnum draws the units digit first
     * and steps left.
     */
    public void drawMove() {
        Tools.addObject(21, 45, 20, 0, 0, 53, 13, 20, (byte) 0, 83);
        Tools.addObject(21, 45, 35, 0, 13, 53, 13, 20, (byte) 0, 83);
        drawnum(moveNum, 130, 38, imgNum2, 21, 0, 83);
        // drawnum cannot take -1, because it indexes val[num % 10] and -1 % 10 is -1, so an
        // uncleared level shows 0.
        if (bestMoveNum[gameRank] == -1)
            drawnum(0, 130, 22, imgNum1, 21, 0, 83);
        else
            drawnum(bestMoveNum[gameRank], 130, 22, imgNum1, 21, 0, 83);
    }


    /**
     * Called every frame while in PASS. The best count is set on the first clear and afterwards
     * lowered only by a smaller moveNum. After 20 frames the next level, up to the last (30), is
     * unlocked and saved, and a failed save is ignored. gameRank 30 or above ends the game. Each
     * multiple of 6 shows a picture first (finishing the level at index 5 makes gameRank 6); any
     * other level loads directly.
     */
    public void passRank() {
        // The block is queued here with the first frame of the upright set, the same rectangle as
        // quadrelData[0][0], because drawQuadrel draws nothing in PASS.
        Tools.addObject(img, x[0] - GameMap.setOffX + sx, y[0] - GameMap.setOffY + sy, 0, 1, 32, 52, 36, (byte) 0, 100);
        // Fireworks burst from 40 pixels right of and 20 pixels above the block's point.
        drawFireworks(x[0] - GameMap.setOffX + 40, y[0] - GameMap.setOffY - 20);
        if (bestMoveNum[gameRank] == -1)
            bestMoveNum[gameRank] = moveNum;

        if (moveNum < bestMoveNum[gameRank])
            bestMoveNum[gameRank] = moveNum;
        // index was set to 0 when isMove entered PASS, so this branch runs on the 21st frame.
        if (++index > 20) {

            gameRank++;
            // Clearing level 5 with MAXRank 5 makes gameRank 6 and MAXRank 6; clearing an earlier
            // level again leaves MAXRank alone.
            if (MAXRank < gameRank && gameRank <= 30)
                MAXRank = gameRank;

            try {
                writeDB();
            } catch (Exception ex) {

            }
            // Starting from level 0, gameRank 6, 12, 18 and 24 show images 28 to 31 before their
            // levels load.
            if (gameRank >= 30) {
                setST(ST_PASSGAME);
            } else if (gameRank % 6 == 0) {
                setST(ST_PHOTO);
            } else {
                setST(ST_LOAD);
            }
        } else {
            if (index >= 10) {
                // From frame 10 the banner, image 19, slides down 5 pixels per frame, from y 50 to
                // y 100 at frame 20.
                Tools.addObject(19, (SCREEN_WIDTH - Tools.getImage(19).getWidth()) / 2 + 20, index * (5), 36, (byte) 0, 199);
            }
        }
    }

    /**
     * Shows the final message for 39 frames, then returns to the main menu.
     */
    public void drawPassGame() {
        if (++index < 40) {
            Tools.addObject((byte) 1, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, true, 20, 0, 1000);
            Tools.addObject((byte) 4, "真棒!恭喜你成为男人:)", SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2, 0, Graphics.TOP | Graphics.HCENTER, 0xffffff, 1000);
        } else {
            setST(ST_MENU);
        }
    }

    /**
     * Animates 35 particles, each with columns x, y, sprite frame, fall speed, horizontal throw,
     * drift and vertical throw, on the frame schedule set by flStart.
     */
    public void drawFireworks(int x, int y) {
        if (flStart == 0)
            for (int i = 0; i < flPos.length; i++) {
                flPos[i][0] = (short) (x);
                flPos[i][1] = (short) (y);
                flPos[i][2] = (short) (map.nextInt(3));
                flPos[i][3] = (short) (1 + map.nextInt(5));
                flPos[i][4] = (short) (SCREEN_WIDTH / 2 - map.nextInt(SCREEN_WIDTH));
                flPos[i][5] = (short) (2 - map.nextInt(5));
                // The vertical range narrows as the horizontal throw grows: at width 176 a throw
                // of 80 passes 88 - 80 + 1 = 9 to nextInt, while a throw of 0 passes 89.
                flPos[i][6] = (short) (((SCREEN_WIDTH / 2 - Math.abs(flPos[i][4])) + 1) / 2 - map.nextInt(((SCREEN_WIDTH / 2 - Math.abs(flPos[i][4])) + 1)));
            }
        else if (flStart < 5)
            for (int i = 0; i < flPos.length; i++) {
                flPos[i][0] += flPos[i][4] / 4;
                // The vertical step keeps the sign of the throw and grows with its square: a throw
                // of 8 moves 64 / 16 = 4 pixels per frame, and a throw of -3 moves -9 / 16 = 0,
                // since integer division truncates toward zero.
                flPos[i][1] += flPos[i][6] * flPos[i][6] * ((flPos[i][6] > 0 ? 1 : -1)) / 16;
            }
        else
            for (int i = 0; i < flPos.length; i++) {
                // After the burst each particle drifts by its own sideways value plus a random
                // jitter and falls at its own speed.
                flPos[i][0] += flPos[i][5] + (1 - map.nextInt(3));
                flPos[i][1] += flPos[i][3];
            }

        if (flStart > 0)
            for (int i = 0; i < flPos.length; i++) {
                if (++flPos[i][2] > 2) {
                    flPos[i][2] = 0;
                }
                // Sprite frames cycle 0, 1, 2 and take the 5 by 4 rectangle at x frame * 5 in
                // image 18. Nothing is drawn on the seeding frame.
                Tools.addObject(18, flPos[i][0], flPos[i][1], (flPos[i][2] * 5), 0, 5, 4, 20, (byte) 0, 200);
            }
        flStart++;
        if (flStart > 40) {
            flStart = 0;
        }
    }


    //添加数字图片效果

    public static void drawnumframe(int imgid, int x, int y, byte[] numData, int drawLevel) {
        // Anchor 20 equals Graphics.TOP | Graphics.LEFT, so x is the digit's left edge.
        Tools.addObject(imgid, x, y, numData, 20, (byte) 0, drawLevel);

    }

    /**
     * Recursive, units digit first: 125 at x 130 draws 5 at 130, 2 at 123 and 1 at 116, stepping
     * left by each digit's 7-pixel width plus space. 0 draws a single 0.
     */
    public static void drawnum(int num, int x, int y, byte[][] val, int imgid, int space, int drawLevel) {
        drawnumframe(imgid, x, y, val[num % 10], drawLevel);
        if (num / 10 > 0)
            drawnum(num / 10, x - val[num % 10][2] - space, y, val, imgid, space, drawLevel);
    }

    static int dd[] = new int[10];

    //游戏中的对像绘制
    private void drawAll(Graphics g) {
        // Lower draw levels are drawn first and so end up underneath. Emptying the queue means
        // every entry must be queued again on the next frame.
        sort();
        dd = new int[10];
        for (int i = 0; i < Tools.max_obj; i++) {
            Tools.drawMe(g, Tools.drawObj[i]);
        }
        Tools.max_obj = 0;
    }

    /**
     * Fifteen lines, shown five per page by drawHelp.
     */
    static final String helpInfo[] = new String[]{
            "移动方块到指定",
            "位置即可过关",

            "方向键上数字键",
            "2向上翻动方块",

            "方向键下数字键",
            "8向下翻动方块",
            "方向键左数字键",
            "4向左翻动方块",
            "方向键右数字键",
            "6向右翻动方块",


            "当方块分开后",
            "按数字键0切换被",
            "分割的方块",

            "右软键:返回/菜单",
            "左软键:确定/暂停"
    };

    private int pages;

    /**
     * pages = (15 - 1) / 5 + 1 = 3. An index outside 0 to pages - 1 is wrapped back into range
     * before use, and the arrows appear only where a neighbouring page exists.
     */
    private void drawHelp(Graphics g) {
        drawBG();
        g.setFont(FONT_SMALL);

        int ROW_NUMBER = 5;

        pages = (helpInfo.length - 1) / ROW_NUMBER + 1;
        if (index >= pages || index < 0) {
            index = (index + pages) % pages;
        }
        int start = index * ROW_NUMBER;
        Tools.addObject((byte) 4, "Помощь", (SCREEN_WIDTH >>> 1) + 1, 5, 2, Graphics.TOP | Graphics.HCENTER, 0xf0f0ff, 111);
        for (int i = 0; (i < ROW_NUMBER) && (start + i < helpInfo.length); i++) {
            Tools.addObject((byte) 4, helpInfo[start + i], (SCREEN_WIDTH >>> 1), 28 + i * 20, 0, Graphics.TOP | Graphics.HCENTER, 0xf0f0ff, 111);
        }
        if (index != 0) {
            Tools.addObject((byte) 4, "<<", (SCREEN_WIDTH >>> 1) - 1, SCREEN_HEIGHT - 8, 0, Graphics.BOTTOM | Graphics.RIGHT, 0xf0f0ff, 111);
        }
        if (index != pages - 1) {
            Tools.addObject((byte) 4, ">>", (SCREEN_WIDTH >>> 1) + 1, SCREEN_HEIGHT - 8, 0, Graphics.BOTTOM | Graphics.LEFT, 0xf0f0ff, 111);
        }

        Tools.addObject((byte) 4, "Назад", SCREEN_WIDTH - 1, SCREEN_HEIGHT - 1, 0, Graphics.BOTTOM | Graphics.RIGHT, 0xf0f0ff, 111);
    }

    //游戏logo
    public static void drawBg(Graphics g) {
        // Static splash counted by index. On the 20th frame, images are released and the main menu
        // opens.
        Tools.addObject(7, 0, 0, 20, (byte) 0, 0);
        if (++index >= 20) {
            Tools.removeAllImage();//清理image
            setST(ST_MENU);
        }

    }

    /**
     * Runs when the canvas is shown again. Music restarts if sound is on; otherwise the player is
     * stopped and dropped. The state is not changed, so a game paused by hideNotify waits for a
     * key.
     */
    public void showNotify() {
        if (soundplay == null)
            soundplay = new SoundPlayerUtil();
        if (isSound)
            soundplay.playmusic(0);
        else {
            soundplay.stopAllMusic();
            soundplay = null;
        }
    }

    /**
     * In play, sets the pause state directly, not through setST, so lastStatus and index are kept.
     * Other screens stay as they are, since leaving the pause always goes into play.
     */
    public void hideNotify() {
        if (soundplay != null) {
            soundplay.stopAllMusic();
        }
        isTel = true;
        if (gameStatus == ST_PLAY)
            gameStatus = ST_PAUSE;
    }

    boolean isTel;

    int soundIsOpen = 0;

    //绘制背景
    public void drawCleanScreen(Graphics g, int c) {
        // Fills at the camera offset, unlike drawClean, which fills from the screen origin.
        g.setColor(c);
        g.fillRect(GameMap.setOffX, GameMap.setOffY, SCREEN_WIDTH, SCREEN_HEIGHT);
    }

    /**
     * The value column shows a label only while sound is on, and a blank otherwise.
     */
    private void drawOption(Graphics g) {
        drawBG();
        Tools.addObject((byte) 4, "Опции", (SCREEN_WIDTH >>> 1) + 1, 30, 0, Graphics.TOP | Graphics.HCENTER, 0xf0f0ff, 1);
        Tools.addObject((byte) 4, "Звук", 40, 90, 0, Graphics.TOP | Graphics.HCENTER, 0xffffff, 1);
        Tools.addObject((byte) 4, isSound ? "Вкл" : " ", 80, 90, 0, Graphics.TOP | Graphics.HCENTER, 0xffffff, 1);
        Tools.addObject((byte) 4, "Назад", SCREEN_WIDTH - 1, SCREEN_HEIGHT - 1, 0, Graphics.BOTTOM | Graphics.RIGHT, 0xf0f0ff, 111);
    }

    /**
     * paint and passRank use this state; keyPressed has no case for it, so keys are ignored while
     * a picture shows.
     */
    public static final byte ST_PHOTO = 99;
    byte photoTime;

    /**
     * Shows image 28 + photoIndex centred over a screen-sized entry for 40 frames, counted in
     * photoTime rather than index. It then moves on to the next picture and loads the level set by
     * passRank.
     */
    public void drawPhoto() {
        Tools.addObject((byte) 1, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, true, 20, 0, 0);
        Tools.addObject(28 + photoIndex, (SCREEN_WIDTH - Tools.getImage(28 + photoIndex).getWidth()) / 2, (SCREEN_HEIGHT - Tools.getImage(28 + photoIndex).getHeight()) / 2, 20, (byte) 0, 1);
        if (++photoTime >= 40) {
            photoTime = 0;
            photoIndex++;
            setST(ST_LOAD);
        }
    }
}
