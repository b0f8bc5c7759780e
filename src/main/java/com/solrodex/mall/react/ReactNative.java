/*
 * Holds the app's single ReactInstanceManager and a queue of spoken notices.
 * getReactInstanceManager builds the manager once with all RN packages, loading the JS code from
 * the dev entry module, a downloaded bundle in the files directory, or the bundled asset, and
 * callbackToRN emits events to JavaScript through that manager's current context. getVoice fetches
 * voice notices into a static list and plays them one after another, with the completion listener
 * removing the finished head and starting the next. JPush notification taps reopen MainActivity
 * with extras, and voice pushes are spoken with the same completion listener.
 */
package com.solrodex.mall.react;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.reactnativejpush.JPushModule;
import cn.jpush.reactnativejpush.JPushPackage;
import cn.qiuxiang.react.geolocation.AMapGeolocationPackage;

import com.BV.LinearGradient.LinearGradientPackage;
import com.RNFetchBlob.RNFetchBlobPackage;
import com.baidu.reactnativemobstat.RNBaiduMobStatPackage;
import com.burnweb.rnwebview.RNWebViewPackage;
import com.cmcewen.blurview.BlurViewPackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.shell.MainReactPackage;
import com.leeorz.lib.api.API;
import com.reactlibrary.AlipayPackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.rpt.reactnativecheckpackageinstallation.CheckPackageInstallationPackage;
import com.theweflex.react.WeChatPackage;
import com.solrodex.mall.MainActivity;
import com.solrodex.mall.api.ApiCallback;
import com.solrodex.mall.api.ApiCode;
import com.solrodex.mall.api.ApiObserver;
import com.solrodex.mall.api.ApiResult;
import com.solrodex.mall.api.AppApi;
import com.solrodex.mall.base.BaseApplication;
import com.solrodex.mall.bean.VoiceBean;
import com.solrodex.mall.bean.VoiceListData;
import com.solrodex.mall.cache.AppCache;
import com.solrodex.mall.react.utils.ReactNativeUtil;
import com.solrodex.mall.utils.SpeechSynthesizeUtil;
import com.zphhhhh.speech.SpeechPackage;

import fr.greweb.reactnativeviewshot.RNViewShotPackage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * RN管理类
 *
 */
public class ReactNative {

  /**
   * Shared by every caller; it is null until the first getReactInstanceManager call and again
   * after destroy, and while null callbackToRN only logs.
   */
  private static ReactInstanceManager reactInstanceManager;

  private static SpeechSynthesizeUtil speechSynthesizeUtil;

  /**
   * Queue of notices to speak: index 0 is the one playing and is removed only when its playback
   * completes.
   */
  private static List<VoiceBean> voiceBeanList = new ArrayList<>();

  //向RN发送事件
  public static void callbackToRN(String event, String params) {
    if (reactInstanceManager==null){
      Log.e( "ReactNative","reactInstanceManager is null");
      return;
    }
    // Events sent before the JS context exists are dropped without any error.
    if (reactInstanceManager.getCurrentReactContext() != null) {
      reactInstanceManager.getCurrentReactContext()
              .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
              .emit(event, params);
    }
  }

  //获取ReactInstanceManager，未创建时进行初始化
  public static ReactInstanceManager getReactInstanceManager(boolean isDev) {
    // With these names a downloaded bundle is looked for at files/bundle-react/bundle.jsbundle and
    // the fallback asset is bundle.jsbundle.
    return getReactInstanceManager(isDev, "bundle.jsbundle", "bundle");
  }

  //获取ReactInstanceManager，未创建时进行初始化
  private static ReactInstanceManager getReactInstanceManager(boolean isDev, String fileName, String moduleName) {
    // Both listeners are built on every call but are used only when the manager is created below;
    // on later calls they are discarded.
    JPushPackage.OnOpenNotificationListener onOpenNotificationListener = new JPushPackage.OnOpenNotificationListener() {
      @Override
      public void onOpenNotification(Context context, Bundle bundle) {
        //点击通知后进入主界面
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward with the new intent
        // instead of stacking a second copy; NEW_TASK is needed because the given context may not
        // be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle extras = new Bundle();
        // 是否在启动服务
        extras.putBoolean("KEY_RN_RUN_LOCAL_SERVER", false);
        // 是否从通知栏点入
        extras.putBoolean("KEY_START_FROM_PUSH", true);
        //启动RN的哪个组件
        extras.putString("KEY_RN_COMPONENT_NAME", "AppIndex");
        // Passes the JPush alert, notification id and extra payload from the notification bundle
        // on to the activity.
        extras.putString("KEY_JPUSH_ALERT", bundle.getString("cn.jpush.android.ALERT"));
        extras.putString("KEY_JPUSH_NOTIFICATION_ID", bundle.getString("cn.jpush.android.NOTIFICATION_ID"));
        extras.putString("KEY_JPUSH_EXTRA", bundle.getString("cn.jpush.android.EXTRA"));
        intent.putExtras(extras);
        context.startActivity(intent);
      }
    };

    //实现语音接口
    JPushPackage.OnReceiveVoiceListener onReceiveVoiceListener = new JPushPackage.OnReceiveVoiceListener() {
      @Override
      public void onReceiveVoice(Context context) {
          // Speaks the last push message held in JPushModule.strmessage, using the same completion
          // listener as the fetched queue.
          SpeechSynthesizeUtil.getInstance(context,"5bb243a1")
                  .play(JPushModule.strmessage,onPlayListener);
      }
    };

    // Building happens only once; isDev and the names passed on later calls have no effect while a
    // manager exists.
    if (reactInstanceManager == null) {
      ReactInstanceManagerBuilder reactInstanceManagerBuilder = ReactInstanceManager.builder()
              .setApplication(BaseApplication.getInstance())
              .addPackage(new RNFetchBlobPackage())
              .addPackage(new MainReactPackage())
              .addPackage(new AlipayPackage())
              .addPackage(new EReactPackage())
              .addPackage(new RNWebViewPackage())
              .addPackage(new JPushPackage(false, false, onOpenNotificationListener,onReceiveVoiceListener))
              .addPackage(new RNBaiduMobStatPackage())
              .addPackage(new RNViewShotPackage())
              .addPackage(new BlurViewPackage())
              .addPackage(new AMapGeolocationPackage())
              .addPackage(new CheckPackageInstallationPackage())
              .addPackage(new LinearGradientPackage())
              .addPackage(new RNCWebViewPackage())
              .addPackage(new WeChatPackage())
              .addPackage(new SpeechPackage())
              .setUseDeveloperSupport(false);

      // Dev mode sets only the index entry module, with no bundle file or asset.
      if (isDev) {
        reactInstanceManager = reactInstanceManagerBuilder
                .setJSMainModulePath("index")
                .setInitialLifecycleState(LifecycleState.BEFORE_CREATE)
                .build();
      } else if (ReactNativeUtil.getInstance(BaseApplication.getInstance()).checkTargetBundleIsExist("bundle.jsbundle") &&
              !AppCache.getRnVersion().equals("1.0")) {
        // The downloaded bundle is chosen only when the file exists and the saved version is not
        // "1.0"; for example, version "1.2" with the file present loads
        // files/bundle-react/bundle.jsbundle, while "1.0" falls through to the asset.
        reactInstanceManager = reactInstanceManagerBuilder
                .setJSBundleFile(getFullRNModulePath(fileName))
                .setJSMainModulePath(moduleName)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .build();
      } else {
        // Fallback asset name is moduleName plus ".jsbundle", here bundle.jsbundle.
        reactInstanceManager = reactInstanceManagerBuilder
                .setBundleAssetName(moduleName + ".jsbundle")
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .build();
      }
    }
    return reactInstanceManager;
  }

  /**
   * 获得完整的rn文件路径
   */
  private static String getFullRNModulePath(String filename) {
    // Resolves to filesDir/bundle-react/filename inside app-private storage.
    return BaseApplication.getInstance().getFilesDir().getAbsolutePath()+ File.separator+"bundle-react"+File.separator+filename;
  }

  /**
   * 释放reactInstanceManager引用
   */
  public static void destroy() {
    if (reactInstanceManager != null) {
      // Only clears the static reference, so the next getReactInstanceManager call builds a fresh
      // manager.
      reactInstanceManager = null;
    }
  }

//语音合成

  private static AppApi appApi;
  /**
   * Shared completion listener: each finished playback drops the head of the queue and plays the
   * next item, so the queue drains in order.
   */
  private static SpeechSynthesizeUtil.OnPlayListener onPlayListener=new SpeechSynthesizeUtil.OnPlayListener() {
    @Override
    public void onPlayComplete() {
      // A push message is spoken with this listener too, while the queue may be empty.
      if (voiceBeanList.isEmpty()) {
        return;
      }
      voiceBeanList.remove(0);
      if(voiceBeanList.size()>0){
        // speechSynthesizeUtil is the util that getVoice got when it started the queue.
        if(speechSynthesizeUtil!=null){
          speechSynthesizeUtil.play(voiceBeanList.get(0).getContent(),onPlayListener);
        }
      }
    }
  };
  /**
   * Fetches voice notices with the saved token on an IO thread and handles the result on the main
   * thread; failures are ignored.
   */
  public static void getVoice(final Context context){
    appApi= API.getInstance(AppApi.class);
    appApi.getVoice(AppCache.getToken())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ApiObserver(new ApiCallback<VoiceListData>() {
              @Override
              public void onSuccess(ApiResult<VoiceListData> result) {
                if(result.getRtnCode()== ApiCode.SUCCESS.CODE){
                  // New notices are appended after any that are still queued.
                  voiceBeanList.addAll(result.getData().getList());
                  if(voiceBeanList.size()>0){
                    speechSynthesizeUtil = SpeechSynthesizeUtil.getInstance(context,"5bb243a1");
                    speechSynthesizeUtil
                            .play(voiceBeanList.get(0).getContent(),onPlayListener);
                  }
                }
              }
              @Override
              public void onFail(Throwable throwable) {

              }
            }));
  }

  /**
   * True when the top activity of the most recent task belongs to this app's package;
   * getRunningTasks(1) returns only that one task.
   */
  private static boolean isRunningForeground (Context context) {
    ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
    String topPackageName = tasks.get(0).topActivity.getPackageName();
    // TextUtils.isEmpty rules out a null or empty package name before the comparison.
    if (!TextUtils.isEmpty(topPackageName) && topPackageName.equals("com.solrodex.mall")) {
      return true;
    }
    return false;
  }


}
