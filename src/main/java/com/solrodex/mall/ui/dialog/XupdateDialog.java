/*
 * Shows an upgrade prompt that cannot be cancelled, with its body text and version-bearing title
 * taken from setContent and setVersion. Content, version and the click listener are read only in
 * onCreate, which Dialog runs on the first show, so callers must set them before showing. One
 * listener, if set, receives clicks from both the update row and the close icon and must tell them
 * apart by view. ll_update and proBar are public and stay null until onCreate has run.
 */
package com.solrodex.mall.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrodex.mall.R;

public class XupdateDialog extends Dialog {
    private View.OnClickListener listener;
    private TextView tv_update_info, tv_title;
    private ImageView iv_close;
    public LinearLayout ll_update;
    public ProgressBar proBar;
    private String content;
    private String version;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public XupdateDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
    }

    public XupdateDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    private void initAction() {
        tv_update_info.setText(content);
        // A null version is concatenated as the text null.
        tv_title.setText("是否升级到" + version + "版本？");
    }

    private void initView() {
        ll_update = findViewById(R.id.ll_update);
        iv_close = findViewById(R.id.iv_close);
        tv_update_info = findViewById(R.id.tv_update_info);

        tv_title = findViewById(R.id.tv_title);
        proBar = findViewById(R.id.proBar);

        if (listener != null) {
            //升级点击
            ll_update.setOnClickListener(listener);
            //升级关闭点击
            iv_close.setOnClickListener(listener);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById searches the content view.
        // initAction then needs the views that initView found.
        setContentView(R.layout.update_dialog_app);
        // 设置点击外不可取消
        setCancelable(false);
        initView();
        initAction();
    }

    public XupdateDialog setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void show() {
        super.show();
    }
}
