/*
 * A typed, named record of string key/value pairs, plus a shared static list that ConfigParser
 * fills. The constructor upper-cases the type and prints an error when MenuWidget.typeIndex
 * returns -1, but it still builds the object.
 */
package unnamed;

import java.util.Vector;

public final class Component {
    String type;
    String name;
    /**
     * Each element must be a String[] with the key at index 0 and the value at 1, or the cast in
     * entryAt fails.
     */
    Vector entries;
    public static Vector loaded;

    public Component(String n, String t) {
        this.name = n;
        this.type = t.toUpperCase();
        int idx = MenuWidget.typeIndex(this.type);
        if (idx == -1) {
            System.out.println(new StringBuffer().append("Error: unknown component type ").append(t).toString());
        }
        this.entries = new Vector();
    }

    public static void loadConfig(String file) {
        loaded = null;
        // No separator is added after the prefix, so "/a.txt" becomes "/cfg/a.txt".
        loaded = new ConfigParser().load(new StringBuffer().append("/cfg").append(file).toString());
    }

    /**
     * Scans every pair without stopping, so a duplicate key yields the last value; an absent key
     * yields "".
     */
    public final String getValue(String key) {
        String value = "";
        for (int i = 0; i < this.entries.size(); i++) {
            String[] pair = this.entryAt(i);
            if (key.equals(pair[0])) {
                value = pair[1];
            }
        }
        return value;
    }

    private String[] entryAt(int i) {
        return (String[])this.entries.elementAt(i);
    }

    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(new StringBuffer().append(this.type).append(" ").append(this.name).append(" size:").append(this.entries.size()).append("\n").toString());
        for (int i = 0; i < this.entries.size(); i++) {
            sb.append(new StringBuffer().append("  --").append(i).append(" ").append(this.entryAt(i)[0]).append(" : ").append(this.entryAt(i)[1]).append("\n").toString());
        }
        return sb.toString();
    }
}
