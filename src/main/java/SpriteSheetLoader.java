/*
 * Pulls one PNG out of a packed resource named after the given file plus ".msr" and recolors its
 * palette before decoding it. readHeader reads a little-endian chunk count and a table of count+1
 * offsets; readBytes then reads one chunk, skipping forward on the open stream or reopening it if
 * the stream has already passed that chunk. For sprite types 0 to 2, loadImage registers RGB
 * replacement pairs, rewrites matching PLTE entries, recomputes that chunk's CRC and stores the
 * image in images at the type's index. The override and CRC fields last for one loadImage call
 * only.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class SpriteSheetLoader {
    public String resourcePath;
    public int[] offsets;
    public Image[] images = new Image[3];
    public InputStream stream;
    public int[] overrideColors;
    public int[] overrideValues;
    public int overrideCount;
    public int[] crcTable;
    public boolean grayscale;
    public int position;

    public SpriteSheetLoader() {
        this.offsets = null;
        this.position = 0;
    }

    /**
     * setGrayscale must come before addColorOverride, because it clears earlier overrides and
     * builds the CRC table that applyColorOverrides needs. Other type values read the chunk of
     * their own number and store no image.
     */
    public final void loadImage(String fileName, int spriteType) {
        // Sprite types 0 to 2 all read the first chunk of the file
        int chunk = spriteType;
        if (spriteType == 0 || spriteType == 1 || spriteType == 2) {
            chunk = 0;
        }
        readHeader(fileName);
        if (spriteType == 0) {
            setGrayscale(false);
            addColorOverride(13421772, 9737876);
            addColorOverride(6250335, 9737876);
        } else if (spriteType == 1) {
            setGrayscale(false);
            addColorOverride(13421772, 16754688);
            addColorOverride(18688, 6724095);
        } else if (spriteType == 2) {
            setGrayscale(false);
            addColorOverride(14398976, 13369395);
            addColorOverride(6250335, 16754688);
            addColorOverride(14408703, 6684723);
        }
        // A chunk's size is the gap between neighbouring offsets: with offsets {16, 1016, 2016},
        // chunk 0 is 1000 bytes starting at byte 16.
        byte[] bytes = new byte[offsets[chunk + 1] - offsets[chunk]];
        readBytes(chunk, bytes);
        if (this.overrideCount > 0 || this.grayscale) {
            applyColorOverrides(bytes);
        }
        if (spriteType == 0) {
            images[0] = Image.createImage(bytes, 0, bytes.length);
        }
        if (spriteType == 1) {
            images[1] = Image.createImage(bytes, 0, bytes.length);
        }
        if (spriteType == 2) {
            images[2] = Image.createImage(bytes, 0, bytes.length);
        }
        System.gc();
        resetState();
        close();
    }

    private void readHeader(String s) {
        resourcePath = s + ".msr";
        try {
            stream = getClass().getResourceAsStream(resourcePath);
            int i = readStreamInt();
            offsets = new int[i + 1];
            for (int index = 0; index < i + 1; index++) {
                offsets[index] = readStreamInt();
            }
        } catch (Exception exception) {
        }
        // position is the absolute stream offset. Setting it to offsets[0] takes the first chunk
        // to begin right after the header, which for count 2 is 4 + 3 * 4 = 16 bytes.
        position = offsets[0];
    }

    private void readBytes(int i, byte[] byteArray) {
        try {
            // The stream only moves forward, so a chunk behind the current position is reached by
            // reopening the resource and skipping from byte 0.
            if (position <= offsets[i]) {
                if (position < offsets[i]) {
                    skipBytes(offsets[i] - position);
                }
            } else {
                stream.close();
                stream = getClass().getResourceAsStream(resourcePath);
                skipBytes(offsets[i]);
            }
            new DataInputStream(stream).readFully(byteArray);
            position = offsets[i + 1];
        } catch (Exception ex) {
        }
    }

    /**
     * Reads with readFully in blocks of at most 1000 bytes, so exactly count bytes are used up:
     * 2500 is read as 1000, 1000 and 500.
     */
    private void skipBytes(int count) {
        byte[] bytes = new byte[1000];
        try {
            while (count > 0) {
                int n = (count > bytes.length) ? bytes.length : count;
                new DataInputStream(stream).readFully(bytes, 0, n);
                count -= n;
            }
        } catch (Exception exception) {
        }
        System.gc();
    }

    private void setGrayscale(boolean b) {
        this.grayscale = b;
        resetState();
        buildCrcTable();
    }

    /**
     * Holds at most seven pairs, and the arrays are created on first use after resetState.
     */
    private void addColorOverride(int key, int value) {
        if (this.overrideColors == null) {
            this.overrideColors = new int[7];
            this.overrideValues = new int[7];
        }
        this.overrideColors[this.overrideCount] = key;
        this.overrideValues[this.overrideCount++] = value;
    }

    private void resetState() {
        this.overrideColors = null;
        this.overrideValues = null;
        this.overrideCount = 0;
        this.crcTable = null;
        this.grayscale = false;
    }

    private void applyColorOverrides(byte[] byteArray) {
        int chunkStart;
        int i = chunkStart = findChunk(byteArray, "PLTE");
        // The four bytes before "PLTE" are the chunk's big-endian data length at three bytes per
        // color, so 48 gives 16 entries; adding 4 then skips the type to the first RGB triple.
        int colorCount = RecordStoreHelper.readInt(byteArray, i - 4) / 3;
        i += 4;
        for (int entry = 0; entry < colorCount; entry++) {
            boolean b = false;
            // Reads four bytes and shifts out the last one, leaving this entry's 24-bit RGB.
            final int value = RecordStoreHelper.readInt(byteArray, i) >>> 8;
            for (int k = 0; k < this.overrideCount; k++) {
                if (value != this.overrideColors[k]) {
                    continue;
                }
                byteArray[i] = (byte) (this.overrideValues[k] >>> 16 & 0xFF);
                byteArray[i + 1] = (byte) (this.overrideValues[k] >>> 8 & 0xFF);
                byteArray[i + 2] = (byte) (this.overrideValues[k] & 0xFF);
                b = true;
                break;
            }
            if (!b && this.grayscale) {
                // Gray is the plain average of the three channels: 0x306090 gives (48 + 96 + 144)
                // / 3 = 96.
                byte grayShade = (byte) (((value >>> 16 & 0xFF) + (value >>> 8 & 0xFF) + (value & 0xFF))
                        / 3);
                byteArray[i] = grayShade;
                byteArray[i + 1] = grayShade;
                byteArray[i + 2] = grayShade;
            }
            i += 3;
        }
        // The CRC covers the type and the data, colorCount * 3 + 4 bytes from chunkStart, and is
        // written straight after the data, replacing the CRC that the palette edits made stale.
        final int crc = computeCrc(byteArray, chunkStart, colorCount * 3 + 4);
        RecordStoreHelper.writeInt(byteArray, chunkStart + colorCount * 3 + 4, crc);
    }

    private int findChunk(byte[] byteArray, String value) {
        return findBytes(byteArray, value.getBytes());
    }

    private static int findBytes(byte[] byteArray, byte[] value) {
        for (int i = 0; i < byteArray.length; i++) {
            int n = 0;
            while (byteArray[i + n] == value[n]) {
                if (++n == value.length) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Each entry is its byte value shifted right eight times, xored with the constant whenever a 1
     * bit drops off; updateCrc then handles one byte per table lookup.
     */
    private void buildCrcTable() {
        this.crcTable = new int[256];
        for (int i = 0; i < 256; i++) {
            int n = i;
            for (int bit = 0; bit < 8; bit++) {
                if ((n & 0x1) == 0x1) {
                    n = (-306674912 ^ n >>> 1);
                } else {
                    n >>>= 1;
                }
            }
            this.crcTable[i] = n;
        }
    }

    private int updateCrc(int i, byte[] byteArray, int offset, int length) {
        int crc = i;
        for (int index = 0; index < length; index++) {
            crc = this.crcTable[(crc ^ byteArray[index + offset]) & 0xFF] ^ crc >>> 8;
        }
        return crc;
    }

    private int computeCrc(byte[] byteArray, int offset, int length) {
        // Starts from all ones and inverts the result, as PNG chunk CRCs require.
        return ~updateCrc(-1, byteArray, offset, length);
    }

    /**
     * Little-endian, unlike RecordStoreHelper.readInt: bytes 10 00 00 00 give 16.
     */
    private int readStreamInt() throws Exception {
        byte[] byteArray = new byte[4];
        new DataInputStream(this.stream).readFully(byteArray);
        return (byteArray[0] & 0xFF) + ((byteArray[1] & 0xFF) << 8) + ((byteArray[2] & 0xFF) << 16)
                + ((byteArray[3] & 0xFF) << 24);
    }

    private void close() {
        this.offsets = null;
        try {
            this.stream.close();
        } catch (Exception ex) {
        }
        System.gc();
    }
}
