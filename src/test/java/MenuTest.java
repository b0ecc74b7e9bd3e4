/*
 * Walks the main menu with keys, as a player does, on the one game that the harness starts per
 * JVM. The tests run in name order because each one begins where the previous one left the screen.
 * Test a leaves the menu on entry 0, test b starts level 1 from there, and test c returns to the
 * menu and ends the midlet. Test c therefore has to stay last in this class.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** The main menu, its exit question, the tutorial and the start of level 1. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    static GameScreen game;

    @BeforeClass
    public static void toMenu() {
        game = GameHarness.toMenu();
    }

    @Test
    public void a_fiveOnTheSplashShowsTheMenuWhoseEntriesWrapRound() {
        // Screen 4 is the menu; its seven entries run from 0 to 6, so up from the first entry
        // wraps to the last.
        assertEquals(4, game.screen);
        assertEquals("new game", game.currentMenu[0]);
        assertEquals("exit", game.currentMenu[6]);
        assertEquals(0, game.menu.selectedIndex);
        GameHarness.key(GameHarness.UP);
        assertEquals(6, game.menu.selectedIndex);
        GameHarness.key(GameHarness.DOWN);
        assertEquals(0, game.menu.selectedIndex);
        GameHarness.key(GameHarness.DOWN);
        assertEquals(1, game.menu.selectedIndex);
        GameHarness.key(GameHarness.UP);
        assertEquals(0, game.menu.selectedIndex);
    }

    @Test
    public void b_firstEntryShowsTheTutorialRowsAndFiveStartsLevelOne() {
        GameHarness.key(GameHarness.FIRE);
        assertTrue(game.menu.showingTutorial);
        Image shown = GameHarness.paint();
        // Samples one pixel at x 9 in each of three tutorial rows, each expected in its own
        // colour.
        assertEquals(0xe0a020, GameHarness.pixel(shown, 9, 70));
        assertEquals(0x20c040, GameHarness.pixel(shown, 9, 169));
        assertEquals(0xc02020, GameHarness.pixel(shown, 9, 257));

        GameHarness.key(GameHarness.FIRE);
        assertFalse(game.menu.showingTutorial);
        assertEquals(9, game.screen);
        assertEquals(1, game.level);
        assertEquals(0, game.gameState.phase);
        assertEquals(4, game.holeIds.length);
    }

    @Test
    public void c_exitAsksFirstNoClosesTheQuestionAndYesEndsTheMidlet() {
        // From play, right soft pauses; up wraps the pause choice round to the last one, fire
        // picks it and left soft answers Yes, which returns to the menu.
        GameHarness.key(GameHarness.RIGHT_SOFT);
        GameHarness.key(GameHarness.UP);
        GameHarness.key(GameHarness.FIRE);
        GameHarness.key(GameHarness.LEFT_SOFT);
        assertEquals(4, game.screen);
        GameHarness.paint();
        // On the menu, right soft opens the exit question and a second right soft answers No.
        GameHarness.key(GameHarness.RIGHT_SOFT);
        assertTrue(game.menu.showExitPrompt);
        assertEquals(0x5f5f5f, GameHarness.pixel(GameHarness.paint(), 120, 145));
        GameHarness.key(GameHarness.RIGHT_SOFT);
        assertFalse(game.menu.showExitPrompt);

        // Right soft opens the question again and left soft answers Yes.
        GameHarness.key(GameHarness.RIGHT_SOFT);
        GameHarness.key(GameHarness.LEFT_SOFT);
        // The midlet ends asynchronously, so the test polls until the current midlet is no longer
        // this one.
        GameHarness.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != GameHarness.midlet);
        assertNotSame(GameHarness.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
