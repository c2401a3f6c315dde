/*
 * Drives levels of one running game through Phone. play jumps to a level through the load state,
 * and roll presses keys one at a time, waiting for moveNum to grow. press calls the button and
 * culvert checks directly, with the block placed by hand. Each change to GCanvas fields runs on
 * the event thread through onGame, so it falls between frames. The last test checks every level
 * map without playing it, using a breadth-first search over block poses.
 */
import static org.junit.Assert.*;

import java.util.ArrayDeque;
import java.util.Arrays;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 4 to 12 and 17, the button rules and the level maps. Sound is chosen off at the start.
 */
public class PlayTest {
    static GCanvas canvas;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        canvas = Phone.canvas;
        Phone.waitFor(GCanvas.ST_SOUNDCHOICE);
        // The right soft key declines sound, and one menu frame passes before any test runs.
        Phone.key(GCanvas.KEY_RS);
        Phone.waitFor(GCanvas.ST_MENU);
        Phone.frames(1);
    }

    static void play(int rank) throws Exception {
        Phone.onGame(() -> {
            // gameRank and ST_LOAD are set in one event, so no frame can load the old rank.
            canvas.gameRank = (byte) rank;
            GCanvas.setST(GCanvas.ST_LOAD);
        });
        Phone.waitFor(GCanvas.ST_PLAY);
    }

    /**
     * Presses each key and waits for the roll to end, or the play with it.
     */
    static void roll(int... keys) throws Exception {
        for (int key : keys) {
            // The roll has ended once moveNum grows past this count, or once play itself ends by a
            // fall or the goal.
            int moves = canvas.moveNum;
            Phone.key(key);
            Phone.waitFor(() -> canvas.moveNum > moves || GCanvas.gameStatus != GCanvas.ST_PLAY);
            // This empty event waits until the frame that ended the roll has finished, so the
            // asserts see settled fields.
            Phone.onGame(() -> {
            });
        }
    }

    static void menu() throws Exception {
        Phone.onGame(() -> GCanvas.setST(GCanvas.ST_MENU));
        Phone.frames(2);
    }

    @Test
    public void job04_levelSelectWrapsOverTheLevelsReachedAndLoadsOne() throws Exception {
        menu();
        Phone.onGame(() -> {
            // MAXRank 2 goes to the record store and is then cleared in memory, so the level
            // choice must read it back.
            canvas.MAXRank = 2;
            try {
                canvas.writeDB();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            canvas.MAXRank = 0;
        });
        Phone.key(GCanvas.KEY_OK);
        Phone.waitFor(GCanvas.ST_CHOOSERANK);
        // Up from level 0 wraps to 2, the highest reached; 8 then DOWN go 2 to 0 to 1.
        Phone.key(GCanvas.KEY_UP);
        Phone.waitFor(() -> GCanvas.index == 2);
        Phone.key(GCanvas.KEY_8, GCanvas.KEY_DOWN);
        Phone.waitFor(() -> GCanvas.index == 1);
        // 5 chooses as OK does and loads level 1, which starts at j 4, i 16.
        Phone.key(GCanvas.KEY_5);
        Phone.waitFor(GCanvas.ST_LOAD);
        Phone.waitFor(GCanvas.ST_PLAY);
        assertEquals(1, canvas.gameRank);
        assertEquals(4, canvas.j);
        assertEquals(16, canvas.i);
    }

    @Test
    public void job05_blockRollsBetweenPosesAndCountsMoves() throws Exception {
        play(0);
        Phone.frames(1);
        // offY is read after a frame, once the camera has settled on the start.
        int offY = GameMap.setOffY;
        // Down lays the block along j in pose 1 over j 2 and 3, and move[0][1] holds the far cell
        // 3; 2 rolls it back upright on j 1.
        roll(GCanvas.KEY_DOWN);
        assertEquals(1, canvas.quadrelStatus);
        assertEquals(2, canvas.j);
        assertEquals(3, canvas.move[0][1]);
        roll(GCanvas.KEY_2);
        assertEquals(0, canvas.quadrelStatus);
        assertEquals(1, canvas.j);
        // 4 lays it along i in pose 10 over i 2 and 3; 6 rolls it back upright on i 1, the fourth
        // move.
        roll(GCanvas.KEY_4);
        assertEquals(10, canvas.quadrelStatus);
        assertEquals(2, canvas.i);
        assertEquals(3, canvas.move[1][1]);
        roll(GCanvas.KEY_6);
        assertEquals(0, canvas.quadrelStatus);
        assertEquals(1, canvas.i);
        assertEquals(4, canvas.moveNum);
        roll(GCanvas.KEY_8);
        Phone.frames(2);
        // After the fifth roll and two frames, the camera has followed the block and setOffY is 8
        // higher.
        assertEquals(offY + 8, GameMap.setOffY);
    }

    @Test
    public void job06_buttonOpensItsBridgeAndAClosedBridgeEndsTheGame() throws Exception {
        play(4);
        // On level 4, two rights reach a bridge that is still closed, and the game is over.
        roll(GCanvas.KEY_RIGHT, GCanvas.KEY_RIGHT);
        assertEquals(GCanvas.ST_OVER, GCanvas.gameStatus);

        play(4);
        // Up then right press the level's button; row 0 holds j 2, i 12 and the slots (4,10) and
        // (4,9), both now 1.
        roll(GCanvas.KEY_UP, GCanvas.KEY_RIGHT);
        assertArrayEquals(new byte[]{0, 1, 2, 12, 0, 4, 10, 1, 4, 9, 1}, canvas.map.buttonData[0]);
        // With the bridge open, the block crosses onto it at i 9 and play goes on.
        roll(GCanvas.KEY_DOWN, GCanvas.KEY_RIGHT, GCanvas.KEY_RIGHT);
        assertEquals(GCanvas.ST_PLAY, GCanvas.gameStatus);
        assertEquals(9, canvas.i);
    }

    static void buttons(int rank) throws Exception {
        Phone.onGame(() -> {
            canvas.gameRank = (byte) rank;
            // Reloads only the button table of the chosen level; the map shown is left as it is.
            canvas.initCulvert();
        });
    }

    /**
     * What setStatus does when a roll ends on (j, i) in the given pose.
     */
    static void press(int j, int i, int status) throws Exception {
        Phone.onGame(() -> {
            canvas.j = (byte) j;
            canvas.i = (byte) i;
            // -99 lies off the map, so the second cells left from an earlier roll match no button.
            canvas.move[0][1] = -99;
            canvas.move[1][1] = -99;
            canvas.quadrelStatus = (byte) status;
            canvas.checkButton(true);
            canvas.checkCulvert();
        });
    }

    @Test
    public void buttonEventsToggleOpenAndCloseEverySlotOfTheirCells() throws Exception {
        menu();
        buttons(6);
        // On level 6, an upright press at j 5, i 8 sets the slots checked in rows 1 to 3 to 0 and
        // leaves row 0's first slot at 1.
        press(5, 8, 0);
        byte[][] b = canvas.map.buttonData;
        assertArrayEquals(new byte[]{0, 0, 0, 0}, new byte[]{b[1][7], b[2][7], b[2][10], b[3][10]});
        assertEquals(1, b[0][7]);
        // A lying press at j 3, i 11 sets them back to 1, and two presses on j 6, i 0 in pose 10
        // turn them off and on again.
        press(3, 11, 1);
        assertArrayEquals(new byte[]{1, 1, 1, 1}, new byte[]{b[1][7], b[2][10], b[3][7], b[3][10]});
        press(6, 0, 10);
        assertArrayEquals(new byte[]{0, 0, 0, 0}, new byte[]{b[1][7], b[2][10], b[3][7], b[3][10]});
        press(6, 0, 10);
        assertArrayEquals(new byte[]{1, 1, 1, 1}, new byte[]{b[1][7], b[2][10], b[3][7], b[3][10]});
    }

    @Test
    public void oneShotAndUprightOnlyButtons() throws Exception {
        menu();
        buttons(26);
        // On level 26, the first press of row 1's button leaves its slots at 1, 0, 0; the second
        // clears only field 1, and no slot changes.
        press(8, 5, 1);
        byte[] row = canvas.map.buttonData[1];
        assertArrayEquals(new byte[]{0, 1, 8, 5, -1, 3, 6, 1, 6, 9, 0, 6, 8, 0}, row);
        press(8, 5, 1);
        assertArrayEquals(new byte[]{0, 0, 8, 5, -1, 3, 6, 1, 6, 9, 0, 6, 8, 0}, row);

        // Level 4's row 1 has type 2: a lying press sets field 1 but opens nothing, while an
        // upright press turns field 1 to 0 and both slots to 1.
        buttons(4);
        press(1, 6, 1);
        assertArrayEquals(new byte[]{2, 1, 1, 6, 0, 4, 4, 0, 4, 3, 0}, canvas.map.buttonData[1]);
        press(1, 6, 0);
        assertArrayEquals(new byte[]{2, 0, 1, 6, 0, 4, 4, 1, 4, 3, 1}, canvas.map.buttonData[1]);

        buttons(29);
        // On level 29, an upright press at j 2, i 0 leaves row 1 with field 1 at 1 and slots 0, 0,
        // 1, 1. Row 0, whose slots share cells (3,4) and (3,3), keeps them at 0.
        press(2, 0, 0);
        assertArrayEquals(new byte[]{2, 1, 2, 0, -1, 3, 4, 0, 3, 3, 0, 6, 5, 1, 6, 2, 1}, canvas.map.buttonData[1]);
        assertArrayEquals(new byte[]{2, 0, 5, 13, 1, 3, 4, 0, 3, 3, 0}, canvas.map.buttonData[0]);
    }

    @Test
    public void job07_splitterSplitsZeroSwapsAndTheHalvesJoin() throws Exception {
        play(9);
        // On level 9, two rights reach a splitter: pose 16 puts halves at j 1 and j 7 on row 4,
        // the second held in rectJ and rectI.
        roll(GCanvas.KEY_RIGHT, GCanvas.KEY_RIGHT);
        assertEquals(16, canvas.quadrelStatus);
        assertArrayEquals(new int[]{1, 4, 7, 4}, new int[]{canvas.j, canvas.i, canvas.rectJ, canvas.rectI});
        // 0 swaps the steered half, so j and rectJ trade values.
        Phone.key(GCanvas.KEY_0);
        Phone.waitFor(() -> canvas.j == 7);
        assertEquals(1, canvas.rectJ);
        // Four ups move the steered half while the block stays split; the fifth joins the halves
        // into a lying block over j 2 and 1 and sets rectJ and rectI to -1.
        roll(GCanvas.KEY_UP, GCanvas.KEY_UP, GCanvas.KEY_UP, GCanvas.KEY_UP);
        assertEquals(16, canvas.quadrelStatus);
        roll(GCanvas.KEY_UP);
        assertEquals(1, canvas.quadrelStatus);
        assertArrayEquals(new int[]{2, 1, -1, -1}, new int[]{canvas.j, canvas.move[0][1], canvas.rectJ, canvas.rectI});
    }

    @Test
    public void job08_uprightOnAFragileCellPlaysTheCulvert() throws Exception {
        play(0);
        // On level 0, a left lays the block and a second left stands it on a fragile tile. Each
        // setMap then advances culvertIndex until it passes 5 and resets to -1, with play still
        // going on.
        roll(GCanvas.KEY_LEFT);
        Phone.key(GCanvas.KEY_LEFT);
        Phone.waitFor(() -> GCanvas.culvertIndex >= 0);
        Phone.waitFor(() -> GCanvas.culvertIndex == -1);
        assertEquals(GCanvas.ST_PLAY, GCanvas.gameStatus);
    }

    @Test
    public void job09_fallingShakesAndAsksToRetry() throws Exception {
        play(0);
        // Up from the start falls off, and the game is over while shakeTime counts; by index 30
        // the shake has run out.
        roll(GCanvas.KEY_UP);
        assertEquals(GCanvas.ST_OVER, GCanvas.gameStatus);
        assertTrue(canvas.map.shakeTime > 0);
        Phone.waitFor(() -> GCanvas.index >= 30);
        assertEquals(0, canvas.map.shakeTime);
        // Entry 0 of the over menu retries level 0 from j 1, i 1 with no moves.
        Phone.onGame(() -> canvas.overIndex = 0);
        Phone.key(GCanvas.KEY_OK);
        Phone.waitFor(GCanvas.ST_PLAY);
        assertArrayEquals(new int[]{0, 1, 1, 0}, new int[]{canvas.gameRank, canvas.j, canvas.i, canvas.moveNum});

        // After a second fall, right then 5 choose the other entry and return to the menu.
        roll(GCanvas.KEY_DOWN, GCanvas.KEY_LEFT, GCanvas.KEY_LEFT);
        assertEquals(GCanvas.ST_OVER, GCanvas.gameStatus);
        Phone.waitFor(() -> GCanvas.index >= 30);
        Phone.key(GCanvas.KEY_RIGHT, GCanvas.KEY_5);
        Phone.waitFor(GCanvas.ST_MENU);
    }

    @Test
    public void job10_uprightOnTheGoalKeepsTheBestAndLoadsTheNextLevel() throws Exception {
        play(0);
        // With MAXRank 0 and best -1, the two-move finish sets best to 2, unlocks level 1 and
        // loads it next.
        Phone.onGame(() -> {
            canvas.MAXRank = 0;
            canvas.bestMoveNum[0] = -1;
        });
        roll(GCanvas.KEY_DOWN, GCanvas.KEY_DOWN);
        Phone.waitFor(GCanvas.ST_LOAD);
        assertArrayEquals(new int[]{2, 1, 1}, new int[]{canvas.bestMoveNum[0], canvas.gameRank, canvas.MAXRank});
        Phone.waitFor(GCanvas.ST_PLAY);
    }

    @Test
    public void picturesAfterEverySixthLevelAndCongratulationsAtTheEnd() throws Exception {
        play(5);
        Phone.onGame(() -> canvas.photoIndex = 0);
        // Pose 15 ends the level as the goal does; after level 5 the picture screen comes before
        // level 6, and photoIndex steps to 1.
        Phone.onGame(() -> canvas.quadrelStatus = 15);
        Phone.waitFor(GCanvas.ST_PHOTO);
        Phone.waitFor(GCanvas.ST_PLAY);
        assertArrayEquals(new int[]{6, 1}, new int[]{canvas.gameRank, canvas.photoIndex});

        play(29);
        // Clearing level 29 shows the congratulations and then returns to the menu.
        Phone.onGame(() -> canvas.quadrelStatus = 15);
        Phone.waitFor(GCanvas.ST_PASSGAME);
        Phone.waitFor(GCanvas.ST_MENU);

        // Level 30 is the last: clearing it unlocks no level past it.
        play(30);
        Phone.onGame(() -> canvas.quadrelStatus = 15);
        Phone.waitFor(GCanvas.ST_PASSGAME);
        assertEquals(30, canvas.MAXRank);
    }

    @Test
    public void job11_inGameMenuContinuesHelpsAndLeaves() throws Exception {
        play(0);
        // The right soft key opens the in-game menu and OK on entry 0 resumes. Entry 1 opens help,
        // and the right soft key leaves help for the in-game menu. Up then OK leave for the main
        // menu.
        Phone.key(GCanvas.KEY_RS);
        Phone.waitFor(GCanvas.ST_MIDMENU);
        Phone.key(GCanvas.KEY_OK);
        Phone.waitFor(GCanvas.ST_PLAY);
        Phone.key(GCanvas.KEY_RS, GCanvas.KEY_DOWN, GCanvas.KEY_OK);
        Phone.waitFor(GCanvas.ST_HELP);
        Phone.key(GCanvas.KEY_RS);
        Phone.waitFor(GCanvas.ST_MIDMENU);
        Phone.key(GCanvas.KEY_UP, GCanvas.KEY_OK);
        Phone.waitFor(GCanvas.ST_MENU);
    }

    @Test
    public void job12_pauseStopsTheMusicAndAnyKeyResumes() throws Exception {
        play(0);
        // With sound on, the left soft key pauses and drops soundplay, and any key, here 5,
        // resumes with the music started.
        Phone.onGame(() -> canvas.isSound = true);
        Phone.key(GCanvas.KEY_LS);
        Phone.waitFor(GCanvas.ST_PAUSE);
        assertNull(GCanvas.soundplay);
        Phone.key(GCanvas.KEY_5);
        Phone.waitFor(GCanvas.ST_PLAY);
        assertEquals(Player.STARTED, GCanvas.soundplay.player.getState());

        Display display = Display.getDisplay(GMIDlet.midlet);
        // Showing another screen, as a call does, also pauses and stops the music. Coming back
        // keeps the pause until a key, here 1, is pressed.
        display.setCurrent(new Form("call"));
        Phone.waitFor(GCanvas.ST_PAUSE);
        Phone.waitFor(() -> GCanvas.soundplay == null || GCanvas.soundplay.player == null);
        display.setCurrent(canvas);
        Phone.frames(2);
        assertEquals(GCanvas.ST_PAUSE, GCanvas.gameStatus);
        Phone.key(GCanvas.KEY_1);
        Phone.waitFor(GCanvas.ST_PLAY);
        assertEquals(Player.STARTED, GCanvas.soundplay.player.getState());

        // Hidden outside play, the game stays where it was: a key must not start a level.
        menu();
        display.setCurrent(new Form("call"));
        Phone.waitFor(() -> !canvas.isShown());
        display.setCurrent(canvas);
        Phone.frames(2);
        assertEquals(GCanvas.ST_MENU, GCanvas.gameStatus);
        assertEquals(Player.STARTED, GCanvas.soundplay.player.getState());
        // Sound is turned off again, so later tests in the class run silent.
        Phone.onGame(() -> canvas.isSound = false);
    }

    @Test
    public void job17_recordsSurviveARestart() throws Exception {
        play(3);
        Phone.onGame(() -> {
            // A finish in 5 moves does not beat the best of 2, so the records keep 2 and MAXRank
            // becomes 4 for clearing level 3.
            canvas.MAXRank = 3;
            canvas.bestMoveNum[3] = 2;
            canvas.moveNum = 5;
            canvas.quadrelStatus = 15;
        });
        Phone.waitFor(GCanvas.ST_LOAD);
        Phone.waitFor(GCanvas.ST_PLAY);
        // A restarted game knows nothing until the menu reads the records back.
        Phone.onGame(() -> canvas.MAXRank = 0);
        menu();
        // bestMoveNum reads -1 until the level choice screen loads the records.
        assertEquals(-1, canvas.bestMoveNum[3]);
        Phone.key(GCanvas.KEY_OK);
        Phone.waitFor(GCanvas.ST_CHOOSERANK);
        assertArrayEquals(new int[]{4, 2}, new int[]{canvas.MAXRank, canvas.bestMoveNum[3]});
    }

    @Test
    public void everyLevelMapHoldsWhatGCanvasNamesAndItsGoalCanBeReached() throws Exception {
        menu();
        for (int rank = 0; rank <= 30; rank++) {
            int r = rank;
            // Each of levels 0 to 30 is loaded on the event thread: map, start data and buttons,
            // with no play.
            Phone.onGame(() -> {
                canvas.gameRank = (byte) r;
                canvas.map.init(r);
                canvas.initData();
                canvas.initCulvert();
            });
            GameMap map = canvas.map;
            String at = "level " + rank;
            // Splitter cells are marked so the search never stands the block upright on one.
            boolean[][] splitter = new boolean[map.mapData.length][map.mapData[0].length];
            assertTrue(at, floor(map, canvas.j, canvas.i));
            // Each button sits on plain floor. A splitter's two targets must be floor, and the
            // slots of any other button must be bridge cells.
            for (byte[] b : map.buttonData == null ? new byte[0][] : map.buttonData) {
                assertTrue(at, floor(map, b[2], b[3]));
                if (b[0] == 1) {
                    splitter[b[3]][b[2]] = true;
                    assertTrue(at, floor(map, b[5], b[6]) && floor(map, b[7], b[8]));
                } else {
                    for (int s = 5; s < b.length; s += 3)
                        assertTrue(at, map.canCulvert(b[s + 1], b[s]));
                }
            }
            int goals = 0;
            for (int i = 0; i < map.mapData.length; i++)
                for (int j = 0; j < map.mapData[i].length; j++)
                    goals += map.canPass(i, j) ? 1 : 0;
            // Each level holds exactly one goal.
            assertEquals(at, 1, goals);
            assertTrue(at, goalReachable(map, splitter, canvas.j, canvas.i));
        }
    }

    static boolean floor(GameMap map, int j, int i) {
        // Bounds come first, so a short row gives false instead of an index error; holes, bridges
        // and the goal do not count as floor.
        return i < map.mapData.length && j < map.mapData[i].length && open(map, i, j) && !map.canPass(i, j);
    }

    static boolean open(GameMap map, int i, int j) {
        return !map.canDefend(i, j) && !map.canCulvert(i, j);
    }

    /**
     * Rolls as GCanvas does, over floor only: o is 0 upright on (j, i), 1 lying on j and j + 1, 2
     * lying on i and i + 1. Standing on a splitter would split the block, so it is left out.
     */
    static boolean goalReachable(GameMap map, boolean[][] splitter, int startJ, int startI) {
        int rows = map.mapData.length;
        int cols = map.mapData[0].length;
        boolean[][][] seen = new boolean[3][rows][cols];
        ArrayDeque<int[]> todo = new ArrayDeque<>();
        todo.add(new int[]{startJ, startI, 0});
        while (!todo.isEmpty()) {
            int[] s = todo.poll();
            int j = s[0], i = s[1], o = s[2];
            // (j2, i2) is the second cell: j + 1 when lying along j, i + 1 when lying along i,
            // else the same cell.
            int j2 = o == 1 ? j + 1 : j, i2 = o == 2 ? i + 1 : i;
            // Drops states off the map, already seen, over a hole or bridge, or upright on a
            // splitter; since bridges count as gaps, the goal must be reachable with none opened.
            if (j < 0 || i < 0 || j2 >= cols || i2 >= rows || seen[o][i][j] || !open(map, i, j) || !open(map, i2, j2)
                    || o == 0 && splitter[i][j])
                continue;
            seen[o][i][j] = true;
            // Only an upright block on the goal counts as reaching it.
            if (o == 0 && map.canPass(i, j))
                return true;
            // A pose stores its lower cell. For example, upright (1,1,0) rolls right to (2,1,1)
            // over j 2 and 3, and then to upright (4,1,0); rolling left from upright stores j - 2.
            todo.addAll(Arrays.asList(o == 0 ? new int[][]{{j + 1, i, 1}, {j - 2, i, 1}, {j, i + 1, 2}, {j, i - 2, 2}}
                    : o == 1 ? new int[][]{{j + 2, i, 0}, {j - 1, i, 0}, {j, i + 1, 1}, {j, i - 1, 1}}
                    : new int[][]{{j, i + 2, 0}, {j, i - 1, 0}, {j + 1, i, 2}, {j - 1, i, 2}}));
        }
        // The queue ran out without reaching an upright goal state.
        return false;
    }
}
