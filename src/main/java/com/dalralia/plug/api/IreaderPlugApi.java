/*
 * A static entry point for setting up, installing and opening a plugin inside the host app. init
 * prepares the plugin runtime in the main process. install stores the host package and listeners
 * in static fields, asks for storage permission through PermissionHelper, and then runs
 * PluginInstaller, reporting a refusal to the stored install listener. isPluginInstalled asks
 * PluginManager about the plugin, acceleratePlugin starts a host service only when the plugin is
 * installed, and createLaunchIntent builds the intent that ZYAbsActivity starts.
 */
package com.dalralia.plug.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.dalralia.plug.utils.PermissionHelper;

import unnamed.ErrorMessages;
import com.module.basis.util.log.LogUtil;
import unnamed.Plugin;
import unnamed.PluginConfig;
import unnamed.PluginInitializer;
import unnamed.PluginInstaller;
import unnamed.PluginManager;
import unnamed.ProcessHelper;

/**
 * 插件公共api接口
 */
public class IreaderPlugApi {

	public static boolean isInstalling;// 是否正在安装中
	public static boolean isUpdating;// 是否正在检查更新中
	public static boolean debugMode;// 调试模式
	public static OnPluginUpdateListener updateListener;// 插件下载状态等 监听
	public static OnPluginInstallListener installListener;// 插件安装结果 监听
	
	/**
	 * 设置debug模式
	 * 
	 * @param mode
	 */
	public static void setDebugMode(boolean mode) {
		IreaderPlugApi.debugMode = mode;
	}
	
	/**
	 * 插件加速调度
	 * 
	 * @param context
	 */
	public static void acceleratePlugin(Context context) {
		// With no installed plugin nothing is started. Otherwise an explicit service intent in the
		// host package carries the accelerate action as a string KEY_ACTION extra.
		if (!isPluginInstalled()) {
			LogUtil.d("time2 acceleratePlugin, not install, so return");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("KEY_ACTION", "ACTION_LAUNCH_PLUGIN_ACCELERATE");
		intent.setClassName(context.getPackageName(), "com.zhangyue.iReader.core.download.plug.DownloadService");
		context.startService(intent);
		LogUtil.d("time2 acceleratePlugin");
	}

	/**
	 * 插件安装接口，先申请存储权限，授权后开始安装
	 * 
	 * @param newInstallListener
	 * 
	 * @param newUpdateListener
	 */
	public static void install(Activity activity, final OnPluginInstallListener newInstallListener, final OnPluginUpdateListener newUpdateListener) {
		// The host package and listeners are replaced before the isInstalling check, so a second
		// call during an install starts nothing new but still swaps the listeners.
		PluginConfig.hostPackageName = activity.getPackageName();
		updateListener = newUpdateListener;
		installListener = newInstallListener;
		if (isInstalling)
			return;

		PermissionHelper.requestStoragePermission(activity, new Runnable() {
			@Override
			public void run() { 
				new PluginInstaller().install(activity);
			}
		}, new Runnable() {
			@Override
			public void run() {
				// This reads the static field rather than the argument, so whichever listener is
				// current when the denial arrives is the one told.
				if (installListener != null) {
					installListener.onError(ErrorMessages.STORAGE_PERMISSION_DENIED, ErrorMessages.getMessage(ErrorMessages.STORAGE_PERMISSION_DENIED));
				}
			}
		});
	}

	/**
	 * 插件下载加载统一初始化
	 * @param application 禁止传递null
	 * @param hostContext
	 * 
	 */
	public static void init(Application application,Context hostContext){
		// Only the main process attaches and initializes the plugin runtime; other processes just
		// record the host package name. Exceptions are printed and swallowed, so a failed init
		// does not reach the caller.
		try {
			if(ProcessHelper.isMainProcess(application)){
				PluginConfig.hostPackageName = application.getPackageName();
				PluginInitializer.attach(application,hostContext);
				PluginInitializer.init(application);
			}else{
				PluginConfig.hostPackageName = application.getPackageName();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isPluginInstalled() {
		// A plugin that PluginManager does not know counts as not installed.
		Plugin plug = PluginManager.getPlugin(PluginManager.PLUGIN_IREADER);
		if (plug == null)
			return false;
		return plug.isInstalled(0.0, false);
	}

	public static int retryLimit = 5;

	/**
	 * 创建打开阅读器主页的 Intent
	 * 
	 * @param context
	 * @param theme 101 夜间主题，102 日间主题
	 * @return 阅读器主页的 Intent
	 */
	public static Intent createLaunchIntent(Context context, int theme) {
		Intent intent = buildMainIntent(context, theme);
		intent.putExtra("tabIndex", 0);
		return intent;
	}

	/**
	 * 创建一个主界面的 Intent
	 * 
	 * @param context
	 * @param theme
	 * @return
	 */
	private static Intent buildMainIntent(Context context, int theme) {
		// The class name is resolved in the caller's package, while setPackage names a fixed
		// package, and time records when the intent was built. night is set only for 101 and 102;
		// any other theme, such as ZYAbsActivity's 100, leaves it absent.
		Intent intent = new Intent();
		intent.setClassName(context.getPackageName(), "com.zhangyue.iReader.main.MainActivity");
		intent.setPackage("com.chaozh.iReaderFree");
		intent.putExtra("time", System.currentTimeMillis());
		intent.putExtra("isFromOutside", true);
		// 取得日夜间模式
		if (theme == 102) {
			intent.putExtra("night", false);
		} else if (theme == 101) {
			intent.putExtra("night", true);
		}

		return intent;
	}

	public interface OnPluginInstallListener {
		/**
		 * 插件安装完毕
		 * 
		 * @param isNewInstall 是否是安装新的
		 */
		public void onInstall(boolean isNewInstall);

		public void onError(int errCode, String errText);

		//没有找到插件文件
		public void onHasNoPluginFile();
	}

	public interface OnPluginUpdateListener {
		/**
		 * 开始检查插件更新
		 */
		public void onCheckUpdateStart();

		public void onNoUpdate();

		public void onHasUpdate(int filesize);

		/**
		 * 开始下载
		 */
		public void onDownloadStart();

		/**
		 * 下载进度通知
		 * @param total 总大小
		 * @param downloaded 已经下载大小
		 */
		public void onProgressChange(long total, long downloaded);

		/**
		 * 下载完成
		 */
		public void onDownloadSuccess();

		public void onError(int errCode, String errText);
	
	}

	public interface OnLaunchPluginCallback {
		public void onPluginNotInstall();

		// 配置动画资源文件
		public int[] onGetLaunchAnimResIdArr();

		public void onError(int errCode, String errText);
	}

	/**
	 * 绑定本地账号
	 */
	public interface OnBindPluginLocalAccountListener {
		public void onBindSuccess(String userName, String pwd);

		public void onError(int errCode, String errText);
	}
	
}
