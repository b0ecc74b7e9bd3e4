/*
 * Runs the game's front-end menus on a MIDP canvas: a wrapping main list painted as a carousel, a
 * sideways-scrolled strip of option screens, a three-row tutorial page and exit confirmations. The
 * owning GameScreen calls paintMenu when it paints and handleKey with its key codes. Mode 0 routes
 * both to the main list, mode 1 routes them to the option strip, and setMode switches between the
 * two. When the record store holds a saved game, setMenuItems puts a continue entry first, so
 * every later selection index shifts up by one, and both the paint and the key code keep parallel
 * branches for the two layouts. Text is drawn from bitmap font strips through the static glyph
 * tables, with the clip saved and restored around each glyph.
 */
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements GameTables to read the spriteFrames and smallFrames rectangles that the tutorial
 * icons use.
 */
public final class MenuScreen implements GameTables {

	public GameScreen canvas;
	/**
	 * The list that is shown and indexed by selectedIndex: either baseItems itself, or baseItems
	 * with "continue" in front when a save exists.
	 */
	private String[] menuItems;
	/**
	 * Items last passed to setMenuItems; setMode rebuilds menuItems from these so that the
	 * continue entry follows the current record store.
	 */
	private String[] baseItems;
	public SpriteSheetLoader fonts;
	/**
	 * Current main-list entry. In mode 1 it also picks the option screen with the same numbering,
	 * so index 2 is the sound page only when hasRecord is true.
	 */
	public int selectedIndex;
	/**
	 * Highlighted row within a two-row option page; it is reset to 0 whenever selectedIndex
	 * changes.
	 */
	public int itemIndex;
	public boolean showExitPrompt;
	public boolean hasRecord;
	/**
	 * True for one paint after selectPrevious or selectNext; paintMenuItems draws the shifted
	 * layout for that paint and then clears the flag.
	 */
	public boolean navigated;
	/**
	 * 0 is the main list and 1 is the option strip; any other value makes paintMenu and handleKey
	 * do nothing.
	 */
	public int mode;
	public String tutorialStepOne;
	public String tutorialStepTwo;
	public String tutorialStepThree;
	public String detailsSound;
	public String detailsReset;
	public String detailsPhone;
	/**
	 * Row labels of the option pages, indexed like selectedIndex. They are rebuilt on each
	 * paintSubmenu, and handleNavigation reads their row counts, so a paint in mode 1 must come
	 * before the row keys can work.
	 */
	public String[][] menuLabels;
	public Image blurImage1;
	public Image blurImage2;
	public Image blurImage3;
	public Image crackImage;
	public Image arrowUpImage;
	public Image arrowDownImage;
	/**
	 * Reset to 0 on the keys that handleNavigation acts on; the down arrow is drawn only while it
	 * is 0.
	 */
	public int scrollFrames;
	public Image patchImage;
	public Image chakImage;
	public Image goodOrbsImage;
	public Image badOrbsImage;
	public Image stripNormalImage;
	public Image stripOverImage;
	public Image coverImage;
	/**
	 * While true, paintMenu shows the tutorial page instead of either mode, and keys 12 or 5 start
	 * level 1.
	 */
	public boolean showingTutorial;
	/**
	 * When true, handleNavigation stops after handling the screen-switch keys 4 and 6.
	 */
	public boolean exitPending;
	public Image fontImage;
	/**
	 * Start x of each glyph inside a font strip, indexed by the glyph numbers that drawGlyphs and
	 * glyphIndex compute; glyphWidths holds the matching widths, and each table has 75 entries.
	 */
	public static int[] glyphOffsets;
	public static int[] glyphWidths;
	/**
	 * Clip captured by saveClip and put back by restoreClip, so the narrow clip of each glyph does
	 * not outlast drawGlyphs.
	 */
	public int savedClipX;
	public int savedClipY;
	public int savedClipWidth;
	public int savedClipHeight;
	static Hashtable vservConfigHashTable;

	/**
	 * Loads every menu image and font up front. Sections 1 to 6 of details.txt fill the three
	 * option-page texts and the three tutorial texts, and each call reads the whole file again. A
	 * missing image leaves its field null, and a failed font load is logged and skips the font
	 * loads after it. setMenuItems must be called before setMode, because setMode passes baseItems
	 * on and setMenuItems reads its length.
	 */
	public MenuScreen(GameScreen canvas) {
		this.mode = 0;
		this.showExitPrompt = false;
		this.scrollFrames = 0;
		this.showingTutorial = false;
		this.exitPending = false;
		this.fontImage = loadImage("/PNG/menuFontStripoptmsd.png");

		this.selectedIndex = 0;
		this.itemIndex = 0;
		this.hasRecord = false;

		this.canvas = canvas;
		this.detailsSound = this.detailSection(1, "/details.txt");
		this.detailsReset = this.detailSection(2, "/details.txt");
		this.detailsPhone = this.detailSection(3, "/details.txt");
		this.tutorialStepOne = this.detailSection(4, "/details.txt");
		this.tutorialStepTwo = this.detailSection(5, "/details.txt");
		this.tutorialStepThree = this.detailSection(6, "/details.txt");
		this.loadBlurImages();
		this.fonts = new SpriteSheetLoader();
		try {
			this.fonts.loadImage("/PNG/menu", 0);
			this.fonts.loadImage("/PNG/menu", 1);
			this.fonts.loadImage("/PNG/menu", 2);
		} catch (Exception e) {
			System.out.println("failed loading " + e);
		}

		this.loadMenuImages();
	}

	/**
	 * Sets the mode and selection, clears the exit prompt and the navigated frame, and rebuilds
	 * menuItems so that a save made or cleared since the last call adds or drops the continue
	 * entry. Entering mode 1 loads the strip and cover images that paintSubmenu needs, and it
	 * reloads them on every such call.
	 */
	public final void setMode(int mode, int selectedIndex) {
		this.mode = mode;
		this.selectedIndex = selectedIndex;
		this.showExitPrompt = false;
		this.navigated = false;
		if (mode == 1) {
			this.stripNormalImage = loadImage("/PNG/hMStripNorOpB.png");
			this.stripOverImage = loadImage("/PNG/hMStripOvrOpB.png");
			this.coverImage = loadImage("/PNG/horiMenuCoverStrip.png");
		}

		this.setMenuItems(this.baseItems);
	}

	private void loadBlurImages() {

		this.blurImage1 = loadImage("/PNG/blur1.png");
		this.blurImage2 = loadImage("/PNG/blur2.png");
		this.blurImage3 = loadImage("/PNG/blur3.png");
		this.crackImage = loadImage("/PNG/grack.png");
		this.arrowUpImage = loadImage("/PNG/arrup.png");
		this.arrowDownImage = loadImage("/PNG/arrdwn.png");
	}

	/**
	 * Example: three items and at least one stored record give a menuItems of length 4, with
	 * "continue" at 0 and the given items at 1 to 3.
	 */
	public final void setMenuItems(String[] items) {
		this.baseItems = items;
		if (this.canvas.gameState.recordStore.getNumRecords("Record") > 0) {
			// a saved game exists, so "continue" is offered as the first entry
			this.hasRecord = true;
			this.menuItems = new String[items.length + 1];
			this.menuItems[0] = "continue";

			for (int i = 0; i < items.length; ++i) {
				this.menuItems[i + 1] = items[i];
			}
		} else {
			this.hasRecord = false;
			this.menuItems = items;
		}
	}

	/**
	 * The tutorial page takes priority over the mode.
	 */
	public final void paintMenu(Graphics g) {
		if (this.showingTutorial) {
			this.paintTutorial(g);
		} else {
			if (this.mode == 0) {
				this.paintMainScreen(g);
				return;
			}

			if (this.mode == 1) {
				this.paintBackdrop(g);
				return;
			}
		}

	}

	private void loadMenuImages() {
		this.patchImage = loadImage("/PNG/patch.png");
		this.chakImage = loadImage("/PNG/chakOp.png");
		this.goodOrbsImage = loadImage("/PNG/goodorbs.png");
		this.badOrbsImage = loadImage("/PNG/badorbs.png");
	}

	/**
	 * Draws three rows, 88 pixels apart, at tops 60, 148 and 236. Each row has a background patch,
	 * an icon cut from a sheet through a clip rectangle, and a wrapped message 57 pixels from the
	 * left. Each frame table entry holds x, y, width and height at indices 0 to 3. The sheet is
	 * drawn shifted back by the frame's x and y, so only that frame shows inside the clip.
	 */
	private void paintTutorial(Graphics g) {

		g.setColor(0);
		g.fillRect(0, 0, this.canvas.width, this.canvas.height);
		int barWidth = this.canvas.width + 2;

		g.setColor(131, 131, 131);
		g.fillRect(-1, -1, barWidth, 17);
		g.setColor(254, 254, 254);
		g.fillRect(-1, 16, barWidth, 1);

		String label = "Tutorial";
		int labelWidth = GameScreen.measureText(label);
		this.canvas.drawString(g, label, (this.canvas.width - labelWidth) / 2, 2, this.canvas.fonts.images[1]);

		// The message column runs from x 57 to 2 pixels short of the right edge.
		int messageWidth = this.canvas.width - 57 - 2;

		int top = 60;

		// The patch is centred on the row's middle line (top plus 44) and then raised 17 more
		// pixels; the icon clips get the same 15-pixel lift.
		g.drawImage(this.patchImage, 0, top + 44 - this.patchImage.getHeight() / 2 - 2 - 15, Graphics.LEFT | Graphics.TOP);
		int iconY = top + (44 - spriteFrames[6][3] / 2) - 4;
		g.setClip(8, iconY - 15, spriteFrames[6][2], spriteFrames[6][3]);
		g.drawImage(this.chakImage, 8 - spriteFrames[6][0], iconY - spriteFrames[6][1] - 15, Graphics.LEFT | Graphics.TOP);
		String message = this.tutorialStepOne;
		// The clip is reset before showMessage and drawText so that the message is not cut to the
		// icon rectangle.
		g.setClip(0, 0, this.canvas.width, this.canvas.height);
		this.canvas.showMessage(message, 57, top + 2, messageWidth, 88, 1);
		this.canvas.drawText(g);

		top = 148;
		g.drawImage(this.patchImage, 0, top + 44 - this.patchImage.getHeight() / 2 - 2 - 15, Graphics.LEFT | Graphics.TOP);
		// The orb icons sit with their bottom at top plus 44, whereas the first row centres its
		// icon.
		iconY = top + (44 - smallFrames[13][3]);
		int orbWidth = smallFrames[13][2];
		int orbHeight = smallFrames[13][3];
		g.setClip(8, iconY - 15, orbWidth, orbHeight);
		g.drawImage(this.goodOrbsImage, 8 - smallFrames[13][0], iconY - smallFrames[13][1] - 15, Graphics.LEFT | Graphics.TOP);
		message = this.tutorialStepTwo;
		g.setClip(0, 0, this.canvas.width, this.canvas.height);
		// This message wraps 20 pixels narrower than the other two.
		this.canvas.showMessage(message, 57, top + 2, messageWidth - 20, 88, 1);
		this.canvas.drawText(g);

		top = 236;
		g.drawImage(this.patchImage, 0, top + 44 - this.patchImage.getHeight() / 2 - 2 - 15, Graphics.LEFT | Graphics.TOP);
		iconY = top + (44 - smallFrames[13][3]);
		g.setClip(8, iconY - 15, orbWidth, orbHeight);
		g.drawImage(this.badOrbsImage, 8 - smallFrames[13][0], iconY - smallFrames[13][1] - 15, Graphics.LEFT | Graphics.TOP);
		message = this.tutorialStepThree;
		g.setClip(0, 0, this.canvas.width, this.canvas.height);
		this.canvas.showMessage(message, 57, top + 2, messageWidth, 88, 1);
		this.canvas.drawText(g);

		label = "Next";
		// Right-aligns the label 3 pixels from the edge, using this class's glyph widths.
		this.canvas.drawString(g, label, this.canvas.width - this.textWidth(label) - 3, this.canvas.height - 13,
				this.canvas.fonts.images[1]);
	}

	private void paintBackdrop(Graphics g) {

		g.setColor(0);
		g.fillRect(0, 0, this.canvas.width, this.canvas.height);
		g.drawImage(this.canvas.banner, 0, 0, Graphics.LEFT | Graphics.TOP);
		this.paintSubmenu(g);
	}

	/**
	 * Draws a strip of option titles below the banner, scrolled so the selected title starts at x
	 * 60. It then overdraws that title's span with the highlighted strip image and draws the page
	 * for that option. With a save, indexes 0 and 1 share offset 0 and the options run from 2 to
	 * 7. Without one, the options run from 1 to 6.
	 */
	private void paintSubmenu(Graphics g) {
		int row;
		int stripX;

		if (this.hasRecord) {
			// Rows for each option page. Only indexes 2 and 3 are read in this branch; the other
			// entries keep the array aligned with selectedIndex.
			String[][] labels = new String[][] { { "" }, { "", "" }, new String[] { "sound", "reset   value" },
					{ "phone" } };
			this.menuLabels = labels;
			int[] stripOffsets = new int[] { 0, 0, 62, 105, 171, 203, 240, 285 };
			int[] highlightWidths = new int[] { 0, 62, 43, 66, 32, 37, 45, 28 };

			// Example: selectedIndex 4 gives stripX 60 - 171 = -111. The title at strip offset 171
			// then starts at x 60, where the highlight clip below begins with width 32.
			stripX = 60 - stripOffsets[this.selectedIndex];

			g.drawImage(this.coverImage, 0, this.canvas.banner.getHeight(), Graphics.LEFT | Graphics.TOP);

			// The clip keeps the strip 15 pixels inside each screen edge.
			g.setClip(15, this.canvas.banner.getHeight(), this.canvas.width - 30, this.stripNormalImage.getHeight());
			// Near the start of the strip, a second copy is also drawn at -251. When the right end
			// of the strip would leave a gap before the right margin, a second copy is drawn after
			// it so the strip appears to wrap.
			if (stripX >= -4) {
				g.drawImage(this.stripNormalImage, stripX, this.canvas.banner.getHeight(), Graphics.LEFT | Graphics.TOP);
				g.drawImage(this.stripNormalImage, -251, this.canvas.banner.getHeight(), Graphics.LEFT | Graphics.TOP);
			} else if (stripX + this.stripNormalImage.getWidth() < this.canvas.width - 15) {
				g.drawImage(this.stripNormalImage,
						stripX + this.stripNormalImage.getWidth() - highlightWidths[1] - 1,
						this.canvas.banner.getHeight(), Graphics.LEFT | Graphics.TOP);
				g.drawImage(this.stripNormalImage, stripX, this.canvas.banner.getHeight(), Graphics.LEFT | Graphics.TOP);
			} else {
				g.drawImage(this.stripNormalImage, stripX, this.canvas.banner.getHeight(), Graphics.LEFT | Graphics.TOP);
			}

			// The cover is drawn again over the strip, and then only the selected title's span is
			// overdrawn with the highlighted image.
			g.drawImage(this.coverImage, 0, this.canvas.banner.getHeight(), Graphics.LEFT | Graphics.TOP);
			g.setClip(60, this.canvas.banner.getHeight(), highlightWidths[this.selectedIndex],
					this.stripNormalImage.getHeight());
			g.drawImage(this.stripOverImage, stripX, this.canvas.banner.getHeight(), Graphics.LEFT | Graphics.TOP);
			g.setClip(0, 0, this.canvas.width, this.canvas.height);
			Image font;
			switch (this.selectedIndex) {
			case 2:
			case 3:
				// Row 0 of the sound screen gets its on/off state appended from soundManager.enabled.
				for (row = 0; row < labels[this.selectedIndex].length; ++row) {
					String text = labels[this.selectedIndex][row];
					if (this.selectedIndex == 2 && row == 0)
						if (this.canvas.soundManager.enabled) {
							text = text + "      on";
						} else {
							text = text + "      off";
						}

					// The highlighted row gets the crack image, a filled bar and font 2; other
					// rows use font 1. Example: row 1 puts the crack at y 175 but the text at y
					// 180, because the two use 17- and 18-pixel steps.
					if (this.itemIndex == row) {
						g.drawImage(this.crackImage, 54, 158 + row * 17, Graphics.LEFT | Graphics.TOP);
						g.setColor(3224625);
						g.fillRect(56, 160 + row * 17, this.canvas.width - 54,
								this.crackImage.getHeight() - 4);
						font = this.fonts.images[2];
						this.drawTextWithFont(g, text, 64, 162 + row * 18, font);
					} else {
						font = this.fonts.images[1];
						this.drawTextWithFont(g, text, 64, 162 + row * 18, font);
					}
				}

				String selectLabel = "Select";
				font = this.canvas.fonts.images[1];
				this.canvas.drawString(g, selectLabel, 3, this.canvas.height - 15, font);
				break;
			// Text pages draw the message that showDetails laid out. Arrows appear when the canvas
			// reports more text below (and scrollFrames is 0) or a scroll position above 0.
			case 4:
			case 5:
			case 6:
				this.canvas.drawText(g);
				if (this.canvas.moreBelow && this.scrollFrames == 0) {
					g.drawImage(this.arrowDownImage, this.canvas.width / 2 - 5, this.canvas.height - 7, Graphics.LEFT | Graphics.TOP);
				}

				if (this.canvas.scrollPos > 0) {
					g.drawImage(this.arrowUpImage, this.canvas.width / 2 - 5,
							this.canvas.banner.getHeight() + 15, Graphics.LEFT | Graphics.TOP);
				}
				break;
			// Exit-session confirmation; it returns before any later drawing.
			case 7:
				String prompt = "Do  you  want  to  exit";
				this.canvas.drawString(g, prompt,
						(this.canvas.width - GameScreen.measureText(prompt)) / 2 + 3, 172,
						this.canvas.fonts.images[0]);
				prompt = "current  Session?";
				this.canvas.drawString(g, prompt,
						(this.canvas.width - GameScreen.measureText(prompt)) / 2, 195,
						this.canvas.fonts.images[0]);
				prompt = "Yes";
				font = this.canvas.fonts.images[1];
				this.canvas.drawString(g, prompt, 3, this.canvas.height - 15, font);
				return;
			}

		} else {

			// Same layout with every option one index lower; in the wrap case, the second copy is
			// offset by 15 rather than 1.
			String label;
			String[][] labels = new String[][] { { "" }, new String[] { "sound", "reset    value" },
					{ "phone" } };
			this.menuLabels = labels;
			int[] stripOffsets = new int[] { 0, 62, 105, 171, 203, 240, 285 };
			int[] highlightWidths = new int[] { 62, 43, 66, 32, 37, 45, 28 };

			stripX = 60 - stripOffsets[this.selectedIndex];

			g.drawImage(this.coverImage, 0, this.canvas.banner.getHeight(), Graphics.LEFT | Graphics.TOP);

			g.setClip(15, this.canvas.banner.getHeight(), this.canvas.width - 30, this.stripNormalImage.getHeight());
			if (stripX >= -4) {
				g.drawImage(this.stripNormalImage, stripX, this.canvas.banner.getHeight(), Graphics.LEFT | Graphics.TOP);
				g.drawImage(this.stripNormalImage, -251, this.canvas.banner.getHeight(), Graphics.LEFT | Graphics.TOP);
			} else if (stripX + this.stripNormalImage.getWidth() < this.canvas.width - 15) {
				g.drawImage(this.stripNormalImage,
						stripX + this.stripNormalImage.getWidth() - highlightWidths[1] - 15,
						this.canvas.banner.getHeight(), Graphics.LEFT | Graphics.TOP);
				g.drawImage(this.stripNormalImage, stripX, this.canvas.banner.getHeight(), Graphics.LEFT | Graphics.TOP);
			} else {
				g.drawImage(this.stripNormalImage, stripX, this.canvas.banner.getHeight(), Graphics.LEFT | Graphics.TOP);
			}

			g.drawImage(this.coverImage, 0, this.canvas.banner.getHeight(), Graphics.LEFT | Graphics.TOP);
			g.setClip(60, this.canvas.banner.getHeight(), highlightWidths[this.selectedIndex],
					this.stripNormalImage.getHeight());
			g.drawImage(this.stripOverImage, stripX, this.canvas.banner.getHeight(), Graphics.LEFT | Graphics.TOP);
			g.setClip(0, 0, this.canvas.width, this.canvas.height);
			Image font;
			switch (this.selectedIndex) {
			// Index 0 has no page below the strip.
			case 0:
				return;
			case 1:
			case 2:
				// Row 0 of index 1 shows the sound state in the same way as the other branch.
				for (row = 0; row < labels[this.selectedIndex].length; ++row) {
					String text = labels[this.selectedIndex][row];

					if (this.selectedIndex == 1 && row == 0)
						if (this.canvas.soundManager.enabled) {
							text = text + "      on";
						} else {
							text = text + "      off";
						}

					if (this.itemIndex == row) {
						g.drawImage(this.crackImage, 54, 158 + row * 17, Graphics.LEFT | Graphics.TOP);
						g.setColor(3224625);
						g.fillRect(56, 160 + row * 17, this.canvas.width - 54,
								this.crackImage.getHeight() - 4);
						font = this.fonts.images[2];
						this.drawTextWithFont(g, text, 64, 162 + row * 18, font);
					} else {
						font = this.fonts.images[1];
						this.drawTextWithFont(g, text, 64, 162 + row * 18, font);
					}
				}

				label = "Select";
				font = this.canvas.fonts.images[1];
				this.canvas.drawString(g, label, 3, this.canvas.height - 15, font);
				return;
			case 3:
			case 4:
			case 5:
				this.canvas.drawText(g);
				if (this.canvas.moreBelow && this.scrollFrames == 0) {
					g.drawImage(this.arrowDownImage, this.canvas.width / 2 - 5, this.canvas.height - 7, Graphics.LEFT | Graphics.TOP);
				}

				if (this.canvas.scrollPos > 0) {
					g.drawImage(this.arrowUpImage, this.canvas.width / 2 - 5,
							this.canvas.banner.getHeight() + 15, Graphics.LEFT | Graphics.TOP);
				}
				break;
			case 6:
				label = "Do  you  want  to  exit";
				this.canvas.drawString(g, label,
						(this.canvas.width - GameScreen.measureText(label)) / 2 + 3, 172,
						this.canvas.fonts.images[0]);
				label = "current  Session?";
				this.canvas.drawString(g, label,
						(this.canvas.width - GameScreen.measureText(label)) / 2, 195,
						this.canvas.fonts.images[0]);
				label = "Yes";
				font = this.canvas.fonts.images[1];
				this.canvas.drawString(g, label, 3, this.canvas.height - 15, font);
				return;
			}

		}
	}

	/**
	 * Draws the background, banner, fixed arrows and selection bar at y 195, then the list. While
	 * showExitPrompt is set, only the dialog is drawn, over whatever the canvas already holds.
	 */
	private void paintMainScreen(Graphics g) {

		if (!this.showExitPrompt) {
			g.setColor(0);
			g.fillRect(0, 0, this.canvas.width, this.canvas.height);
			g.drawImage(this.canvas.banner, 0, 0, Graphics.LEFT | Graphics.TOP);
			g.drawImage(this.arrowUpImage, 73, 150, Graphics.LEFT | Graphics.TOP);
			g.drawImage(this.arrowDownImage, 73, 260, Graphics.LEFT | Graphics.TOP);
			g.setColor(3224625);
			g.fillRect(56, 197, this.canvas.width - 54, this.crackImage.getHeight() - 4);
			g.drawImage(this.crackImage, 54, 195, Graphics.LEFT | Graphics.TOP);
			this.paintMenuItems(g);
			return;
		}

		if (this.showExitPrompt) {
			this.paintExitDialog(g);
		}

	}

	/**
	 * Centres a 90 by 38 rounded box; for example, on a 240 by 320 screen it sits at 75, 141. The
	 * clip is first limited to the box, then moved to a band at the bottom for the Yes and No
	 * labels, and finally reset to the full screen.
	 */
	private void paintExitDialog(Graphics g) {
		int boxX = (this.canvas.width - 90) / 2;
		int boxY = (this.canvas.height - 38) / 2;
		g.setClip(boxX, boxY, 90, 38);
		g.setColor(95, 95, 95);
		g.fillRoundRect(boxX, boxY, 90, 38, 10, 10);
		g.setColor(16777215);
		g.drawRoundRect(boxX, boxY, 89, 37, 10, 10);
		String label = "Do  you  want";

		this.canvas.drawString(g, label, boxX + 7, boxY + 7, this.canvas.fonts.images[0]);
		label = "to exit?";

		this.canvas.drawString(g, label, boxX + 23, boxY + 21, this.canvas.fonts.images[0]);
		g.setClip(0, this.canvas.height - 15, this.canvas.width, 30);
		g.setColor(0);
		g.fillRect(0, this.canvas.height - 15, this.canvas.width, 30);
		label = "Yes";
		Image font = this.canvas.fonts.images[1];
		this.canvas.drawString(g, label, 3, this.canvas.height - 15, font);
		label = "No";
		font = this.canvas.fonts.images[1];
		this.canvas.drawString(g, label, this.canvas.width - this.textWidth(label) - 3, this.canvas.height - 15, font);
		g.setClip(0, 0, this.canvas.width, this.canvas.height);
	}

	/**
	 * Shows the list as a wheel: the entries before and after the selection in the plain font,
	 * around the selected entry in font 2, with indices wrapping at both ends. Example: with 5
	 * entries and selectedIndex 0, previous is 4 and next is 1. Right after a move, navigated
	 * selects a different layout with a third blur pair that shows only the previous and selected
	 * entries.
	 */
	private void paintMenuItems(Graphics g) {

		if (!this.navigated) {
			g.drawImage(this.blurImage1, 64, 168, Graphics.LEFT | Graphics.TOP);
			g.drawImage(this.blurImage1, 64, 234, Graphics.LEFT | Graphics.TOP);
			g.drawImage(this.blurImage2, 64, 158, Graphics.LEFT | Graphics.TOP);
			g.drawImage(this.blurImage2, 64, 248, Graphics.LEFT | Graphics.TOP);
			g.drawImage(this.crackImage, 54, 195, Graphics.LEFT | Graphics.TOP);

			int previous;
			if (this.selectedIndex == 0) {
				previous = this.menuItems.length - 1;
			} else {
				previous = this.selectedIndex - 1;
			}

			int next;
			if (this.selectedIndex == this.menuItems.length - 1) {
				next = 0;
			} else {
				next = this.selectedIndex + 1;
			}

			this.drawTextWithFont(g, this.menuItems[previous], 64, 182, this.fontImage);
			this.drawTextWithFont(g, this.menuItems[this.selectedIndex], 64, 200, this.fonts.images[2]);
			this.drawTextWithFont(g, this.menuItems[next], 64, 218, this.fontImage);
			String label = "Select";
			Image font = this.canvas.fonts.images[1];
			this.canvas.drawString(g, label, 3, this.canvas.height - 15, font);
			label = "Exit";
			font = this.canvas.fonts.images[1];
			this.canvas.drawString(g, label, this.canvas.width - this.textWidth("Exit") - 3, this.canvas.height - 15,
					font);
			return;
		}

		g.drawImage(this.blurImage1, 64, 176, Graphics.LEFT | Graphics.TOP);
		g.drawImage(this.blurImage1, 64, 222, Graphics.LEFT | Graphics.TOP);
		g.drawImage(this.blurImage2, 64, 165, Graphics.LEFT | Graphics.TOP);
		g.drawImage(this.blurImage2, 64, 238, Graphics.LEFT | Graphics.TOP);
		g.drawImage(this.blurImage3, 64, 155, Graphics.LEFT | Graphics.TOP);
		g.drawImage(this.blurImage3, 64, 250, Graphics.LEFT | Graphics.TOP);
		g.drawImage(this.crackImage, 54, 195, Graphics.LEFT | Graphics.TOP);
		int previous;
		if (this.selectedIndex == 0) {
			previous = this.menuItems.length - 1;
		} else {
			previous = this.selectedIndex - 1;
		}

		this.drawTextWithFont(g, this.menuItems[previous], 64, 177, this.fontImage);
		this.drawTextWithFont(g, this.menuItems[this.selectedIndex], 64, 195, this.fonts.images[2]);
		String label = "Select";
		Image font = this.canvas.fonts.images[1];
		this.canvas.drawString(g, label, 3, this.canvas.height - 15, font);
		label = "Exit";
		font = this.canvas.fonts.images[1];
		this.canvas.drawString(g, label, this.canvas.width - this.textWidth("Exit") - 3, this.canvas.height - 15,
				font);
		// Clearing the flag here makes the shifted layout last exactly one paint.
		this.navigated = false;
	}

	/**
	 * Mode 0 keys go to handleCommand and mode 1 keys go to handleNavigation; the key values are
	 * the canvas's own codes.
	 */
	public final void handleKey(int key) {

		if (this.mode == 0) {
			this.handleCommand(key);
			return;
		}

		if (this.mode == 1) {
			this.handleNavigation(key);
			return;
		}

	}

	/**
	 * Keys fall into three exclusive groups. The open exit prompt takes 11 to quit and 12 to
	 * dismiss. Plain navigation applies when the key is neither 11 nor 5 and no tutorial is shown:
	 * 2 moves up, -2 moves down and 12 opens the prompt. The last group is a select key or an open
	 * tutorial.
	 */
	private void handleCommand(int key) {

		if (this.showExitPrompt) {
			if (key == 11) {
				// The midlet is destroyed first; then a settings table is built and passed with
				// the midlet to the class named here, whose showAtEnd is called.
				this.canvas.midlet.destroyApp(false);
				vservConfigHashTable = new Hashtable();
				vservConfigHashTable.put("showAt", "both");
				vservConfigHashTable.put("appId_end", "YOUR_APP_ID");
				vservConfigHashTable.put("categoryId", "23");
				vservConfigHashTable.put("viewMandatory_end", "true");
				(new VSERV_BCI_CLASS_000(this.canvas.midlet, vservConfigHashTable)).showAtEnd();
				return;
			}

			if (key == 12) {
				this.showExitPrompt = false;
				return;
			}
		} else if (!this.showExitPrompt && key != 11 && key != 5 && !this.showingTutorial) {
			if (key == 2) {
				this.selectPrevious();
				return;
			}

			if (key == -2) {
				this.selectNext();
				return;
			}

			if (key == 12 && !this.showingTutorial) {
				this.showExitPrompt = true;
				return;
			}
		} else {
			// Leaving the tutorial starts level 1, resets the canvas timer and blink count, and
			// runs the current canvas menu action with sub-choice 0.
			if (this.showingTutorial && (key == 12 || key == 5)) {
				this.showingTutorial = false;
				this.canvas.levelStartTime = System.currentTimeMillis();
				this.canvas.blinkCount = 0;
				this.canvas.startLevel(1);
				this.canvas.subChoices[this.canvas.menuIndex] = 0;
				this.canvas.runMenuAction(this.canvas.menuIndex, this.canvas.subChoices[this.canvas.menuIndex]);
				return;
			}

			if (key == 5 || key == 11) {

				// Without a save, index 0 opens the tutorial and 6 opens the exit prompt. With a
				// save, 0 continues the game, 1 opens the tutorial and 7 opens the exit prompt.
				// Every other index enters mode 1 on that option.
				if (!this.hasRecord) {
					if (this.selectedIndex == 0) {
						this.showingTutorial = true;
						this.showExitPrompt = false;
					} else if (this.selectedIndex == 6) {
						this.showExitPrompt = true;
					} else {
						this.showExitPrompt = false;
						this.setMode(1, this.selectedIndex);
					}
				} else if (this.selectedIndex == 0) {
					// the last record holds the saved game as comma separated values
					String record = new String(this.canvas.gameState.recordStore.getRecord("Record",
							this.canvas.gameState.recordStore.getNextRecordId("Record") - 1));
					// A trailing comma is appended so that parseCsvInts finds an end for the ninth
					// value. The first value is also the level passed to startLevel, and canvas
					// screen 9 is set afterwards.
					int[] save = parseCsvInts(9, record + ",");

					this.canvas.restoreSave(save[0], save[1], save[2], save[3], save[4], save[5], save[6], save[7],
							save[8]);
					this.canvas.startLevel(save[0]);
					this.canvas.screen = 9;
				} else if (this.selectedIndex == 1) {
					this.showingTutorial = true;
					this.showExitPrompt = false;
				} else if (this.selectedIndex >= 2) {
					if (this.selectedIndex == 7) {
						this.showExitPrompt = true;
					} else {
						this.showExitPrompt = false;
						this.setMode(1, this.selectedIndex);
					}
				}

				// Lays out the option text for the new selection; indexes without text pass null.
				this.showDetails();
				return;
			}
		}

	}

	/**
	 * Keys 4 and 6 move to the previous or next option screen. The switch below then runs with the
	 * new index but matches neither key, so nothing more happens. Keys 2 and -2 move the row on
	 * two-row pages or scroll text pages, and 5 or 11 activate the highlighted row.
	 */
	private void handleNavigation(int key) {

		if (key == 4) {
			this.scrollFrames = 0;
			this.previousScreen();
		} else if (key == 6) {
			this.scrollFrames = 0;
			this.nextScreen();
		}

		if (this.exitPending) {
			return;
		}

		if (!this.hasRecord) {
			switch (this.selectedIndex) {
			case 0:
				return;
			case 1:
			case 2:
				switch (key) {
				case -2:
					this.scrollFrames = 0;

					// The row wraps: on a two-row page, -2 on row 1 returns to row 0.
					if (this.itemIndex < this.menuLabels[this.selectedIndex].length - 1) {
						++this.itemIndex;
					} else {
						this.itemIndex = 0;
					}
					break;
				case 2:
					this.scrollFrames = 0;

					if (this.itemIndex > 0) {
						--this.itemIndex;
					} else {
						this.itemIndex = this.menuLabels[this.selectedIndex].length - 1;
					}
					break;
				case 5:
				case 11:

					this.scrollFrames = 0;
					// Row 0 of the sound page toggles sound and repaints, and row 1 clears the
					// high scores. Row 0 of the next page copies the high-score names and scores
					// to the canvas and switches it to screen 5.
					if (this.itemIndex == 0) {
						if (this.selectedIndex == 1) {
							// enabled is the sound on/off setting, and painting reads it
							// to show "on" or "off".
							if (!this.canvas.soundManager.enabled) {
								this.canvas.soundManager.enabled = true;
								this.canvas.soundManager.startPlayer((byte) 1);
							} else {
								this.canvas.soundManager.enabled = false;
								this.canvas.soundManager.stopAll();
							}

							this.canvas.repaint();
						}

						if (this.selectedIndex == 2) {
							this.canvas.highNames = this.canvas.midlet.highScores.names;
							this.canvas.highScores = this.canvas.midlet.highScores.scores;
							this.canvas.screen = 5;
							this.canvas.midlet.display.setCurrent(this.canvas);
						}
					} else if (this.itemIndex == 1 && this.selectedIndex == 1) {
						try {
							this.canvas.midlet.highScores.clear();
						} catch (Exception e) {
							System.out.println("Error is Reset Value = " + e);
						}
					}

					return;
				default:
					return;
				}

				return;
			case 3:
			case 4:
			case 5:
				if (key == 2) {
					this.scrollFrames = 0;
					this.canvas.scrollUp();
				}

				if (key == -2) {
					this.canvas.scrollDown();
					this.scrollFrames = 0;
					return;
				}

				return;
			case 6:
				// Confirming returns to mode 0 with the exit entry selected (7 with a save, 6
				// without) and sets canvas screen 4; the case then falls through to default and
				// returns.
				if (key == 11 || key == 5) {
					this.scrollFrames = 0;
					if (this.hasRecord) {
						this.canvas.menu.setMode(0, 7);
					} else {
						this.canvas.menu.setMode(0, 6);
					}

					this.exitPending = false;
					this.canvas.screen = 4;
					this.canvas.midlet.display.setCurrent(this.canvas);
				}
			default:
				return;
			}
		} else {
			// Same handling as above, with every index one higher.
			switch (this.selectedIndex) {
			case 2:
			case 3:
				switch (key) {
				case -2:
					this.scrollFrames = 0;

					if (this.itemIndex < this.menuLabels[this.selectedIndex].length - 1) {
						++this.itemIndex;
					} else {
						this.itemIndex = 0;
					}
					break;
				case 2:
					this.scrollFrames = 0;

					if (this.itemIndex > 0) {
						--this.itemIndex;
					} else {
						this.itemIndex = this.menuLabels[this.selectedIndex].length - 1;
					}
					break;
				case 5:
				case 11:

					this.scrollFrames = 0;
					if (this.itemIndex == 0) {
						if (this.selectedIndex == 2) {
							if (!this.canvas.soundManager.enabled) {
								this.canvas.soundManager.enabled = true;
								this.canvas.soundManager.startPlayer((byte) 1);
							} else {
								this.canvas.soundManager.enabled = false;
								this.canvas.soundManager.stopAll();
							}

							this.canvas.repaint();
						}

						if (this.selectedIndex == 3) {
							this.canvas.highNames = this.canvas.midlet.highScores.names;
							this.canvas.highScores = this.canvas.midlet.highScores.scores;
							this.canvas.screen = 5;
							this.canvas.midlet.display.setCurrent(this.canvas);
						}
					} else if (this.itemIndex == 1 && this.selectedIndex == 2) {
						try {
							this.canvas.midlet.highScores.clear();
						} catch (Exception e) {
							System.out.println("Error is Reset Value = " + e);
						}
					}
					break;
				default:
					break;
				}

				return;
			case 4:
			case 5:
			case 6:
				if (key == 2) {
					this.scrollFrames = 0;
					this.canvas.scrollUp();
				}

				if (key == -2) {
					this.canvas.scrollDown();
					this.scrollFrames = 0;
				}

				return;
			case 7:
				if (key == 11 || key == 5) {
					this.scrollFrames = 0;
					if (this.hasRecord) {
						this.canvas.menu.setMode(0, 7);
					} else {
						this.canvas.menu.setMode(0, 6);
					}

					this.exitPending = false;
					this.canvas.screen = 4;
					this.canvas.midlet.display.setCurrent(this.canvas);
				}
			default:
				return;
			}
		}
	}

	/**
	 * Reads count comma-separated integers. The string must end with a comma; otherwise indexOf
	 * returns -1 for the last value and substring throws. Trace for "3,10,7," with count 3: "3"
	 * runs from 0 to the comma at 1, "10" from 2 to the comma at 4, and "7" from 5 to 6. The first
	 * field needs at least one character, because the search starts at pos + 1. A field that is
	 * not a number makes parseInt throw.
	 */
	private static int[] parseCsvInts(int count, String csv) {
		int[] values = new int[count];
		int pos = 0;

		for (int i = 0; i < count; ++i) {
			if (i == 0) {
				values[i] = Integer.parseInt(csv.substring(pos, csv.indexOf(',', pos + 1)));
			} else {
				values[i] = Integer.parseInt(csv.substring(pos + 1, csv.indexOf(',', pos + 1)));
			}

			pos = csv.indexOf(',', pos + 1);
		}

		return values;
	}

	/**
	 * Wraps from 0 to the last entry, marks navigated for the one-frame layout and resets the row.
	 */
	private void selectPrevious() {

		this.navigated = true;
		if (this.selectedIndex > 0) {
			--this.selectedIndex;
		} else {
			this.selectedIndex = this.menuItems.length - 1;
		}

		this.itemIndex = 0;
	}

	private void selectNext() {

		this.navigated = true;
		if (this.selectedIndex < this.menuItems.length - 1) {
			++this.selectedIndex;
		} else {
			this.selectedIndex = 0;
		}

		this.itemIndex = 0;
	}

	/**
	 * Cycles through the option screens only, skipping the entries that have no page: without a
	 * save it wraps from 1 to the last index, and with a save it wraps from 2. Example: with no
	 * save and 7 items, index 1 goes to 6.
	 */
	private void previousScreen() {

		if (!this.hasRecord) {
			if (this.selectedIndex > 1) {
				--this.selectedIndex;
			} else {
				this.selectedIndex = this.menuItems.length - 1;
			}
		} else if (this.selectedIndex > 2) {
			--this.selectedIndex;
		} else {
			this.selectedIndex = this.menuItems.length - 1;
		}

		this.itemIndex = 0;
		this.showDetails();
	}

	/**
	 * Wraps from the last index back to 1, or to 2 with a save, then lays out that screen's text.
	 */
	private void nextScreen() {

		if (!this.hasRecord) {
			if (this.selectedIndex < this.menuItems.length - 1) {
				++this.selectedIndex;
			} else {
				this.selectedIndex = 1;
			}
		} else if (this.selectedIndex < this.menuItems.length - 1) {
			++this.selectedIndex;
		} else {
			this.selectedIndex = 2;
		}

		this.itemIndex = 0;
		this.showDetails();
	}

	/**
	 * Picks the sound, reset or phone text for the three text pages (3 to 5 without a save, 4 to 6
	 * with one); any other index passes null. The text is laid out in a box at 10, 90 that is the
	 * screen width less 30 wide and the height below the banner less 75 tall.
	 */
	private void showDetails() {

		String details = null;
		if (this.hasRecord) {
			if (this.selectedIndex == 4) {
				details = this.detailsSound;
			} else if (this.selectedIndex == 5) {
				details = this.detailsReset;
			} else if (this.selectedIndex == 6) {
				details = this.detailsPhone;
			}
		} else if (this.selectedIndex == 3) {
			details = this.detailsSound;
		} else if (this.selectedIndex == 4) {
			details = this.detailsReset;
		} else if (this.selectedIndex == 5) {
			details = this.detailsPhone;
		}

		this.canvas.showMessage(details, 10, 90, this.canvas.width - 30,
				this.canvas.height - this.canvas.banner.getHeight() - 75, 0);
	}

	/**
	 * Returns the text between the first two markers for the section. Example: "#2#Hello#2#" with
	 * section 2 gives "Hello", since the start skips the three-character marker, which fits
	 * single-digit sections only. If the resource or a marker is absent, indexOf returns -1 and
	 * substring throws.
	 */
	public final String detailSection(int section, String path) {

		// sections are enclosed by "#n#" markers
		String content = this.readResource(path);
		int start = content.indexOf("#" + section + "#");
		String result = content.substring(start + 3,
				content.indexOf("#" + section + "#", start + 1));
		return result;
	}

	/**
	 * Reads the resource one byte at a time and turns each byte into one char, so a multi-byte
	 * character comes out as several chars. A missing resource gives an empty string, and a read
	 * error is logged and returns what was read so far.
	 */
	private String readResource(String path) {

		String content = "";
		try {
			InputStream in = this.getClass().getResourceAsStream(path);
			if (in != null) {
				int read;
				while ((read = in.read()) != -1) {
					content = content + (char) read;
				}

				in.close();
			}
		} catch (Exception e) {
			System.out.println("Given -----> " + path + " <----- File is Not Exist In res Folder");
		}

		return content;
	}

	/**
	 * Returns null and logs a message when the image cannot be created, so callers get a null
	 * field instead of an exception.
	 */
	public static Image loadImage(String path) {
		Image image = null;

		try {
			image = Image.createImage(path);
		} catch (Exception e) {
			System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@  Can Not Create Image ----->  " + path
					+ "  <----- it does not exist in Res");
		}

		return image;
	}

	/**
	 * Maps each character to a glyph: '(' to '9' become 0 to 17, 'a' to 'z' become 18 to 43, 'A'
	 * to '[' become 45 to 71, '@' becomes 71, '`' 72, ':' 73, space 74 and '?' 44. Unmapped
	 * characters are skipped without moving x, and a space only moves x by its width of 1.
	 * Example: 'a' at x 64 is glyph 18, clipped to 9 by 14 and drawn from 64 - 83 = -19, and the
	 * next glyph starts at 74.
	 */
	private void drawGlyphs(Image fontStrip, Graphics g, int x, int y, String text) {

		try {
			this.saveClip(g);
			for (int i = 0; i < text.length(); ++i) {
				char ch = text.charAt(i);
				int glyph = -1;
				if (ch >= 40 && ch <= 57) {
					glyph = ch - 40;
				}

				if (ch >= 97 && ch <= 122) {
					glyph = ch - 97 + 18;
				}

				if (ch >= 64 && ch <= 91) {
					glyph = ch - 64 + 44;
				}

				if (ch == 64) {
					glyph = 71;
				}

				if (ch == 96) {
					glyph = 72;
				}

				if (ch == 58) {
					glyph = 73;
				}

				if (ch == 32) {
					glyph = 74;
				}

				if (ch == 63) {
					glyph = 44;
				}
				if (glyph >= 0) {
					if (glyph == 74) {
						x += glyphWidths[glyph];
						continue;
					}
					// clipRect intersects with the current clip, so the saved clip must be
					// restored before each glyph; otherwise each glyph would be cut to the
					// previous one's area.
					this.restoreClip(g);
					if (glyph >= 0) {
						g.clipRect(x, y, glyphWidths[glyph], 14);

						g.drawImage(fontStrip, x - glyphOffsets[glyph], y, Graphics.LEFT | Graphics.TOP);
						x = x + glyphWidths[glyph] + 1;
					}
				}
			}
			// Puts back the caller's clip after the last glyph.
			this.restoreClip(g);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void drawTextWithFont(Graphics g, String text, int x, int y, Image fontStrip) {
		this.drawGlyphs(fontStrip, g, x, y, text);
	}

	private void saveClip(Graphics g) {
		this.savedClipX = g.getClipX();
		this.savedClipY = g.getClipY();
		this.savedClipWidth = g.getClipWidth();
		this.savedClipHeight = g.getClipHeight();
	}

	private void restoreClip(Graphics g) {
		g.setClip(this.savedClipX, this.savedClipY, this.savedClipWidth, this.savedClipHeight);
	}

	/**
	 * Same character mapping as drawGlyphs, except that unmapped characters fall back to 74, the
	 * space glyph, so the result is never negative.
	 */
	private static int glyphIndex(char ch) {
		int glyph = 74;
		if (ch >= 40 && ch <= 57) {
			glyph = ch - 40;
		}

		if (ch >= 97 && ch <= 122) {
			glyph = ch - 97 + 18;
		}

		if (ch >= 64 && ch <= 91) {
			glyph = ch - 64 + 44;
		}

		if (ch == 64) {
			glyph = 71;
		}

		if (ch == 96) {
			glyph = 72;
		}

		if (ch == 58) {
			glyph = 73;
		}

		if (ch == 32) {
			glyph = 74;
		}

		if (ch == 63) {
			glyph = 44;
		}

		return glyph;
	}

	/**
	 * Adds each glyph's width plus a 1-pixel gap. Example: "No" is 'N', glyph 58 of width 5, and
	 * 'o', glyph 32 of width 9, giving 6 + 10 = 16. Spaces and unmapped characters count as 2
	 * pixels each.
	 */
	public static int textWidth(String text) {
		int width = 0;

		for (int i = 0; i < text.length(); ++i) {
			int glyph;
			if ((glyph = glyphIndex(text.charAt(i))) >= 0) {
				width += glyphWidths[glyph] + 1;
			}
		}

		return width;
	}

	static {

		// Both tables must keep the same length and the same glyph order as the font strip images,
		// since drawGlyphs indexes them together.
		glyphOffsets = new int[] { 0, 4, 8, 13, 18, 22, 27, 30, 35, 40, 43, 48, 53, 58, 63, 68, 73, 78, 83, 92, 101,
				110, 119, 128, 137, 146, 155, 158, 164, 173, 176, 190, 199, 208, 217, 226, 235, 244, 250, 259, 268,
				282, 291, 300, 309, 314, 319, 324, 329, 334, 339, 344, 349, 354, 359, 364, 369, 374, 379, 384, 389,
				394, 399, 404, 409, 414, 419, 424, 429, 434, 439, 444, 452, 454, 454 };
		glyphWidths = new int[] { 4, 4, 5, 5, 4, 5, 3, 5, 5, 3, 5, 5, 5, 5, 5, 5, 5, 5, 9, 9, 9, 9, 9, 9, 9, 9, 3, 6, 9, 3,
				14, 9, 9, 9, 9, 9, 9, 6, 9, 9, 14, 9, 9, 9, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5,
				5, 5, 5, 5, 5, 5, 5, 8, 2, 1, 1 };
	}
}
