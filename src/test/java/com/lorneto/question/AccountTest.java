/*
 * Robolectric tests that drive real activities through the account flow: the privacy notice, login
 * and register checks, the agreement pages, and the Me tab. Each test starts screens and taps with
 * the helpers from AppTestSupport. It then reads the latest toast, the next started intent,
 * LitePal rows and the token that LoginHelper stores. The tests expect an account 18000000000 with
 * password a12345678% to exist once a LoginActivity has started.
 */
package com.lorneto.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.lorneto.question.db.DBHelper;
import com.lorneto.question.db.LoginHelper;
import com.lorneto.question.db.UserInfoDb;
import com.lorneto.question.db.UserInfoHelper;
import com.lorneto.question.ui.LoginActivity;
import com.lorneto.question.ui.MainActivity;
import com.lorneto.question.ui.RegisterActivity;
import com.lorneto.question.ui.StartActivity;
import com.lorneto.question.ui.WebActivity;

import org.junit.Test;
import org.litepal.LitePal;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestSupport {

    /**
     * The notice is found by its fragment tag; null means it was never shown or has been
     * dismissed.
     */
    private static DialogFragment privacyNotice(FragmentActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("privacy_tips");
    }

    /** Taps the link of the text that covers the given words, and returns the screen it asks for. */
    private static Intent tapLink(Activity activity, TextView text, String words) {
        Spanned spanned = (Spanned) text.getText();
        // Exactly one link must cover the words. Its onClick is called directly, as a tap would,
        // and the intent it started is taken from the activity's queue.
        int at = spanned.toString().indexOf(words);
        ClickableSpan[] links = spanned.getSpans(at, at + words.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(text);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void login(LoginActivity login, String phone, String password) {
        type(login, R.id.login_et_phone, phone);
        type(login, R.id.login_et_code, password);
        // The toast record is cleared first, so a toast from an earlier try cannot pass for this
        // one.
        ShadowToast.reset();
        click(login.findViewById(R.id.login_btn));
        // Moves the paused main looper on by 2 s, so work the tap posted or delayed runs before
        // the caller checks.
        idle(2000);
    }

    private static String loadedPage(String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        // With no title, the extra is left off entirely, to test which page is chosen when it is
        // absent.
        if (title != null) {
            intent.putExtra("title", title);
        }
        WebActivity web = start(WebActivity.class, intent);
        return shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void privacyNoticeAgreementIsRememberedAndCloseLeaves() {
        LoginActivity login = start(LoginActivity.class);
        DialogFragment notice = privacyNotice(login);
        assertTrue(notice.getDialog().isShowing());
        TextView content = notice.requireView().findViewById(R.id.tv_content);
        assertEquals("服务协议", tapLink(login, content, "“服务协议”").getStringExtra("title"));
        assertEquals("隐私政策", tapLink(login, content, "“隐私政策”").getStringExtra("title"));
        // Closing without agreeing finishes the login screen.
        click(notice.requireView().findViewById(R.id.btn_close));
        assertTrue(login.isFinishing());

        // Nothing was stored, so a new MainActivity shows the notice again.
        MainActivity main = start(MainActivity.class);
        notice = privacyNotice(main);
        assertTrue(notice.getDialog().isShowing());
        click(notice.requireView().findViewById(R.id.btn_agree));
        assertFalse(main.isFinishing());
        assertNull(privacyNotice(main));

        // The agreement is stored, so new copies of both screens start without the notice.
        assertNull(privacyNotice(start(LoginActivity.class)));
        assertNull(privacyNotice(start(MainActivity.class)));
    }

    @Test
    public void loginChecksEachFieldThenStoresTokenAndOpensMain() {
        LoginActivity login = start(LoginActivity.class);
        // The existing account must be found and must not be registered a second time.
        start(LoginActivity.class);
        assertTrue(UserInfoHelper.INSTANCE.isExist("18000000000"));
        assertFalse(UserInfoHelper.INSTANCE.register("18000000000", "other", "other"));

        // The checks run in this order: a 10-digit phone, an empty password, an unknown account, a
        // wrong password. Each try stops at its own toast.
        login(login, "1800000000", "a12345678%");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        login(login, "18000000000", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        login(login, "13900000000", "a12345678%");
        assertEquals("账户不存在", ShadowToast.getTextOfLatestToast());
        login(login, "18000000000", "a12345678");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // No failed try may open a screen or store a token.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(LoginHelper.isLogin());

        // On success the phone number is stored as the token, MainActivity starts and login
        // finishes.
        login(login, "18000000000", "a12345678%");
        assertEquals("18000000000", LoginHelper.getToken());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());

        click(login.findViewById(R.id.register_btn));
        assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerChecksEachFieldThenTheAccountLogsIn() {
        start(LoginActivity.class);
        RegisterActivity register = start(RegisterActivity.class);
        // Each row holds nickname, phone, password and the expected toast. Each row differs from
        // the last, valid row in one field, in the order nickname, phone, password length,
        // duplicate.
        String[][] tries = {
                {"", "13900000000", "secret1", "用户昵称不能为空"},
                {"小明", "23900000000", "secret1", "请输入正确的手机号"},
                {"小明", "13900000000", "12345", "密码长度不能低于6位"},
                {"小明", "18000000000", "secret1", "账户已存在"},
                {"小明", "13900000000", "secret1", "注册成功,请重新登录"},
        };
        for (String[] attempt : tries) {
            type(register, R.id.login_et_nickname, attempt[0]);
            type(register, R.id.login_et_phone, attempt[1]);
            type(register, R.id.login_et_code, attempt[2]);
            ShadowToast.reset();
            click(register.findViewById(R.id.login_btn));
            idle(2000);
            assertEquals(attempt[3], ShadowToast.getTextOfLatestToast());
        }
        assertTrue(register.isFinishing());
        UserInfoDb stored = LitePal.where("phone = ?", "13900000000").findFirst(UserInfoDb.class);
        // The stored row must not contain the plain password.
        assertFalse(stored.getPassword().contains("secret1"));

        // The new account still logs in with its plain password.
        LoginActivity login = start(LoginActivity.class);
        login(login, "13900000000", "secret1");
        assertEquals("13900000000", LoginHelper.getToken());
    }

    @Test
    public void agreementPagesLoadByTitleFromEveryLink() {
        // The title picks the asset page, and a missing title falls back to the privacy policy.
        assertEquals("file:///android_asset/html/user_agreement.html", loadedPage("服务协议"));
        assertEquals("file:///android_asset/html/privacy_policy.html", loadedPage("隐私政策"));
        assertEquals("file:///android_asset/html/privacy_policy.html", loadedPage(null));

        // Both screens use the tv_privacyPolicy view, whose links are in book-title brackets
        // rather than the notice's quotes.
        Activity[] screens = {start(LoginActivity.class), start(RegisterActivity.class)};
        for (Activity screen : screens) {
            TextView links = screen.findViewById(R.id.tv_privacyPolicy);
            assertEquals("服务协议", tapLink(screen, links, "《服务协议》").getStringExtra("title"));
            assertEquals("隐私政策", tapLink(screen, links, "《隐私政策》").getStringExtra("title"));
        }
    }

    @Test
    public void meShowsProgressAndItsActionsAndLogsOut() {
        // Two answers and a token are stored before start. The Me tab should then show 1/10 on
        // tv_chapter and 1/5 on tv_history.
        DBHelper.Companion.getInstance().answer("1001", "A");
        DBHelper.Companion.getInstance().answer("1011", "A");
        LoginHelper.updateToken("18000000000");
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.btn_me));
        TextView chapters = main.findViewById(R.id.tv_chapter);
        TextView papers = main.findViewById(R.id.tv_history);
        // The counts arrive from background work, so the looper is polled rather than checked
        // once.
        waitUntil(() -> "1/10".contentEquals(chapters.getText()) && "1/5".contentEquals(papers.getText()));

        click(main.findViewById(R.id.btn_cache));
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        click(main.findViewById(R.id.btn_update));
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        click(main.findViewById(R.id.btn_policy));
        Intent policy = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals("file:///android_asset/html/privacy_policy.html",
                shadowOf((WebView) start(WebActivity.class, policy).findViewById(R.id.webView)).getLastLoadedUrl());

        // Starting an intent that no activity resolves now throws, so the first evaluate tap
        // reaches the error toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(main.findViewById(R.id.btn_evaluate));
        assertEquals("出错了，请稍后再试", ShadowToast.getTextOfLatestToast());
        // Registering a store activity for the market intent lets the second tap resolve, and its
        // data must match exactly.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lorneto.question"));
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new android.content.pm.ActivityInfo();
        storeApp.activityInfo.packageName = "store";
        storeApp.activityInfo.name = "store.Details";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(store, storeApp);
        click(main.findViewById(R.id.btn_evaluate));
        assertEquals(store.getData(), shadowOf(main).getNextStartedActivity().getData());

        // Logout clears the token, finishes main and opens login.
        click(main.findViewById(R.id.btn_exitLogin));
        assertNull(LoginHelper.getToken());
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A new start screen goes to login after its 2 s wait, because no token remains.
        StartActivity restart = start(StartActivity.class);
        idle(2000);
        assertEquals(LoginActivity.class.getName(), shadowOf(restart).getNextStartedActivity().getComponent().getClassName());
    }
}
