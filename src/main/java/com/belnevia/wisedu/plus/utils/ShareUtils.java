package com.belnevia.wisedu.plus.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.mvp.model.bean.FreshCustomRes;
import com.belnevia.wisedu.campus.mvp.model.bean.FreshItem;
import com.belnevia.wisedu.user.bean.event.ShareOutSuccessEvent;
import com.module.basis.util.ui.UIUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Shares app content through the system share sheet.
 */
public class ShareUtils {

    /** Sends the title, summary and link as text. */
    public static void share(Activity activity, FreshCustomRes res) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(res.title)) {
            text.append(res.title).append('\n');
        }
        if (!TextUtils.isEmpty(res.content)) {
            text.append(res.content).append('\n');
        }
        text.append(res.url);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, res.title);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }

    /**
     * Shares a circle post as its text and the link of its page (isYiban: a nationwide post),
     * then reports the share so the share task of the sending screen completes.
     */
    public static void shareFresh(Activity activity, FreshItem freshItem, boolean isYiban) {
        String url = UIUtils.getString(R.string.api_base_url) + "h5/circle/fresh?freshId=" + freshItem.freshId
                + (isYiban ? "&yiban=true" : "");
        share(activity, new FreshCustomRes("分享一条动态", null, url, freshItem.content, 0));
        EventBus.getDefault().post(new ShareOutSuccessEvent(activity));
    }
}
