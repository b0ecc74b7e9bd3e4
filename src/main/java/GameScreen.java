/*
 * Runs a keypad reaction game on a full-screen MIDP canvas, plus its start-up, menu, text-page and
 * high-score screens. In the game a sprite comes out beside one of several numbered holes, and the
 * player must press that hole's number while it is out. The byte field screen picks what paint
 * draws and where keyPressed sends keys; the start-up screens run from the logo fade (1) to the
 * sound question (2), the synopsis (10), the splash (3) and the menu (4), and runMenuAction starts
 * play on screen 9. During play, gameState.phase chooses between play, level end, win, loss and
 * cutscene. The public step methods tick, stepMole, stepCursor and advanceShine change state that
 * paint then draws, and a TickTask runs on a 100 ms timer while an AnimateTask runs on a 30 ms
 * timer that startLevel replaces for each level. Text is drawn either with system fonts in a paged
 * box built by layoutText, or with a bitmap font cut from a strip image through glyphX and
 * glyphWidths.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * The unqualified tables holePositions, speedTable, smallFrames and spriteFrames are not declared
 * in this class and are reached through GameTables. setHoleIds and updateProgress write into
 * holePositions and speedTable, so anything else that reads those shared arrays sees the writes.
 */
public final class GameScreen extends Canvas implements GameTables {

    public GameMidlet      midlet;
    public SoundPlayer     soundManager;
    public MenuScreen      menu;
    public SpriteSheetLoader       fonts;
    /**
     * 0 shows the blinking "Press 5" hint, 1 hides it, and 2 stops tick from toggling it;
     * keyPressed sets 2 when the splash is left with key 5.
     */
    private byte           splashState   = 1;
    /**
     * Selects the paint branch and key routing: 1 logo fade, 2 sound question, 3 splash, 4 menu, 5
     * high scores, 6 about page, 7 help page, 9 game, 10 synopsis. The constructor leaves it at
     * 11, for which paint draws nothing.
     */
    public byte            screen;
    public int             width;
    public int             height;
    /**
     * Counts ticks on screen 1 and is capped at 40. Up to 20 a first image is shown and above 20
     * the logo; at 40 drawSplash moves on to screen 2 and resets the counter to 0.
     */
    public int             fadeCounter;
    public Image           logo;
    public Image           splash;
    public Image           copyRight;
    public Image           banner;
    public Font            boldFont      = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public Font            plainFont     = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Filled by loadText with one row per text line and one column per comma-separated field, so a
     * menu file can hold at most 12 lines of at most 13 fields.
     */
    public String[][]      menuText      = new String[12][13];
    /**
     * The menuText row that drawMenu shows. Unused columns are null and mark the end of the row.
     */
    public String[]        currentMenu;
    public byte[]          subChoices    = new byte[]{0, 0, 0};
    public int             menuIndex;
    /**
     * True while the menu's Exit Game? overlay is up; up and down then toggle exitChoice (0 Yes, 1
     * No), and left soft acts on it.
     */
    public boolean         showExitGame;
    public byte            exitChoice;
    /**
     * In-game exit flow used by onLeftSoft and onRightSoft on screen 9. confirmExit sends left
     * soft to handleExitChoice with exitMenuChoice, and exitDialog makes paint overlay the Exit
     * current game? box.
     */
    public boolean         confirmExit;
    public int             exitMenuChoice;
    public boolean         exitDialog;
    public Font            textFont;
    public Font            titleFont;
    /**
     * Layout values written by layoutText and read by drawTextBox and by the page keys on screens
     * 6 and 7; resetState returns them to these starting values.
     */
    public short           titleHeight   = 0;
    public int             boxWidth      = 0;
    public int             boxHeight     = 0;
    public int             textAreaWidth = 0;
    public int             textAreaHeight = 0;
    public int             padding       = 0;
    /**
     * pageNumber starts at 1. pageOffset is the index in lineRanges of the first line shown,
     * derived from pageNumber according to pageByLine.
     */
    public int             pageNumber    = 1;
    public int             pageOffset    = 0;
    public int             linesPerPage;
    /**
     * When false, each page step moves the view by one line (pageOffset = pageNumber - 1); when
     * true, it moves by linesPerPage lines.
     */
    public boolean         pageByLine    = false;
    public short           lineHeight    = 0;
    /**
     * Each element is a String "start,length" into textChars, one per wrapped line.
     */
    public Vector          lineRanges;
    /**
     * Set when the view already reaches the last range; page-down then does nothing.
     */
    public boolean         atLastPage     = false;
    public String          title         = "";
    public char[]          textChars;
    /**
     * Parallel arrays taken from midlet.highScores: index i pairs a name with its score, and the
     * first null name marks the end.
     */
    public String[]        highNames;
    public int[]           highScores;
    /**
     * Name-entry form shown when a game with a positive total score ends. handleGameKey rebuilds
     * it each time with a new name field and a read-only score field, and the midlet listens to
     * its commands.
     */
    public Form            nameForm;
    public Command         submitCmd;
    public Command         cancelCmd;
    public TextField       nameField;
    public TextField       scoreField;
    public StringItem      infoItem;
    public Image           shineTemp;
    public Image           moleHole;
    public CutSceneView    cutscene;
    /**
     * gameState.phase is the play phase (see drawGameState), and gameState.transitionStep counts
     * the steps of a transition.
     */
    public GameState       gameState;
    /**
     * Runs the AnimateTask. startLevel cancels the old timer before making a new one, so the
     * previous level's task is no longer scheduled.
     */
    private Timer          levelTimer;
    private AnimateTask     levelTask;
    public long            startTime      = System.currentTimeMillis();
    public long            lastTime       = System.currentTimeMillis();
    /**
     * Time of the last cutscene trigger, set by updateProgress.
     */
    public long            hitTime;
    public long            levelEndTime;
    public long            levelStartTime;
    public Image           bgImage        = null;
    public Image           hudImage       = null;
    /**
     * Index 0–21 into the three 22-entry tables in drawBackground; advanceShine steps it and wraps
     * it.
     */
    public byte            shineIndex     = 0;
    /**
     * Five images cut from one shine strip by buildShineFrames.
     */
    public Image[]         shineFrames;
    /**
     * 1-based hole ids for the current level, chosen by startLevel. Slot i of the level is
     * holeIds[i], and id n reads row n - 1 of holePositions.
     */
    public int[]           holeIds;
    public byte            blinkCount     = 0;
    /**
     * startLevel sets it true; while it is true, drawHoles prints each hole's key number above the
     * hole.
     */
    public boolean         showNumbers    = false;
    /**
     * Difficulty step within a level, from 0 to 4. updateProgress moves it, and setPath places the
     * cursor for it.
     */
    public int             stage          = 0;
    /**
     * pathStep indexes the five-entry pathFrames, pathDx and pathDy set by setPath. cursorX and
     * cursorY are the cursor's current top-left corner.
     */
    public int             pathStep;
    public int             cursorX;
    public int             cursorY;
    public int[]           pathFrames;
    public int[]           pathDx;
    public int[]           pathDy;
    public Image           cursorImage;
    /**
     * moleDir (0–5) picks the movement tables and whether drawMole mirrors the sprite. moleSlot
     * indexes holeIds, moleX and moleY are the base position that stepMole moves, and moleFrame
     * runs from 0 to 11. moleType is 0 or 1 and indexes moleSprites and hitCounts.
     */
    public int             moleDir;
    public int             moleSlot;
    public int             moleX;
    public int             moleY;
    public int             moleFrame;
    public int             moleType;
    /**
     * Hole key (1–9) of the current mole's hole, set by placeMole. checkHit clears it to 0 after
     * any key, and mapFireKey never returns 0, so a wrong key ends the chance to hit that mole.
     */
    public int             expectedHit    = 0;
    /**
     * Hits per moleType over the whole level. Unlike goodHits and badHits, these are not cleared
     * on stage changes, and their multiples trigger cutscenes in updateProgress.
     */
    public int[]           hitCounts      = new int[2];
    /**
     * Hits of each type since the last stage change, compared with the speedTable thresholds in
     * updateProgress.
     */
    public int             goodHits;
    public int             badHits;
    public Image[]         moleSprites    = new Image[2];
    /**
     * moleActive means a mole is on screen and animating. hitFlag means a hit was scored and the
     * hit effect is running; stepMole spawns no new mole while it is set.
     */
    public boolean         moleActive     = false;
    public boolean         hitFlag        = false;
    /**
     * Twelve-entry tables, one entry per mole frame, set by placeMole. frameIndex gives a row of
     * smallFrames, and moveX and moveY are the offsets applied and drawn for that frame.
     */
    public int[]           frameIndex;
    public int[]           moveX;
    public int[]           moveY;
    public int             level          = 1;
    /**
     * Last level: clearing stage 4 on this level ends the game (phase 2) instead of advancing.
     */
    private int            maxLevel        = 7;
    /**
     * Score of the current level: +10 per good hit and -50 per bad hit. It is added to totalScore
     * when the level ends or is lost.
     */
    private int            levelScore     = 0;
    public int             totalScore     = 0;
    /**
     * Play-clock origin in ms. drawHud shows now - gameStart, and pause, resume and restoreSave
     * shift it so the clock continues from the stored elapsed time.
     */
    public long            gameStart      = 0;
    public Timer           frameTimer;
    public String          synopsisText;
    /**
     * soundOn is the wanted state. When soundDirty is set, the next paint or drawMenu applies it
     * through applySound and clears the flag.
     */
    public boolean         soundOn        = false;
    public boolean         soundDirty     = false;
    /**
     * 0 centres each message line and 1 starts it at textX; other values draw nothing.
     */
    public int             textMode       = 0;
    /**
     * Index of the first message line drawn; scrollUp and scrollDown move it by linesPerPage.
     */
    public int             scrollPos      = 0;
    /**
     * Set by drawMessageLines when lines remain below the visible ones; scrollDown only moves
     * while it is set.
     */
    public boolean         moreBelow      = false;
    public String          message;
    public int             textX;
    public int             textY;
    /**
     * Lines of message, split on '|' by wrapMessage.
     */
    public Vector          messageLines   = new Vector(1);
    /**
     * Left x of each bitmap-font glyph inside the font strip image, indexed like glyphIndex.
     * Example: glyph 2 starts at x 6 and glyphWidths gives it 5 px, so glyph 3 starts at 11.
     */
    public static int[]    glyphX         = new int[]{
        0, 3, 6, 11, 18, 19, 23, 24, 28, 34, 37, 43, 49, 56, 62, 68, 74, 80, 86, 92,
        98, 103, 109, 115, 119, 125, 131, 132, 135, 142, 143, 152, 158, 164, 170, 176, 180, 185,
        189, 195, 202, 211, 217, 224, 230, 236, 245, 252, 260, 268, 275, 282, 291, 298, 299, 304,
        312, 319, 328, 335, 344, 351, 360, 368, 375, 382, 389, 398, 411, 419, 428, 436, 449, 450, 450, 450
    };
    /**
     * Pixel width of each glyph, parallel to glyphX. drawGlyphs clips to this width, and
     * measureText adds 1 px of spacing per glyph.
     */
    public static int[]    glyphWidths    = new int[]{
        3, 3, 5, 7, 1, 4, 1, 4, 6, 3, 6, 6, 7, 6, 6, 6, 6, 6, 6, 6,
        5, 6, 6, 4, 6, 6, 1, 3, 6, 1, 9, 6, 6, 6, 6, 4, 5, 4,
        6, 7, 9, 6, 7, 6, 6, 9, 7, 8, 8, 7, 7, 9, 7, 1,
        5, 8, 7, 9, 7, 9, 7, 9, 8, 7, 7, 7, 9, 13, 8, 9,
        8, 13, 1, 1, 1, 1
    };
    /**
     * Clip saved by saveClip at the start of drawGlyphs, and restored before each glyph and at the
     * end.
     */
    public int             clipX;
    public int             clipY;
    public int             clipW;
    public int             clipH;
    public Image           arrowImage;
    /**
     * Set by restoreSave so that the next startLevel keeps the restored scores and counters;
     * startLevel clears it.
     */
    public boolean         resumeFlag     = false;
    /**
     * Pause state. paused stops hits and shows drawPaused, and confirmQuit shows the save-and-quit
     * question. pauseChoice (0–2) indexes pauseItems, and pausedElapsed is the play time in ms at
     * the moment of pausing.
     */
    public boolean         paused         = false;
    public boolean         confirmQuit    = false;
    public int             pauseChoice    = 0;
    public String[]        pauseItems     = new String[]{"resume", "sound ", "main menu"};
    public int             pausedElapsed  = 0;
    /**
     * Time at which the last hit effect finished.
     */
    public long            levelDoneTime  = 0;
    /**
     * Counted up by stepMole while hitFlag is set; drawHitEffect ends the effect when it reaches
     * 3.
     */
    public int             hitWaitTicks   = 0;
    /**
     * Source rectangle in cursorImage for the current cursor frame, copied from spriteFrames by
     * stepCursor.
     */
    public int             spriteX        = 0;
    public int             spriteY        = 0;
    public int             spriteW        = 0;
    public int             spriteH        = 0;
    /**
     * Filled with string settings in onLeftSoft when exit is confirmed from the menu, then passed
     * to VSERV_BCI_CLASS_000.
     */
    static Hashtable       vservConfigHashTable;

    /**
     * Ignores an empty name. Otherwise it adds the score through midlet.highScores and takes that
     * object's names and scores arrays. It then counts entries up to the first null (at most 5)
     * and sorts them highest score first, swapping names along with scores so each pair stays
     * together.
     */
    public final void addHighScore(String name) {
        if (name.equals("")) {
            return;
        }

        midlet.highScores.addScore(name, totalScore);
        highNames = midlet.highScores.names;
        highScores = midlet.highScores.scores;

        // Stops at the first null or after 5 entries. Example: names {A, B, null, ...} give count
        // 2, and five non-null names give 5 without reading index 5.
        int count = 0;
        while (highNames[count] != null && ++count != 5);

        for (int i = 0; i < count - 1; i++) {
            for (int j = i + 1; j < count; j++) {
                // Exchange sort: any later entry with a strictly higher score swaps into position
                // i. Example: scores 30, 50, 40 become 50, 30, 40 after i = 0, then 50, 40, 30
                // after i = 1.
                if (highScores[j] > highScores[i]) {
                    int tmp = highScores[i];
                    highScores[i] = highScores[j];
                    highScores[j] = tmp;
                    String tmpName = highNames[i];
                    highNames[i] = highNames[j];
                    highNames[j] = tmpName;
                }
            }
        }
    }

    /**
     * gameState is created first because startLevel writes its fields, and startLevel already
     * starts the 30 ms level timer here. Menu, sound, screen size, font strips and the name form
     * follow. Resource failures are printed and leave the affected fields null. The screen starts
     * at 11, and a TickTask is scheduled every 100 ms after a 100 ms delay.
     */
    public GameScreen(GameMidlet midlet) {
        super();
        this.midlet = midlet;
        this.setFullScreenMode(true);
        this.gameState = new GameState();
        this.cutscene = new CutSceneView(this);
        this.loadSprites();
        this.buildShineFrames();
        this.gameState.phase = 0;
        this.startLevel(this.level);
        this.menu = new MenuScreen(this);
        this.soundManager = new SoundPlayer(this);
        this.width = this.getWidth();
        this.height = this.getHeight();
        this.fonts = new SpriteSheetLoader();
        this.nameForm = new Form("");
        this.nameField = new TextField("Enter Your Name", "", 5, TextField.ANY);
        this.infoItem = new StringItem("", "");
        this.submitCmd = new Command("Submit", Command.OK, 1);
        this.cancelCmd = new Command("Cancel", Command.OK, 2);
        this.nameForm.append(this.nameField);
        this.nameForm.append(this.infoItem);
        this.nameForm.addCommand(this.submitCmd);
        this.nameForm.addCommand(this.cancelCmd);
        this.nameForm.setCommandListener(midlet);

        try {
            // Slots 0 and 1 are both loaded from the same path; drawString callers choose
            // fonts.images[0] or fonts.images[1].
            this.fonts.loadImage("/PNG/instructionfont", 0);
            this.fonts.loadImage("/PNG/instructionfont", 1);
            // Reads the synopsis text that is laid out when screen 10 is entered.
            this.synopsisText = this.menu.detailSection(7, "/details.txt");
            this.banner = MenuScreen.loadImage("/PNG/sad.png");
        } catch (Exception ex) {
            System.out.println(new StringBuffer().append("failed loading ").append(ex).toString());
        }

        this.screen = 11;
        this.frameTimer = new Timer();
        this.frameTimer.schedule(new TickTask(this), 100L, 100L);
    }

    /**
     * Runs one timed step. On screen 3 it sleeps 2 s, then flips splashState between 0 and 1
     * unless it is 2. On screen 1 it advances fadeCounter up to 40. On every screen it then
     * requests a repaint, and any exception ends the step silently.
     */
    public final void tick() {
        try {
            switch (this.screen) {
                case 3:
                    // The sleep blocks whichever thread calls tick for 2 s, and that sets the pace
                    // of the hint's blinking.
                    Thread.sleep(2000L);
                    if (this.splashState == 2) {
                        break;
                    }
                    // Blink the "Press 5" hint
                    if (this.splashState == 0) {
                        this.splashState = 1;
                    } else {
                        this.splashState = 0;
                    }
                    break;
                case 1:
                    this.fadeCounter++;
                    if (this.fadeCounter >= 40) {
                        this.fadeCounter = 40;
                    }
            }

            this.repaint();
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * Restarts player 0 when the canvas becomes visible again, if sound is enabled.
     */
    public final void showNotify() {
        if (this.soundManager.enabled) {
            this.soundManager.startPlayer((byte)0);
        }
    }

    /**
     * Stops all sound whenever the canvas is hidden.
     */
    public final void hideNotify() {
        this.soundManager.stopAll();
    }

    /**
     * Parses a comma-separated resource into menuText, one row per line. The resource must contain
     * a line starting with '#'; reaching the end of the stream is not a stop condition. More than
     * 12 lines or 13 fields raises an exception that the empty catch swallows, which keeps the
     * rows read so far.
     */
    private void loadText(String name) {
        int i = 0;
        int j = 0;
        int k = 0;
        InputStream inputstream = this.getClass().getResourceAsStream(new StringBuffer().append("/").append(name).toString());

        try {
            // The character read here, and each one read after a '\n', is only tested for '#' and
            // is not stored. Storing starts with the next character, read inside the inner loop.
            i = inputstream.read();
            do {
                if ((char)i == '#') {
                    break;
                }

                this.menuText[j][0] = "";
                do {
                    if ((char)i == '\n') {
                        break;
                    }

                    // Each character read is appended to the current field unless it is ','. The
                    // '\n' that ends a line is also appended before the check breaks, so stored
                    // fields can keep line-end characters; drawMenu trims before comparing.
                    char c = (char)(i = inputstream.read());
                    if ((char)i == ',') {
                        // A ',' starts the next column, initialised to "" so the concatenation
                        // does not produce the text "null".
                        k++;
                        this.menuText[j][k] = "";
                    } else {
                        StringBuffer stringbuffer = new StringBuffer();
                        this.menuText[j][k] = stringbuffer.append(this.menuText[j][k]).append(c).toString();
                    }
                } while (true);

                // Starts the next row by reading its first character and resetting the column.
                i = inputstream.read();
                k = 0;
                j++;
            } while (true);

            inputstream.close();
        } catch (Exception exception) {
        }
        System.gc();
    }

    public final void loadImages(byte b) {
        try {
            switch (b) {
                case 3:
                    this.splash = Image.createImage("/splash.png");
                    this.copyRight = Image.createImage("/copyRight.png");
                    break;
                case 1:
                    this.logo = Image.createImage("/logo.png");
                    break;
            }
        } catch (Exception exception) {
            System.out.println(new StringBuffer().append("Exception in the loading of  ").append(b).append(" images ").append(exception).toString());
            return;
        }
    }

    /**
     * Releases group 1 (the logo); any other group number does nothing.
     */
    private void unloadImages(byte b) {
        try {
            switch (b) {
                case 1:
                    this.logo = null;
            }
        } catch (Exception exception) {
            System.out.println(new StringBuffer().append("Exception in the unloading of  ").append(b).append(" images ").append(exception).toString());
            return;
        }
    }

    /**
     * Returns the text-box layout to its defaults, so layoutText starts on page 1 with no title.
     */
    private void resetState() {
        this.titleHeight = 0;
        this.boxWidth = 0;
        this.boxHeight = 0;
        this.textAreaWidth = 0;
        this.textAreaHeight = 0;
        this.padding = 0;
        this.pageNumber = 1;
        this.pageOffset = 0;
        this.pageByLine = false;
        this.lineHeight = 0;
        this.atLastPage = false;
        this.title = "";
    }

    /**
     * Reads a '#'-terminated resource into textChars, sizes the box and wraps the text into
     * lineRanges. A line breaks at a '|' in the text, or on width overflow. On overflow the break
     * moves back to the last space if one lies within a line's width; otherwise a hard break is
     * made. At the end, pageOffset and atLastPage are set for page 1. The resource must contain
     * '#', because read returns -1 at end of stream and that never equals '#'.
     */
    private void layoutText(String name, Font font, int boxWidth, int boxHeight, int padding, String title, boolean pageByLine) {
        this.resetState();
        InputStream inputstream = this.getClass().getResourceAsStream(new StringBuffer().append("/").append(name).toString());
        // count starts at 1, so it includes the '#' itself. The final range drops it again with its
        // - 1.
        int count = 1;
        this.textChars = new char[count];

        try {
            // The first pass only counts bytes up to '#'. Example: "ab#" gives count 3 and
            // textChars 'a', 'b', '#'.
            while (inputstream.read() != '#') {
                count++;
            }
            inputstream.close();
            // The stream is reopened because the first pass consumed it. The second pass reads
            // count chars through the default encoding, so the byte count and char count agree only
            // for single-byte text.
            InputStreamReader inputstreamreader = new InputStreamReader(this.getClass().getResourceAsStream(new StringBuffer().append("/").append(name).toString()));
            this.textChars = new char[count];
            inputstreamreader.read(this.textChars, 0, count);
            inputstreamreader.close();
        } catch (IOException exception) {
            System.out.println(new StringBuffer().append("Exception thrown in reading file :").append(exception).toString());
        }

        this.textFont = font;
        // Adds one pixel of spacing between lines.
        this.lineHeight = (short) (this.textFont.getHeight() + 1);
        this.titleFont = Font.getFont(this.textFont.getStyle(), Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        short titleLen = (short) this.titleFont.getHeight();
        this.title = title;
        short titleWidth = 0;
        this.titleHeight = 0;
        // != compares references, so only the interned "" literal skips the title row.
        if (this.title != "") {
            this.titleHeight = (short) (titleLen + 2);
            // this.padding still holds 0 from resetState here, because the new padding is stored
            // below, so titleWidth is the bare width of the title.
            titleWidth = (short) (this.titleFont.stringWidth(this.title) + (this.padding << 1));
        } else {
            this.titleHeight = 0;
        }

        this.boxWidth = boxWidth;
        this.boxHeight = boxHeight;
        this.pageByLine = pageByLine;
        this.padding = padding;
        // The box is at least four 'W' widths plus padding wide. Example: a 'W' of 8 px and
        // padding 5 give a minimum width of 42 px.
        if (this.boxWidth < (this.textFont.charWidth('W') << 2) + (this.padding << 1)) {
            this.boxWidth = (this.textFont.charWidth('W') << 2) + (this.padding << 1);
        }

        // The box is also at least tall enough for one line, the padding on both sides and the
        // title row.
        if (this.boxHeight < this.lineHeight + (this.padding << 1) + this.titleHeight) {
            this.boxHeight = this.lineHeight + (this.padding << 1) + this.titleHeight;
        }

        // A title wider than the box widens the box.
        if (this.boxWidth <= titleWidth) {
            this.boxWidth = titleWidth;
        }

        int pages = 1;
        int length = this.textChars.length;
        // Example: a 176 x 190 box with padding 5, no title and 14-px lines gives a 166 x 180 text
        // area, and 180 / 14 = 12 lines per page.
        this.textAreaWidth = this.boxWidth - (this.padding << 1);
        this.textAreaHeight = this.boxHeight - (this.padding << 1) - this.titleHeight;
        this.linesPerPage = this.textAreaHeight / this.lineHeight;
        int lineStart = 0;
        int lineWidth = 0;
        // pagesRecorded follows pages. They start equal and always advance together, so every line
        // found is recorded. pageLines counts the lines on the current page.
        int pagesRecorded = pages;
        int pageLines = 0;
        this.lineRanges = new Vector(1);

        // Each entry of lineRanges is "start,length" into textChars
        for (int pos = 0; pos < length; pos++) {
            // A '|' is a forced break and adds no width.
            if (this.textChars[pos] != '|') {
                lineWidth += this.textFont.charWidth(this.textChars[pos]);
            }

            if (this.textChars[pos] == '|') {
                if (pagesRecorded == pages) {
                    this.lineRanges.addElement(new StringBuffer().append(lineStart).append(",").append(pos - lineStart).toString());
                    pageLines++;
                } else {
                    pagesRecorded++;
                }

                // The next line starts after the '|'. pos++ plus the loop increment skips the
                // character following '|' when measuring width. That character still starts the
                // next range and is removed by trim() in drawTextBox if it is whitespace.
                lineStart = pos + 1;
                pos++;
                lineWidth = 0;
            } else if (lineWidth > this.textAreaWidth) {
                // Overflow inside a word: pos walks back toward a space while widths are summed.
                // If a space is reached before the sum reaches the area width, the line breaks
                // there.
                if (this.textChars[pos] != ' ' && this.textChars[pos] != '#') {
                    short stringWidth = (short) (0 + this.textFont.charWidth(this.textChars[pos]));
                    int overflowPos = pos;
                    while (this.textChars[pos] != ' ' && stringWidth < this.textAreaWidth) {
                        if (pos > 0) {
                            pos--;
                        }
                        stringWidth += this.textFont.charWidth(this.textChars[pos]);
                    }

                    // No space was found within one line width: pos returns to the overflow point
                    // and the line breaks two characters before it, unless the character two
                    // before it is a space.
                    if (stringWidth >= this.textAreaWidth) {
                        pos = overflowPos;
                        if (overflowPos > 1 && this.textChars[pos - 2] != ' ') {
                            if (pos > 1) {
                                pos -= 2;
                            }
                        }
                    }
                }

                int lineLength = pos - lineStart;
                if (pagesRecorded == pages) {
                    this.lineRanges.addElement(new StringBuffer().append(lineStart).append(",").append(lineLength).toString());
                    pageLines++;
                } else {
                    pagesRecorded++;
                }

                // The next line starts at the break character. pos is stepped back so the loop's
                // increment revisits it.
                lineStart = pos;
                lineWidth = 0;
                if (pos > 0) {
                    pos--;
                }
            }

            // Once a page's worth of lines has been recorded, both page counters advance together
            // and pageLines restarts.
            if (pageLines == this.linesPerPage) {
                pages++;
                pagesRecorded++;
                pageLines = 0;
            }
        }

        // The last range runs to the end minus 1, which drops the '#' counted into textChars.
        if (pagesRecorded == pages) {
            this.lineRanges.addElement(new StringBuffer().append(lineStart).append(",").append((length - lineStart) - 1).toString());
        }

        this.pageOffset = 0;
        // Example with linesPerPage 10 and pageNumber 3: pageByLine true gives offset 20, and
        // false gives 2.
        if (this.pageByLine) {
            this.pageOffset = (this.pageNumber - 1) * this.linesPerPage;
        } else {
            this.pageOffset = this.pageNumber - 1;
        }

        // Example: with 15 ranges, 10 lines per page and offset 5, 5 + 10 > 14, so this is the
        // last page.
        if (this.pageOffset + this.linesPerPage > this.lineRanges.size() - 1) {
            this.atLastPage = true;
        } else {
            this.atLastPage = false;
        }
    }

    /**
     * Draws the box laid out by layoutText at (x, y): the background, a red title, page arrows
     * when the ranges exceed one page, then up to linesPerPage ranges starting at pageOffset. Each
     * range is cut from textChars, trimmed and anchored by align. layoutText must have run first,
     * because textChars, lineRanges and the fonts come from it.
     */
    private void drawTextBox(Graphics graphics, int x, int y, int align, int titleAlign, int bgColor, int textColor) {
        graphics.setColor(bgColor);
        graphics.fillRect(x, y, this.boxWidth, this.boxHeight);
        graphics.setColor(textColor);
        int titleOffset = 0;
        // Anchor x for the title inside the text area: its middle, left edge or right edge,
        // matching the Graphics anchor passed as titleAlign.
        switch (titleAlign) {
            case Graphics.HCENTER:
                titleOffset = this.textAreaWidth >> 1;
                break;
            case Graphics.LEFT:
                titleOffset = 0;
                break;
            case Graphics.RIGHT:
                titleOffset = this.textAreaWidth;
                break;
        }

        graphics.setColor(255, 0, 0);
        graphics.setFont(this.titleFont);
        graphics.drawString(this.title, x + titleOffset + this.padding, y + 3, Graphics.TOP | titleAlign);
        graphics.setFont(this.textFont);
        // Arrows appear only when the ranges do not fit on one page: a downward triangle on the
        // first page, both triangles on a middle page, and an upward one on the last page. Each
        // triangle is three stacked rectangles 5, 3 and 1 px wide, widest at the top for down and
        // narrowest at the top for up.
        if (this.lineRanges.size() > this.linesPerPage) {
            int arrowY;
            int arrowX;
            if (!this.atLastPage && (this.pageNumber - 1) == 0) {
                graphics.setColor(255, 0, 0);
                arrowY = y + this.boxHeight - this.padding;
                arrowX = (x + (this.boxWidth >> 1)) - 4;
                graphics.drawRect(arrowX + 1, arrowY + 1, 5, 1);
                graphics.drawRect(arrowX + 2, arrowY + 2, 3, 1);
                graphics.drawRect(arrowX + 3, arrowY + 3, 1, 1);
            } else if (!this.atLastPage && (this.pageNumber - 1) != 0) {
                graphics.setColor(255, 0, 0);
                arrowY = y + this.boxHeight - this.padding;
                arrowX = (x + (this.boxWidth >> 1)) - 4;
                graphics.drawRect(arrowX - 1, arrowY + 1, 1, 1);
                graphics.drawRect(arrowX - 2, arrowY + 2, 3, 1);
                graphics.drawRect(arrowX - 3, arrowY + 3, 5, 1);
                arrowX = (x + (this.boxWidth >> 1));
                graphics.drawRect(arrowX + 1, arrowY + 1, 5, 1);
                graphics.drawRect(arrowX + 2, arrowY + 2, 3, 1);
                graphics.drawRect(arrowX + 3, arrowY + 3, 1, 1);
            } else if (this.atLastPage) {
                graphics.setColor(255, 0, 0);
                arrowY = y + this.boxHeight - this.padding;
                arrowX = x + (this.boxWidth >> 1);
                graphics.drawRect(arrowX - 1, arrowY + 1, 1, 1);
                graphics.drawRect(arrowX - 2, arrowY + 2, 3, 1);
                graphics.drawRect(arrowX - 3, arrowY + 3, 5, 1);
            }
        }

        int textX = x + this.padding;
        int textY = y + this.padding + this.titleHeight;
        int alignOffset = 0;
        switch (align) {
            case Graphics.HCENTER:
                alignOffset = this.textAreaWidth >> 1;
                break;
            case Graphics.LEFT:
                alignOffset = 0;
                break;
            case Graphics.RIGHT:
                alignOffset = this.textAreaWidth;
                break;
        }

        // Positions past the last range are skipped, so a short last page leaves empty rows below
        // its text.
        for (int line = 0; line < this.linesPerPage; line++) {
            if (this.pageOffset + line < this.lineRanges.size()) {
                String range = this.lineRanges.elementAt(this.pageOffset + line).toString();
                int commaIdx = range.indexOf(",");
                int startIdx = Integer.parseInt(range.substring(0, commaIdx));
                int length = Integer.parseInt(range.substring(commaIdx + 1, range.length()));
                graphics.setColor(textColor);
                // trim() drops whitespace that the '|' and overflow rules in layoutText leave at
                // the start of a range.
                graphics.drawString(new String(this.textChars, startIdx, length).trim(), textX + alignOffset, textY, Graphics.TOP | align);
                textY += this.lineHeight;
            }
        }
    }

    // Closes black bars from top and bottom; true once the screen is covered
    private boolean drawTransition(Graphics graphics, int color) {
        int barHeight = 0;
        // Bar height is 5 px per step of gameState.transitionStep, which startLevel and
        // updateProgress reset to 0. The screen counts as covered once the bars reach height / 2
        // + 4. Example: on a 208-px screen that is 108 px, first reached at transitionStep = 22.
        if ((barHeight = 5 * this.gameState.transitionStep) < (this.height / 2) + 4) {
            int bottomY = this.height - 5 * this.gameState.transitionStep;
            graphics.setColor(color);
            graphics.fillRect(0, 0, this.width, barHeight);
            graphics.fillRect(0, bottomY, this.width, barHeight);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Draws the current screen and then, on any screen, applies a pending sound change. Screens 6
     * and 7 differ only in the text that runMenuAction laid out before showing them.
     */
    public final void paint(Graphics graphics) {
        switch (this.screen) {
            case 1:
            case 2:
            case 3:
                this.drawSplash(graphics);
                break;
            case 4:
                this.drawMenu(graphics);
                break;
            case 5:
                this.drawHighScores(graphics);
                break;
            case 6:
                graphics.setColor(0xffffff);
                // White fill first, then the text box at the origin and a Back label in the
                // bottom-right corner.
                graphics.fillRect(0, 0, this.width, this.height);
                this.drawTextBox(graphics, 0, 0, Graphics.HCENTER, Graphics.HCENTER, 0, 0x7f92ba);
                graphics.drawString("Back", this.width - 1, this.height - 1, Graphics.RIGHT | Graphics.BOTTOM);
                break;
            case 7:
                graphics.setColor(0xffffff);
                graphics.fillRect(0, 0, this.width, this.height);
                this.drawTextBox(graphics, 0, 0, Graphics.HCENTER, Graphics.HCENTER, 0, 0x7f92ba);
                graphics.drawString("Back", this.width - 1, this.height - 1, Graphics.RIGHT | Graphics.BOTTOM);
                break;
            case 9:
                this.drawGameState(graphics);
                // The in-game exit dialog is drawn over the play field.
                if (this.exitDialog) {
                    this.drawExitDialog(graphics);
                }
                break;
            // Synopsis screen: the banner at top right, the message lines, a centred heading, and
            // arrows and labels that depend on the scroll state. The arrow images are created from
            // resources on each paint.
            case 10:
                graphics.setColor(0);
                graphics.fillRect(0, 0, this.width, this.height);
                graphics.drawImage(this.banner, this.width - this.banner.getWidth(), 0, Graphics.LEFT | Graphics.TOP);
                this.drawText(graphics);
                this.drawString(graphics, "Synopsis", (this.width - measureText("Synopsis")) / 2, this.banner.getHeight() + 2, this.fonts.images[1]);
                graphics.setColor(0xff00);

                try {
                    // moreBelow was just set by drawText during this paint, so the labels follow
                    // the current scroll position: Skip while more text remains, and Next at the
                    // end.
                    if (this.moreBelow) {
                        graphics.drawImage(Image.createImage("/PNG/arrdwn.png"), this.width / 2 - 5, this.height - 7, Graphics.LEFT | Graphics.TOP);
                        this.drawString(graphics, "Skip", this.width - measureText("Skip") - 3, this.height - 13, this.fonts.images[1]);
                    } else {
                        this.drawString(graphics, "Next", this.width - measureText("Next") - 3, this.height - 13, this.fonts.images[1]);
                    }

                    if (this.scrollPos > 0) {
                        graphics.drawImage(Image.createImage("/PNG/arrup.png"), this.width / 2 - 5, this.banner.getHeight() + 15, Graphics.LEFT | Graphics.TOP);
                    }
                } catch (Exception exception1) {
                    System.out.println(new StringBuffer().append("===> Error in Image Creating ===>Exception = ").append(exception1).toString());
                }
        }

        // soundDirty is cleared only after applySound has run.
        if (this.soundDirty) {
            this.applySound();
            this.soundDirty = false;
        }
    }

    /**
     * gameState.phase: 0 playing, 1 level complete, 2 all levels won, 3 lost, 4 draws nothing, 5
     * cutscene.
     */
    private void drawGameState(Graphics graphics) {
        switch (this.gameState.phase) {
            case 1:
                // Level-complete screen, drawn once the bars cover the screen. updateProgress has
                // already incremented level, so level - 1 is the level just finished. Example:
                // clearing level 2 sets level to 3, and the screen shows Level 2 Complete.
                if (this.drawTransition(graphics, 0)) {
                    String s2 = new StringBuffer().append("Level   ").append(this.level - 1).append(
                        "   Complete").toString();
                    this.drawString(graphics, s2, (this.width - measureText(s2)) / 2, (this.height / 2) - 20, this.fonts.images[1]);
                    String s4 = new StringBuffer().append("Your Score  :    ").append(this.levelScore).toString();
                    this.drawString(graphics, s4, (this.width - measureText(s4)) / 2, this.height / 2, this.fonts.images[0]);
                    String s5 = new StringBuffer().append("Total Score :    ").append(this.totalScore).toString();
                    this.drawString(graphics, s5, (this.width - measureText(s5)) / 2, (this.height / 2) + 20, this.fonts.images[0]);
                    this.drawString(graphics, "Continue", this.width - measureText("Continue") - 3, this.height - 13, this.fonts.images[1]);
                    return;
                }
                break;
            case 2:
                if (this.drawTransition(graphics, 0)) {
                    graphics.drawImage(loadImage("/PNG/you-win_01.png"), 0, 0, Graphics.LEFT | Graphics.TOP);
                    this.drawString(graphics, "Exit", this.width - measureText("Exit") - 3, this.height - 13, this.fonts.images[1]);
                    return;
                }
                break;
            case 0:
                // While paused, only the pause screen is drawn and the play field stays frozen.
                if (this.paused) {
                    this.drawPaused(graphics);
                    return;
                }

                // Layer order: background, HUD image, shine and HUD text, cursor, holes, mole,
                // then the hit effect. Each layer sets its own clip, so the clip is reset to the
                // whole screen before the arrow is drawn.
                graphics.drawImage(this.bgImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(this.hudImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                this.drawBackground(graphics);
                this.drawCursor(graphics);
                this.drawHoles(graphics);
                if (this.moleActive) {
                    this.drawMole(graphics);
                }

                // drawHitEffect can call updateProgress, so phase, stage and level may change
                // during this paint.
                if (this.hitFlag) {
                    this.drawHitEffect(graphics);
                }

                graphics.setClip(0, 0, this.width, this.height);
                graphics.drawImage(this.arrowImage, this.width - 14, this.height - 8, Graphics.LEFT | Graphics.TOP);
                return;
            case 3:
                // If a hit effect is still running, it is drawn in place of the loss screen.
                if (this.hitFlag) {
                    this.drawHitEffect(graphics);
                    return;
                }

                if (this.gameState.lost) {
                    this.drawLose(graphics);
                    return;
                }
                break;
            case 4:
                return;
            case 5:
                if (this.cutscene.animating) {
                    this.cutscene.paint(graphics);
                    return;
                }

                // Once the cutscene has finished, paint itself resumes play and spawns the next
                // mole immediately.
                this.gameState.phase = 0;
                this.spawnMole();
        }
    }

    /**
     * Overlays a rounded box, sized from the question text, at mid-screen, plus a soft-key bar
     * with Yes at the left and No at the right. On screen 9, onLeftSoft treats left soft as Yes
     * (back to the menu) and onRightSoft treats right soft as No (back to the exit menu).
     */
    private void drawExitDialog(Graphics graphics) {
        graphics.setFont(this.plainFont);
        int x = this.width / 2 - this.plainFont.stringWidth(" Exit current game? ") / 2;
        int y = (this.height / 2) - this.plainFont.getHeight();
        graphics.setColor(0x7f92ba);
        graphics.fillRoundRect((x - 3) - 3, y - 3, this.boldFont.stringWidth(" Exit current game?") + 6 + 6, this.plainFont.getHeight() * 2 + 6, 8, 8);
        graphics.setColor(0, 0, 0);
        graphics.drawRoundRect((x - 3) - 3, y - 3, this.boldFont.stringWidth(" Exit current game?") + 6 + 6, this.plainFont.getHeight() * 2 + 6, 8, 8);
        graphics.drawString("Exit current game?", this.width / 2, y + this.plainFont.getHeight() - 4, Graphics.HCENTER | Graphics.TOP);
        graphics.setColor(0x7f92ba);
        graphics.fillRect(0, this.getHeight() - this.plainFont.getHeight() - 1, 176, this.plainFont.getHeight() + 1);
        graphics.setColor(0, 0, 0);
        graphics.drawString("Yes", 1, this.height, Graphics.LEFT | Graphics.BOTTOM);
        graphics.drawString("No", this.getWidth(), this.height - 1, Graphics.RIGHT | Graphics.BOTTOM);
    }

    /**
     * Draws a header bar and title, then one row per name until the first null, or a No Scores
     * Exist line when the first name is null; highNames must already be set. Each row's y grows by
     * the bold font height plus 1 before the row is drawn. Example: with a 12-px bold font, w =
     * 20, so the first row is at y 33 and the second at 46.
     */
    private void drawHighScores(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, this.width, this.height);
        int x = this.width + 2;
        graphics.setColor(0x838383);
        graphics.fillRect(-1, -1, x, 17);
        graphics.setColor(0xfefefe);
        graphics.fillRect(-1, 16, x, 1);
        this.drawString(graphics, "High Scores", (this.width - measureText("High Scores")) / 2, 2, this.fonts.images[1]);
        int w = 3 + (this.boldFont.getHeight() + 5);
        int h = 0;
        if (this.highNames[0] == null) {
            this.drawString(graphics, "No Scores Exist", (this.width - measureText("No Scores Exist")) / 2, (this.height - 10) / 2, this.fonts.images[0]);
        }

        for (int i = 0; i < this.highNames.length; i++) {
            h += this.boldFont.getHeight() + 1;
            if (this.highNames[i] == null) {
                break;
            }

            this.drawString(graphics, new StringBuffer().append("").append(this.highNames[i]).toString(), 15, w + h, this.fonts.images[0]);
            this.drawString(graphics, new StringBuffer().append(": ").append(this.highScores[i]).toString(), this.width >> 1, w + h, this.fonts.images[0]);
        }

        this.drawString(graphics, "Back", this.width - measureText("Back") - 3, this.height - 13, this.fonts.images[1]);
    }

    private void drawSplash(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, this.width, this.height);
        switch (this.screen) {
            case 1:
                if (this.fadeCounter > 20) {
                    int x = (this.width >> 1) - (this.logo.getWidth() >> 1);
                    int y = (this.height >> 1) - (this.logo.getHeight() >> 1);
                    graphics.drawImage(this.logo, x, y, Graphics.LEFT | Graphics.TOP);
                } else {
                    Image image = MenuScreen.loadImage("/virgin.png");
                    int x = (this.width >> 1) - (image.getWidth() >> 1);
                    int y = (this.height >> 1) - (image.getHeight() >> 1);
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, this.width, this.height);
                    graphics.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP);
                }

                if (this.fadeCounter >= 40) {
                    this.screen = 2;
                    // unloadImages(1) drops the logo, while loadImages(2) loads nothing.
                    this.unloadImages((byte)1);
                    this.loadImages((byte)2);
                    this.fadeCounter = 0;
                    return;
                }
                break;
            case 2:
                graphics.setColor(0);
                graphics.fillRect(0, 0, this.width, this.height);
                graphics.drawImage(this.banner, this.width - this.banner.getWidth(), 0, Graphics.LEFT | Graphics.TOP);
                int y = this.banner.getHeight() + 30;
                this.drawString(graphics, "  Do   you   want   to", (this.width - measureText("Do   you   want   to ")) / 2 - 8, y + 30, this.fonts.images[0]);
                this.drawString(graphics, "play  sound ?", (this.width - measureText("play  sound ?")) / 2, y + 50, this.fonts.images[0]);
                // These labels match onLeftSoft (sound on) and onRightSoft (sound off) for screen
                // 2.
                this.drawString(graphics, "Yes", 3, this.height - 15, this.fonts.images[1]);
                this.drawString(graphics, "No", this.width - 3 - measureText("No"), this.height - 15, this.fonts.images[1]);
                return;
            case 3:
                graphics.drawImage(this.splash, 0, 0, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(this.copyRight, this.width/2-this.copyRight.getWidth()/2, this.height-this.copyRight.getHeight(), Graphics.LEFT | Graphics.TOP);
                this.drawPressHint(graphics);
        }
    }

    /**
     * Drawn only while splashState is 0, so tick's toggling makes the hint blink and state 2 keeps
     * it hidden.
     */
    private void drawPressHint(Graphics graphics) {
        if (this.splashState == 0) {
            int x = (this.width - 48) / 2;
            int y = this.height - 30;
            graphics.setColor(0x5f5f5f);
            graphics.fillRoundRect(x - 3, y, 62, 16, 10, 10);
            graphics.setColor(0xffffff);
            graphics.drawRoundRect(x - 3, y, 62, 16, 10, 10);
            this.drawString(graphics, "Press  5", x + 6, y + 4, this.fonts.images[0]);
        }
    }

    public final void drawText(Graphics graphics) {
        this.drawMessageLines(graphics);
    }

    /**
     * Moves up one page of lines, stopping at 0. moreBelow is cleared here and recomputed by the
     * next drawMessageLines. Example: drawMessageLines sets linesPerPage to 11, so scrollPos 22
     * becomes 11.
     */
    public final void scrollUp() {
        this.moreBelow = false;
        this.scrollPos -= this.linesPerPage;
        if (this.scrollPos < 0) {
            this.scrollPos = 0;
        }
    }

    /**
     * Moves down a page only if the last paint found lines below the view; otherwise scrollPos
     * stays where it is.
     */
    public final void scrollDown() {
        if (this.moreBelow) {
            this.scrollPos += this.linesPerPage;
        }
    }

    /**
     * Applies soundOn: on sets enabled and starts player 1, and off clears enabled and stops all
     * players.
     */
    private void applySound() {
        if (this.soundOn) {
            this.soundManager.enabled = true;
            this.soundManager.startPlayer((byte)1);
        } else {
            this.soundManager.enabled = false;
            this.soundManager.stopAll();
        }
    }

    /**
     * Builds the item list from currentMenu and hands it to menu for drawing. The top menu's Sound
     * : entry gets On or Off from the player's state. If showExitGame is set, the Exit Game?
     * overlay is drawn on top. The list is one shorter than the number of non-null entries, so the
     * last of those entries is left out. Entries must be packed at the front of currentMenu,
     * because item i reads entry i.
     */
    private void drawMenu(Graphics graphics) {
        graphics.setFont(this.boldFont);
        int count = 0;

        for (int i = 0; i < this.currentMenu.length; i++) {
            if (this.currentMenu[i] != null) {
                count++;
            }
        }

        String[] menuItems = new String[count - 1];

        for (int i = 0; i < menuItems.length; i++) {
            // trim() removes any line-end characters that loadText kept in the field.
            if (this.currentMenu[i].trim().equals("Sound :")) {
                if (this.menuIndex != 0) {
                    continue;
                }

                if (this.soundManager.enabled) {
                    menuItems[i] = new StringBuffer().append(this.currentMenu[i]).append(" On").toString();
                } else {
                    menuItems[i] = new StringBuffer().append(this.currentMenu[i]).append(" Off").toString();
                }
            } else {
                menuItems[i] = this.currentMenu[i];
            }
        }

        if (this.soundDirty) {
            this.applySound();
            this.soundDirty = false;
        }

        this.menu.setMenuItems(menuItems);
        this.menu.paintMenu(graphics);
        // The selected choice is drawn again in white over the black text; exitChoice 0 is Yes.
        if (this.showExitGame) {
            int x = (this.width >> 1) - (this.boldFont.stringWidth(" Exit Game? ") >> 1);
            int y = (this.height >> 1) - (this.boldFont.getHeight() << 2) - this.boldFont.getHeight();
            graphics.setColor(0x7f92ba);
            graphics.fillRoundRect(x - 2, y + this.boldFont.getHeight() * 2 + 20 - 2, this.boldFont.stringWidth(" Exit Game? ") + 1, (this.boldFont.getHeight() << 2) - 5, 8, 8);
            graphics.setColor(0, 0, 0);
            int x1 = this.width >> 1;
            graphics.drawString(" Exit Game? ", x1, y + this.boldFont.getHeight() * 2 + 20, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString(" Yes ", x1, y + this.boldFont.getHeight() * 3 + 22, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString(" No ", x1, y + this.boldFont.getHeight() * 4 + 24, Graphics.HCENTER | Graphics.TOP);
            graphics.setColor(255, 255, 255);
            if (this.exitChoice == 0) {
                graphics.drawString(" Yes ", x1, y + this.boldFont.getHeight() * 3 + 22, Graphics.HCENTER | Graphics.TOP);
            } else {
                graphics.drawString(" No ", x1, y + this.boldFont.getHeight() * 4 + 24, Graphics.HCENTER | Graphics.TOP);
            }

            graphics.drawString("Select", 1, this.height - 1, Graphics.LEFT | Graphics.BOTTOM);
        }
    }

    // Maps raw key codes and game actions to the game's key values (100 = unknown)
    private static int mapKeyCode(int key) {
        // Raw codes -6 and -7 become 11 and 12, which keyPressed sends to onLeftSoft and
        // onRightSoft. Keypad digits share values with the matching directions: UP and 2 give 2,
        // LEFT and 4 give 4, RIGHT and 6 give 6, and FIRE and 5 give 5. DOWN and 8 both give -2,
        // which mapFireKey turns back into 8.
        switch (key) {
            case -7:
                return 12;
            case -6:
                return 11;
            case Canvas.UP:
            case Canvas.KEY_NUM2:
                return 2;
            case Canvas.LEFT:
            case Canvas.KEY_NUM4:
                return 4;
            case Canvas.RIGHT:
            case Canvas.KEY_NUM6:
                return 6;
            case Canvas.DOWN:
            case Canvas.KEY_NUM8:
                return -2;
            case Canvas.FIRE:
            case Canvas.KEY_NUM5:
                return 5;
            case Canvas.KEY_POUND:
                return 35;
            case Canvas.KEY_STAR:
                return 42;
            case Canvas.KEY_NUM0:
                return 0;
            case Canvas.KEY_NUM1:
                return 1;
            case Canvas.KEY_NUM3:
                return 3;
            case Canvas.KEY_NUM7:
                return 7;
            case Canvas.KEY_NUM9:
                return 9;
        }

        return 100;
    }

    /**
     * Routes a key by screen, and on screen 9 everything goes to handleGameKey. Otherwise the raw
     * code is mapped, falling back to its game action when unknown. Soft keys go to the menu first
     * (on screen 4) and then to onLeftSoft or onRightSoft; other keys are handled per screen
     * below.
     */
    public final void keyPressed(int key) {
        if (this.screen == 9) {
            this.handleGameKey(key);
            return;
        }

        // Raw code -2 with these menu selections advances menu.scrollFrames before any mapping
        // takes place.
        if (key == -2 && this.menu.selectedIndex == 6 && this.menu.hasRecord) {
            this.menu.scrollFrames++;
        } else if (key == -2 && this.menu.selectedIndex == 5 && !this.menu.hasRecord) {
            this.menu.scrollFrames++;
        }

        int k = mapKeyCode(key);
        if (k == 100) {
            k = mapKeyCode(this.getGameAction(key));
        }

        if (k == 11) {
            if (this.screen == 4) {
                this.menu.handleKey(k);
            }
            this.onLeftSoft();
            return;
        }

        if (k == 12) {
            if (this.screen == 4) {
                this.menu.handleKey(k);
            }
            this.onRightSoft();
            return;
        }

        switch (this.screen) {
            case 3:
                switch (k) {
                    case 5:
                        // Key 5 on the splash loads the menu text, shows the top menu and stops
                        // the hint blinking.
                        this.loadText("menu1.txt");
                        this.menuIndex = 0;
                        this.currentMenu = this.menuText[this.menuIndex];
                        this.splashState = 2;
                        // unloadImages does not release group 3 and loadImages loads nothing for
                        // group 4, so these two calls leave the images as they are.
                        this.unloadImages((byte)3);
                        this.loadImages((byte)4);
                        this.screen = 4;
                        return;
                }

                return;
            case 4:
                // While the exit overlay is up, up and down only toggle between Yes and No.
                if (this.showExitGame && (k == 2 || k == -2)) {
                    if (this.exitChoice == 0) {
                        this.exitChoice = 1;
                    } else {
                        this.exitChoice = 0;
                    }

                    return;
                }

                this.menu.handleKey(k);
                return;
            case 6:
            case 7:
                switch (k) {
                    case -2:                    // key down
                        // Down advances pageNumber while the last page is not yet shown, then
                        // recomputes pageOffset and atLastPage the same way layoutText does.
                        if (!this.atLastPage && this.pageNumber + 1 < this.lineRanges.size()) {
                            this.pageNumber++;
                        } else if (this.atLastPage) {
                            return;
                        }

                        if (this.pageByLine) {
                            this.pageOffset = (this.pageNumber - 1) * this.linesPerPage;
                        } else {
                            this.pageOffset = this.pageNumber - 1;
                        }

                        if (this.pageOffset + this.linesPerPage > this.lineRanges.size() - 1) {
                            this.atLastPage = true;
                        } else {
                            this.atLastPage = false;
                        }

                        return;
                    case 2:                     // key up
                        // Up moves back one page, stopping at page 1, and clears atLastPage.
                        if (this.pageNumber > 1) {
                            this.pageNumber--;
                            this.atLastPage = false;
                            if (this.pageByLine) {
                                this.pageOffset = (this.pageNumber - 1) * this.linesPerPage;
                            } else {
                                this.pageOffset = this.pageNumber - 1;
                            }
                        }
                }

                return;
            case 10:
                switch (k) {
                    case 2:                     // key up
                        this.scrollUp();
                        break;
                    case -2:                    // key down
                        this.scrollDown();
                }

                this.repaint();
                return;
            default:
        }
    }

    /**
     * Handles every key on screen 9 according to gameState.phase. During play, right soft pauses
     * or resumes, and other keys go to the pause menu or, as hole keys, to checkHit. At level end,
     * right soft or 5 starts the next level. After the last level, or after a loss, a positive
     * total score lets right soft open the name form; after a loss, left soft retries the same
     * level.
     */
    private void handleGameKey(int key) {
        int l = mapKeyCode(key);
        if (l == 100) {
            l = mapKeyCode(this.getGameAction(key));
        }

        switch (this.gameState.phase) {
            case 0:
                if (l == 12) {
                    if (!this.paused) {
                        this.paused = true;
                        this.confirmQuit = false;
                        this.pauseChoice = 0;
                        // The elapsed play time is stored so that resuming can shift gameStart and
                        // the HUD clock does not count the pause.
                        this.pausedElapsed = (int)(System.currentTimeMillis() - this.gameStart);
                        return;
                    }

                    // Right soft is ignored on the pause menu itself. With the quit question
                    // showing, it resumes play, and confirmQuit is cleared at the next pause.
                    if (this.paused && !this.confirmQuit) {
                        return;
                    }

                    this.gameStart = System.currentTimeMillis() - this.pausedElapsed;
                    this.paused = false;
                    return;
                }

                if (this.paused) {
                    this.handlePauseKey(l);
                } else {
                    // Keys become hole numbers through mapFireKey before the hit test.
                    this.checkHit(mapFireKey(l));
                }
                break;
            case 1:
                // updateProgress already incremented level, so this starts the next level.
                if (l == 12 || l == 5) {
                    this.startLevel(this.level);
                    return;
                }
                break;
            case 2:
                if (l != 12) {
                    break;
                }

                // With no positive total, the game stays on the win screen.
                if (this.totalScore <= 0) {
                    break;
                }

                // A new form and new text fields are built each time, reusing the two commands;
                // the midlet takes over through its command listener.
                this.nameForm = new Form("");
                this.nameField = new TextField("Enter Your Name", "", 5, TextField.ANY);
                this.scoreField = new TextField("Score", new StringBuffer().append("").append(this.totalScore).toString(), 5, TextField.UNEDITABLE);
                this.nameForm.append(this.nameField);
                this.nameForm.append(this.scoreField);
                this.nameForm.addCommand(this.submitCmd);
                this.nameForm.addCommand(this.cancelCmd);
                this.nameForm.setCommandListener(this.midlet);
                this.midlet.display.setCurrent(this.nameForm);
                return;
            case 3:
                if (!this.gameState.lost) {
                    break;
                }

                // Left soft, the Yes label of drawLose, retries the same level, since
                // updateProgress does not change level on a loss.
                if (l == 11) {
                    this.gameState.lost = false;
                    this.startLevel(this.level);
                    return;
                }

                if (l != 12) {
                    break;
                }

                // With no positive total, the game returns straight to the menu.
                if (this.totalScore <= 0) {
                    this.menu.setMode(0, this.menu.selectedIndex);
                    this.screen = 4;
                    this.midlet.display.setCurrent(this);
                } else {
                    this.nameForm = new Form("");
                    this.nameField = new TextField("Enter Your Name", "", 5, TextField.ANY);
                    this.scoreField = new TextField("Score", new StringBuffer().append("").append(this.totalScore).toString(), 5, TextField.UNEDITABLE);
                    this.nameForm.append(this.nameField);
                    this.nameForm.append(this.scoreField);
                    this.nameForm.addCommand(this.submitCmd);
                    this.nameForm.addCommand(this.cancelCmd);
                    this.nameForm.setCommandListener(this.midlet);
                    this.midlet.display.setCurrent(this.nameForm);
                }
        }
    }

    /**
     * Handles left soft per screen. On 2 it turns sound on, lays out the synopsis and shows screen
     * 10. On 4 it acts only while the exit overlay is up. On 9 it steps through the in-game exit
     * flow.
     */
    private void onLeftSoft() {
        switch (this.screen) {
            case 2:
                this.soundManager.enabled = true;
                this.soundManager.startPlayer((byte)0);
                // The synopsis area is placed below the banner, so the banner must have loaded in
                // the constructor.
                this.showMessage(this.synopsisText, 15, this.banner.getHeight() + 22, this.width - 20, this.height - this.banner.getHeight() - 50, 0);
                this.unloadImages((byte)2);
                this.screen = 10;
                break;
            case 4:
                if (!this.showExitGame) {
                    return;
                }

                // Yes: destroyApp is called first, then the settings table is built and showAtEnd
                // is called on a new VSERV_BCI_CLASS_000.
                if (this.exitChoice == 0) {
                    this.midlet.destroyApp(false);
                    vservConfigHashTable = new Hashtable();
                    vservConfigHashTable.put("showAt", "both");
                    vservConfigHashTable.put("appId_end", "APP_ID_PLACEHOLDER");
                    vservConfigHashTable.put("categoryId", "23");
                    vservConfigHashTable.put("viewMandatory_end", "true");
                    VSERV_BCI_CLASS_000 class000Instance = new VSERV_BCI_CLASS_000(this.midlet, vservConfigHashTable);
                    class000Instance.showAtEnd();
                } else {
                    this.showExitGame = false;
                    this.exitChoice = 0;
                }
                break;
            case 9:
                // Exit dialog confirmed: back to the menu with player 0 restarted. Otherwise, the
                // first press opens the exit menu and a later press acts on exitMenuChoice.
                if (this.exitDialog) {
                    this.exitDialog = false;
                    this.confirmExit = false;
                    this.screen = 4;
                    this.soundManager.stopAll();
                    this.soundManager.startPlayer((byte)0);
                } else if (this.confirmExit) {
                    this.handleExitChoice(this.exitMenuChoice);
                } else {
                    this.confirmExit = true;
                    this.exitMenuChoice = 0;
                }
                break;
        }
    }

    /**
     * Handles right soft per screen. 2 declines sound and shows the synopsis, 4 returns to the top
     * menu row, and 5 resets the game to level 1 and returns to the menu. 6 and 7 go back to the
     * menu, 10 moves to the splash, and on 9 it closes the exit dialog back to the exit menu.
     */
    private void onRightSoft() {
        switch (this.screen) {
            case 2:
                this.soundManager.enabled = false;
                this.screen = 10;
                this.showMessage(this.synopsisText, 15, this.banner.getHeight() + 22, this.width - 20, this.height - this.banner.getHeight() - 50, 0);
                break;
            case 4:
                this.menuIndex = 0;
                this.currentMenu = this.menuText[this.menuIndex];
                break;
            case 5:
                // startLevel(1) also restarts the level timer and clears the scores, unless a
                // restore is pending.
                this.startLevel(1);
                this.menu.setMode(this.menu.mode, this.menu.selectedIndex);
                this.screen = 4;
                break;
            case 6:
            case 7:
                this.screen = 4;
                break;
            case 10:
                this.screen = 3;
                this.unloadImages((byte)2);
                this.loadImages((byte)3);
                break;
            case 9:
                if (this.exitDialog) {
                    this.exitDialog = false;
                    this.confirmExit = true;
                }
                break;
            case 11:
                break;
        }
    }
    
    /**
     * Runs a menu choice, and only choice 0 has actions. Its subChoice 0 enters the game screen,
     * and 1 toggles sound with player 0. 2 and 3 lay out the about and help texts at full width,
     * one bold-font line shorter than the screen, with padding 5. 5 opens the exit overlay, and 4
     * does nothing.
     */
    public final void runMenuAction(int choice, byte subChoice) {
        switch (choice) {
            case 0:
                switch (subChoice) {
                    case 0:
                        this.screen = 9;
                        return;
                    case 1:
                        if (!this.soundManager.enabled) {
                            this.soundManager.enabled = true;
                            this.soundManager.startPlayer((byte)0);
                        } else {
                            this.soundManager.enabled = false;
                            this.soundManager.stopAll();
                        }
                        return;
                    case 2:
                        this.layoutText("about.txt", this.plainFont, this.width, this.height - this.boldFont.getHeight(), 5, "ABOUT", false);
                        this.screen = 6;
                        return;
                    case 3:
                        this.layoutText("instructions.txt", this.plainFont, this.width, this.height - this.boldFont.getHeight(), 5, "HELP", false);
                        this.screen = 7;
                        return;
                    case 4:
                        return;
                    case 5:
                        this.showExitGame = true;
                        return;
                    default:
                        return;
                }
        }
    }

    /**
     * exitMenuChoice 0 resumes play, 1 toggles sound using player 1, and 2 opens the Exit current
     * game? dialog.
     */
    private void handleExitChoice(int choice) {
        switch (choice) {
            case 0:
                this.confirmExit = false;
                this.screen = 9;
                break;
            case 1:
                if (this.soundManager.enabled) {
                    this.soundManager.enabled = false;
                    this.soundManager.stopAll();
                } else {
                    this.soundManager.enabled = true;
                    this.soundManager.startPlayer((byte)1);
                }
                break;
            case 2:
                this.confirmExit = false;
                this.exitDialog = true;
        }
    }

    public final void keyReleased(int keycode) {
    }
    
    /**
     * Stores a new message (null keeps the previous one) and wraps it. The height argument reaches
     * wrapMessage as maxLines, which divides it by 10. Example: onLeftSoft passes height - banner
     * height - 50, so a 208-px screen with a 40-px banner gives 118 and 11 lines per page.
     */
    public final void showMessage(String message, int x, int y, int width, int height, int textMode) {
        this.moreBelow = false;
        if (message != null) {
            this.message = message;
        }

        this.textMode = textMode;
        System.gc();
        this.wrapMessage(x, y, width, height);
    }

    /**
     * Width in pixels of text in the bitmap font: each character's glyph width plus 1 px.
     * glyphIndex falls back to index 74 for characters without a glyph, so they are counted here
     * even though drawGlyphs skips them. Example: "ab" maps to glyphs 18 and 19, both 6 px wide,
     * giving 14.
     */
    public static int measureText(String text) {
        int total = 0;
        for (int i = 0; i < text.length(); i++) {
            int index = glyphIndex(text.charAt(i));
            if (index >= 0) {
                total = total + glyphWidths[index] + 1;
            }
        }
        return total;
    }

    private void drawMessageLines(Graphics graphics) {
        if (!this.menu.showingTutorial) {
            this.textY = 132;
        }

        this.moreBelow = false;

        try {
            String line = null;
            int lineOffset = 0;
            this.linesPerPage = 11;
            int i = 0;
            for (byte j = 0; j < this.messageLines.size(); j++) {
                // Lines before scrollPos are counted and skipped.
                if (i < this.scrollPos) {
                    i++;
                    continue;
                }

                if (i >= this.scrollPos + this.linesPerPage) {
                    this.moreBelow = true;
                    return;
                }

                i++;
                line = (String)this.messageLines.elementAt(j);
                // Mode 0 centres each line, mode 1 starts it at textX
                if (this.textMode == 0) {
                    this.drawString(graphics, line, (this.width - measureText(line)) / 2 - 3, this.textY + lineOffset, this.fonts.images[0]);
                    lineOffset += 16;
                } else if (this.textMode == 1) {
                    this.drawString(graphics, line, this.textX - 3, this.textY + lineOffset, this.fonts.images[0]);
                    lineOffset += 16;
                }
            }
        } catch (Exception exception) {
            System.out.println(new StringBuffer().append("Error in my draw string ").append(exception).toString());
            exception.printStackTrace();
        }
    }

    /**
     * Inserts '|' line breaks into message so that no line is wider than maxWidth, then splits it
     * into messageLines. The positions of spaces and existing '|' are kept in breakPoints. On
     * overflow the latest one becomes '|' and scanning restarts from it, so the text after it is
     * measured again on the new line. maxLines is a pixel height, divided by 10 to give
     * linesPerPage.
     */
    private void wrapMessage(int startX, int startY, int maxWidth, int maxLines) {
        int lineWidth = 0;
        // Holds up to 250 break positions; more raise an exception that ends wrapping and keeps
        // the breaks made so far.
        int[] breakPoints = new int[250];
        char[] chars = this.message.toCharArray();
        int lastBreak = -1;
        this.scrollPos = 0;
        this.linesPerPage = maxLines / 10;
        System.out.println(new StringBuffer().append("noOfLinesInPage: ").append(this.linesPerPage).toString());
        this.textX = startX;
        this.textY = startY;

        // Replace the last space before an overflow with a line break '|'
        try {
            for (int pos = 0; pos < chars.length; pos++) {
                int charIdx = glyphIndex(chars[pos]);
                // A space counts 4 px on top of its glyph width.
                if (chars[pos] == ' ') {
                    lastBreak++;
                    breakPoints[lastBreak] = pos;
                    lineWidth += 4;
                }

                lineWidth += glyphWidths[charIdx];

                if (chars[pos] == '|') {
                    lastBreak++;
                    breakPoints[lastBreak] = pos;
                    lineWidth = 0;
                }

                // Example with maxWidth 30: in "aaa aaa", the first word is 18 px and the space
                // brings the total to 23. On the second word's second letter the total reaches 35,
                // so the space at index 3 becomes '|' and the second word starts a new line.
                if (lineWidth > maxWidth) {
                    lineWidth = 0;
                    chars[breakPoints[lastBreak]] = '|';
                    pos = breakPoints[lastBreak];
                }
            }
        } catch (Exception exception) {
        }

        this.message = new String(chars);
        this.messageLines.removeAllElements();
        int lineStart = 0;

        // Each '|' ends a line, and the text after the last one becomes the final line, so a
        // message with no '|' gives one line.
        for (int pos = 0; pos < chars.length; pos++) {
            if (chars[pos] == '|') {
                String stringaux = this.message.substring(lineStart, pos);
                this.messageLines.addElement(stringaux);
                lineStart = pos + 1;
            }
        }

        this.messageLines.addElement(this.message.substring(lineStart, this.message.length()));
    }

    /**
     * Draws text in the bitmap font image fontImg with its top-left corner at (startX, y). Any
     * exception is printed, and the rest of the text is not drawn.
     */
    public final void drawString(Graphics graphics, String text, int startX, int y, Image fontImg) {
        try {
            this.drawGlyphs(fontImg, graphics, startX, y, text);
        } catch (Exception exception) {
            System.out.println(new StringBuffer().append(" exception in drawstr    ").append(exception).toString());
        }
    }

    /**
     * Draws each character by clipping to its 13-px-high glyph cell at x and drawing the whole
     * font strip shifted left by glyphX, so only that glyph shows. The index mapping matches
     * glyphIndex, except that unmapped characters stay -1 and are skipped. A space only advances x
     * by its width plus 2. The caller's clip is saved first and restored before each glyph and at
     * the end, so clipRect always narrows the caller's clip.
     */
    private void drawGlyphs(Image fontImg, Graphics graphics, int x, int y, String text) {
        int i = 0;
        try {
            this.saveClip(graphics);
            for (int j = 0; j < text.length(); j++) {
                char c = text.charAt(j);
                i = -1;
                // Index layout: '(' to '9' give 0–17, 'a' to 'z' 18–43, 'A' to 'Z' 45–70, '?' 44,
                // '@' and '[' 71, '`' 72, ':' 73, and space 74. Later tests override earlier ones,
                // which is how '@' gives up its range value 44 for 71.
                if (c >= '(' && c <= '9') {
                    i = c - 40;
                }

                if (c >= 'a' && c <= 'z') {
                    i = c - 97 + 18;
                }

                if (c >= '@' && c <= '[') {
                    i = (c - 64) + 44;
                }

                if (c == '@') {
                    i = 71;
                }

                if (c == '`') {
                    i = 72;
                }

                if (c == ':') {
                    i = 73;
                }

                if (c == ' ') {
                    i = 74;
                }
                if (c == '?') {
                    i = 44;
                }

                if (i >= 0) {
                    if (i == 74) {
                        x = x + glyphWidths[i] + 2;
                    } else {
                        this.restoreClip(graphics);
                        if (i >= 0) {
                            graphics.clipRect(x, y, glyphWidths[i], 13);
                            // Example: glyph 3 has glyphX 11, so the strip is drawn at x - 11, and
                            // its columns 11–17 fall inside the 7-px clip at x.
                            graphics.drawImage(fontImg, x - glyphX[i], y, Graphics.LEFT | Graphics.TOP);
                            x = x + glyphWidths[i] + 1;
                        }
                    }
                }
            }
            //Restore Clip
            this.restoreClip(graphics);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
   }

    private void saveClip(Graphics graphics) {
        this.clipX = graphics.getClipX();
        this.clipY = graphics.getClipY();
        this.clipW = graphics.getClipWidth();
        this.clipH = graphics.getClipHeight();
    }

    private void restoreClip(Graphics graphics) {
        graphics.setClip(this.clipX, this.clipY, this.clipW, this.clipH);
    }

    /**
     * Same mapping as in drawGlyphs, except that characters outside it, including '|', return 74,
     * the space glyph.
     */
    private static int glyphIndex(char c) {
        int i = 74;
        if (c >= '(' && c <= '9') {
            i = c - 40;
        }

        if (c >= 'a' && c <= 'z') {
            i = c - 97 + 18;
        }

        if (c >= '@' && c <= '[') {
            i = (c - 64) + 44;
        }

        if (c == '@') {
            i = 71;
        }

        if (c == '`') {
            i = 72;
        }

        if (c == ':') {
            i = 73;
        }

        if (c == ' ') {
            i = 74;
        }

        if (c == '?') {
            i = 44;
        }

        return i;
    }

    /**
     * Loads the play images. A missing image leaves its field null and only prints a message.
     */
    private void loadSprites() {
        //Images for the Interface....
        this.hudImage = loadImage("/PNG/hUDoptmsd.png");
        //Images for the Background
        this.bgImage = loadImage("/PNG/sadhu.png");
        //Image for the holes
        this.moleHole = loadImage("/PNG/regstrnBMP.png");
        //Images for the Cursor
        this.cursorImage = loadImage("/PNG/chakOp.png");
        //Images for the Mole
        this.moleSprites[0] = loadImage("/PNG/goodorbs.png");
        // moleSprites is indexed by moleType: 0 for the kind that scores +10, 1 for the kind that
        // scores -50.
        this.moleSprites[1] = loadImage("/PNG/badorbs.png");
        //Arrow Image
        this.arrowImage = loadImage("/PNG/arrdwn.png");
    }

    /**
     * Cuts five frames out of one shine strip into separate images for drawBackground.
     */
    private void buildShineFrames() {
        // Four values per frame: x, y, width and height in the strip. Frame 0 is 4 x 1 at (0, 0)
        // and frame 1 is 4 x 3 at (4, 0), followed by 4-px-wide cells at x 8, 12 and 16.
        int[] shineRects = new int[]{
            0, 0,
            4, 1,
            4, 0,
            4, 3,
            8, 0,
            4, 2,
            12, 0,
            4, 2,
            16, 0,
            4, 3
        };

        Image shineRef = loadImage("/PNG/shineBMP.png");
        this.shineFrames = new Image[5];

        for (int i = 0; i < 5; i++) {
            this.shineTemp = cropImage(shineRef, shineRects[i * 4], shineRects[i * 4 + 1], shineRects[i * 4 + 2], shineRects[i * 4 + 3]);
            this.shineFrames[i] = this.shineTemp;
        }
    }

    /**
     * Loads saved progress into the fields and sets resumeFlag, so the following startLevel keeps
     * these values instead of clearing them. gameStart is set back by playTime, so the HUD clock
     * continues from the saved time.
     */
    public final void restoreSave(int levelNum, int playTime, int totalScoreVal, int levelScoreVal, int goodHitsVal, int goodHitsCount, int badHitsVal, int badHitsCount, int stageVal) {
        this.resumeFlag = true;
        this.level = levelNum;
        this.gameStart = System.currentTimeMillis() - playTime;
        this.totalScore = totalScoreVal;
        this.levelScore = levelScoreVal;
        this.goodHits = goodHitsVal;
        this.hitCounts[0] = goodHitsCount;
        this.badHits = badHitsVal;
        this.hitCounts[1] = badHitsCount;
        this.stage = stageVal;
    }

    /**
     * Resets the phase and transition counter, picks the holes for the level, sets the cursor path
     * for the current stage, cancels the previous level's timer and schedules AnimateTask every
     * 30 ms on a new one.
     */
    public final void startLevel(int levelNum) {
        this.level = levelNum;
        this.blinkCount = 0;
        this.showNumbers = true;
        this.levelStartTime = System.currentTimeMillis();
        this.gameState.phase = 0;
        this.gameState.levelComplete = false;
        this.gameState.lost = false;
        this.gameState.transitionStep = 0;
        // Without a pending restore, this clears the level's score and counters and restarts the
        // clock; on level 1 it also clears the total.
        if (!this.resumeFlag) {
            this.levelScore = 0;
            if (levelNum == 1) {
                this.totalScore = 0;
            }

            this.gameStart = System.currentTimeMillis();
            this.goodHits = 0;
            this.badHits = 0;
            this.hitCounts[0] = 0;
            this.hitCounts[1] = 0;
            this.stage = 0;
        } else {
            this.resumeFlag = false;
        }

        // Hole ids are 1-based indexes into holePositions.
        int[][] holeSets = new int[][]{
            {2, 5, 6, 8},
            {2, 5, 6, 8, 3},
            {2, 5, 6, 8, 3, 4},
            {2, 5, 6, 8, 3, 4, 9},
            {2, 5, 6, 8, 3, 4, 9, 7}
        };

        int setIdx = 0;
        // Levels 3 and 4 share a hole set, as do 6 and 7; any other level number keeps set 0.
        switch (levelNum) {
            case 1:
                setIdx = 0;
                break;
            case 2:
                setIdx = 1;
                break;
            case 3:
                setIdx = 2;
                break;
            case 4:
                setIdx = 2;
                break;
            case 5:
                setIdx = 3;
                break;
            case 6:
                setIdx = 4;
                break;
            case 7:
                setIdx = 4;
        }

        // setHoleIds must run before placeMole, which reads holeIds; setPath resets the cursor for
        // the current stage.
        this.setHoleIds(holeSets[setIdx]);
        this.setPath(this.stage);
        if (this.levelTimer != null) {
            this.levelTimer.cancel();
        }
        this.levelTimer = new Timer();
        this.levelTask = new AnimateTask(this);
        this.levelTimer.schedule(this.levelTask, 0L, 30L);
    }

    /**
     * Pause screen: the banner and heading, then either the three pause items or the save-and-quit
     * question with Yes and No soft-key labels. The chosen item uses fonts.images[1], and the
     * sound item gets an on or off suffix.
     */
    private void drawPaused(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, this.width, this.height);
        graphics.drawImage(this.banner, 0, 0, Graphics.LEFT | Graphics.TOP);
        this.menu.drawTextWithFont(graphics, "game    paused", (this.width - MenuScreen.textWidth("game    paused")) / 2, this.banner.getHeight() + 10, this.menu.fonts.images[2]);
        if (!this.confirmQuit) {
            int y = this.banner.getHeight() + 35;
            for (int i = 0; i < this.pauseItems.length; i++) {
                String label = this.pauseItems[i];
                if (i == 1) {
                    if (this.soundManager.enabled) {
                        label = new StringBuffer().append(label).append(" on").toString();
                    } else {
                        label = new StringBuffer().append(label).append(" off").toString();
                    }
                }

                if (this.pauseChoice == i) {
                    this.drawString(graphics, label, (this.width - measureText(label)) / 2, y + i * 15, this.fonts.images[1]);
                } else {
                    this.drawString(graphics, label, (this.width - measureText(label)) / 2, y + i * 15, this.fonts.images[0]);
                }
            }

            this.drawString(graphics, "Select", 3, this.height - 13, this.fonts.images[1]);
        } else if (this.confirmQuit) {
            int y = this.banner.getHeight() + 40;
            this.drawString(graphics, "Exit  to  main", (this.width - measureText("Exit  to  main")) / 2, y, this.fonts.images[0]);
            this.drawString(graphics, "menu?", (this.width - measureText("menu?")) / 2, y + 15, this.fonts.images[0]);
            this.drawString(graphics, "Yes", 3, this.height - 13, this.fonts.images[1]);
            this.drawString(graphics, "No", this.width - measureText("No") - 3, this.height - 13, this.fonts.images[1]);
        }
    }

    /**
     * Handles keys on the pause screen; right soft is taken by handleGameKey before reaching here.
     * With the quit question up, left soft saves progress as a comma-separated record and returns
     * to the menu. Otherwise, up and down move pauseChoice between 0 and 2 with wrap-around, and 5
     * or left soft acts on it: resume, toggle sound with player 1, or ask to quit.
     */
    private void handlePauseKey(int key) {
        if (this.confirmQuit) {
            if (key == 11) {
                // The field order here (level, elapsed ms, total score, level score, goodHits,
                // hitCounts[0], badHits, hitCounts[1], stage) matches the parameter order of
                // restoreSave. Change both together.
                String record = new StringBuffer()
                        .append("").append(this.level).append(",")
                        .append(this.pausedElapsed).append(",")
                        .append(this.totalScore).append(",")
                        .append(this.levelScore).append(",")
                        .append(this.goodHits).append(",")
                        .append(this.hitCounts[0]).append(",")
                        .append(this.badHits).append(",")
                        .append(this.hitCounts[1]).append(",")
                        .append(this.stage)
                        .toString();

                // The record is stored under the name Record through gameState.recordStore;
                // updateProgress deletes the Record store when the last level is won.
                this.gameState.recordStore.addRecord("Record", record.getBytes());
                this.menu.setMode(0, 0);
                this.midlet.display.setCurrent(this);
                this.screen = 4;
                this.confirmQuit = false;
                this.paused = false;
                this.pauseChoice = 0;
                return;
            }

            if (key == 12) {
                this.confirmQuit = false;
            }

            return;
        }

        if (key == 2) {
            if (this.pauseChoice > 0) {
                this.pauseChoice--;
                return;
            }

            this.pauseChoice = 2;
            return;
        }

        if (key == -2) {
            if (this.pauseChoice < this.pauseItems.length - 1) {
                this.pauseChoice++;
                return;
            }

            this.pauseChoice = 0;
            return;
        }

        if (key == 5 || key == 11) {
            switch (this.pauseChoice) {
                case 0:
                    // Resume: gameStart is shifted by the stored elapsed time so the clock skips
                    // the pause.
                    this.gameStart = System.currentTimeMillis() - this.pausedElapsed;
                    this.paused = false;
                    return;
                case 1:
                    if (!this.soundManager.enabled) {
                        this.soundManager.enabled = true;
                        this.soundManager.startPlayer((byte)1);
                    } else {
                        this.soundManager.enabled = false;
                        this.soundManager.stopAll();
                    }
                    return;
                case 2:
                    this.confirmQuit = true;
            }
        }
    }

    /**
     * Picks a random type (0 or 1) and a random slot in holeIds from a new Random, marks the mole
     * active and positions it with placeMole.
     */
    private void spawnMole() {
        Random rnd = new Random();
        int m = rnd.nextInt();
        if (m < 0) {
            m *= -1;
        }

        this.moleType = m % 2;
        int m1 = rnd.nextInt();
        if (m1 < 0) {
            m1 *= -1;
        }

        // Example: with 4 holes and a draw of 10, the slot is 10 % 4 = 2, which is hole id
        // holeIds[2].
        this.moleSlot = m1 % this.holeIds.length;
        this.moleActive = true;
        this.placeMole(this.moleSlot);
    }

    /**
     * Scores a hit when the pressed hole key equals expectedHit while moleFrame is 6, 7 or 8, a
     * three-frame window out of twelve. A hit ends the mole, starts the hit effect, and changes
     * levelScore by +10 for type 0 or -50 for type 1. The progress check runs later, when the hit
     * effect ends. A wrong key only clears hitFlag.
     */
    private void checkHit(int key) {
        if (key == this.expectedHit && (this.moleFrame == 6 || this.moleFrame == 7 || this.moleFrame == 8)) {
            this.moleActive = false;
            this.hitFlag = true;
            this.moleFrame = 0;
            if (this.moleType == 0) {
                this.goodHits++;
                this.levelScore = this.levelScore + 10;
            } else {
                this.badHits++;
                this.levelScore -= 50;
            }

            this.hitCounts[this.moleType]++;
        } else {
            this.hitFlag = false;
        }

        // Cleared after every key, so a second press on the same mole cannot score.
        this.expectedHit = 0;
    }

    /**
     * stage runs from 0 to 4 within the level. Reaching speedTable[level - 1][2] good hits
     * moves up a stage and clears goodHits; at stage 4 it completes the level instead. Reaching
     * speedTable[level - 1][3] bad hits moves down a stage and clears badHits; at stage 0 the game
     * is lost instead. The == tests work because the counters rise by one per hit.
     */
    private void updateProgress() {
        if (this.goodHits == speedTable[this.level - 1][2]) {
            if (this.stage == 4) {
                this.gameState.levelComplete = true;
                this.gameState.transitionStep = 0;
                this.gameState.phase = 2;
                this.levelEndTime = System.currentTimeMillis();
                // Below maxLevel: show the level-complete screen, add the level score to the
                // total, store it in column 4 of the level's speedTable row, and move to the next
                // level. At maxLevel the phase stays 2 and the saved game is deleted.
                if (this.level < this.maxLevel) {
                    this.gameState.phase = 1;
                    this.totalScore += this.levelScore;
                    speedTable[this.level - 1][4] = this.levelScore;
                    this.level++;
                    this.levelEndTime = System.currentTimeMillis();
                    this.gameState.transitionStep = 0;
                } else {
                    this.totalScore += this.levelScore;

                    try {
                        // A failed delete is tried once more, and the store reference is dropped
                        // only if the retry and the following record count both succeed.
                        RecordStore.deleteRecordStore("Record");
                    } catch (Exception exception1) {
                        System.out.println(new StringBuffer().append("11111=========================================>canNot Deleted Record Exception is = ").append(exception1).toString());
                        try {
                            RecordStore.deleteRecordStore("Record");
                            System.out.println(new StringBuffer().append("===================================>.Record store size = ").append(this.gameState.recordStore.getNumRecords("Record")).toString());
                            this.gameState.recordStore = null;
                        } catch (Exception exception2) {
                            System.out.println(new StringBuffer().append("22222=========================================>canNot Deleted Record Exception is = ").append(exception2).toString());
                        }
                    }
                }
            } else {
                this.stage++;
                this.goodHits = 0;
            }
        } else if (this.badHits == speedTable[this.level - 1][3]) {
            if (this.stage == 0) {
                this.gameState.lost = true;
                this.totalScore += this.levelScore;
                this.gameState.transitionStep = 0;
                this.gameState.phase = 3;
            } else {
                this.stage--;
                this.badHits = 0;
            }
        }

        // Cutscenes come on every 4th type-0 hit and every 3rd type-1 hit of the level, counted in
        // hitCounts, when the hit just made was of that type. Example: the 8th type-0 hit gives 8
        // % 4 == 0 and switches to phase 5, unless the level has just completed.
        if ((this.hitCounts[0] % 4) == 0 && this.hitCounts[0] > 0 && this.moleType == 0 && !this.gameState.levelComplete) {
            this.gameState.sceneType = (byte)this.moleType;
            this.gameState.phase = 5;
            this.hitTime = System.currentTimeMillis();
            this.cutscene.reset();
        } else if ((this.hitCounts[1] % 3) == 0 && this.hitCounts[1] > 0 && this.moleType == 1 && !this.gameState.lost) {
            this.gameState.sceneType = (byte)this.moleType;
            this.gameState.phase = 5;
            this.hitTime = System.currentTimeMillis();
            this.cutscene.reset();
        }

        // Whenever the level goes on, the cursor is reset to the current stage's start.
        if (!this.gameState.levelComplete) {
            this.setPath(this.stage);
        }
    }

    /**
     * slot indexes holeIds. The hole's column 3 in holePositions is the key that hits it, and it
     * also selects the start offset and direction. Directions 1 and 5 are drawn mirrored.
     */
    private void placeMole(int slot) {
        int holeIdx = this.holeIds[slot] - 1;
        this.expectedHit = holePositions[holeIdx][3];
        // Start point per hole key: 1 and 4 start 22 px left of the hole, 2 starts 22 px above it,
        // and 3 and 6 start 32 px to its right. 7 starts 10 px left and 21 px below, 8 starts 37
        // px below, and 9 starts 20 px right and 21 px below. A hole key with no case keeps the
        // previous position and direction.
        switch (holePositions[holeIdx][3]) {
            case 1:
            case 4:
                this.moleX = holePositions[holeIdx][0] - 22;
                this.moleY = holePositions[holeIdx][1] + 8;
                this.moleDir = 0;
                break;
            case 2:
                this.moleX = (holePositions[holeIdx][0] + 8);
                this.moleY = holePositions[holeIdx][1] - 22;
                this.moleDir = 3;
                break;
            case 3:
            case 6:
                this.moleX = ((holePositions[holeIdx][0] + 15) - 5) + 22;
                this.moleY = holePositions[holeIdx][1] + 8;
                this.moleDir = 1;
                break;
            case 7:
                this.moleX = holePositions[holeIdx][0] - 10;
                this.moleY = holePositions[holeIdx][1] + 21;
                this.moleDir = 4;
                break;
            case 8:
                this.moleX = (holePositions[holeIdx][0] + 8);
                this.moleY = ((holePositions[holeIdx][1] + 15) + 22);
                this.moleDir = 2;
                break;
            case 9:
                this.moleX = ((holePositions[holeIdx][0] + 15) - 5) + 10;
                this.moleY = holePositions[holeIdx][1] + 21;
                this.moleDir = 5;
                break;
        }

        // Movement offsets and animation frames for the chosen direction
        switch (this.moleDir) {
            case 0:
                {
                    int[] moveXs = new int[]{0, 0, 3, 3, 1, 1, 4, 3, 19, 6, 9, 5};
                    int[] moveYs = new int[]{0, 0, 0, -1, 0, 0, 0, 0, 0, 0, 1, 0};
                    this.frameIndex = new int[]{5, 5, 3, 11, 9, 13, 13, 13, 9, 11, 3, 5};
                    this.moveX = moveXs;
                    this.moveY = moveYs;
                }
                break;
            case 1:
                {
                    int[] moveXs = new int[]{0, 0, 3, 5, 3, 3, 4, 3, 8, 6, 10, 7};
                    int[] moveYs = new int[]{0, 0, 0, -1, 0, 0, 0, 0, 0, 0, 1, 0};
                    this.frameIndex = new int[]{5, 5, 3, 11, 9, 13, 13, 13, 9, 11, 3, 5};
                    this.moveX = moveXs;
                    this.moveY = moveYs;
                }
                break;
            case 2:
                {
                    int[] moveXs = new int[]{0, 0, 0, -1, 0, 0, 0, 0, 0, 0, 1, 0};
                    int[] moveYs = new int[]{0, 0, -5, -6, -5, -7, -4, -3, -13, -3, -5, -4};
                    this.frameIndex = new int[]{10, 10, 10, 4, 7, 14, 14, 14, 7, 4, 10, 10};
                    this.moveX = moveXs;
                    this.moveY = moveYs;
                }
                break;
            case 3:
                {
                    int[] moveXs = new int[]{0, 0, 0, -1, 0, 0, 0, 0, 0, 0, 1, 0};
                    int[] moveYs = new int[]{0, 0, 3, 4, 1, 0, 4, 3, 20, 7, 8, 7};
                    this.frameIndex = new int[]{2, 2, 15, 16, 17, 18, 18, 18, 17, 16, 15, 2};
                    this.moveX = moveXs;
                    this.moveY = moveYs;
                }
                break;
            case 4:
                {
                    int[] moveXs = new int[]{0, 0, 2, 0, 2, 1, 4, 4, 7, 4, 5, 3};
                    int[] moveYs = new int[]{0, 0, -3, -2, -3, -5, -4, -4, -6, -3, -4, -2};
                    this.frameIndex = new int[]{2, 2, 1, 6, 8, 12, 12, 12, 8, 6, 1, 2};
                    this.moveX = moveXs;
                    this.moveY = moveYs;
                }
                break;
            case 5:
                {
                    int[] moveXs = new int[]{0, 2, 2, 2, 2, 3, 4, 4, 7, 4, 5, 3};
                    int[] moveYs = new int[]{0, 0, -3, -2, -3, -5, -4, -4, -6, -3, -4, -2};
                    this.frameIndex = new int[]{2, 2, 1, 6, 8, 12, 12, 12, 8, 6, 1, 2};
                    this.moveX = moveXs;
                    this.moveY = moveYs;
                }
                break;
        }
    }

    /**
     * Advances the mole by one frame. While the hit effect runs it counts hitWaitTicks, and when
     * nothing is on screen and no effect runs it spawns a new mole. An active mole moves by the
     * current frame's offsets and then goes to the next frame. After frame 11 the mole is removed
     * without being hit, so the next call spawns another.
     */
    public final void stepMole() {
        if (this.hitFlag) {
            this.hitWaitTicks++;
        }

        if (!this.moleActive && !this.hitFlag) {
            this.spawnMole();
        }

        if (this.moleActive) {
            if (this.moleFrame < 12) {
                // Directions 1 and 5 subtract moveX because they start right of the hole and move
                // left. Example: dir 0 on frame 2 adds moveX[2] = 3 to moleX, while dir 1 on frame
                // 2 subtracts 3.
                switch (this.moleDir) {
                    case 0:
                    case 1:
                        if (this.moleDir == 0) {
                            this.moleX += this.moveX[this.moleFrame];
                        } else if (this.moleDir == 1) {
                            this.moleX -= this.moveX[this.moleFrame];
                        }
                        this.moleY += this.moveY[this.moleFrame];
                        break;
                    case 2:
                        if (this.moleDir == 2) {
                            this.moleY += this.moveY[this.moleFrame];
                        } else if (this.moleDir == 3) {
                            this.moleY -= this.moveY[this.moleFrame];
                        }
                        this.moleX += this.moveX[this.moleFrame];
                        break;
                    case 3:
                        this.moleY += this.moveY[this.moleFrame];
                        this.moleX += this.moveX[this.moleFrame];
                        break;
                    case 4:
                    case 5:
                        if (this.moleDir == 4) {
                            this.moleX += this.moveX[this.moleFrame];
                        } else if (this.moleDir == 5) {
                            this.moleX -= this.moveX[this.moleFrame];
                        }
                        this.moleY += this.moveY[this.moleFrame];
                        break;
                }
            }

            if (this.moleFrame < 11) {
                this.moleFrame++;
            } else {
                this.moleFrame = 0;
                this.moleActive = false;
            }
        }
    }

    /**
     * Draws frame moleFrame of the sprite sheet for moleType. The source cell comes from
     * smallFrames through frameIndex. The target is moleX and moleY plus the frame's offsets, or
     * minus moveX when mirrored. The clip is set to the target cell, and the sheet is drawn
     * shifted so only that cell shows.
     */
    private void drawMole(Graphics graphics) {
        int sx = smallFrames[this.frameIndex[this.moleFrame]][0];
        int sy = smallFrames[this.frameIndex[this.moleFrame]][1];
        int sw = smallFrames[this.frameIndex[this.moleFrame]][2];
        int sh = smallFrames[this.frameIndex[this.moleFrame]][3];
        if (this.moleDir != 1 && this.moleDir != 5) {
            int bx = this.moleX + this.moveX[this.moleFrame];
            int by = this.moleY + this.moveY[this.moleFrame];
            graphics.setClip(bx, by, sw, sh);
            graphics.drawImage(this.moleSprites[this.moleType], (-sx) + bx, (-sy) + by, Graphics.LEFT | Graphics.TOP);
        } else {
            // Right-side holes draw the sprite mirrored
            int bx = this.moleX - this.moveX[this.moleFrame];
            int by = this.moleY + this.moveY[this.moleFrame];
            graphics.setClip(bx, by, sw, sh);
            DirectGraphics dg = DirectUtils.getDirectGraphics(graphics);
            // Mirrored with DirectGraphics.FLIP_HORIZONTAL; the sheet's x shift uses 53 - (sx +
            // sw) in place of sx.
            dg.drawImage(this.moleSprites[this.moleType], bx - (53 - (sx + sw)), by - sy, Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_HORIZONTAL);
        }
    }

    /**
     * Stores the level's ids and sets column 2 of each used hole's row in holePositions to 1. Ids
     * are 1-based, and marks from earlier levels are not cleared here.
     */
    private void setHoleIds(int[] holeIds) {
        this.holeIds = holeIds;

        // Marks each used hole in column 2 of holePositions. Ids are 1-based.
        for (int i = 0; i < holeIds.length; i++) {
            holePositions[holeIds[i] - 1][2] = 1;
        }
    }

    /**
     * For each hole of the level, optionally prints its key number above it. It then draws the
     * hole image shifted 20 px left into a 20 x 20 clip at the hole, which shows image columns 20
     * to 39.
     */
    private void drawHoles(Graphics graphics) {
        int x = 0;
        int y = 0;
        for (int i = 0; i < this.holeIds.length; i++) {
            x = holePositions[this.holeIds[i] - 1][0];
            y = holePositions[this.holeIds[i] - 1][1];

            //Draw the hole's key number
            if (this.showNumbers) {
                graphics.setClip(x + 5, y - 10, 14, 15);
                graphics.setColor(0xffffff);
                this.menu.drawTextWithFont(graphics, new StringBuffer().append("").append(holePositions[this.holeIds[i] - 1][3]).toString(), x + 5, y - 10, this.menu.fonts.images[0]);
            }
            graphics.setClip(x, y, 20, 20);
            graphics.drawImage(this.moleHole, x - 20, y, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Draws one shine frame at a position chosen by shineIndex, then the HUD text. The three
     * tables are indexed together and have 22 entries, matching advanceShine's wrap. Example:
     * shineIndex 10 draws frame 3 at (114, 27).
     */
    private void drawBackground(Graphics graphics) {
        int[] frameOrder = {
            0, 0, 0, 0, 0, 0, 0, 1, 2, 0, 3, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
        };

        int[] xOffsets = {
            35, 45, 55, 65, 75, 85, 95, 95, 105, 110,
            114, 120, 126, 130, 134, 144, 154, 164, 174, 184, 194, 204
        };

        int[] yOffsets = {
            21, 21, 21, 21, 21, 21, 21, 21, 21, 25, 27, 27,
            25, 22, 21, 21, 21, 21, 21, 21, 21, 21
        };

        int frameIdx = frameOrder[this.shineIndex];
        int px = xOffsets[this.shineIndex];
        int py = yOffsets[this.shineIndex];
        graphics.drawImage(this.shineFrames[frameIdx], px, py, Graphics.LEFT | Graphics.TOP);

        this.drawHud(graphics);
    }

    /**
     * Steps shineIndex through 0–21 and wraps, matching the 22-entry tables in drawBackground.
     */
    public final void advanceShine() {
        this.shineIndex++;
        if (this.shineIndex >= 22) {
            this.shineIndex = 0;
        }
    }

    /**
     * Covers the hit mole's hole with the background and the hole image, clipped to 20 x 20 at the
     * hole. Once stepMole has counted 3 ticks, it ends the effect, records the time and runs
     * updateProgress, so stage, level and phase changes happen from within paint.
     */
    private void drawHitEffect(Graphics graphics) {
        int holeNum = this.holeIds[this.moleSlot] - 1;
        int hx = holePositions[holeNum][0];
        int hy = holePositions[holeNum][1];
        graphics.setClip(hx, hy, 20, 20);
        graphics.drawImage(this.bgImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        graphics.drawImage(this.moleHole, hx, hy, Graphics.LEFT | Graphics.TOP);

        if (this.hitWaitTicks >= 3) {
            this.hitFlag = false;
            this.hitWaitTicks = 0;
            this.levelDoneTime = System.currentTimeMillis();
            this.updateProgress();
        }
    }

    /**
     * Shows the play time since gameStart as mm:ss, and the level score, in the bitmap font. The
     * score's x centres it in a 27-px field using the default font's width, then adds 54. Example:
     * 75,000 ms gives 01:15.
     */
    private void drawHud(Graphics graphics) {
        int seconds = (int) (System.currentTimeMillis() - this.gameStart) / 1000;
        int minutes = seconds / 60;
        seconds %= 60;
        String secStr = null;
        if (seconds > 9) {
            secStr = new StringBuffer().append("").append(seconds).toString();
        } else {
            secStr = new StringBuffer().append("0").append(seconds).toString();
        }

        String minStr = null;
        if (minutes > 9) {
            minStr = new StringBuffer().append("").append(minutes).toString();
        } else {
            minStr = new StringBuffer().append("0").append(minutes).toString();
        }

        String timeLabel = new StringBuffer().append(minStr).append(":").append(secStr).toString();
        graphics.setColor(0xffffff);
        this.drawString(graphics, timeLabel, 46, 6, this.fonts.images[0]);
        this.drawString(graphics, new StringBuffer().append("").append(this.levelScore).toString(),
            (120 + (27 - Font.getDefaultFont().stringWidth((new StringBuffer()).append("").append(this.levelScore).toString())) / 2) + 3 + 43 + 8, 6, this.fonts.images[0]);
    }

    /**
     * Draws the cell of cursorImage chosen by stepCursor at the cursor position, clipped to that
     * cell.
     */
    private void drawCursor(Graphics graphics) {
        graphics.setClip(this.cursorX, this.cursorY, this.spriteW, this.spriteH);
        graphics.drawImage(this.cursorImage, (-this.spriteX) + this.cursorX, (-this.spriteY) + this.cursorY, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * variant is the stage (0–4); other values leave the path unchanged. Steps 1–4 of each
     * path sum to zero in x and y, so the cursor wobbles around its start instead of drifting.
     */
    private void setPath(int variant) {
        // Start points move up and to the left as the stage rises, from (108, 173) at stage 0 to
        // (80, 149) at stage 4. Each stage uses its own four spriteFrames rows: 0–3, 4–7, 8–11,
        // 12–15 and 16–19.
        switch (variant) {
            case 0:
                this.cursorX = 108;
                this.cursorY = 173;
                this.pathStep = 0;
                {
                    int[] frames = new int[]{0, 1, 2, 3, 0};
                    int[] dxs = new int[]{0, 0, 1, -2, 1};
                    int[] dys = new int[]{0, -1, 1, -1, 1};
                    this.pathFrames = frames;
                    this.pathDx = dxs;
                    this.pathDy = dys;
                }
                break;
            case 1:
                this.cursorX = 101;
                this.cursorY = 164;
                this.pathStep = 0;
                {
                    int[] frames = new int[]{4, 5, 6, 7, 4};
                    int[] dxs = new int[]{0, 0, -1, 1, 0};
                    int[] dys = new int[]{0, 0, 0, 0, 0};
                    this.pathFrames = frames;
                    this.pathDx = dxs;
                    this.pathDy = dys;
                }
                break;
            case 2:
                this.cursorX = 94;
                this.cursorY = 159;
                this.pathStep = 0;
                {
                    int[] frames = new int[]{8, 9, 10, 11, 8};
                    int[] dxs = new int[]{0, 0, 0, -2, 2};
                    int[] dys = new int[]{0, 1, 0, 0, -1};
                    this.pathFrames = frames;
                    this.pathDx = dxs;
                    this.pathDy = dys;
                }
                break;
            case 3:
                this.cursorX = 86;
                this.cursorY = 154;
                this.pathStep = 0;
                {
                    int[] frames = new int[]{12, 13, 14, 15, 12};
                    int[] dxs = new int[]{0, -1, 0, 0, 1};
                    int[] dys = new int[]{0, 1, 0, 0, -1};
                    this.pathFrames = frames;
                    this.pathDx = dxs;
                    this.pathDy = dys;
                }
                break;
            case 4:
                this.cursorX = 80;
                this.cursorY = 149;
                this.pathStep = 0;
                {
                    int[] frames = new int[]{16, 17, 18, 19, 16};
                    int[] dxs = new int[]{0, 0, 0, 1, -1};
                    int[] dys = new int[]{0, 1, -1, 0, 0};
                    this.pathFrames = frames;
                    this.pathDx = dxs;
                    this.pathDy = dys;
                }
                break;
        }
    }

    /**
     * Takes the sprite cell for the current path step, moves the cursor by that step's offsets and
     * advances. After step 4 it wraps to 1, so step 0, whose offsets are all 0, runs only right
     * after setPath. setPath must have run first to set the path arrays.
     */
    public final void stepCursor() {
        this.spriteX = spriteFrames[this.pathFrames[this.pathStep]][0];
        this.spriteY = spriteFrames[this.pathFrames[this.pathStep]][1];
        this.spriteW = spriteFrames[this.pathFrames[this.pathStep]][2];
        this.spriteH = spriteFrames[this.pathFrames[this.pathStep]][3];
        this.cursorX = this.cursorX + this.pathDx[this.pathStep];
        this.cursorY = this.cursorY + this.pathDy[this.pathStep];
        this.pathStep++;
        if (this.pathStep >= 5) {
            this.pathStep = 1;
        }
    }

    /**
     * Once the closing bars cover the screen, shows the loss image with Yes and No labels, which
     * handleGameKey maps to retry (left soft) and end (right soft). The image is loaded from the
     * resource on each paint.
     */
    private void drawLose(Graphics graphics) {
        if (this.drawTransition(graphics, 0)) {
            graphics.drawImage(loadImage("/PNG/you-Lose_03.png"), 0, 0, Graphics.LEFT | Graphics.TOP);
            this.drawString(graphics, "Yes", 3, this.height - 13, this.fonts.images[1]);
            this.drawString(graphics, "No", this.width - measureText("No") - 3, this.height - 13, this.fonts.images[1]);
        }
    }

    /**
     * Converts a mapped key into the hole key that checkHit compares with expectedHit. Digits 1–4,
     * 6, 7 and 9 pass through, and -2 (down or 8) becomes 8. Anything else, including 5 and the
     * soft keys, becomes -10, which matches no hole.
     */
    private static int mapFireKey(int key) {
        int s = -10;
        switch (key) {
            case -2: // down
                s = 8;
                break;
            case 1:
                s = 1;
                break;
            case 2:
                s = 2;
                break;
            case 3:
                s = 3;
                break;
            case 4:
                s = 4;
                break;
            case 6:
                s = 6;
                break;
            case 7:
                s = 7;
                break;
            case 9:
                s = 9;
                break;
        }
        return s;
    }

    /**
     * Creates an image from a resource path. On failure it prints the path and returns null, so
     * callers can receive null.
     */
    private static Image loadImage(String path) {
        Image img = null;
        try {
            img = Image.createImage(path);
        } catch (Exception exception) {
            System.out.println(new StringBuffer().append("In GameLogic Unable to Create Image. ----->").append(path).append("<-----is not found in res").toString());
        }
        return img;
    }

    /**
     * Copies a cropW x cropH region starting at (srcX, srcY) of src into a new mutable image, by
     * drawing src shifted by the negated offset. The new image is opaque and starts white, as MIDP
     * mutable images do, so transparent source pixels come out white. Returns null if creation
     * fails.
     */
    private static Image cropImage(Image src, int srcX, int srcY, int cropW, int cropH) {
        Image img = null;
        try {
            Image tmp = null;
            tmp = Image.createImage(cropW, cropH);
            Graphics g = tmp.getGraphics();
            g.drawImage(src, -srcX, -srcY, Graphics.LEFT | Graphics.TOP);
            img = tmp;
        } catch (Exception exception) {
            System.out.println(new StringBuffer().append("In bufferImageCreater Exception=").append(exception).toString());
            return img;
        }
        return img;
    }

}
