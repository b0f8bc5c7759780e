/*
 * Checks the server for a newer app version and, when one exists, shows an update dialog whose
 * confirm button starts an UpgradeAsyncTask download. checkAppVersion waits one second off the UI
 * thread, then runs checkVersion on the UI thread through the shared instance. The API result is
 * handled on the main thread: it records in AppCache whether a new version exists and calls
 * showUpgradeDialog. The last started task is kept so that onActivityResult can forward the
 * install-permission result to it.
 */
package com.solrodex.mall.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.leeorz.lib.api.API;
import com.solrodex.mall.api.ApiCallback;
import com.solrodex.mall.api.ApiCode;
import com.solrodex.mall.api.ApiObserver;
import com.solrodex.mall.api.ApiResult;
import com.solrodex.mall.api.AppApi;
import com.solrodex.mall.bean.AppVersionInfo;
import com.solrodex.mall.cache.AppCache;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UpgradeManager {

    /**
     * Authority handed to each UpgradeAsyncTask for the FileProvider content URI on Android N and
     * later.
     */
    private static final String FILE_PROVIDER = "com.solrodex.mall.fileprovider";

    /**
     * Reused across calls as long as the force mode stays the same.
     */
    private AlertDialog.Builder builder;
    private boolean isForce;
    private static UpgradeManager instance;
    /**
     * Most recently started download task, read by onActivityResult.
     */
    private UpgradeAsyncTask upgradeAsyncTask;

    public static void checkAppVersion(final Activity activity) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // Delays the check by one second before switching to the UI thread, where the
                    // dialog must be built.
                    sleep(1000);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getInstance().checkVersion(activity);
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Forward from the host activity so that a task waiting for the unknown-sources permission can
     * start the install.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (upgradeAsyncTask != null) {
            upgradeAsyncTask.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static UpgradeManager getInstance() {
        if (instance == null) {
            instance = new UpgradeManager();
        }
        return instance;
    }

    /**
     * Drops the shared instance, so the next getInstance call creates a fresh manager with no
     * builder or task.
     */
    public static void recycle() {
        instance = null;
    }


    private void checkVersion(final Activity context) {
        API.getInstance(AppApi.class)
                .getAppVersion("android2.0.9")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver(new ApiCallback<AppVersionInfo>() {
                    @Override
                    public void onSuccess(ApiResult<AppVersionInfo> apiResult) {
                        // Responses whose code is not success, like failures reaching onFail, are
                        // ignored without telling the user.
                        if (apiResult.getRtnCode() == ApiCode.SUCCESS.CODE) {
                            AppVersionInfo info = apiResult.getData();
                            // Flag -1 means no update; flag 1 makes the update forced, and any
                            // other value makes it optional.
                            if (info.getFlag() == -1) {//已以及是最新版本
                                AppCache.setHaveNewVersion(false);
                            } else {//有新版本
                                Log.e("VersionInfo", info.getVersion());
                                AppCache.setHaveNewVersion(true);
                                showUpgradeDialog(context, info.getFlag() == 1, info.getVersion(), info.getMsg(), info.getUrl());
                            }
                        }
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                    }

                }));
    }


    public void showUpgradeDialog(final Activity context, final boolean isForce, final String versionName, String serverInfo, final String downloadUrl) {
        try {
            if (builder == null) {
                builder = new AlertDialog.Builder(context);
            } else if (this.isForce != isForce) { //is force show
                builder = new AlertDialog.Builder(context);
            }
            this.isForce = isForce;
            String info = serverInfo;
            // An empty server message is replaced by a default text.
            if (TextUtils.isEmpty(serverInfo)) {
                info = "优化功能";
            }
            builder.setTitle("发现新版本:" + versionName);
            builder.setMessage(info);
            builder.setCancelable(!this.isForce);
            if (this.isForce) {
                // The forced dialog gets a null listener here and a View listener after show
                // below, so pressing the button does not dismiss the dialog and the user cannot
                // get past it.
                builder.setPositiveButton("马上更新", null);
            } else {
                builder.setPositiveButton("马上更新", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        upgradeAsyncTask = new UpgradeAsyncTask(context, downloadUrl, FILE_PROVIDER);
                        upgradeAsyncTask.execute();
                    }
                });
                builder.setNegativeButton("我知道了", null);
            }

            final AlertDialog dialog = builder.create();
            // The dialog is shown only while the activity is not finishing; getButton returns the
            // button only after show.
            if (!context.isFinishing()) {
                dialog.show();

                // Each press starts a new download task and replaces the stored reference.
                if (this.isForce) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    upgradeAsyncTask = new UpgradeAsyncTask(context, downloadUrl, FILE_PROVIDER);
                                    upgradeAsyncTask.execute();
                                }
                            });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnCheckAppVersionListener {

        void isLatest();
    }
}
