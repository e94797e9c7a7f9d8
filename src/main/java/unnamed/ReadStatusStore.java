package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.module.basis.util.sp.SPCacheUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers, across launches, which articles this device has opened.
 */
public class ReadStatusStore {
    private static final String KEY_READ_FRESH_IDS = "read_fresh_ids";

    /**
     * Marks the article read (true) or unread (false).
     *
     * @return true when this changed its state, e.g. the first time an article is read
     */
    public static synchronized boolean markRead(String freshId, boolean read) {
        if (TextUtils.isEmpty(freshId)) {
            return false;
        }
        SharedPreferences sp = SPCacheUtil.getSharedPreferences();
        Set<String> ids = new HashSet<>(sp.getStringSet(KEY_READ_FRESH_IDS, new HashSet<String>()));
        boolean changed = read ? ids.add(freshId) : ids.remove(freshId);
        if (changed) {
            sp.edit().putStringSet(KEY_READ_FRESH_IDS, ids).apply();
        }
        return changed;
    }
}
