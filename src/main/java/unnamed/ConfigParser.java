/*
 * Turns a text resource into a Vector of Components, each with its key/value entries in file
 * order; a missing resource yields an empty Vector, and lines outside any component are dropped.
 */
package unnamed;

import java.util.Vector;

/**
 * Reads the screen table: "[name TYPE]" starts a component, "KEY=value" lines are its entries,
 * '#' starts a comment line.
 */
public final class ConfigParser {

    public Vector load(String path) {
        Vector components = new Vector();
        String text = DataLoader.readText(path);
        // Missing or unreadable resource: empty result, not null.
        if (text == null) {
            return components;
        }
        String[] lines = DataLoader.splitLines(text);
        Component component = null;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            int split;
            // A header needs a space after the name, so "[grid BOARD]" gives "grid" and "BOARD",
            // while "[grid]" is skipped.
            if (line.startsWith("[") && line.endsWith("]") && (split = line.indexOf(' ')) > 0) {
                component = new Component(line.substring(1, split), line.substring(split + 1, line.length() - 1).trim());
                components.addElement(component);
            } else if (component != null && !line.startsWith("#") && (split = line.indexOf('=')) > 0) {
                // Only the first '=' splits, so "A=b=c" stores key "A", value "b=c".
                component.entries.addElement(new String[] {line.substring(0, split).trim(), line.substring(split + 1).trim()});
            }
        }
        return components;
    }
}
