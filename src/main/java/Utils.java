import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * 工具: the game clock, and the reading of the text resources.
 */
public final class Utils {
    private static final Utils instance = new Utils();

    /**
     * The time of the last update, in milliseconds.
     */
    public long now = System.currentTimeMillis();

    public static Utils getInstance() {
        return Utils.instance;
    }

    public void update() {
        this.now = System.currentTimeMillis();
    }

    /**
     * The lines of a UTF-8 text resource.
     */
    public static String[] readLines(final String name) throws IOException {
        final InputStream in = Utils.class.getResourceAsStream(name);
        if (in == null) {
            // A missing resource fails as an IOException carrying its name.
            throw new IOException(name);
        }
        final InputStreamReader reader = new InputStreamReader(in, "UTF-8");
        final StringBuffer buffer = new StringBuffer();
        int c;
        while ((c = reader.read()) != -1) {
            buffer.append((char) c);
        }
        reader.close();
        // Splits on '\n' only, so lines from a file with CRLF ends keep their '\r'.
        return Utils.split(buffer.toString(), '\n');
    }

    /**
     * The parts of s between the separators; a separator at the end gives no empty last part.
     */
    public static String[] split(final String s, final char separator) {
        final Vector parts = new Vector();
        int start = 0;
        int end;
        // Empty middle parts are kept: "a\n\nb" gives "a", "", "b". An empty string gives no
        // parts.
        while ((end = s.indexOf(separator, start)) >= 0) {
            parts.addElement(s.substring(start, end));
            start = end + 1;
        }
        // A trailing separator leaves start at the length, so no empty part is added.
        if (start < s.length()) {
            parts.addElement(s.substring(start));
        }
        final String[] array = new String[parts.size()];
        parts.copyInto(array);
        return array;
    }
}
