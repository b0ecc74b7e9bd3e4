/*
 * Checks GameScreen's text handling and its graphics helpers once the game has reached the sound
 * prompt. It covers how showMessage wraps into messageLines and how drawText, scrollDown and
 * scrollUp move scrollPos. It also covers how the menu's text view pages through lineRanges, how
 * SpriteSheetLoader decodes sheets and reads chunks, the sizes of the shine frames, and
 * CutSceneView's text and clipping. @Before gives each test a freshly started game and an
 * off-screen 240x320 Graphics, so drawing runs without the display.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** Message wrapping and scrolling, layoutText paging, the font sheets, shine frames, cut scenes. */
public class TextAndGraphicsTest {
    GameScreen game;
    Graphics graphics;

    @Before
    public void startGame() {
        this.game = GameHarness.start();
        GameHarness.waitFor("the sound prompt", () -> this.game.screen == 2);
        // An off-screen target lets drawText and paint run, and lets their flags be read, without
        // touching the shown canvas.
        this.graphics = Image.createImage(240, 320).getGraphics();
    }

    /**
     * Each lineRanges entry is a "start,length" string into textChars. For example "12,5" gives
     * chars 12 to 16. Trimming makes a blank line compare as "".
     */
    String line(int i) {
        String range = (String) this.game.lineRanges.elementAt(i);
        int comma = range.indexOf(',');
        return new String(this.game.textChars, Integer.parseInt(range.substring(0, comma)),
                Integer.parseInt(range.substring(comma + 1))).trim();
    }

    @Test
    public void messagesWrapAtTheLastSpaceThatFitsAndAtBars() {
        // Width 50 fits "aaa bbb" but not "aaa bbb ccc", so the break falls at the last space that
        // fits. A bar forces a break even at width 200, where everything would fit.
        this.game.showMessage("aaa bbb ccc", 0, 0, 50, 100, 0);
        assertEquals("[aaa bbb, ccc]", this.game.messageLines.toString());
        this.game.showMessage("a|b c", 0, 0, 200, 100, 0);
        assertEquals("[a, b c]", this.game.messageLines.toString());
    }

    @Test
    public void scrollingShowsElevenLinesAndStopsAtTheEndAndTheTop() {
        // There are fifteen bar-separated lines. drawText sets moreBelow while lines lie past the
        // eleven shown. One scrollDown moves scrollPos by eleven, and a second does nothing once
        // moreBelow is false. scrollUp returns to 0 and stays there.
        this.game.showMessage("1|2|3|4|5|6|7|8|9|10|11|12|13|14|15", 0, 0, 200, 100, 0);
        this.game.drawText(this.graphics);
        assertTrue(this.game.moreBelow);
        this.game.scrollDown();
        assertEquals(11, this.game.scrollPos);
        this.game.drawText(this.graphics);
        assertFalse(this.game.moreBelow);
        this.game.scrollDown();
        assertEquals(11, this.game.scrollPos);
        this.game.scrollUp();
        assertEquals(0, this.game.scrollPos);
        this.game.scrollUp();
        assertEquals(0, this.game.scrollPos);
    }

    @Test
    public void layoutTextBreaksAtBarsDropsTheClosingHashAndPagesToTheLastPage() {
        // Menu action 3 opens text laid out with bars as breaks. The test then checks the first
        // lines, the blank line at index 5 and the last line.
        this.game.runMenuAction(0, (byte) 3);
        int size = this.game.lineRanges.size();
        assertEquals("Keys during play:", line(0));
        assertEquals("1 2 3", line(1));
        assertEquals("", line(5));
        assertTrue(line(size - 1).endsWith("play it on."));
        // There must be more lines than fit on a page, or paging could not be tested.
        assertTrue(size > this.game.linesPerPage);

        // Pressing DOWN once per line is more than enough presses. pageOffset must stop at size -
        // linesPerPage; for example 30 lines at 12 per page stop at 18. One UP then gives 17 and
        // clears atLastPage.
        for (int i = 0; i < size; i++) {
            GameHarness.key(GameHarness.DOWN);
        }
        assertTrue(this.game.atLastPage);
        assertEquals(size - this.game.linesPerPage, this.game.pageOffset);
        GameHarness.key(GameHarness.UP);
        assertFalse(this.game.atLastPage);
        assertEquals(size - this.game.linesPerPage - 1, this.game.pageOffset);
        this.game.screen = 2;
    }

    @Test
    public void fontSheetsDecodeWithTheirPaletteColoursSwapped() {
        SpriteSheetLoader sheets = new SpriteSheetLoader();
        // The same file loaded at indices 0, 1 and 2 must give three different top-left colours,
        // showing that each index swaps the palette its own way.
        sheets.loadImage("/PNG/menu", 0);
        sheets.loadImage("/PNG/menu", 1);
        sheets.loadImage("/PNG/menu", 2);
        assertEquals(0x949694, GameHarness.pixel(sheets.images[0], 0, 0));
        assertEquals(0x5f5f5f, GameHarness.pixel(sheets.images[1], 0, 0));
        assertEquals(0xffa800, GameHarness.pixel(sheets.images[2], 0, 0));
    }

    @Test
    public void aSheetChunkIsReadWholeFromAStreamThatHandsOverFiveBytesAtATime() throws Exception {
        SpriteSheetLoader sheets = new SpriteSheetLoader();
        // readHeader is reached by reflection and fills offsets. Reading the file up to offsets[1]
        // then covers the first chunk whole.
        GameHarness.call(SpriteSheetLoader.class, sheets, "readHeader", new Class[] {String.class}, new Object[] {"/PNG/menu"});
        byte[] file = new byte[sheets.offsets[1]];
        new DataInputStream(getClass().getResourceAsStream("/PNG/menu.msr")).readFully(file);
        // Each read returns at most five bytes, so readBytes has to loop until the chunk is full.
        // A single read would leave most of it unfilled.
        sheets.stream = new ByteArrayInputStream(file) {
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 5));
            }
        };
        sheets.position = 0;
        byte[] chunk = new byte[sheets.offsets[1] - sheets.offsets[0]];
        GameHarness.call(SpriteSheetLoader.class, sheets, "readBytes", new Class[] {int.class, byte[].class}, new Object[] {new Integer(0), chunk});
        assertArrayEquals(Arrays.copyOfRange(file, sheets.offsets[0], sheets.offsets[1]), chunk);
    }

    @Test
    public void eachShineFrameIsItsOwnCut() {
        // Every frame is 4 pixels wide, with these heights in order.
        int[] heights = {1, 3, 2, 2, 3};
        for (int i = 0; i < heights.length; i++) {
            assertEquals(4, this.game.shineFrames[i].getWidth());
            assertEquals(heights[i], this.game.shineFrames[i].getHeight());
        }
    }

    @Test
    public void cutSceneTextComesFromTheGoodOrTheBadSections() {
        CutSceneView scene = this.game.cutscene;
        // The variants and frameTick are fixed so that paint shows text. sceneType 0 must give
        // section 1 of cutScene.txt and sceneType 1 must give section 4.
        scene.sceneVariant = 3;
        scene.textVariant = 0;
        scene.frameTick = 5;
        this.game.gameState.sceneType = 0;
        scene.paint(this.graphics);
        assertEquals(this.game.menu.detailSection(1, "/cutScene.txt"), StartTest.joined(this.game));
        this.game.gameState.sceneType = 1;
        scene.paint(this.graphics);
        assertEquals(this.game.menu.detailSection(4, "/cutScene.txt"), StartTest.joined(this.game));
    }

    @Test
    public void badHitSceneTwoDrawsItsPicturesInsideTheirClip() {
        CutSceneView scene = this.game.cutscene;
        this.game.gameState.sceneType = 1;
        int tries = 0;
        // reset chooses sceneVariant by chance, so it is retried up to 1000 times to land on
        // variant 1, and the assertion catches a run that never does.
        do {
            scene.reset();
        } while (scene.sceneVariant != 1 && ++tries < 1000);
        assertEquals(1, scene.sceneVariant);
        scene.frameTick = 4;
        Image shown = Image.createImage(240, 320);
        scene.paint(shown.getGraphics());
        // The picture's colour must appear just below bottomY2 and not just above it, showing the
        // drawing is clipped to its region.
        assertEquals(0xc05080, GameHarness.pixel(shown, 1, scene.bottomY2 + 1));
        assertNotEquals(0xc05080, GameHarness.pixel(shown, 1, scene.bottomY2 - 1));
    }
}
