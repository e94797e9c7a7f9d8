/*
 * Shows any Fragment full-screen. getIntent stores the fragment's class name, and onCreate
 * rebuilds that fragment with all of the Intent's extras as its arguments. Callers add their own
 * extras to the returned Intent before starting it.
 */
package com.belnevia.wisedu.plus.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.module.basis.ui.activity.BaseActivity;

/**
 * 承载一个 Fragment 的页面；Intent 的 extras 作为 Fragment 的参数
 */
public class ContainerActivity extends BaseActivity {

    private static final String EXTRA_FRAGMENT_CLASS = "container_fragment_class";

    public static Intent getIntent(Context context, Class<? extends Fragment> fragmentClass) {
        Intent intent = new Intent(context, ContainerActivity.class);
        // The class name is stored, not the Class object, because extras hold strings. The
        // fragment is later rebuilt from this name by reflection.
        intent.putExtra(EXTRA_FRAGMENT_CLASS, fragmentClass.getName());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the FragmentManager restores the fragment itself, so adding it again would
        // stack a duplicate.
        if (savedInstanceState == null) {
            // Expects an Intent built by getIntent, so the extras exist and hold the class name.
            Bundle args = getIntent().getExtras();
            String className = args.getString(EXTRA_FRAGMENT_CLASS);
            // Fragment.instantiate needs a public no-argument constructor. The arguments also
            // carry the class-name key.
            Fragment fragment = Fragment.instantiate(this, className, args);
            // Adding to android.R.id.content puts the fragment in the window's content view, so no
            // layout file is needed.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
