package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text drawing with the phone's system fonts.
 * Font ids: 0 menus; 1+3k, 2+3k, 3+3k digit font set k (givens, entries, checked entries); 16 notes.
 */
public final class Metrics {
    public static Graphics graphics;
    private static Font[] fonts;
    private static final int NOTES = 16;
    // 3x5 pixel digits 0-9 for the notes, a row of three bits per line
    private static final short[] NOTE_DIGITS = {
        0x7B6F, 0x2C97, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7292, 0x7BEF, 0x7BCF
    };
    private static final int[][] SET_STYLES = {
        {Font.FACE_SYSTEM, Font.STYLE_PLAIN},
        {Font.FACE_SYSTEM, Font.STYLE_BOLD},
        {Font.FACE_MONOSPACE, Font.STYLE_PLAIN},
        {Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC},
        {Font.FACE_MONOSPACE, Font.STYLE_BOLD | Font.STYLE_UNDERLINED}
    };

    public static void init(Class owner) {
        fonts = new Font[NOTES + 1];
        fonts[0] = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        for (int set = 0; set < SET_STYLES.length; set++) {
            for (int i = 1; i <= 3; i++) {
                fonts[set * 3 + i] = Font.getFont(SET_STYLES[set][0], SET_STYLES[set][1], Font.SIZE_SMALL);
            }
        }
    }

    public static int getHeight(int id) {
        return id == NOTES ? 5 : fonts[id].getHeight();
    }

    public static int getFontHeight(int id) {
        return getHeight(id);
    }

    public static int lineHeight(int id) {
        return getHeight(id) + 1;
    }

    public static int stringWidth(int id, String s) {
        return id == NOTES ? s.length() * 4 : fonts[id].stringWidth(s);
    }

    /** Anchor 3: centred on x, top at y; 4: left at x, top at y. */
    public static void drawString(int id, String s, int x, int y, int anchor) {
        if (anchor == 3) {
            x -= stringWidth(id, s) / 2;
        }
        if (id == NOTES) {
            for (int i = 0; i < s.length(); i++) {
                int bits = NOTE_DIGITS[s.charAt(i) - '0'];
                for (int p = 0; p < 15; p++) {
                    if ((bits >> (14 - p) & 1) != 0) {
                        graphics.fillRect(x + i * 4 + p % 3, y + p / 3, 1, 1);
                    }
                }
            }
            return;
        }
        graphics.setFont(fonts[id]);
        if (id == 0) {
            graphics.setColor(0xFFFFFF);
        }
        graphics.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
