/*
 * Starts the run feature: startHYRun stores the Application, sets up files, crash logging and the
 * motion SDK, then checks service status over HTTP. An OK status leads to authorization, which
 * saves the user in HYRunConstant.user and opens the main screen. Any other status opens the error
 * screen with the server's message. reOauth2 does nothing until startHYRun has stored the
 * application.
 */
package com.solvelor.hyrun;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.taltevan.motion.runcore.HYMotionSDK;
import com.solvelor.hyrun.constants.HYRunConstant;
import com.solvelor.hyrun.entity.HYRunStatusEntity;
import com.solvelor.hyrun.entity.HYRunUserEntity;
import com.solvelor.hyrun.http.HYRunBaseResponse;
import com.solvelor.hyrun.http.HYRunHttpCallback;
import com.solvelor.hyrun.http.HYRunHttpRequest;
import com.solvelor.hyrun.listener.HYRunFeedBackListener;
import com.solvelor.hyrun.tools.HYCrashHandler;
import com.solvelor.hyrun.tools.HYFileConstant;
import com.solvelor.hyrun.tools.HYFileHelper;
import com.solvelor.hyrun.tools.HYTouchUtils;
import com.solvelor.hyrun.ui.main.activity.HYRunErrorActivity;
import com.solvelor.hyrun.ui.main.activity.HYRunMainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HYRunInitManager {

	/**
	 * Set by startHYRun and reused by reOauth2 and the status callback as the context for later
	 * requests.
	 */
	public static Application application;

	//开始运动
	public static void startHYRun(Application application,String protocol) {
		// Returns without doing anything when the repeated-tap check reports false.
		if(!HYTouchUtils.fastclick()) return;

		HYRunInitManager.application = application;
		// Setup runs before the status request so files, crash logging and the SDK are ready
		// before any screen opens.
		initRun(HYRunInitManager.application);
		getStatus(HYRunInitManager.application,protocol);
	}
	
	//获取状态检查
    private static void getStatus(final Context context,final String protocol) {
		HYRunHttpRequest.getStatus(new HYRunHttpCallback<HYRunStatusEntity>(context) {
			@Override
			public void onSuccess(HYRunBaseResponse response, HYRunStatusEntity entity) {
				if(!entity.getStatus().equals("OK")){
					HYRunErrorActivity.start(context,entity.getMessage());
				}else{
					// Authorizes with the stored Application rather than the callback's context.
					oauth2(application,protocol);
				}
			}

			@Override
			public void onFinish() {

			}
		});
    }
	
	/**
	 * 用户授权
	 */
    private static void oauth2(final Context context,final String protocol) {
		HYRunHttpRequest.oauth2(new HYRunHttpCallback<HYRunUserEntity>(context){
			@Override
			public void onSuccess(HYRunBaseResponse response, HYRunUserEntity entity) {
				// Other classes read this user through HYRunConstant, and gotoMain runs only after
				// it is set.
				HYRunConstant.user = entity;
				gotoMain(context,protocol);
			}

			@Override
			public void onFinish() {

			}
		});
    }

	/**
	 * Prevents overlapping refreshes. It is cleared in both the success and finish callbacks so a
	 * failed request does not block later calls.
	 */
	private static boolean isOauth2 = false;
	public static void reOauth2(){
		if(application == null) return;
		if(isOauth2) return;
		isOauth2 = true;
		HYRunHttpRequest.oauth2(new HYRunHttpCallback<HYRunUserEntity>(application){
			@Override
			public void onSuccess(HYRunBaseResponse response, HYRunUserEntity entity) {
				HYRunConstant.user = entity;
				isOauth2 = false;
			}

			@Override
			public void onFinish() {
				isOauth2 = false;
			}
		});
	}

	/**
	 * 小哈运动清除数据
	 */
	public static void HYRunLoginOut(){
		HYRunConstant.user = null;
		if(feedBackListeners!=null&&feedBackListeners.size()>0){
			feedBackListeners.clear();
		}
	}

	private static List<HYRunFeedBackListener> feedBackListeners;

	/**
	 * Clears the list before adding, so at most one listener is ever held.
	 */
	public static void addFeedBackListener(final HYRunFeedBackListener listener) {
		if (feedBackListeners == null) {
			feedBackListeners = new ArrayList<>();
		}
		feedBackListeners.clear();
		feedBackListeners.add(listener);
	}

	public static void toFeedBack() {
		if (feedBackListeners == null) {
			return;
		}
		for (HYRunFeedBackListener listener : feedBackListeners) {
			listener.toFeedBack();
		}
	}

	/**
	 * 初始化小哈运动
	 */
	private static void initRun(Context context){
		//私有化文件处理
		initFile(context);
		//app运行错误本地日志单例记录
		HYCrashHandler.getInstance().init(context);
		//小哈运动sdk初始化
		HYMotionSDK.init(context,"","");
	}

	/**
	 * 私有化文件处理
	 */
	private static void initFile(Context context){
		HYFileConstant hyFileConstant = new HYFileConstant(context, "HYRunCache");
		// First start-up is flagged when the file at RES_FIRST_DATA does not yet exist.
		if (!HYFileHelper.isFileExist(new File(HYFileConstant.RES_FIRST_DATA))) {
			HYFileConstant.isFirstStartUp = true;
		} else {
			HYFileConstant.isFirstStartUp = false;
		}
		hyFileConstant.sdCardIsExist = HYFileHelper.isExistSD(context);
		HYFileHelper.makeDir(context);
	}
    
    /**
	 * 进入主界面
	 */
	private static void gotoMain(Context context,String protocol){
		Intent intent = new Intent(context, HYRunMainActivity.class);
		// Needed because the context here is the Application, which cannot start an activity
		// without a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("protocol",protocol);
		context.startActivity(intent);
    }

}
