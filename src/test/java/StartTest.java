/*
 * Drives GameScreen through GameHarness from launch to shutdown: the intro pictures, the sound
 * prompt (screen 2), the yes and no answers that lead into the synopsis (screen 10) and then the
 * splash (screen 3), and finally hiding, showing, restarting and destroying the MIDlet. The tests
 * run in name order, a_ to d_, and they share the MIDlet held in GameHarness.midlet. Screens are
 * checked by sampling single pixels of a painted frame.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The start, the sound prompt and synopsis, hiding and ending. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

    @Test
    public void a_startShowsIntroPicturesThenTheSoundPrompt() {
        GameScreen game = GameHarness.start();
        GameHarness.waitFor("the game's canvas", () -> GameHarness.midlet.display.getCurrent() == game);
        assertNotNull(game.soundManager.menuPlayer);
        assertNotNull(game.soundManager.ingamePlayer);
        assertEquals(1, game.screen);
        // fadeCounter is set to 0 so the first picture is sampled at a known point in the fade.
        // Waiting until it passes 20 then brings up the logo's colour at the same pixel.
        game.fadeCounter = 0;
        assertEquals(0x203060, GameHarness.pixel(GameHarness.paint(), 120, 160));
        GameHarness.waitFor("the logo", () -> game.fadeCounter > 20);
        assertEquals(0x602030, GameHarness.pixel(GameHarness.paint(), 120, 160));
        GameHarness.waitFor("the sound prompt", () -> game.screen == 2);
        // (239, 0) is the top-right corner of the 240-wide frame.
        assertEquals(0x5a3a1a, GameHarness.pixel(GameHarness.paint(), 239, 0));
    }

    @Test
    public void b_yesTurnsMusicOnAndOpensTheSynopsisThatScrollsToTheBlinkingSplash() {
        GameScreen game = GameHarness.start();
        GameHarness.waitFor("the sound prompt", () -> game.screen == 2);
        // The left soft key answers yes. It must turn sound on, start the menu music and open the
        // synopsis.
        GameHarness.key(GameHarness.LEFT_SOFT);
        assertTrue(game.soundManager.enabled);
        assertEquals(Player.STARTED, game.soundManager.menuPlayer.getState());
        assertEquals(10, game.screen);
        // joined puts single spaces back between the wrapped lines, so this holds only if wrapping
        // drops nothing but the spaces it breaks at.
        assertEquals(game.synopsisText, joined(game));
        GameHarness.assertScrollsDownAndUp();

        GameHarness.key(GameHarness.RIGHT_SOFT);
        assertEquals(3, game.screen);
        // The hint blinks, so the same pixel is awaited first in the hint's grey and then back in
        // the background colour.
        GameHarness.waitFor("the hint to show", () -> GameHarness.pixel(GameHarness.paint(), 96, 298) == 0x5f5f5f);
        GameHarness.waitFor("the hint to hide", () -> GameHarness.pixel(GameHarness.paint(), 96, 298) == 0x304050);
    }

    @Test
    public void c_noLeavesMusicOffAndOpensTheSynopsis() {
        GameScreen game = GameHarness.start();
        // Sound is forced off and screen 2 is set directly, so the test skips the intro wait and
        // can show that the right soft key leaves sound off.
        game.soundManager.enabled = false;
        game.screen = 2;
        GameHarness.key(GameHarness.RIGHT_SOFT);
        assertFalse(game.soundManager.enabled);
        assertEquals(10, game.screen);
        assertEquals(game.synopsisText, joined(game));
    }

    @Test
    public void d_hidingStopsMusicShowingRestartsItAndTheEndSavesScores() throws Exception {
        GameScreen game = GameHarness.start();
        Player music = game.soundManager.menuPlayer;
        // Sound is enabled so that showNotify has music to restart. The player must stop on
        // hideNotify and start again on the next showNotify.
        game.soundManager.enabled = true;
        game.showNotify();
        assertEquals(Player.STARTED, music.getState());
        game.hideNotify();
        assertNotEquals(Player.STARTED, music.getState());
        game.showNotify();
        assertEquals(Player.STARTED, music.getState());

        // Calling startApp again must resume rather than rebuild, so it keeps the same canvas and
        // the same screen.
        byte screen = game.screen;
        GameHarness.midlet.startApp();
        assertSame(game, GameHarness.midlet.gameCanvas);
        assertEquals(screen, game.screen);

        // A one-entry table is planted so that destroyApp's save can be checked through
        // storedScores, which reads it back as "count name score", here "1 zed 70".
        HighScores table = GameHarness.midlet.highScores;
        table.names[0] = "zed";
        table.scores[0] = 70;
        table.count = 1;
        GameHarness.midlet.destroyApp(true);
        assertNotEquals(Player.STARTED, music.getState());
        assertEquals("1 zed 70", GameHarness.storedScores());
    }

    /**
     * Joins messageLines with one space between entries and none before the first. An empty vector
     * gives "".
     */
    static String joined(GameScreen game) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < game.messageLines.size(); i++) {
            text.append(i == 0 ? "" : " ").append(game.messageLines.elementAt(i));
        }
        return text.toString();
    }
}
