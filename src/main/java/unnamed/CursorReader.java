package unnamed;

import android.database.Cursor;

/**
 * Reads one column of the cursor's current row by column name. A column missing from the
 * projection or holding NULL reads as 0, or null for getString and "" for getStringOrEmpty.
 */
public class CursorReader {

    public static long getLong(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 || c.isNull(index) ? 0L : c.getLong(index);
    }

    public static double getDouble(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 || c.isNull(index) ? 0d : c.getDouble(index);
    }

    public static int getInt(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 || c.isNull(index) ? 0 : c.getInt(index);
    }

    public static String getString(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 || c.isNull(index) ? null : c.getString(index);
    }

    public static String getStringOrEmpty(Cursor c, String column) {
        String value = getString(c, column);
        return value == null ? "" : value;
    }
}
