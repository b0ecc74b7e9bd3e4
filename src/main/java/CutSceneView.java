/*
 * Runs a short cut-scene chosen by the owning GameScreen's gameState.sceneType and a random
 * variant. reset() picks the variant and the text section, then loads that variant's images;
 * update() counts frameTick toward the variant's frame count; paint() draws whatever frameTick
 * currently calls for. For scene types 0 and 1, variants 0–2 end by clearing animating and leave
 * frameTick at the count. Variant 3 also sets finished and rewinds frameTick to 0, after which
 * paint draws only the opening fill. Variant 3 uses no images: it shows colored bars, a text
 * section from /cutScene.txt fetched through game.menu and drawn through game.showMessage, and a
 * closing black band.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Plays one randomly chosen short animation for gameState.sceneType, the type of the orb just hit.
 * update() advances it one tick at a time and paint() draws the current tick. Only types 0 and 1
 * have scenes.
 */
public final class CutSceneView {
    public GameScreen game;
    public boolean animating;
    /**
     * Counts ticks since reset(). Before a stop it climbs only to the variant's frame count, at
     * most 23 here, which fits in a byte.
     */
    public byte frameTick;
    /**
     * Set from 0–3 by reset(). It selects which branch of loadImages, update and paint runs.
     */
    public int sceneVariant;
    /**
     * Reloaded per variant. Slots a variant does not load keep whatever an earlier reset() put
     * there.
     */
    public Image[] images = new Image[4];
    /**
     * Set only by variant 3 when its count is reached. Its paint branch then draws nothing more.
     */
    public boolean finished;
    /**
     * Set from 0–2 by reset(). It is offset by 1 or 4 to choose the /cutScene.txt section.
     */
    public int textVariant;

    public CutSceneView(GameScreen owner) {
        this.game = owner;
    }

    /**
     * Restarts playback and rolls a fresh variant on every call, so repeated cut-scenes of the
     * same type can differ.
     */
    public final void reset() {
        animating = true;
        frameTick = 0;
        finished = false;
        Random r = new Random();
        // A sign-flipped draw modulo 4 picks sceneVariant, and a second draw modulo 3 picks
        // textVariant.
        int n = r.nextInt();
        if (n < 0) {
            n *= -1;
        }
        sceneVariant = n % 4;
        n = r.nextInt();
        if (n < 0) {
            n *= -1;
        }
        textVariant = n % 3;
        // Runs after sceneVariant is set, because loadImages branches on it.
        loadImages();
    }

    /**
     * Fills images for the current sceneType and sceneVariant. Variant 3 and other scene types
     * load nothing, because nothing they draw uses images. Type 0 variant 0 fills all four slots,
     * in the order paint's frame table steps through them.
     */
    private void loadImages() {
        switch(game.gameState.sceneType) {
            case 0: {
                switch(sceneVariant) {
                    case 0: {
                        images[0] = loadImage("/PNG/gudimg_03.png");
                        images[1] = loadImage("/PNG/gudimg_04.png");
                        images[2] = loadImage("/PNG/gudimg_05.png");
                        images[3] = loadImage("/PNG/gudimg_06.png");
                        break;
                    }
                    case 1: {
                        images[0] = loadImage("/PNG/gudimg_08.png");
                        images[1] = loadImage("/PNG/gudimg_07.png");
                        break;
                    }
                    case 2: {
                        images[0] = loadImage("/PNG/gudimg_02.png");
                        images[1] = loadImage("/PNG/gudimg_01.png");
                    }
                }
                break;
            }
            case 1: {
                switch(sceneVariant) {
                    case 0: {
                        images[0] = loadImage("/PNG/badMemAni1Img2.png");
                        images[1] = loadImage("/PNG/badMemAni1Img1.png");
                        break;
                    }
                    case 1: {
                        images[0] = loadImage("/PNG/badMemAni2Img1.png");
                        images[1] = loadImage("/PNG/badMemAni2Img2.png");
                        break;
                    }
                    case 2: {
                        // Only one image is loaded here, since this variant's slide in paint draws
                        // just images[0].
                        images[0] = loadImage("/PNG/badmem3img.png");
                        break;
                    }
                }
            }
        }
    }

    /**
     * Advances one tick and returns early until frameTick reaches the variant's frame count. For
     * example, type 0 variant 0 returns on calls 1 to 6 and clears animating on the seventh call.
     * Only variant 3 marks finished and rewinds frameTick, which switches its paint branch off.
     */
    public final void update() {
        switch(game.gameState.sceneType) {
            case 0: {
                switch(sceneVariant) {
                    case 0: {
                        ++this.frameTick;
                        if (frameTick < frameCountA) {
                            return;
                        }
                        this.animating = false;
                        break;
                    }
                    case 1: {
                        ++this.frameTick;
                        if (frameTick < frameCountB) {
                            return;
                        }
                        this.animating = false;
                        break;
                    }
                    case 2: {
                        ++this.frameTick;
                        if (frameTick < frameCountC) {
                            return;
                        }
                        this.animating = false;
                        break;
                    }
                    // This is the text scene. Because frameTick is rewound to 0 here, paint relies
                    // on finished, not on the tick, to stop drawing it.
                    case 3: {
                        ++this.frameTick;
                        if (frameTick < frameCountD) {
                            return;
                        }
                        this.finished = true;
                        this.animating = false;
                        this.frameTick = 0;
                    }
                }
                break;
            }
            case 1: {
                switch(sceneVariant) {
                    case 0: {
                        ++frameTick;
                        if (frameTick < frameCountE) {
                            return;
                        }
                        animating = false;
                        break;
                    }
                    case 1: {
                        ++frameTick;
                        if (frameTick < frameCountF) {
                            return;
                        }
                        animating = false;
                        break;
                    }
                    case 2: {
                        ++frameTick;
                        if (frameTick < frameCountG) {
                            return;
                        }
                        animating = false;
                        break;
                    }
                    case 3: {
                        ++this.frameTick;
                        if (frameTick < frameCountH) {
                            return;
                        }
                        this.finished = true;
                        this.animating = false;
                        this.frameTick = 0;
                    }
                }
            }
        }
    }

    /**
     * Frame counts per variant (A–D for scene type 0, E–H for type 1) and the y positions where
     * each variant draws. paint also uses several of the counts to find a variant's last tick.
     */
    public int imageCount = 4;
    public int frameCountA = 7;
    public int imageTopY = 110;
    public int frameCountB = 17;
    public int imageY = 120;
    public int frameCountC = 21;
    public int bandY = 70;
    public int frameCountD = 23;
    public int frameCountE = 14;
    public int bottomY1 = 108;
    public int frameCountF = 14;
    public int bottomY2 = 85;
    public int frameCountG = 14;
    public int bottomY3 = 83;
    public int frameCountH = 23;

    /**
     * bandHeight is the full height of the top and bottom bars in the text scenes. bandStep is how
     * many pixels the bars and the closing band grow per tick, so the bars reach full height after
     * 50 / 10 = 5 steps.
     */
    public int bandHeight = 50;
    public int bandStep = 10;

    /**
     * Clears the whole screen in the Graphics' current color, then draws the frame for the current
     * sceneType, sceneVariant and frameTick. Several branches set the clip to an image's rectangle
     * and leave it set, so later fills in the same call are confined to that clip.
     */
    public final void paint(Graphics g) {
        g.fillRect(0, 0, game.width, game.height);
        int screenW = game.width;
        switch(game.gameState.sceneType) {
            case 0: {
                switch(sceneVariant) {
                    case 0: {
                        // Backdrop band 93 px tall under the frames. It is drawn on every tick,
                        // blank ones included.
                        g.setColor(240, 232, 212);
                        g.fillRect(0, imageTopY, screenW, 93);
                        // Maps frameTick % 7 to an image slot, or to -1 for a blank frame. Ticks
                        // 0, 1 and 6 show only the band, and ticks 2–5 show images 0–3; for
                        // example, tick 4 shows images[2].
                        int[] frames = new int[]{-1, -1, 0, 1, 2, 3, -1};
                        if (frames[frameTick % frameCountA] == -1) break;
                        int idx = frames[frameTick % frameCountA];
                        Image img = images[idx];
                        g.setClip(0, imageTopY, img.getWidth(), img.getHeight());
                        g.drawImage(img, 0, imageTopY, Graphics.LEFT | Graphics.TOP);
                        break;
                    }
                    case 1: {
                        g.setClip(0, imageY, images[0].getWidth(), images[0].getHeight());
                        g.drawImage(images[0], 0, imageY, Graphics.LEFT | Graphics.TOP);
                        // On the last tick before update stops (16 of 17), a white band flashes
                        // over the scene. The clip from images[0] is still set, so the flash
                        // covers only that image's rectangle.
                        if (frameTick == frameCountB - 1) {
                            g.setColor(0xFFFFFF);
                            g.fillRect(0, imageY, screenW, 76);
                            break;
                        }
                        // Shows images[1] through five vertical slits of widths 28, 12, 17, 4 and
                        // 8. The slits move right 10 px per tick while the image stays at x 0, so
                        // they uncover different parts of it; for example, at tick 3 the first
                        // slit spans x 52 to 80.
                        for (int i = 0; i < 5; ++i) {
                            int[] xPos = new int[]{22, 67, 98, 148, 168};
                            int[] w = new int[]{28, 12, 17, 4, 8};
                            xPos[i] = xPos[i] + frameTick * 10;
                            g.setClip(xPos[i], imageY, w[i], images[1].getHeight());
                            g.drawImage(images[1], 0, imageY, Graphics.LEFT | Graphics.TOP);
                        }
                        break;
                    }
                    case 2: {
                        // On the last tick (20 of 21), a 209 px white block from bandY is drawn
                        // instead of the images.
                        if (frameTick == frameCountC - 1) {
                            g.setColor(0xFFFFFF);
                            g.fillRect(0, bandY, screenW, 209);
                            break;
                        }
                        // images[0] slides right 2 px per tick from x -70, and images[1] slides
                        // left 1 px per tick from x 90. For example, at tick 10 they sit at -50
                        // and 80.
                        int img0X = -70 + frameTick * 2;
                        int img1X = 90 - frameTick * 1;
                        g.setClip(img0X, bandY, images[0].getWidth(), images[0].getHeight());
                        g.drawImage(images[0], img0X, bandY, Graphics.LEFT | Graphics.TOP);
                        g.setClip(img1X, bandY, images[1].getWidth(), images[1].getHeight());
                        g.drawImage(images[1], img1X, bandY, Graphics.LEFT | Graphics.TOP);
                        break;
                    }
                    case 3: {
                        // Once update has rewound frameTick and set finished, this keeps the scene
                        // from replaying, so only the initial fill is drawn.
                        if (finished) break;
                        // Ticks 0–2 are a lead-in, handled below. From tick 3 the scene runs on
                        // effectiveTick 0–19, which ends at frameTick 22 because update stops at
                        // 23.
                        if (frameTick > 2) {
                            int effectiveTick = frameTick - 3;
                            int[] color = new int[]{122, 136, 48};
                            // The text box geometry comes from the screen size. For example, a 320
                            // px tall screen gives yPos 144 and a box height of 320 - 50 - 144 =
                            // 126.
                            int yPos = (game.height - 32) / 2;
                            int width = game.width - 30;
                            int height = game.height - bandHeight - yPos;
                            // textVariant + 1 selects sections 1-3 of /cutScene.txt. Scene type 1
                            // uses + 4, which selects sections 4-6.
                            int localTextVariant = textVariant + 1;
                            // Steps 0–9: bars grow from the top and bottom edges with the text
                            // drawn over them. They reach full height at step 5 and hold.
                            if (effectiveTick < 10) {
                                drawBars(g, color, effectiveTick);
                                drawCutSceneText(g, localTextVariant, 15, yPos, width, height);
                                break;
                            }
                            // Steps 10–14: the bars are redrawn in black at full height.
                            if (effectiveTick < 15) {
                                g.setColor(0, 0, 0);
                                g.fillRect(0, 0, game.width, bandHeight);
                                g.fillRect(0, game.height - bandHeight, game.width, bandHeight);
                                drawCutSceneText(g, localTextVariant, 15, yPos, width, height);
                                break;
                            }
                            // Steps 15–19: the text is drawn, then a black band starting 15 px
                            // above yPos grows 10 px per step over it. At step 19 the band is 40
                            // px tall.
                            if (effectiveTick < 20) {
                                int[] black = new int[]{0, 0, 0};
                                drawCutSceneText(g, localTextVariant, 15, yPos, width, height);
                                drawBand(g, black, yPos - bandStep - 5, effectiveTick - 15);
                            }
                            break;
                        }
                        // Lead-in ticks 0 and 2 flash white, and tick 1 keeps only the initial
                        // fill.
                        if (frameTick % 2 != 0) break;
                        g.setColor(0xFFFFFF);
                        g.fillRect(0, 0, game.width, game.height);
                        break;
                    }
                }
                break;
            }
            case 1: {
                switch (sceneVariant) {
                    case 0: {
                        // Ticks 4–11 alternate images[0] on even ticks and images[1] on odd ticks
                        // at bottomY1. The remaining ticks flash white on even ticks.
                        if (frameTick > 3 && frameTick < frameCountE - 2) {
                            if (frameTick % 2 == 0) {
                                g.setClip(0, bottomY1, images[0].getWidth(), images[0].getHeight());
                                g.drawImage(images[0], 0, bottomY1, Graphics.LEFT | Graphics.TOP);
                            }
                            if (frameTick % 2 != 1) break;
                            g.setClip(0, bottomY1, images[1].getWidth(), images[1].getHeight());
                            g.drawImage(images[1], 0, bottomY1, Graphics.LEFT | Graphics.TOP);
                            break;
                        }
                        if (frameTick % 2 != 0) break;
                        g.setColor(0xFFFFFF);
                        g.fillRect(0, 0, game.width, game.height);
                        break;
                    }
                    case 1: {
                        // Same pattern as variant 0, at bottomY2 and for ticks 4–11 of 14.
                        if (frameTick > 3 && frameTick < frameCountF - 2) {
                            if (frameTick % 2 == 0) {
                                g.setClip(0, bottomY2, images[0].getWidth(), images[0].getHeight());
                                g.drawImage(images[0], 0, bottomY2, Graphics.LEFT | Graphics.TOP);
                            }
                            if (frameTick % 2 != 1) break;
                            g.setClip(0, bottomY2, images[1].getWidth(), images[1].getHeight());
                            g.drawImage(images[1], 0, bottomY2, Graphics.LEFT | Graphics.TOP);
                            break;
                        }
                        if (frameTick % 2 != 0) break;
                        g.setColor(0xFFFFFF);
                        g.fillRect(0, 0, game.width, game.height);
                        break;
                    }
                    case 2: {
                        // Ticks 3–11 slide images[0] left 4 px per tick from x 0. For example,
                        // tick 7 gives effectiveTick 4 and x -16.
                        if (frameTick > 2 && frameTick < frameCountG - 2) {
                            int effectiveTick = frameTick - 3;
                            int img0X = 0 - effectiveTick * 4;
                            g.setClip(img0X, bottomY3, images[0].getWidth(), images[0].getHeight());
                            g.drawImage(images[0], img0X, bottomY3, Graphics.LEFT | Graphics.TOP);
                            break;
                        }
                        if (frameTick % 2 != 0) break;
                        g.setColor(0xFFFFFF);
                        g.fillRect(0, 0, game.width, game.height);
                        break;
                    }
                    case 3: {
                        // Same timeline as scene type 0 variant 3, with bar color (72, 62, 87) and
                        // sections 4–6 of /cutScene.txt.
                        if (finished) break;
                        if (frameTick > 2) {
                            int effectiveTick = frameTick - 3;
                            int[] color = new int[]{72, 62, 87};
                            int yPos = (game.height - 32) / 2;
                            int width = game.width - 30;
                            int height = game.height - bandHeight - yPos;
                            int localTextVariant = textVariant + 4;
                            if (effectiveTick < 10) {
                                drawBars(g, color, effectiveTick);
                                drawCutSceneText(g, localTextVariant, 15, yPos, width, height);
                                break;
                            }
                            if (effectiveTick < 15) {
                                g.setColor(0, 0, 0);
                                g.fillRect(0, 0, game.width, bandHeight);
                                g.fillRect(0, game.height - bandHeight, game.width, bandHeight);
                                drawCutSceneText(g, localTextVariant, 15, yPos, width, height);
                                break;
                            }
                            if (effectiveTick < 20) {
                                int[] black = new int[]{0, 0, 0};
                                drawCutSceneText(g, localTextVariant, 15, yPos, width, height);
                                drawBand(g, black, yPos - bandStep - 5, effectiveTick - 15);
                            }
                            break;
                        }
                        if (frameTick % 2 != 0) break;
                        g.setColor(0xFFFFFF);
                        g.fillRect(0, 0, game.width, game.height);
                    }
                }
            }
            // Scene type 1 runs into this empty default, so it draws nothing more.
            default: {
            }
        }
    }

    /**
     * Draws matching bars at the top and bottom edges, each bandStep * step px tall and capped at
     * bandHeight; for example, step 3 gives 30 px and step 7 gives 50. The local bottomY2 shadows
     * the field of the same name.
     */
    private void drawBars(Graphics g, int[] rgb, int step) {
        int curH = bandStep * step;
        if (curH >= bandHeight) {
            curH = bandHeight;
        }
        int bottomY2 = game.height - curH;
        g.setColor(rgb[0], rgb[1], rgb[2]);
        g.fillRect(0, 0, game.width, curH);
        g.fillRect(0, bottomY2, game.width, curH);
    }

    /**
     * Fetches section variant of /cutScene.txt through game.menu, hands it with the box geometry
     * to game.showMessage, then draws it with game.drawText. This runs on every painted frame, so
     * the text is fetched again each time.
     */
    private void drawCutSceneText(Graphics g, int variant, int lineHeight, int startY, int maxWidth, int boxHeight) {
        String msg = game.menu.detailSection(variant, "/cutScene.txt");
        game.showMessage(msg, lineHeight, startY, maxWidth, boxHeight, 0);
        game.drawText(g);
    }

    /**
     * Fills a full-width band from startY that is bandStep * step px tall, so step 0 draws
     * nothing.
     */
    private void drawBand(Graphics g, int[] rgb, int startY, int step) {
        int height = bandStep * step;
        g.setColor(rgb[0], rgb[1], rgb[2]);
        g.fillRect(0, startY, game.width, height);
    }

    /**
     * Returns null, after printing the path, when Image.createImage throws.
     */
    private static Image loadImage(String path) {
        Image img = null;
        try {
            img = Image.createImage(path);
        }
        catch (Exception e) {
            System.out.println("In GameLogic Unable to Create Image. ----->" + path + "<-----is not found in res");
        }
        return img;
    }
}
