/*
 * Shows a first-run consent prompt that cannot be cancelled: content and contentfoot are parsed as
 * HTML into two text views whose links are made tappable, and a fixed title is set. All of this is
 * read in onCreate, which runs on the first show, so the texts and the listener must be supplied
 * beforehand. One listener receives clicks from the agree row, both text views, the close icon and
 * the refuse button. The class also carries regex-based helpers that colour a fixed phrase red and
 * make it log a fixed string when clicked.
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

public class PowerDialog extends Dialog {
    private View.OnClickListener listener;
    private TextView tv_update_info,tv_update_foot, tv_title,main_btn_nodisagree;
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
    public PowerDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
    }
    public PowerDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }
    private void initAction() {
        // Html.fromHtml turns markup in content into spans, with anchors becoming URL spans.
        // LinkMovementMethod is what lets a TextView route taps to those spans; without it, links
        // render but do not respond.
        tv_update_info.setText(Html.fromHtml(content));//文本显示
        tv_update_info.setMovementMethod(LinkMovementMethod.getInstance());//文本有动作，点击链事件
        tv_update_foot.setText(Html.fromHtml(contentfoot));//文本显示
        tv_update_foot.setMovementMethod(LinkMovementMethod.getInstance());//文本有动作，点击链事件
        tv_title.setText("感谢您下载一生购购");

    }
    //文本点击事件
    private CharSequence checkAutoLink() {
        // Replaces the shared ssb and marks every match of the agreement phrase. For example, two
        // occurrences give two colour spans and two click spans.
        ssb = new SpannableStringBuilder(content);
        Pattern pattern = Pattern.compile("《一生购购用户注册协议》");
        Matcher matcher = pattern.matcher(ssb);
        while (matcher.find()) {
            setClickableSpan(ssb, matcher);
        }
        return ssb;
    }
    private CharSequence checkAutoLinkcontentfoot() {
        // Same for the footer text with the privacy phrase; when nothing matches, it returns a
        // builder with no spans.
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
                // Skipping super leaves out the default link colour and underline, so only the red
                // ForegroundColorSpan styles the text.
                ds.setUnderlineText(false);// 去掉下划线
            }
        };
        // The colour goes on the ssb field and the click span on the spans argument; callers pass
        // ssb, so both cover the same [start, end). EXCLUSIVE_INCLUSIVE lets the click span extend
        // over text inserted right after it, but the colour does not extend.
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
                ds.setUnderlineText(false);// 去掉下划线
            }
        };
        // Same split as setClickableSpan: the colour uses the shared field and the click span uses
        // the argument.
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
        tv_update_info = findViewById(R.id.tv_update_info);
        tv_update_foot = findViewById(R.id.tv_update_foot);
        tv_title = findViewById(R.id.tv_title);
        main_btn_nodisagree = findViewById(R.id.main_btn_nodisagree);
        proBar = findViewById(R.id.proBar);
        // The same listener is attached to five views, so it has to tell them apart by the clicked
        // view, for example by its id.
        if (listener != null) {
            //同意点击
            ll_update.setOnClickListener(listener);
            tv_update_info.setOnClickListener(listener);
            tv_update_foot.setOnClickListener(listener);
            //同意关闭点击
            iv_close.setOnClickListener(listener);
            //不同意
            main_btn_nodisagree.setOnClickListener(listener);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view comes first so that findViewById in initView finds the views that
        // initAction then fills.
        setContentView(R.layout.power_dialog_app);
        // 设置点击外不可取消
        setCancelable(false);
        initView();
        initAction();
    }
    public PowerDialog setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
        return this;
    }
    @Override
    public void show() {
        super.show();
    }
}
