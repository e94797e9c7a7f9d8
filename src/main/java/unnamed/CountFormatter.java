/*
 * Shortens an integer count for display by scaling large values and appending a unit letter.
 */
package unnamed;

import java.text.DecimalFormat;

public class CountFormatter {
    public CountFormatter()
    {
    }

    public static String formatCount(int count)
    {
        String s;
        DecimalFormat decimalformat = new DecimalFormat("#.00");
        if(count >= 10000)
        {
            // For example, 12345 becomes 1.23w, since "#.00" keeps two decimals.
            s = decimalformat.format(count / 10000D) + "w";
        } else
        if(count >= 1000)
        {
            s = decimalformat.format(count / 1000D) + "k";
        } else
        {
            s = String.valueOf(count);
        }
        return s;
    }
}
