/*
 * A concrete activity that supplies a fixed shortcut title and drawable, plus a token callback
 * that always returns null, so a login request ends with RESULT_OK and a null TOKEN extra.
 */
package com.dalralia.plug.sdk.activity;

import com.dalralia.plug.activity.ZYAbsActivity;
import com.belnevia.wisedu.R;

public class ZYActivity extends ZYAbsActivity {

	@Override
	public OnGetThirdPartTokenCallback getOnThirdPartTokenCallback() {
		return new OnGetThirdPartTokenCallback() {
			@Override
			public String getThirdPartToken(String platform) {
				return null;
			}
		};
	}

	@Override
	public OnShortCutCallback getOnShortCutCallback() {
		return new OnShortCutCallback() {
			@Override
			public int getShortCutResId() {
				return R.drawable.novel;
			}
			@Override
			public String getShortCutName() {
				return "掌阅小说";
			}
		};
	}
	
}
