/*
 * Robolectric test that builds a bare Activity, creates each dialog class against it and fills in
 * its texts. It then passes each dialog, with the expected strings and clickable view ids, to
 * check, which runs the assertions and dismisses it.
 */
package com.solrodex.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.solrodex.mall.utils.PermissionDialog;
import com.solrodex.mall.utils.PowerDialog;
import com.solrodex.mall.utils.PrivacyDialog;
import com.solrodex.mall.utils.PrivacyPolicyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * JUnit makes a fresh test object per test, so each test gets its own host Activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Integer> clicked = new ArrayList<>();
    /**
     * Records each click's view id, so the list shows both which views were wired and in what
     * order.
     */
    private final View.OnClickListener listener = view -> clicked.add(view.getId());

    private static String text(Dialog dialog, int id) {
        // trim drops surrounding whitespace, such as the line breaks a rendered <p> block leaves,
        // before comparing.
        return ((TextView) dialog.findViewById(id)).getText().toString().trim();
    }

    /**
     * Title, content (HTML without its tags), not cancelable, clicks reach the listener; once
     * dismissed, no static field keeps one of its views (and so its activity).
     */
    private void check(Dialog dialog, String title, String content, Integer... wired) throws Exception {
        dialog.show();
        assertEquals(title, text(dialog, R.id.tv_title));
        // Null skips the content check; PermissionDialog uses this.
        if (content != null) {
            assertEquals(content, text(dialog, R.id.tv_update_info));
        }
        assertFalse(shadowOf(dialog).isCancelable());
        clicked.clear();
        for (int id : wired) {
            dialog.findViewById(id).performClick();
        }
        // List equality checks order and count, so a view that fired twice, or not at all, fails
        // here.
        assertEquals(Arrays.asList(wired), clicked);
        dialog.dismiss();
        // getDeclaredFields covers only the dialog's own class, not its superclasses.
        for (Field field : dialog.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                // get(null) reads a static field; the field name serves as the failure message.
                assertFalse(field.getName(), field.get(null) instanceof View);
            }
        }
    }

    @Test
    public void dialogsShowTheirTextsAndHandClicksOn() throws Exception {
        // Fully qualified names are needed because two classes named XupdateDialog exist, one in
        // ui.dialog and one in utils.
        com.solrodex.mall.ui.dialog.XupdateDialog update = new com.solrodex.mall.ui.dialog.XupdateDialog(activity);
        update.setVersion("2.1.0");
        update.setContent("修复问题");
        // setOnClickListener returns the dialog, so it chains into check; the title embeds the
        // version, so "2.1.0" gives "是否升级到2.1.0版本？".
        check(update.setOnClickListener(listener), "是否升级到2.1.0版本？", "修复问题", R.id.ll_update, R.id.iv_close);

        com.solrodex.mall.utils.XupdateDialog update2 = new com.solrodex.mall.utils.XupdateDialog(activity);
        update2.setVersion("2.2.0");
        update2.setContent("新功能");
        check(update2.setOnClickListener(listener), "是否升级到2.2.0版本？", "新功能", R.id.ll_update, R.id.iv_close);

        check(new PermissionDialog(activity).setOnClickListener(listener), "一生购购需向您申请以下权限", null,
                R.id.ll_update, R.id.iv_close, R.id.main_btn_nodisagree);

        PowerDialog power = new PowerDialog(activity);
        power.setContent("<b>相机</b>权限");
        power.setContentfoot("见<a href=\"http://localhost/\">隐私政策</a>");
        // Tags are stripped, so "<b>相机</b>权限" should read "相机权限"; here the two text views are
        // clickable too.
        check(power.setOnClickListener(listener), "感谢您下载一生购购", "相机权限", R.id.ll_update,
                R.id.tv_update_info, R.id.tv_update_foot, R.id.iv_close, R.id.main_btn_nodisagree);
        // The link markup is dropped from the footer as well, leaving only its visible text.
        assertEquals("见隐私政策", text(power, R.id.tv_update_foot));

        PrivacyDialog privacy = new PrivacyDialog(activity);
        privacy.setContent("<p>隐私<i>说明</i></p>");
        // The paragraph and italic tags vanish, so "<p>隐私<i>说明</i></p>" should read "隐私说明" after
        // trimming.
        check(privacy.setOnClickListener(listener), "您需要同意本隐私政策，才能继续使用一生购购", "隐私说明",
                R.id.ll_update, R.id.tv_update_info, R.id.iv_close, R.id.main_btn_nodisagree, R.id.main_btn_disagree);

        PrivacyPolicyDialog policy = new PrivacyPolicyDialog(activity);
        policy.setContent("政策<b>全文</b>");
        check(policy.setOnClickListener(listener), "我们将充分尊重并保护您的隐私，请您放心", "政策全文",
                R.id.ll_update, R.id.tv_update_info, R.id.iv_close, R.id.main_btn_nodisagree, R.id.main_btn_disagree);
    }
}
