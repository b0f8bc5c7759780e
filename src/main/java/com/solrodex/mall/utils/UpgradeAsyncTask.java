/*
 * Downloads an APK from a URL into a uniquely named file in the app's external cache, shows a
 * horizontal progress dialog while bytes arrive, then starts the system installer. doInBackground
 * opens the connection through getUrlConnection, which follows cross-protocol redirects, and
 * returns the byte count, with 0 meaning failure. onPostExecute reads that count on the UI thread.
 * A positive value leads to installApk, possibly after sending the user to the unknown-sources
 * settings screen, and zero shows an error dialog. When the user returns from those settings, the
 * host activity must forward its result to onActivityResult, which retries the install.
 */
package com.solrodex.mall.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;

public class UpgradeAsyncTask extends AsyncTask<Long, Integer, Long> {


    protected Activity mActivity;
    protected String contentProvider;
    protected String downloadUrl;
    protected String apkFileName;
    protected String apkFilePath;
    /**
     * Request code passed to startActivityForResult for the unknown-sources screen;
     * onActivityResult acts only on this value.
     */
    public static final int REQUEST_INSTALL_APK = 9001;

    /**
     * Created lazily by the first progress update and dismissed in onPostExecute.
     */
    protected ProgressDialog progressDialog;

    public UpgradeAsyncTask(Activity activity, String downloadUrl, String contentProvider) {
        mActivity = activity;
        this.downloadUrl = downloadUrl;
        // A random UUID name means each task writes a new file instead of overwriting an earlier
        // download.
        apkFileName = UUID.randomUUID() + ".apk";
        // The directory path ends with a separator; doInBackground creates it, and installApk
        // rebuilds the same File from this path and the name.
        apkFilePath = mActivity.getExternalCacheDir().getAbsolutePath() + File.separator +
                "download" + File.separator +
                "upgradeApk" + File.separator;
        this.contentProvider = contentProvider;
    }

    @Override
    protected Long doInBackground(Long... longs) {
        try {
            URL url = new URL(getDownloadUrl());
            // Allows up to 6 redirect hops that change protocol; the returned connection has
            // already sent its request and has a response code.
            URLConnection connection = getUrlConnection(url, 6);
            connection.connect();
            // The total size is used only to turn the running byte count into a percentage for
            // publishProgress.
            int lengthOfFile = connection.getContentLength();
            connection.getContentType();
            File file = new File(apkFilePath);
            // Deleting a directory succeeds only when it is empty; if it remains, the check below
            // still passes because exists() is true.
            file.delete();
            // mkdirs returns false both on failure and when the directory already exists, so only
            // both calls being false means the directory is missing.
            if (!file.mkdirs() && !file.exists()) {
                throw new IOException("Could not create the dir(s):" + file.getAbsolutePath());
            }
            File outputFile = new File(apkFilePath, apkFileName);
            long total = 0L;
            try (InputStream input = new BufferedInputStream(connection.getInputStream());
                 OutputStream output = new FileOutputStream(outputFile)) {
                byte[] data = new byte[1024];
                // Reads up to 1024 bytes per pass until read returns -1 at the end of the stream.
                for (int count = 0; (count = input.read(data)) != -1; ) {
                    total = total + count;
                    // Percentage from the bytes so far; for example, 51200 of 204800 bytes gives
                    // round(25.0) = 25.
                    publishProgress(Math.round(total * 100.0f / lengthOfFile));
                    output.write(data, 0, count);
                }

                output.flush();
            }

            // A response with zero bytes also yields 0, which onPostExecute treats the same as a
            // failure.
            return total;
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    /**
     * HttpURLConnection with instance redirects enabled follows only same-protocol redirects. This
     * method therefore follows an HTTP-to-HTTPS or HTTPS-to-HTTP redirect by reopening the
     * Location URL, decreasing depth each time. At depth 0 the redirect response itself is
     * returned.
     */
    protected URLConnection getUrlConnection(final URL url, int depth)
            throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) url
                .openConnection();
        urlConnection.addRequestProperty("User-Agent", "HockeySDK/Android");
        urlConnection.setInstanceFollowRedirects(true);

        // On very old Android versions the request asks the server to close the connection instead
        // of keeping it alive.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD) {
            urlConnection.setRequestProperty("connection", "close");
        }

        // getResponseCode sends the request, so every request header must be set before this line.
        int responseCode = urlConnection.getResponseCode();
        switch (responseCode) {
            case HttpURLConnection.HTTP_MOVED_PERM:
            case HttpURLConnection.HTTP_MOVED_TEMP:
            case HttpURLConnection.HTTP_SEE_OTHER:
                if (depth == 0) {
                    return urlConnection;
                }
                final String location = urlConnection.getHeaderField("Location");
                final URL next = new URL(location);
                // A Location with the same protocol is not followed here; the 3xx connection
                // itself falls through and is returned.
                if (!url.getProtocol().equals(next.getProtocol())) {
                    urlConnection.disconnect();
                    return getUrlConnection(next, depth - 1);
                }
                break;
            default:
                break;
        }

        return urlConnection;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Exceptions while creating or updating the dialog are swallowed so that a failing dialog
        // does not crash the UI thread.
        try {
            // The dialog appears on the first progress update, so nothing is shown until the first
            // chunk has been read.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(mActivity);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMessage("正在下载");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
            progressDialog.setProgress(values[0]);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPostExecute(Long aLong) {
        super.onPostExecute(aLong);

        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {

            }
        }

        // Only a positive byte count counts as a successful download.
        if (aLong > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android O the app needs the per-app unknown-sources permission before the
                // installer accepts the APK.
                boolean canInstalls = mActivity.getPackageManager().canRequestPackageInstalls();
                if (canInstalls) {
                    installApk();
                } else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
                    dialog.setTitle("提示");
                    dialog.setMessage("安装应用需要打开未知来源权限，请去设置中开启权限");
                    // Opens the settings screen; the result comes back through onActivityResult
                    // with REQUEST_INSTALL_APK.
                    dialog.setNegativeButton("前往开启", new DialogInterface.OnClickListener() {
                        @RequiresApi(api = Build.VERSION_CODES.O)
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startInstallPermissionSettingActivity();
                        }
                    });
                    // This alternative opens an app-market page in a viewer app instead of
                    // installing the downloaded file.
                    dialog.setNeutralButton("去应用市场下载安装", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setData(Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=cn.ejiamall"));
                            intent.setAction(Intent.ACTION_VIEW);
                            mActivity.startActivity(intent);
                        }
                    });
                    dialog.create().show();
                }
            } else {
                installApk();
            }
        } else {
            /**
             * 显示错误提示
             */
            try {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        mActivity);
                alertDialogBuilder.setTitle("提示");
                alertDialogBuilder.setMessage("下载失败，请稍后再试");
                alertDialogBuilder.setNegativeButton("确定", null);
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * 安装应用的权限
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        // Started for a result so that returning from the settings screen can trigger the install
        // through onActivityResult.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        mActivity.startActivityForResult(intent, REQUEST_INSTALL_APK);
    }

    /**
     * 安装Apk文件
     */
    private void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android N a plain file URI cannot be handed to another app, so the file is exposed
        // through a FileProvider URI under the given authority, with a read grant for the
        // installer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(mActivity, contentProvider, new File(apkFilePath, apkFileName));
            String type = "application/vnd.android.package-archive";
            intent.setDataAndType(apkUri, type);
        } else {
            String type = "application/vnd.android.package-archive";
            // Older versions pass the file path URI directly.
            intent.setDataAndType(Uri.fromFile(new File(apkFilePath, apkFileName)), type);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (mActivity != null) {
            mActivity.startActivity(intent);
        }
    }

    /**
     * Protected so a subclass can supply a different download address.
     */
    protected String getDownloadUrl() {
        return downloadUrl;
    }


    /**
     * Must be called from the host activity's onActivityResult. If the user granted the permission
     * the install starts; otherwise nothing happens.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_INSTALL_APK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean canInstalls = mActivity.getPackageManager().canRequestPackageInstalls();
            if (canInstalls) {
                installApk();
            }
        }
    }

}
