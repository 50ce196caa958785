/*
 * Plays one animation sequence from a ScriptReader sheet and draws its current frame. Each
 * sequence entry packs a tile definition index in its low 12 bits and a tick count in bits 12 to
 * 15. advance walks the entries forward, or backward when bit0 of flags is set, and wraps or stops
 * depending on the looping bit. paint reads the current entry's tile definition and draws each
 * part, applying both the caller's transform and the part's own flip.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSequence {
    private ScriptReader sheet;
    private int frameIndex;
    /**
     * Calls left before the frame changes, read from a 4-bit field, so always 0 to 15.
     */
    private int frameTicks;
    private byte flags;            // bit0=reverse, bit1=initialized, bit2=looping
    private boolean finished = false;
    private int sequenceId;

    protected SpriteSequence(ScriptReader sheet, int sequenceId, boolean looping) {
        this.sheet = sheet;
        this.sequenceId = sequenceId;
        if (looping) flags = (byte)(flags | 4);
    }

    public final int frameCount() {
        return this.sheet.sequences[this.sequenceId].length;
    }

    public final boolean isAtEnd() {
        // Also true for an empty sequence; it checks only the last index, so during reverse
        // playback it does not report the first frame as the end.
        return this.frameIndex == this.sheet.sequences[this.sequenceId].length - 1
                || this.sheet.sequences[this.sequenceId].length == 0;
    }

    public final void setLooping(boolean looping) {
        if (looping) {
            flags |= 4;
        } else {
            flags &= ~4;
        }
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final void advance() {
        // empty sequence — mark finished
        if (sheet.sequences[sequenceId].length == 0) {
            finished = true;
            return;
        }

        // first call: pick up first frame's tick count
        if ((flags & 2) == 0) {
            // Reads entry 0's ticks, e.g. entry 0x3005 gives 3 ticks on tile definition 5; a frame
            // with 3 ticks stays through three calls and changes on the fourth.
            frameTicks = (sheet.sequences[sequenceId][0] >> 12) & 0x0f;
            flags |= 2;  // set "initialized"
        }

        // forward playback (bit0 == 0)
        if ((flags & 1) == 0) {
            if (frameTicks == 0) {
                // at end of sequence?
                if (frameIndex == sheet.sequences[sequenceId].length - 1) {
                    // Without looping, frameIndex stays on the last frame and every later call
                    // sets finished again.
                    if ((flags & 4) != 0) {
                        // looping: restart from frame 0
                        frameIndex = 0;
                        frameTicks = (sheet.sequences[sequenceId][frameIndex] >> 12) & 0x0f;
                    } else {
                        finished = true;
                    }
                } else {
                    frameIndex++;
                    frameTicks = (sheet.sequences[sequenceId][frameIndex] >> 12) & 0x0f;
                }
            } else {
                frameTicks--;
            }
        } else {
            // reverse playback (bit0 == 1)
            if (frameTicks == 0) {
                if (frameIndex == 0) {
                    if ((flags & 4) != 0) {
                        frameIndex = sheet.sequences[sequenceId].length - 1;
                        frameTicks = (sheet.sequences[sequenceId][frameIndex] >> 12) & 0x0f;
                    } else {
                        finished = true;
                    }
                } else {
                    frameIndex--;
                    frameTicks = (sheet.sequences[sequenceId][frameIndex] >> 12) & 0x0f;
                }
            } else {
                frameTicks--;
            }
        }
    }

    public final void setFrame(int frame) {
        this.finished = false;
        this.frameIndex = frame;
        // -3 clears only bit1, keeping the reverse and looping bits, so the next advance reloads
        // frameTicks from entry 0's tick field.
        this.flags = (byte)(this.flags & -3);
    }

    public final void paint(Graphics graphics, int x, int y) {
        paint(graphics, x, y, 0);
    }

    public final void paint(Graphics g, int x, int y, int transform) {
        // empty sequence — nothing to paint
        if (sheet.sequences[sequenceId].length == 0) {
            return;
        }

        Image image = null;
        short[] parts;
        // each part: image index, x offset (low 2 bits hold its flip), y offset
        for (int partsLength = (parts = sheet.tileDefs[sheet.sequences[sequenceId][frameIndex] & 0xfff]).length, pos = 0; pos < partsLength;) {
            short imageIndex = parts[pos++];
            if ((image = sheet.imageSet.images[imageIndex]) == null) {
                // Skips the two offsets so pos stays on a triple boundary.
                pos += 2;
            } else {
                // The x offset carries the part flip in its low 2 bits; the signed shift below
                // drops them and keeps negative offsets negative.
                int partFlip = parts[pos] & 3;

                int destX;
                if ((transform & 1) != 0) {
                    // When mirrored, the offset is measured leftward and the image width is
                    // subtracted, e.g. x 100, offset 8, width 16 gives destX 76.
                    destX = x - (parts[pos++] >> 2) - image.getWidth();
                } else {
                    destX = x + (parts[pos++] >> 2);
                }
                int destY;
                if ((transform & 2) != 0) {
                    destY = y - parts[pos++] - image.getHeight();
                } else {
                    destY = y + parts[pos++];
                }
                // XOR combines the two flips so a flipped part drawn mirrored comes out unflipped.
                switch (transform ^ partFlip) {
                    case 0:  // no flip
                        g.drawImage(image, destX, destY, 0);
                        break;
                    case 1:  // X flip
                        // Transform 2 is MIDP Sprite.TRANS_MIRROR.
                        g.drawRegion(image, 0, 0, this.sheet.imageSet.widths[imageIndex], this.sheet.imageSet.heights[imageIndex], 2,
                                destX, destY, 0);
                        break;
                    case 2:  // Y flip
                        // Transform 1 is TRANS_MIRROR_ROT180, a vertical flip.
                        g.drawRegion(image, 0, 0, this.sheet.imageSet.widths[imageIndex], this.sheet.imageSet.heights[imageIndex], 1,
                                destX, destY, 0);
                        break;
                    case 3:  // X+Y flip
                        // Transform 3 is TRANS_ROT180, which flips both axes.
                        g.drawRegion(image, 0, 0, this.sheet.imageSet.widths[imageIndex], this.sheet.imageSet.heights[imageIndex], 3,
                                destX, destY, 0);
                }
            }
        }
    }

    /**
     * The box holds left, top, right, bottom for this sequence id.
     */
    private short[] getBox() {
        return this.sheet.boxes[this.sequenceId];
    }

    public final int getWidth() {
        short[] box = getBox();
        // Right minus left, e.g. a box of {-8, -20, 8, 0} gives width 16 and height 20.
        return box[2] - box[0];
    }

    public final int getHeight() {
        short[] box = getBox();
        return box[3] - box[1];
    }
}
