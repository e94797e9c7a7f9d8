package unnamed;

import android.text.Html;
import android.text.TextUtils;

/**
 * Comment text arrives HTML-escaped (entities, line breaks as tags); this turns it into the
 * plain text shown and copied.
 */
public class CommentTextFormatter {

    public static String format(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        return Html.fromHtml(content).toString().trim();
    }
}
