/*
 * Loads UTF-8 text resources and splits them into lines. load picks the file by
 * GameCanvas.languages[languageIndex] and fills data with one String array per '@'-started table.
 * ConfigParser reuses readText and splitLines.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Reads the texts of the chosen language: /text__LANG.txt, UTF-8, one string a line;
 * a line starting with '@' begins the next table.
 */
public final class DataLoader {
    public String[][] data;

    public void load() {
        // Needs GameCanvas.languages and languageIndex set before the call.
        String text = readText("/text__" + GameCanvas.languages[GameCanvas.languageIndex] + ".txt");
        if (text == null) {
            // A missing file leaves data as it was, which may be null.
            return;
        }
        Vector tables = new Vector();
        Vector table = null;
        String[] lines = splitLines(text);
        for (int i = 0; i < lines.length; i++) {
            // The '@' line's own text is discarded; lines before the first '@' belong to no table.
            if (lines[i].startsWith("@")) {
                table = new Vector();
                tables.addElement(table);
            } else if (table != null) {
                // Blank lines are kept, so they still take up an index in the table.
                table.addElement(lines[i]);
            }
        }
        this.data = new String[tables.size()][];
        for (int i = 0; i < this.data.length; i++) {
            table = (Vector) tables.elementAt(i);
            this.data[i] = new String[table.size()];
            table.copyInto(this.data[i]);
        }
    }

    /** The whole resource as UTF-8 text, or null when it is missing. */
    static String readText(String path) {
        InputStream in = DataLoader.class.getResourceAsStream(path);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Reads 1024-byte chunks until read stops returning a positive count.
            for (int n; (n = in.read(buffer)) > 0;) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return new String(bytes.toByteArray(), "UTF-8");
        } catch (IOException e) {
            // A read failure is reported like a missing resource, as null.
            return null;
        }
    }

    static String[] splitLines(String text) {
        Vector lines = new Vector();
        int start = 0;
        // Stopping at the text's end means a final newline adds no empty line: "a\r\nb\n" gives
        // {"a", "b"}, and empty text gives no lines.
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = text.substring(start, end);
            // Strips one '\r' so CRLF files split the same as LF ones.
            lines.addElement(line.endsWith("\r") ? line.substring(0, line.length() - 1) : line);
            start = end + 1;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
