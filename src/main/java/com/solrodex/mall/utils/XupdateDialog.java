/*
 * An app-update prompt dialog that cannot be cancelled. Callers set the content, version and click
 * listener before the first show. Creation then inflates the layout, finds the views, attaches the
 * listener and fills in the texts.
 */
package com.solrodex.mall.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrodex.mall.R;

public class XupdateDialog extends Dialog {

    /**
     * One listener serves both the update area and the close icon, so the handler must tell them
     * apart by view.
     */
    private android.view.View.OnClickListener listener ;
    public LinearLayout ll_update;
    public ProgressBar proBar;
    private ImageView iv_close;
    private TextView tv_update_info,tv_title;
    /**
     * These are read only during onCreate, so changing them after the first show leaves the
     * displayed text unchanged.
     */
    private String content,version;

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

    private void initAction(){
        tv_update_info.setText(content);
        // For version "2.1" the title reads 是否升级到2.1版本？; a null version shows "null".
        tv_title.setText("是否升级到"+version+"版本？");
    }

    private void initView() {
        ll_update = findViewById(R.id.ll_update);
        iv_close = findViewById(R.id.iv_close);
        tv_update_info = findViewById(R.id.tv_update_info);
        tv_title = findViewById(R.id.tv_title);

        proBar = findViewById(R.id.proBar);
        // With no listener set before creation, neither view responds to taps.
        if(listener!=null) {
            ll_update.setOnClickListener(listener);
            iv_close.setOnClickListener(listener);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dialog_app);
        // The back key and outside taps do not dismiss it.
        setCancelable(false);
        initView();
        // This must follow initView, because it writes into the views found there.
        initAction();
    }

    /**
     * Returns this so the call can be chained.
     */
    public XupdateDialog setOnClickListener(android.view.View.OnClickListener listener){
        this.listener = listener;
        return this;
    }
    @Override
    public void show() {
        super.show();
    }
}
