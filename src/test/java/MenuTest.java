/*
 * Works the menus of one headless game through Phone. The tests press keys and poll the static
 * state of GCanvas until a status or cursor index appears. Method names sort job01 to job16, and
 * toMenu sets every test after the first at the main menu on the event thread.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 1 to 3 and 13 to 16: the start, the sound choice and the menus. Quit ends the MIDlet, so
 * it runs last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        Phone.waitFor(GCanvas.ST_SP);
        Phone.waitFor(GCanvas.ST_SOUNDCHOICE);
    }

    @Before
    public void toMenu() throws Exception {
        // Only the first test meets the sound choice screen, and forcing the menu there would skip
        // it.
        if (GCanvas.gameStatus != GCanvas.ST_SOUNDCHOICE)
            Phone.onGame(() -> GCanvas.setST(GCanvas.ST_MENU));
    }

    @Test
    public void job01_logosThenSoundChoiceThenGameLogoAndMenu() throws Exception {
        // The right soft key declines sound, so isSound stays false and no player is made.
        Phone.key(GCanvas.KEY_RS);
        Phone.waitFor(GCanvas.ST_LOGO);
        assertFalse(Phone.canvas.isSound);
        assertNull(GCanvas.soundplay);

        // Going back to the choice screen lets the left soft key be tried in the same run.
        Phone.onGame(() -> GCanvas.setST(GCanvas.ST_SOUNDCHOICE));
        Phone.key(GCanvas.KEY_LS);
        Phone.waitFor(GCanvas.ST_LOGO);
        assertTrue(Phone.canvas.isSound);
        assertEquals(Player.STARTED, GCanvas.soundplay.player.getState());
        Phone.waitFor(GCanvas.ST_MENU);
    }

    @Test
    public void job03_menuCursorWrapsBothWays() throws Exception {
        // Up from entry 0 of five wraps to 4, and 2 steps up as UP does; DOWN then 8 go 3 to 4 and
        // wrap to 0.
        Phone.key(GCanvas.KEY_UP);
        Phone.waitFor(() -> GCanvas.index == 4);
        Phone.key(GCanvas.KEY_2);
        Phone.waitFor(() -> GCanvas.index == 3);
        Phone.key(GCanvas.KEY_DOWN, GCanvas.KEY_8);
        Phone.waitFor(() -> GCanvas.index == 0);
    }

    @Test
    public void job13_helpTurnsThreePagesAndGoesBack() throws Exception {
        // DOWN then OK picks entry 1, help; three rights and a left leave page 1.
        Phone.key(GCanvas.KEY_DOWN, GCanvas.KEY_OK);
        Phone.waitFor(GCanvas.ST_HELP);
        Phone.frames(2);
        Phone.key(GCanvas.KEY_RIGHT, GCanvas.KEY_RIGHT, GCanvas.KEY_RIGHT);
        Phone.waitFor(() -> GCanvas.index == 2);
        Phone.key(GCanvas.KEY_LEFT);
        Phone.waitFor(() -> GCanvas.index == 1);
        Phone.key(GCanvas.KEY_RS);
        Phone.waitFor(GCanvas.ST_MENU);
    }

    @Test
    public void job14_optionsTurnSoundOffAndOn() throws Exception {
        // Sound is set on through the event thread, so the options screen starts from a known
        // state.
        Phone.onGame(() -> Phone.canvas.isSound = true);
        Phone.key(GCanvas.KEY_DOWN, GCanvas.KEY_DOWN, GCanvas.KEY_5);
        Phone.waitFor(GCanvas.ST_SETUP);
        // OK turns sound off and drops the player, and the left soft key turns it on again with a
        // started player.
        Phone.key(GCanvas.KEY_OK);
        Phone.waitFor(() -> !Phone.canvas.isSound && GCanvas.soundplay.player == null);
        Phone.key(GCanvas.KEY_LS);
        Phone.waitFor(() -> Phone.canvas.isSound && GCanvas.soundplay.player != null);
        assertEquals(Player.STARTED, GCanvas.soundplay.player.getState());
        Phone.key(GCanvas.KEY_RS);
        Phone.waitFor(GCanvas.ST_MENU);
    }

    @Test
    public void job15_aboutAndBack() throws Exception {
        // Two ups from 0 reach entry 3, about, and the left soft key selects it.
        Phone.key(GCanvas.KEY_UP, GCanvas.KEY_UP, GCanvas.KEY_LS);
        Phone.waitFor(GCanvas.ST_ABOUT);
        Phone.key(GCanvas.KEY_RS);
        Phone.waitFor(GCanvas.ST_MENU);
    }

    @Test
    public void job16_quitShowsItsMessageAndEndsTheMidlet() throws Exception {
        Phone.key(GCanvas.KEY_UP, GCanvas.KEY_OK);
        Phone.waitFor(GCanvas.ST_QUIT);
        // isRun is still true on the quit screen, so the message is shown before the MIDlet ends.
        assertTrue(GMIDlet.midlet.isRun);
        Phone.waitFor(() -> !GMIDlet.midlet.isRun);
    }
}
