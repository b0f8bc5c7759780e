/*
 * Shows a privacy reassurance prompt that cannot be cancelled, with a fixed title and content
 * rendered as HTML whose links become tappable. One optional listener is attached to the agree
 * row, the text view, the close icon and two refuse buttons. All of this happens in onCreate,
 * which runs once on the first show, so content and the listener must be set before show; later
 * setter calls do not change a dialog that is already created. A helper marks every occurrence of
 * a fixed policy phrase in content as red clickable text that only logs a fixed string.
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

public class PrivacyPolicyDialog extends Dialog {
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
    public PrivacyPolicyDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
    }
    public PrivacyPolicyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }
    private void initAction() {
        // fromHtml converts anchor tags into URL spans; setting LinkMovementMethod is what makes
        // the TextView deliver taps to them.
        tv_update_info.setText(Html.fromHtml(content));
        tv_update_info.setMovementMethod(LinkMovementMethod.getInstance());//文本有动作，点击链事件
        tv_title.setText("我们将充分尊重并保护您的隐私，请您放心");
    }
    //文本点击事件
    private CharSequence checkAutoLink() {
        // Replaces the shared ssb. Each match of the literal phrase gets one colour span and one
        // click span, and no match yields a builder without spans.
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
                // Overrides the default link styling without calling super, so no link colour or
                // underline is applied and the red span shows.
                ds.setUnderlineText(false);// 去掉下划线
            }
        };
        // The colour targets the ssb field while the click span targets spans; they coincide
        // because checkAutoLink passes ssb. The colour is EXCLUSIVE_EXCLUSIVE and the click span
        // EXCLUSIVE_INCLUSIVE, so only the click span spreads to text inserted at its end.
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
        // All five views share one listener, which must branch on the clicked view.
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
        // setContentView has to precede initView, because findViewById returns null until the
        // layout is set. initView must precede initAction, which writes to those views.
        setContentView(R.layout.privacypolicy_dialog_app);
        // 设置点击外不可取消
        setCancelable(false);
        initView();
        initAction();
    }
    public PrivacyPolicyDialog setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
        return this;
    }
    @Override
    public void show() {
        super.show();
    }
}
