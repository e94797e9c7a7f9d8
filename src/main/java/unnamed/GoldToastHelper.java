package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * The coin toast after an action earned coins: "<action> +<score>今币", centred on screen.
 */
public class GoldToastHelper {

    public static void showGoldToast(Context context, int score, String action) {
        if (context == null || score == 0) {
            return;
        }
        Toast toast = Toast.makeText(context, action + " +" + score + "今币", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
