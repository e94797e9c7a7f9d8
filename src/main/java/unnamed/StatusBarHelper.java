/*
 * On API 21 and later, setColor makes the window draw its own status bar background, clears
 * translucent status and sets a colour darkened by scaling each RGB channel with 1 - alpha/255.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Tints the status bar. alpha (0-255) darkens the colour, so white stays readable where the system
 * draws white status icons.
 */
public class StatusBarHelper {

    public static void setColor(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // With translucent status still set, setStatusBarColor would have no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(darken(color, alpha));
    }

    private static int darken(int color, int alpha) {
        if (alpha == 0) {
            return color;
        }
        // Worked example: alpha 51 gives a factor of 0.8, so red 200 becomes 160. alpha 255 gives
        // black. Color.rgb makes the result opaque, whereas alpha 0 returns the colour untouched,
        // including its own alpha.
        float a = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        return Color.rgb(red, green, blue);
    }
}
