/*
 * An activity with no screen of its own: onCreate reads the starting intent, does one action, and
 * finishes in the same pass. A VIEW intent opens the host app's main page through
 * IreaderPlugApi.createLaunchIntent. Otherwise the integer extra KEY_ACTION chooses between adding
 * a launcher shortcut and returning a third-party login token as the activity result. Subclasses
 * supply the shortcut data and the token source by overriding the two callback getters; when a
 * getter returns null, that action does nothing.
 */
package com.dalralia.plug.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalralia.plug.api.IreaderPlugApi;

import java.util.List;

import com.module.basis.util.log.LogUtil;

public abstract class ZYAbsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initAction runs after super.onCreate, so the activity is fully created when it reads the
		// intent and calls finish; every path through it ends in finish.
		initAction();
	}
	
	private static final String KEY_ACTION =  "KEY_ACTION";
	private static final String KEY_LOGIN_PLATFORM =  "KEY_LOGIN_PLATFORM";
	
	/**
	 * Values of the KEY_ACTION extra. A missing extra reads as 0 and falls to the default branch,
	 * so the activity just closes.
	 */
	private static final int VALUE_ACTION_CREATE_SHORTCUT = 300;
	private static final int VALUE_ACTION_THIRDPART_LOGIN = 301;
	
	public static final String VALUE_CATEGORY_LAUNCH = Intent.CATEGORY_LAUNCHER;
	public static final String VALUE_FROM_LAUNCH = Intent.ACTION_VIEW;
	
	// 处理intent中的动作，例如创建快捷方式、第三方登陆、直接打开插件主页
	private void initAction() {
		Intent intent = getIntent();
		LogUtil.d("launch2 initAction intent null: " + (intent == null));
		if (intent == null) {
			finish();
			return;
		}
		// The VIEW check comes first, so an ACTION_VIEW intent opens the main page even if it also
		// carries a KEY_ACTION extra.
		if (isFromLaunch(intent)) { // 从图标启动，直接打开插件主页
			jump2PlugMainPage();
			finish();
			return;
		}
		int action = intent.getIntExtra(KEY_ACTION, 0);
		switch (action) {
		case VALUE_ACTION_CREATE_SHORTCUT:
			createShortCut();
			break;
		case VALUE_ACTION_THIRDPART_LOGIN:
			String loginPlatform = intent.getStringExtra(KEY_LOGIN_PLATFORM);
			handleThirdPartLogin(loginPlatform);
			break;
		default:
			break;
		}
		// finish comes after handleThirdPartLogin, so the result set there reaches the caller when
		// the activity closes.
		finish();
	}
	
	private boolean isFromLaunch(Intent intent){
		if(intent == null) return false;
		return TextUtils.equals(VALUE_FROM_LAUNCH, intent.getAction());
	}
	
	private void jump2PlugMainPage(){
		// Theme 100 matches neither branch in buildMainIntent, so no night extra is added;
		// onPostLaunchPlugin runs before startActivity, so extras a subclass adds are delivered.
		final Intent intent = IreaderPlugApi.createLaunchIntent(this, 100);
		intent.putExtra("from", "desktop");
		onPostLaunchPlugin(intent);
		startActivity(intent);
	}

	/**
	 * 创建快捷方式
	 */
	private void createShortCut() {
		OnShortCutCallback callback = getOnShortCutCallback();
		if(callback == null) return;
		String name = callback.getShortCutName();//快捷方式标题
		// getClass gives the runtime subclass, so the shortcut targets the concrete activity
		// rather than this abstract base.
		String className =this.getClass().getName(); //快捷方式图标执行的类
		int shortCutResId = callback.getShortCutResId();
		LogUtil.d("launch2 createShortCut shortCutName: "+name+" className: "+className);
		createShortcut(this, name, className,shortCutResId);
	}
	
	public interface OnShortCutCallback{
		public String getShortCutName();
		public int getShortCutResId();
	}
	
	protected OnShortCutCallback getOnShortCutCallback(){
		return null;
	}

	protected void onPostLaunchPlugin(Intent intent){
	}
	
	protected void createShortcut(Context context, String name,
			String className,int shortCutResId) {
		// Fire-and-forget broadcast to the launcher with the title, an icon resolved against the
		// context's package, and an explicit intent for className; no result comes back.
		Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, shortCutResId);
		Intent launchIntent = new Intent();
		launchIntent.setClassName(context, className);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,name);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
		context.sendBroadcast(shortcutIntent);
	}
	protected boolean haveShortCut(Context context,String text) {
		// Finds the launcher settings provider by the permission that guards it, then treats any
		// favorites row whose title equals text as an existing shortcut; the cursor is closed on
		// both return paths.
		String authority = getAuthorityFromPermission(context,"com.android.launcher.permission.READ_SETTINGS");
		String contentUrl = "content://" + authority + "/favorites?notify=true";
		Cursor cursor =	context.getContentResolver().query(
				Uri.parse(contentUrl),
				new String[] { "title", "iconResource" }, "title=?",
				new String[] { text }, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.close();
			return true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return false;
	}
	
	protected String getAuthorityFromPermission(Context context, String permission) {
		if (permission == null) return null;
		// Walks every provider of every installed package and returns the authority of the first
		// one whose read or write permission equals permission, or null if none matches.
		List<PackageInfo> packInfos = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
		if (packInfos != null) {
			for (PackageInfo info : packInfos) {
				ProviderInfo[] providers = info.providers;
				if (providers != null) {
					for (ProviderInfo provider : providers) {
						if (permission.equals(provider.readPermission)) return provider.authority;
						if (permission.equals(provider.writePermission)) return provider.authority;
					}
				}
			}
		}
		return null;
	}
	

	/**
	 * 处理第三方登陆，把获取到的token作为结果返回
	 */
	private void handleThirdPartLogin(String loginPlatform) {
		// Without a callback no result is set, so the caller gets the default canceled result;
		// otherwise the token, possibly null, is returned under TOKEN with RESULT_OK.
		OnGetThirdPartTokenCallback callback = getOnThirdPartTokenCallback();
		if(callback == null) return;
		String token = callback.getThirdPartToken(loginPlatform);
		Intent data = new Intent();
			data.putExtra("TOKEN", token);
		this.setResult(RESULT_OK, data);
	}
	
	public interface OnGetThirdPartTokenCallback {
		/**
		 * 由app实现token的获取
		 * @param platform
		 * @return token
		 */
		public String getThirdPartToken(String platform);
	}
	
	protected OnGetThirdPartTokenCallback getOnThirdPartTokenCallback(){
		return null;
	}
	
}
