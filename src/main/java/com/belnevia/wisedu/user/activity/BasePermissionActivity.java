package com.belnevia.wisedu.user.activity;

import com.module.basis.ui.activity.BaseActivity;

/**
 * Base of screens that start features needing runtime permissions (the home menu's scan entry).
 * The permission requests themselves are made by the features they open.
 */
public class BasePermissionActivity extends BaseActivity {
}
