package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.module.basis.util.ui.UIUtils;

/**
 * Small helpers around the soft keyboard, the debug build flag and opening files with other apps.
 */
public class KeyboardUtils {

    public static void hideKeyboard(Activity activity, View view) {
        UIUtils.hideIME(view);
    }

    /** True in a debuggable build. */
    public static boolean isDebugMode() {
        return (UIUtils.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Hands the file at url to an app that views its type (told by the extension of fileName);
     * without such an app, to whatever opens the link.
     */
    public static void openFile(Activity activity, String url, String fileName) {
        Uri uri = Uri.parse(url);
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileName);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            intent.setDataAndType(uri, mimeType);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setData(uri);
            activity.startActivity(intent);
        }
    }

    /**
     * A name as shown in short messages: at most 8 characters, longer ones cut with "…"; null
     * gives "".
     */
    public static String formatName(String name) {
        if (name == null) {
            return "";
        }
        return name.length() > 8 ? name.substring(0, 8) + "…" : name;
    }
}
