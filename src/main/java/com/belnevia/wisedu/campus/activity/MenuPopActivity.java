/*
 * Shows a popup menu built from a list of HomeDisplayItemInfo entries passed in the launch intent,
 * with fade animations when it opens and closes. Each row's icon and click action depend on the
 * item's openUrl: the scan and teacher-version-switch schemes get built-in icons, and other items
 * load their icon with Glide. Clicks go through handleItemClick, which is public static and takes
 * any Activity. It closes the menu only when that Activity is a MenuPopActivity and an ordinary
 * link was opened. Tapping the shadow view outside the rows also closes the menu.
 */
package com.belnevia.wisedu.campus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.module.basis.util.ui.UIUtils;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.manager.SystemManager;
import com.belnevia.wisedu.campus.mvp.model.bean.HomeDisplayItemInfo;
import com.belnevia.wisedu.plus.utils.LoginV5Helper;
import com.belnevia.wisedu.user.activity.BasePermissionActivity;

import java.util.List;

import unnamed.ActivityStack;
import unnamed.DialogUtils;
import unnamed.H5LinkHandler;
import com.bumptech.glide.Glide;

public class MenuPopActivity extends BasePermissionActivity implements View.OnClickListener {

    /**
     * Intent key for the ArrayList of HomeDisplayItemInfo that onCreate reads.
     */
    public static final String DISPLAY_INFO = "HomeDisplayItemInfo";

    private LinearLayout menuLinear;

    public static final String MAMP_SCAN = "mamp://scan";
    public static final String MAMP_SWITCH_TEACHER_VERSION = "mamp://switch_teacher_version";

    /**
     * 处理item点击事件，仅普通链接打开后关闭菜单
     */
    public static void handleItemClick(Activity context, String title, String jumpUrl) {
        // Set only in the final branch, and the check at the end also requires context to be a
        // MenuPopActivity, so a call made from any other Activity never finishes it.
        boolean isFinish = false;
        // jumpUrl is lowercased before matching, so the scheme check ignores case and the scan
        // handler receives the lowercased URL.
        if (jumpUrl.toLowerCase().startsWith(MAMP_SCAN)) {
            H5LinkHandler.openLink(context, jumpUrl.toLowerCase());
        } else if (jumpUrl.toLowerCase().startsWith(MAMP_SWITCH_TEACHER_VERSION)) {
            // The confirm dialog, shown on the top activity rather than on context, offers the
            // edition opposite to the current one; confirming saves that opposite flag and calls
            // LoginV5Helper.relogin.
            if (SystemManager.getInstance().isTeacherLocalWorkEdition()){
                DialogUtils.showConfirmDialog(ActivityStack.getTopActivity(),"\u662f\u5426\u5207\u6362\u5230\u8d44\u8baf\u7248\uff1f", "\u786e\u5b9a", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SystemManager.getInstance().saveTeacherWorkEdition(false);
                        LoginV5Helper.relogin(ActivityStack.getTopActivity());
                    }
                }).show();
            } else{
                DialogUtils.showConfirmDialog(ActivityStack.getTopActivity(),"\u662f\u5426\u5207\u6362\u5230\u529e\u516c\u7248\uff1f", "\u786e\u5b9a", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SystemManager.getInstance().saveTeacherWorkEdition(true);
                        LoginV5Helper.relogin(ActivityStack.getTopActivity());
                    }
                }).show();
            }
        } else {
            // Any other URL opens with the item's name as the page title.
            H5LinkHandler.openLinkWithTitle(context, jumpUrl, title);
            isFinish = true;
        }

        if (context instanceof MenuPopActivity) {
            if (isFinish) {
                context.finish();
            }
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The same fade pair is applied here on entry and again in finish().
        overridePendingTransition(R.anim.scan_fade_in, R.anim.scan_fade_out);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_home_scan);

        menuLinear = findViewById(R.id.menuLinear);
        findViewById(R.id.shadow).setOnClickListener(this);
        Intent intent = getIntent();
        // A missing extra gives null, and configMenuItem then leaves the menu rows exactly as the
        // layout inflated them.
        List<HomeDisplayItemInfo> infos = intent.getParcelableArrayListExtra(DISPLAY_INFO);
        configMenuItem(infos);
    }

    public void configMenuItem(List<HomeDisplayItemInfo> infos) {
        if (infos != null) {
            // Existing rows are removed first, so a repeat call replaces the menu instead of
            // appending to it.
            menuLinear.removeAllViews();
            for (int i = 0; i < infos.size(); i++) {
                final HomeDisplayItemInfo homeDisplayItem = infos.get(i);
                View itemView = LayoutInflater.from(UIUtils.getContext()).inflate(R.layout.menu_home_scan_item, null);
                ImageView itemIcon = itemView.findViewById(R.id.menuItemIcon);
                TextView itemTitle = itemView.findViewById(R.id.menuItemTv);
                View itemViewSplit = itemView.findViewById(R.id.menuItemSplit);
                // Only the last row hides its divider, so a single-item menu shows no divider at
                // all.
                if (i == infos.size() - 1) {
                    itemViewSplit.setVisibility(View.GONE);
                }

                // The two mamp schemes get built-in icons, and every other item loads its icon
                // field with Glide.
                if (homeDisplayItem.openUrl.startsWith(MAMP_SCAN)) {
                    itemIcon.setImageResource(R.drawable.scan_icon);
                } else if (homeDisplayItem.openUrl.startsWith(MAMP_SWITCH_TEACHER_VERSION)){
                    itemIcon.setImageResource(R.drawable.icon_teacher_switch_version);
                }else {
                    Glide.with(this).load(homeDisplayItem.icon).into(itemIcon);
                }

                itemTitle.setText(homeDisplayItem.name);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each listener captures its own final item, so every row opens its own
                        // name and URL.
                        handleItemClick(MenuPopActivity.this, homeDisplayItem.name, homeDisplayItem.openUrl);
                    }
                });

                menuLinear.addView(itemView);

            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shadow:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so that closing the menu also plays the fade pair.
        overridePendingTransition(R.anim.scan_fade_in, R.anim.scan_fade_out);
    }


}
