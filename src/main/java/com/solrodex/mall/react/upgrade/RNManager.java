/*
 * Keeps the downloaded React Native JavaScript bundle up to date. checkVersion asks the server for
 * the Android bundle version and compares it with the version stored in AppCache. On a mismatch it
 * downloads the zip through UpgradeJsBundleAsyncTask and unzips it into ReactNativeUtil's bundle
 * path, and only then records the new version. Status text goes to the single OnInfoListener.
 * onComplete fires either when the versions already match or after a successful unzip.
 */
package com.solrodex.mall.react.upgrade;

import android.content.Context;

import com.leeorz.lib.api.API;
import com.leeorz.lib.utils.ZipUtil;
import com.solrodex.mall.api.ApiCallback;
import com.solrodex.mall.api.ApiCode;
import com.solrodex.mall.api.ApiObserver;
import com.solrodex.mall.api.ApiResult;
import com.solrodex.mall.api.AppApi;
import com.solrodex.mall.bean.RnVersion;
import com.solrodex.mall.cache.AppCache;
import com.solrodex.mall.react.utils.ReactNativeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import net.lingala.zip4j.exception.ZipException;

/**
 * React Native 管理器：检查版本，更新静态文件。
 *
 */
public class RNManager {

    /**
     * Lazily created singleton with no synchronization. The Context from the first call is kept,
     * and contexts passed later are ignored.
     */
    private static RNManager instance;

    private Context mContext;
    private AppApi appApi;
    /**
     * Holds one listener at a time; setting a new one replaces the old, and null silences all
     * messages.
     */
    private OnInfoListener onInfoListener;

    public static RNManager getInstance(Context context) {
        if (instance == null) {
            instance = new RNManager(context);
        }
        return instance;
    }

    RNManager(Context context) {
        mContext = context;
        appApi = API.getInstance(AppApi.class);
    }

    public void setOnInfoListener(OnInfoListener onInfoListener) {
        this.onInfoListener = onInfoListener;
    }

    /**
     * 升级JS包
     *
     * @param clearData 是否执行升级
     * @param rnVersion RN升级版本号
     * @param url       升级JS包下载地址
     */
    private void upgrade(Boolean clearData, String rnVersion, String url) {
        // Fetched before the task starts so its bundle path is available inside the success
        // callback.
        ReactNativeUtil reactNativeUtil = ReactNativeUtil.getInstance(mContext);
        // When false nothing happens, not even onComplete; checkVersion always passes true.
        if (clearData) {
            // The zip is saved under a fixed name, so each upgrade overwrites the previous
            // download.
            UpgradeJsBundleAsyncTask task = new UpgradeJsBundleAsyncTask(mContext, url, "bundle-react.zip");
            task
                    .setOnDownloadCallback(new UpgradeJsBundleAsyncTask.OnDownloadCallback() {
                        @Override
                        public void onStart(String msg) {
                            updateInfo("准备更新数据");
                        }

                        @Override
                        public void onDownload(int percent) {
                            updateInfo("正在更新数据:" + percent + "%");
                        }

                        @Override
                        public void onDownloadSuccess(String downPath) {
                            // Chains straight into unzipping; the new version is saved only in
                            // upZip's success callback.
                            upZip(downPath, reactNativeUtil.getBundlePath(), rnVersion);
                        }

                        @Override
                        public void onDownloadFail(String msg) {
                            updateInfo("更新失败,请稍后再试");
                        }
                    })
                    .execute();
        }
    }

    /**
     * 解压文件
     *
     * @param zipFilePath  压缩包路径
     * @param unzipDirPath 解压目录
     * @param rnVersion    解压成功后记录的RN版本号
     */
    private void upZip(String zipFilePath, String unzipDirPath, String rnVersion) {
        try {
            ZipUtil.unZip(new File(zipFilePath), unzipDirPath, new ZipUtil.OnUnZipCallback() {
                @Override
                public void onStart() {
                    updateInfo("正在初始化配置文件");
                }

                @Override
                public void onUnZipping(int percent) {
                    updateInfo("正在初始化数据:" + percent + "%");
                }

                @Override
                public void onFail() {
                    updateInfo("初始化错误,请稍后再试");
                }

                @Override
                public void onSuccess() {
                    // The version is recorded only after a full unzip. A failed unzip leaves the
                    // old value, so the next checkVersion downloads again.
                    AppCache.setRnVersion(rnVersion);
                    updateInfo("数据初始化完毕");
                    if (onInfoListener != null) {
                        onInfoListener.onComplete();
                    }
                }
            }, false);
        } catch (ZipException e) {
            e.printStackTrace();
            // Unlike onFail, this path reports the error without calling onComplete, which leaves
            // the listener waiting on the message alone.
            updateInfo("初始化错误,请稍后再试");
        }
    }

    /**
     * 检查RN版本。
     */
    public void checkVersion() {
        // The request runs on an IO thread and results arrive on the main thread, so listener
        // callbacks can update the UI.
        appApi.getRnVersion("Android")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<>(new ApiCallback<RnVersion>() {
                    @Override
                    public void onSuccess(ApiResult<RnVersion> result) {
                        // Needs both the success code and a body; anything else reports a generic
                        // error and never calls onComplete.
                        if (result.getRtnCode() == ApiCode.SUCCESS.CODE && result.getData() != null) {
                            RnVersion rnVersion = result.getData();
                            // Any difference triggers an upgrade, not only a newer version; e.g. a
                            // stored "1.2" against a server "1.1" still downloads. equals is
                            // called on the cached value, so that value is expected to be
                            // non-null.
                            if (!AppCache.getRnVersion().equals(rnVersion.getVersion())) {
                                upgrade(true, rnVersion.getVersion(), rnVersion.getUrl());
                            } else {
                                if (onInfoListener != null) {
                                    onInfoListener.onComplete();
                                }
                            }
                        } else {
                            updateInfo("检查更新错误,请稍后再试");
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // Network failure also skips onComplete, so the listener only sees this
                        // message.
                        updateInfo("网络错误,请稍后再试");
                    }
                }));
    }

    /**
     * Null-safe relay that every stage uses for status text.
     */
    private void updateInfo(String info) {
        if (onInfoListener != null) {
            onInfoListener.onUpdateInfo(info);
        }
    }

    /**
     * onComplete means the bundle is current; onUpdateInfo carries status messages meant for the
     * user.
     */
    public interface OnInfoListener {
        void onComplete();

        void onUpdateInfo(String info);
    }
}
