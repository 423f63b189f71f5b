/*
 * Reads a bundled resource as UTF-8 text, one line at a time. open must come before readLine and
 * close.
 */
package bridano;

import java.io.IOException;
import java.io.InputStreamReader;

final class FileReader {
    private InputStreamReader reader;

    void open(String path) {
        try {
            // A missing resource makes the reader constructor throw, which leaves reader null, so
            // readLine then returns false.
            reader = new InputStreamReader(getClass().getResourceAsStream(path), "UTF-8");
        } catch (Exception e) {
            reader = null;
        }
    }

    /**
     * line is a one-element output array. The '\n' is dropped, and a final line without '\n' is
     * still returned. For example, "a\nb" gives "a" and true, then "b" and true, then "" and
     * false.
     */
    boolean readLine(String[] line) {
        StringBuffer text = new StringBuffer();
        int c = -1;
        try {
            while (reader != null && (c = reader.read()) != -1 && c != '\n') {
                text.append((char) c);
            }
        } catch (IOException e) {
        }
        line[0] = text.toString();
        return c != -1 || text.length() > 0;
    }

    void close() {
        try {
            reader.close();
        } catch (Exception e) {
        }
        reader = null;
    }
}
