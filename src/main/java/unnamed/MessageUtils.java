package unnamed;

import android.view.View;
import android.widget.Toast;

/**
 * Short messages shown over a screen.
 */
public class MessageUtils {

    /**
     * Shows message briefly over the screen that holds view.
     */
    public static void showMessage(View view, String message) {
        if (view == null) {
            return;
        }
        Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
