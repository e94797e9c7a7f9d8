/*
 * Builds and shows a small dark popup with a copy action and, only when a delete listener is
 * given, a delete action. Each action closes the popup before it acts. The content is measured
 * before display so the popup can be centred horizontally over the container or anchor and placed
 * just above the anchor.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.module.basis.util.ui.UIUtils;
import com.belnevia.wisedu.user.listener.OnPopDelCommentListener;

/**
 * The long-press popup over a post's or comment's text: 复制, and 删除 when a delete listener is
 * given. type 0 is a post, 1 a comment, 2 a reply; the popup is centred over container (the
 * comment list the text sits in) when given, else over the anchor.
 */
public class CommentPopupHelper {

    public static void show(final Activity activity, View anchor, int type, View container,
                            final String text, final OnPopDelCommentListener delListener) {
        // Nothing is shown for a missing or finishing activity, since the popup needs a live
        // window to attach to.
        if (activity == null || activity.isFinishing() || anchor == null) {
            return;
        }
        LinearLayout content = new LinearLayout(activity);
        // #CC000000 is black with alpha 0xCC, that is 204 of 255, about 80% opacity.
        content.setBackgroundColor(Color.parseColor("#CC000000"));
        // The last argument makes the popup focusable, so a back press can close it.
        final PopupWindow popup = new PopupWindow(content, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        content.addView(item(activity, "复制", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                ClipboardUtils.copyText(activity, text);
                Toast.makeText(activity, "复制成功", Toast.LENGTH_SHORT).show();
            }
        }));
        if (delListener != null) {
            content.addView(item(activity, "删除", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    delListener.onDel();
                }
            }));
        }
        popup.setOutsideTouchable(true);
        // Measured unconstrained to get its natural size, which the position sums below need
        // before the popup is shown.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        View over = container != null ? container : anchor;
        int[] location = new int[2];
        over.getLocationInWindow(location);
        // Centres horizontally, e.g. a container at x=40 that is 600 wide with a 160-wide popup
        // gives 40 + (600 - 160) / 2 = 260.
        int x = location[0] + (over.getWidth() - content.getMeasuredWidth()) / 2;
        anchor.getLocationInWindow(location);
        // y always comes from the anchor, even when a container is given, so the popup's bottom
        // meets the anchor's top edge; near the window top the value can go negative.
        int y = location[1] - content.getMeasuredHeight();
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    private static TextView item(Activity activity, String label, View.OnClickListener listener) {
        TextView item = new TextView(activity);
        // Horizontal padding is 10dp and vertical padding is half that, both converted to pixels.
        int padding = UIUtils.dip2px(10);
        item.setPadding(padding, padding / 2, padding, padding / 2);
        item.setTextColor(Color.WHITE);
        item.setText(label);
        item.setOnClickListener(listener);
        return item;
    }
}
