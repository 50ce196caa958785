package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * The sprite table. Its file holds: sequences (per sequence its frames, ticks << 12 | frame index),
 * frames (per frame its parts: image index, x << 2 | flip, y), boxes (per sequence x0, y0, x1, y1),
 * each as a count of rows, each row a count of shorts; then the image count with each image's
 * width and height; then the images (a header byte, a length, PNG data). Images are loaded only
 * while a sprite handed out uses them.
 */
public final class ScriptReader {
    public short[][] sequences;
    public short[][] tileDefs;
    public short[][] boxes;
    public ImageSet imageSet;
    private String name;
    private int headerSize;
    private int[] used;

    public static final class ImageSet {
        public Image[] images;
        public short[] widths;
        public short[] heights;
        short[] frameInfo;
    }

    public ScriptReader(String name) {
        this.name = name;
        try {
            DataInputStream in = this.open();
            this.sequences = this.readTable(in);
            this.tileDefs = this.readTable(in);
            this.boxes = this.readTable(in);
            ImageSet set = new ImageSet();
            int count = in.readShort();
            set.images = new Image[count];
            set.widths = new short[count];
            set.heights = new short[count];
            set.frameInfo = new short[count];
            for (int i = 0; i < count; i++) {
                set.widths[i] = in.readShort();
                set.heights[i] = in.readShort();
            }
            // headerSize is the byte count before the images, which loadPending skips. Each table
            // takes 2 bytes plus (2 + 2*length) per row. The images add 2, plus 4 each. A table of
            // 2 rows of 3 shorts gives 18 bytes.
            this.headerSize += 2 + 4 * count;
            this.imageSet = set;
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.used = new int[this.sequences.length];
    }

    private DataInputStream open() {
        return new DataInputStream(getClass().getResourceAsStream("/" + this.name));
    }

    private short[][] readTable(DataInputStream in) throws IOException {
        short[][] table = new short[in.readShort()][];
        this.headerSize += 2;
        for (int i = 0; i < table.length; i++) {
            table[i] = new short[in.readShort()];
            for (int j = 0; j < table[i].length; j++) {
                table[i][j] = in.readShort();
            }
            this.headerSize += 2 + 2 * table[i].length;
        }
        return table;
    }

    public final SpriteSequence getSprite(int n) {
        // This counts live sprites per sequence; their images stay wanted while the count is above
        // 0.
        this.used[n]++;
        return new SpriteSequence(this, n, false);
    }

    public final void releaseSprite(int n) {
        // Extra releases are ignored, so the count never goes below 0.
        if (this.used[n] > 0) {
            this.used[n]--;
        }
    }

    // the images that the sprites handed out and not released use
    private boolean[] wantedImages() {
        boolean[] wanted = new boolean[this.imageSet.images.length];
        for (int s = 0; s < this.sequences.length; s++) {
            // The low 12 bits are the frame index, and the bits above are the ticks.
            for (int f = 0; this.used[s] > 0 && f < this.sequences[s].length; f++) {
                short[] parts = this.tileDefs[this.sequences[s][f] & 0xfff];
                // Parts come in threes (image, x << 2 | flip, y), so only every third short is an
                // image index.
                for (int p = 0; p < parts.length; p += 3) {
                    wanted[parts[p]] = true;
                }
            }
        }
        return wanted;
    }

    public final void loadPending() {
        boolean[] wanted = this.wantedImages();
        try {
            DataInputStream in = this.open();
            // The stream is read again from the start, and the tables before the images are
            // skipped by their byte count.
            in.readFully(new byte[this.headerSize]);
            for (int i = 0; i < wanted.length; i++) {
                if (wanted[i] && this.imageSet.images[i] == null) {
                    TileRenderer.readDiffImage(in, this.imageSet.images, this.imageSet.frameInfo, i, 0, false);
                } else {
                    // An image that is not wanted, or is already loaded, is still read past: a
                    // header byte, then a short length and that many bytes.
                    in.readByte();
                    in.readFully(new byte[in.readShort()]);
                }
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void releaseUnused() {
        boolean[] wanted = this.wantedImages();
        for (int i = 0; i < wanted.length; i++) {
            if (!wanted[i]) {
                // Dropping the reference lets the image be collected; loadPending reads it again
                // once a sprite wants it.
                this.imageSet.images[i] = null;
            }
        }
    }
}
