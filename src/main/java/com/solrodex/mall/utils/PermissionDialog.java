/*
 * Shows a permission prompt that cannot be cancelled, with a fixed title and three clickable views
 * (update row, close icon, refuse button) that all report to one caller-supplied listener. The
 * views are wired only in onCreate, which runs on the first show, so setOnClickListener must come
 * before show. The class also holds helpers that turn every occurrence of a fixed agreement or
 * policy phrase in content or contentfoot into red clickable text whose click only logs a fixed
 * string.
 */
package com.solrodex.mall.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrodex.mall.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PermissionDialog extends Dialog {
    private View.OnClickListener listener;
    private TextView  tv_title,main_btn_nodisagree;
    private ImageView iv_close;
    public LinearLayout ll_update;
    public ProgressBar proBar;
    private String content;
    private String contentfoot;
    private String version;
    /**
     * Shared builder that each checkAutoLink call replaces, so it holds only the most recent
     * result.
     */
    SpannableStringBuilder ssb;
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getContentfoot() {
        return contentfoot;
    }
    public void setContentfoot(String contentfoot) {
        this.contentfoot = contentfoot;
    }
    public String getVersion() {
        return version;
    }
    public void setVersion(String version) {
        this.version = version;
    }
    public PermissionDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
    }
    public PermissionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }
    private void initAction() {
        tv_title.setText("一生购购需向您申请以下权限");
    }
    //文本点击事件
    private CharSequence checkAutoLink() {
        // Each match of the literal phrase gets its own spans. For example, a 12-character phrase
        // at index 5 spans [5, 17), a phrase that appears twice yields two span pairs, and no
        // match returns the text with no spans.
        ssb = new SpannableStringBuilder(content);
        Pattern pattern = Pattern.compile("《一生购购用户注册协议》");
        Matcher matcher = pattern.matcher(ssb);
        while (matcher.find()) {
            setClickableSpan(ssb, matcher);
        }
        return ssb;
    }
    private CharSequence checkAutoLinkcontentfoot() {
        // Same scheme for the footer text with the policy phrase; it also overwrites ssb.
        ssb = new SpannableStringBuilder(contentfoot);
        Pattern pattern = Pattern.compile("《一生购购隐私政策》");
        Matcher matcher = pattern.matcher(ssb);
        while (matcher.find()) {
            setClickableFootSpan(ssb, matcher);
        }
        return ssb;
    }
    private void setClickableSpan(SpannableStringBuilder spans, Matcher matcher) {
        int start = matcher.start();
        int end = matcher.end();
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                gotoUrl("http://www.baidu.com");
            }
            // 重写该方法可以设置点击后文本的样式
            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding without calling super skips the default link colour, so the red
                // ForegroundColorSpan shows; underline is set explicitly.
                ds.setUnderlineText(true);
            }
        };
        // The colour goes on the ssb field and the click span on spans; both land on the same text
        // only because the callers pass ssb itself. EXCLUSIVE_EXCLUSIVE keeps the colour from
        // spreading to text typed at either edge, while EXCLUSIVE_INCLUSIVE lets the click span
        // grow over text inserted at its end.
        ssb.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorred)),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//颜色
        spans.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    }
    private void gotoUrl(String url) {
        Log.e("gotoUrl:", url);
    }
    //隐私政策文本点击事件
    private void setClickableFootSpan(SpannableStringBuilder spans, Matcher matcher) {
        int start = matcher.start();
        int end = matcher.end();
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                gotoFootUrl("http://www.baidu.com");
            }
            // 重写该方法可以设置点击后文本的样式
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };
        ssb.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorred)),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//颜色
        spans.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    }
    private void gotoFootUrl(String url) {
        Log.e("gotoFootUrl:", url);
    }
    private void initView() {
        ll_update = findViewById(R.id.ll_update);
        iv_close = findViewById(R.id.iv_close);
        tv_title = findViewById(R.id.tv_title);
        main_btn_nodisagree = findViewById(R.id.main_btn_nodisagree);
        proBar = findViewById(R.id.proBar);
        // Without a listener the three views stay unwired. Because the dialog is not cancelable,
        // closing it then depends on the caller calling dismiss.
        if (listener != null) {
            //升级点击
            ll_update.setOnClickListener(listener);
            //升级关闭点击
            iv_close.setOnClickListener(listener);
            //不同意
            main_btn_nodisagree.setOnClickListener(listener);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remark_dialog_app);
        // 设置点击外不可取消
        setCancelable(false);
        initView();
        initAction();
    }
    public PermissionDialog setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
        return this;
    }
    @Override
    public void show() {
        super.show();
    }
}
