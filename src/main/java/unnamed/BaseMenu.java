/*
 * Builds a list menu from a screen component's entries and drives it from the keys. The
 * constructor keeps each entry's name and parses its text into label numbers. Each update handles
 * one input: keys 4 and 8 step the language, keys 1 and 2 step the selection, and otherwise the
 * soft-key result passes through, with OK turned into the selected item's name. Drawing spaces the
 * labels evenly over the content height.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A menu of the screen table: its entries other than TITLE, TEXT, LSK and RSK are its items,
 * each with the text numbers of its labels, one for each value ("12,13": value 0 shows text 12).
 * As a plain MENU it lists its items, each in its own font set, or, without items,
 * shows the icon of its language.
 */
public class BaseMenu extends MenuWidget {
    String[] items;
    byte[] itemValues;
    int current;
    int language;
    int itemCount;
    private int[][] labels;

    public BaseMenu(Component component) {
        super(component);
        Vector names = new Vector();
        Vector texts = new Vector();
        for (int i = 0; i < component.entries.size(); i++) {
            String[] pair = (String[]) component.entries.elementAt(i);
            // Padding with spaces matches whole names only: "TEXT" is dropped, but a name such as
            // "TEXTX" is kept as an item.
            if (" TITLE TEXT LSK RSK ".indexOf(" " + pair[0] + " ") < 0) {
                names.addElement(pair[0]);
                texts.addElement(pair[1]);
            }
        }
        this.items = new String[names.size()];
        names.copyInto(this.items);
        this.itemValues = new byte[this.items.length];
        this.labels = new int[this.items.length][];
        for (int i = 0; i < this.items.length; i++) {
            String text = (String) texts.elementAt(i);
            Vector numbers = new Vector();
            // Each pass cuts from start up to the next comma, or to the end when no comma is left.
            // For "12,13" it takes "12", sets start to 3, takes "13", then start becomes 6 and the
            // loop ends.
            for (int start = 0, end; start <= text.length(); start = end + 1) {
                end = text.indexOf(',', start);
                if (end < 0) {
                    end = text.length();
                }
                numbers.addElement(text.substring(start, end).trim());
            }
            this.labels[i] = new int[numbers.size()];
            for (int j = 0; j < this.labels[i].length; j++) {
                // Integer.parseInt throws NumberFormatException on any piece that is not a whole
                // number, so the constructor fails on such text.
                this.labels[i][j] = Integer.parseInt((String) numbers.elementAt(j));
            }
        }
        this.itemCount = this.items.length;
        // The menu starts on the canvas's current language index.
        this.language = GameCanvas.languageIndex;
    }

    public void enter() {
    }

    public void layoutItems() {
        super.layoutItems();
        this.enter();
    }

    public String update() {
        String result = null;
        if (GameCanvas.isKeyHeld(4) || GameCanvas.isKeyHeld(8)) {
            // Left or right moves the language one step, passed through ModUtil.mod with
            // languageCount. Clearing the keys afterwards keeps a held key from stepping again on
            // the next update.
            this.language = ModUtil.mod(this.language + (GameCanvas.isKeyHeld(4) ? -1 : 1), GameCanvas.languageCount);
            GameCanvas.clearKeys();
        } else if (this.items.length > 0 && (GameCanvas.isKeyHeld(1) || GameCanvas.isKeyHeld(2))) {
            this.current = ModUtil.mod(this.current + (GameCanvas.isKeyHeld(1) ? -1 : 1), this.items.length);
            GameCanvas.clearKeys();
        } else {
            // This calls MenuWidget's version, not the override below, so update does not recurse.
            result = super.pollSoftKeyResult();
            // OK on a menu with items becomes the selected item's name. On an empty menu, OK
            // passes through unchanged.
            if ("OK".equals(result) && this.items.length > 0) {
                result = this.itemNameAt(this.current);
            }
        }
        return result;
    }

    protected String pollSoftKeyResult() {
        // Any caller that polls the soft keys goes through update, so the language and selection
        // keys are handled as well.
        return this.update();
    }

    public void drawItems(Graphics g) {
        this.draw(g);
    }

    public void draw(Graphics g) {
        int centerX = GameCanvas.screenWidth >> 1;
        if (this.items.length == 0) {
            // With no items, only the icon of the selected language is drawn, centred 10 pixels
            // above the middle of the content area.
            HudRenderer.drawIcon(g, this.language, true, centerX, this.topOffset + (this.contentHeight >> 1) - 10);
            return;
        }
        // Each item gets an equal band of the height and its label sits a quarter band down. For
        // example, a height of 100 with 4 items gives a step of 25, so item 2 is drawn at
        // topOffset + 56.
        int step = this.contentHeight / this.items.length;
        for (int i = 0; i < this.items.length; i++) {
            g.setColor(i == this.current ? 0xFFFF00 : 0xFFFFFF);
            HudRenderer.drawLabel(g, i, this.getLabel(i), i == this.current, centerX, this.topOffset + i * step + (step >> 2));
        }
    }

    public String getLabel(int i) {
        // The item's value picks one of its label numbers, and that number indexes text row 1.
        // Values start at 0, so each item first shows its first label.
        return Config.data[1][this.labels[i][this.itemValues[i]]];
    }

    public int indexOf(String key) {
        for (int i = 0; i < this.items.length; i++) {
            if (this.items[i].equals(key)) {
                return i;
            }
        }
        // An unknown key gives -1, so setItemValue with that key throws
        // ArrayIndexOutOfBoundsException.
        return -1;
    }

    public String itemNameAt(int i) {
        return this.items[i];
    }

    public void setItemValue(String key, int v) {
        this.itemValues[this.indexOf(key)] = (byte) v;
    }

    public void setCurrent(int index) {
        this.current = index;
    }

    public int getCurrentIndex() {
        return this.current;
    }
}
