/*
 * Shows the logged-in user's class on the contacts page. When a class id is known, a tap opens
 * MyClassFragment in a ContainerActivity with that id. User info is read from SystemManager once,
 * when the view is created. With no user or an empty class id, the row shows a placeholder and
 * gets no click listener.
 */
package com.belnevia.wisedu.plus.ui.contact.contact;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.manager.SystemManager;
import com.belnevia.wisedu.plus.base.MvpFragment;
import com.belnevia.wisedu.plus.ui.common.ContainerActivity;
import com.belnevia.wisedu.plus.ui.myclass.MyClassFragment;
import com.belnevia.wisedu.plus.widget.TitleBar;
import com.module.basis.comm.publicclazz.LoginUserInfo;

/**
 * The contacts page: the user's class, whose member list opens on a tap.
 */
public class ContactFragment extends MvpFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_contact;
    }

    @Override
    public void inject() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TitleBar) view.findViewById(R.id.title_bar)).setTitleName("通讯录");
        final LoginUserInfo userInfo = SystemManager.getInstance().getLoginUserInfo();
        TextView myClass = (TextView) view.findViewById(R.id.tv_my_class);
        // Returning here leaves the row without a click listener, so the class page can never be
        // opened without an id.
        if (userInfo == null || TextUtils.isEmpty(userInfo.classId)) {
            myClass.setText("我的班级：暂无");
            return;
        }
        // A null class name shows just the label. The tap still works, because only the id is
        // needed to open the page.
        myClass.setText("我的班级：" + (userInfo.className == null ? "" : userInfo.className));
        myClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ContainerActivity.getIntent(mActivity, MyClassFragment.class)
                        .putExtra(MyClassFragment.CLASS_ID, userInfo.classId));
            }
        });
    }
}
