/*
 * Hosts a SchoolCircleFragment in R.id.container under a title bar named after the tenant's
 * circle. Tapping the title bar scrolls that fragment back to the top.
 */
package com.belnevia.wisedu.user.classmate;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.mvp.model.bean.TenantInfo;
import com.belnevia.wisedu.plus.base.MvpActivity;
import com.belnevia.wisedu.plus.widget.TitleBar;

/**
 * 同窗圈
 */
public class ClassmateCircleActivity extends MvpActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    SchoolCircleFragment fragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classmate_circle);
        ButterKnife.bind(this);
        titleBar.setTitleName(TenantInfo.getCircleName());
        // After a configuration change the fragment manager brings back the old fragment, so it is
        // reused instead of adding a second copy; only a fresh start creates one with
        // newInstance(true).
        fragment = (SchoolCircleFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment == null) {
            fragment = SchoolCircleFragment.newInstance(true);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
        // The listener reads the field at click time, so it always targets the fragment found or
        // added above.
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.scrollToTop();
            }
        });
    }
}
