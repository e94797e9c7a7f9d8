/*
 * Wraps runtime permission requests from Android 6.0 on and treats every permission as granted on
 * older releases. Each request that needs the system dialog gets a fresh code from a static
 * counter. Its callback waits in a static SparseArray until the activity forwards
 * onRequestPermissionsResult, which removes the entry and reports true only if every result is
 * granted. requestStoragePermission builds on this to run one of two Runnables.
 */
package com.dalralia.plug.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

	public static final String[] storagePermissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE"};

	private static int nextRequestCode = 0;
	private static final SparseArray<PermissionCallback> pendingCallbacks = new SparseArray<>();

	/**
	 * requestPermissions
	 */
	public static synchronized void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
		// Both early cases answer synchronously, before this method returns.
		if (!isRuntimePermissionSupported() || isEmptyArray(permissions)) {//低于6.0 或没有要申请的权限，直接回调授权成功
			notifyResult(callback, true);
			return;
		}

		String[] notGrantedPermissions = filterUngranted(activity, permissions);
		if (isEmptyArray(notGrantedPermissions)) {//都已授权，直接回调授权成功
			notifyResult(callback, true);
			return;
		}

		// Codes count up from 0 across all activities: the first pending request gets 0 and the
		// next gets 1, so requests waiting at the same time keep separate callbacks.
		final int requestCode = nextRequestCode++;
		pendingCallbacks.put(requestCode, callback);
		requestMissing(activity, notGrantedPermissions, requestCode);
	}

	/**
	 * The activity that asked forwards its onRequestPermissionsResult here; this runs and drops the
	 * callback stored for requestCode.
	 */
	public static synchronized void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		PermissionCallback callback = pendingCallbacks.get(requestCode);
		pendingCallbacks.remove(requestCode);
		// An empty result array, as when the dialog is cancelled, counts as denied. A code with no
		// stored callback reports nothing.
		boolean granted = grantResults != null && grantResults.length > 0;
		for (int i = 0; granted && i < grantResults.length; i++) {
			granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
		}
		notifyResult(callback, granted);
	}

	private static void notifyResult(PermissionCallback callback, boolean success) {
		if(callback != null) {
			callback.onResult(success);
		}
	}

	// Android6.0权限相关
	public static boolean isRuntimePermissionSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	public static boolean requestStoragePermission(Activity activity, final Runnable onGranted, final Runnable onDenied) {
		// 有未授予的权限，则开始申请
		String[] notGrantedPermissions = filterUngranted(activity, storagePermissions);
		if(!isEmptyArray(notGrantedPermissions)) {
			requestPermissions(activity, notGrantedPermissions, new PermissionCallback() {
				@Override
				public void onResult(boolean success) {
					if (success) {
						if (onGranted == null)
							return;
						onGranted.run();
					} else {
						if (onDenied == null)
							return;
						onDenied.run();
					}
				}
			});
			return false;
		}
		// 已经授予
		if(onGranted != null){
			onGranted.run();
		}
		return true;
	}

	public static boolean hasPermission(Activity activity, String permission){
		if(!isRuntimePermissionSupported()){
			return true;
		}
		if(TextUtils.isEmpty(permission)){
			return true;
		}
		if(activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED){
			return false;
		}
		return true;
	}

	public static boolean requestMissing(Activity activity, String[] permissions, int requestCode){
		if(activity == null){
			return false;
		}
		boolean notEmpty =!isEmptyArray(permissions);
		if(notEmpty) {
			activity.requestPermissions(permissions, requestCode);
		}
		return notEmpty;
	}

	/**
	 * 过滤权限list，获取未授予的权限列表
	 */
	public static String[] filterUngranted(Activity activity, String[] permissions) {
		// Returns null rather than an empty array here; callers test the result with isEmptyArray,
		// which accepts null.
		if(!isRuntimePermissionSupported() || isEmptyArray(permissions)){
			return null;
		}

		List<String> ungrantedPermissions = new ArrayList<String>();
		for(String permission : permissions){
			if(!hasPermission(activity, permission)){
				ungrantedPermissions.add(permission);
			}
		}
		return ungrantedPermissions.toArray(new String[ungrantedPermissions.size()]);
	}

	public static boolean isEmptyArray(String[] permissions){
		if(permissions == null || permissions.length ==0){
			return true;
		}

		// An array that holds only null or empty strings, such as {null, ""}, also counts as
		// empty.
		for(String item : permissions){
			if(item != null && !"".equals(item)){
				return false;
			}
		}
		return true;
	}

	interface PermissionCallback{
		/**
		 * 授权结果回调
		 * @param success 是否授权成功
		 */
		public void onResult(boolean success);
	}
}
