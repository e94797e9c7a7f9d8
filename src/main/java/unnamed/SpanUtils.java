package unnamed;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Colours parts of a text.
 */
public class SpanUtils {

    /**
     * Colours every occurrence of separator in text, e.g. the "|" between filter names.
     */
    public static SpannableString colorSeparator(int color, String text, String separator) {
        SpannableString spannableString = new SpannableString(text);
        int index = text.indexOf(separator);
        while (index >= 0 && separator.length() > 0) {
            spannableString.setSpan(new ForegroundColorSpan(color), index, index + separator.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = text.indexOf(separator, index + separator.length());
        }
        return spannableString;
    }
}
