/*
 * Shows a privacy consent prompt that cannot be cancelled: content is rendered as HTML with
 * tappable links under a fixed title. One listener is wired to the agree row, the text, the close
 * icon and two refuse buttons. Content and listener are read in onCreate, which Dialog runs on the
 * first show, so they must be set before show. A helper can also make each occurrence of a fixed
 * policy phrase red and clickable, with a click only logging a fixed string.
 */
package com.solrodex.mall.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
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

public class PrivacyDialog extends Dialog {
    private View.OnClickListener listener;
    private TextView tv_update_info, tv_title,main_btn_nodisagree,main_btn_disagree;
    private ImageView iv_close;
    public LinearLayout ll_update;
    public ProgressBar proBar;
    private String content;
    private String contentfoot;
    private String version;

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
    public PrivacyDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
    }
    public PrivacyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }
    private void initAction() {
        tv_update_info.setText(Html.fromHtml(content));
        // LinkMovementMethod routes taps to the URL spans produced by Html.fromHtml; without it,
        // links show but cannot be tapped.
        tv_update_info.setMovementMethod(LinkMovementMethod.getInstance());//文本有动作，点击链事件
        tv_title.setText("您需要同意本隐私政策，才能继续使用一生购购");
    }
    //文本点击事件
    private CharSequence checkAutoLink() {
        // Overwrites the shared ssb. For example, a 10-character phrase at index 3 gets colour and
        // click spans over [3, 13).
        ssb = new SpannableStringBuilder(content);
        Pattern pattern = Pattern.compile("《一生购购隐私政策》");
        Matcher matcher = pattern.matcher(ssb);
        while (matcher.find()) {
            setClickableSpan(ssb, matcher);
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
                // Not calling super drops the default link colour and underline, leaving the red
                // colour span in charge.
                ds.setUnderlineText(false);// 去掉下划线
            }
        };
        // The colour is set on the field ssb and the click span on spans; checkAutoLink passes
        // ssb, so they match. The click span is EXCLUSIVE_INCLUSIVE and grows over text appended
        // at its end.
        ssb.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorred)),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//颜色
        spans.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    }
    private void gotoUrl(String url) {
        Log.e("gotoUrl:", url);
    }
    private void initView() {

        ll_update = findViewById(R.id.ll_update);
        iv_close = findViewById(R.id.iv_close);
        tv_update_info = findViewById(R.id.tv_update_info);
        tv_title = findViewById(R.id.tv_title);
        main_btn_nodisagree = findViewById(R.id.main_btn_nodisagree);
        main_btn_disagree = findViewById(R.id.main_btn_disagree);
        proBar = findViewById(R.id.proBar);
        // One listener serves five views and must tell them apart by the clicked view. Without it
        // none are wired, and because the dialog is not cancelable, only a dismiss call from code
        // closes it.
        if (listener != null) {
            //同意点击
            ll_update.setOnClickListener(listener);
            tv_update_info.setOnClickListener(listener);
            //同意关闭点击
            iv_close.setOnClickListener(listener);
            //不同意
            main_btn_nodisagree.setOnClickListener(listener);
            main_btn_disagree.setOnClickListener(listener);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout is set first, then the views are looked up, then the found
        // views are filled.
        setContentView(R.layout.privacy_dialog_app);
        // 设置点击外不可取消
        setCancelable(false);
        initView();
        initAction();
    }
    public PrivacyDialog setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
        return this;
    }
    @Override
    public void show() {
        super.show();
    }
}
