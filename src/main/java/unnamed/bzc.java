package unnamed;

import android.database.Cursor;

/**
 * Reads one column of the cursor's current row by column name. A column missing from the
 * projection or holding NULL reads as 0, or null for d and "" for e.
 */
public class bzc {

    public static long a(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 || c.isNull(index) ? 0L : c.getLong(index);
    }

    public static double b(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 || c.isNull(index) ? 0d : c.getDouble(index);
    }

    public static int c(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 || c.isNull(index) ? 0 : c.getInt(index);
    }

    public static String d(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 || c.isNull(index) ? null : c.getString(index);
    }

    public static String e(Cursor c, String column) {
        String value = d(c, column);
        return value == null ? "" : value;
    }
}
