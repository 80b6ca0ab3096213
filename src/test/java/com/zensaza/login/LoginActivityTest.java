/*
 * Exercises the login flow through its ARouter routes. LoginActivity authorizes through
 * UMShareAPI, logs in against AppServer and stores the access token in AccountManager and
 * NetParams. Style 0 waits for the agreement box and the login button; style 1 starts by itself,
 * closes after the "delay" extra and ends with RESULT_CANCELED on any failure. An account with
 * several devices goes to SelectDeviceActivity, which binds the chosen one. setUp installs the
 * UMShareAPI.WECHAT_PACKAGE package and sets a default account, and tearDown clears the account
 * and stops the server.
 */
package com.zensaza.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quavafen.base.network.NetParams;
import com.umeng.socialize.UMShareAPI;
import com.zensaza.account.AccountManager;
import com.zensaza.account.CheckManyUserDto;
import com.zensaza.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import server.AppServer;
import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        // Authorization requires this package to be installed, as the test that removes it shows;
        // a PackageInfo with only its name is enough for the package manager.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = UMShareAPI.WECHAT_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(weChat);
        // The account authorization returns: "wx_one" logs in as token tk_one, and all nulls make
        // authorization fail.
        UMShareAPI.setWeChatAccount("wx_one", "union_one", "小明", "http://localhost/icon.png");
    }

    @After
    public void tearDown() {
        AppServer.stop();
        UMShareAPI.setWeChatAccount(null, null, null, null);
    }

    /** Opens a route as the app does and starts the screen it asks for. */
    private <T extends Activity> ActivityController<T> open(Class<T> type, ARouter.Postcard postcard) {
        // navigation() only starts the activity; the started intent carries the route's extras
        // into the screen built from it.
        postcard.navigation();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private ActivityController<LoginActivity> loginPage(int style, long delay) {
        // style and delay go in as serializable extras, the way the app routes to this screen.
        return open(LoginActivity.class, ARouter.getInstance().build("/main/account/login")
                .withSerializable("style", style).withSerializable("delay", delay));
    }

    private LoginActivity openLogin(int style, long delay) {
        return loginPage(style, delay).get();
    }

    private static void tapLogin(LoginActivity activity, boolean agree) {
        ((CheckBox) activity.findViewById(R.id.cb_agree)).setChecked(agree);
        activity.findViewById(R.id.ll_login).performClick();
    }

    /** The latest toast's text: the app's own toasts hold it, utilcode's show it in their view. */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void styleZeroWithTheBoxTickedLogsInAndReturnsOkAlsoAfterRecreation() {
        // recreate() rebuilds the activity, so the title, the two clickable protocol links and the
        // login path are all checked after recreation.
        LoginActivity activity = loginPage(0, 0).recreate().get();
        assertEquals("登录绑定微信", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        Spanned protocol = (Spanned) ((TextView) activity.findViewById(R.id.tv_protocol)).getText();
        assertEquals(2, protocol.getSpans(0, protocol.length(), ClickableSpan.class).length);

        tapLogin(activity, true);
        Wait.until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("登录成功", toast());
        assertEquals("tk_one", AccountManager.getAccessToken());
        // The token reaches NetParams as well, so later requests carry it.
        assertEquals("tk_one", NetParams.getAccessToken());
    }

    @Test
    public void aUserWithTwoAccountsPicksTheSecondDeviceAndBindsIt() {
        // "wx_two" has two accounts on the server, so login ends with RESULT_CANCELED and opens
        // device selection instead.
        UMShareAPI.setWeChatAccount("wx_two", "union_two", "小红", "http://localhost/icon.png");
        LoginActivity login = openLogin(0, 0);
        tapLogin(login, true);
        Wait.until(login::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());

        Intent next = shadowOf(app).getNextStartedActivity();
        SelectDeviceActivity select = Robolectric.buildActivity(SelectDeviceActivity.class, next).setup().get();
        assertTrue(((TextView) select.findViewById(R.id.tv_tips_text)).getText().toString().startsWith("检测到微信账户小红在"));
        assertEquals("HUAWEI P40", ((TextView) select.findViewById(R.id.tv_device_one)).getText().toString());
        assertEquals("约0.88元", ((TextView) select.findViewById(R.id.tv_device_one_rate)).getText().toString());
        assertEquals("红包券:  无", ((TextView) select.findViewById(R.id.tv_device_one_coupon)).getText().toString());
        // The second row shows the fallback text for an unknown device name and a zero amount.
        assertEquals("未知设备", ((TextView) select.findViewById(R.id.tv_device_two)).getText().toString());
        assertEquals("0元", ((TextView) select.findViewById(R.id.tv_device_two_rate)).getText().toString());
        assertEquals("红包券:  10元", ((TextView) select.findViewById(R.id.tv_device_two_coupon)).getText().toString());
        // The first row is selected by default; tapping the second moves the selection.
        assertTrue(select.findViewById(R.id.rl_one).isSelected());

        select.findViewById(R.id.rl_two).performClick();
        assertFalse(select.findViewById(R.id.rl_one).isSelected());
        assertTrue(select.findViewById(R.id.rl_two).isSelected());
        ((Button) select.findViewById(R.id.btn_confirm)).performClick();
        Wait.until(select::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // Binding the second row stores that account's token tk_two_b.
        assertEquals("tk_two_b", AccountManager.getAccessToken());
    }

    @Test
    public void styleOneLogsInByItselfAndClosesAfterTheDelayUnlessItWasLeft() {
        LoginActivity activity = openLogin(1, 5000);
        // Style 1 logs in without a tap; the page stays open until the 5000 ms delay passes on the
        // main looper.
        Wait.until(() -> "tk_one".equals(AccountManager.getAccessToken()));
        assertFalse(activity.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // The token is cleared so the wait below sees the second login.
        AccountManager.setAccessToken("");
        ActivityController<LoginActivity> left = loginPage(1, 5000);
        Wait.until(() -> "tk_one".equals(AccountManager.getAccessToken()));
        // Running the pending delay after destroy must not throw; this part has no other
        // assertion.
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
    }

    @Test
    public void withoutTheBoxTickedOrWithoutWeChatNoAuthorizationStarts() {
        LoginActivity activity = openLogin(0, 0);
        // With the box unticked there is only a toast and no authorization.
        tapLogin(activity, false);
        idle();
        assertEquals("登录请阅读并同意用户协议", toast());

        // Without the package installed, a ticked box gets the not-installed toast, the page stays
        // open and no token is stored.
        shadowOf(app.getPackageManager()).removePackage(UMShareAPI.WECHAT_PACKAGE);
        tapLogin(activity, true);
        idle();
        assertEquals(app.getString(R.string.toast_platform_not_install), toast());
        assertFalse(activity.isFinishing());
        assertEquals("", AccountManager.getAccessToken());

        // Style 1 cannot wait for input, so the same failure closes it with RESULT_CANCELED.
        LoginActivity envelope = openLogin(1, 0);
        idle();
        assertTrue(envelope.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(envelope).getResultCode());
    }

    @Test
    public void anAuthorizationErrorToastsAndTheEnvelopeStyleCloses() {
        // All-null values make authorization itself fail.
        UMShareAPI.setWeChatAccount(null, null, null, null);
        LoginActivity activity = openLogin(0, 0);
        tapLogin(activity, true);
        idle();
        assertEquals(app.getString(R.string.toast_wechat_authorization_fail), toast());
        assertFalse(activity.isFinishing());

        LoginActivity envelope = openLogin(1, 0);
        idle();
        assertTrue(envelope.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(envelope).getResultCode());
    }

    @Test
    public void aServerRefusalToastsAndGivesNoResult() {
        // An empty first value passes authorization, but the server refuses the login and the page
        // shows the server's message.
        UMShareAPI.setWeChatAccount("", "union", "小明", "http://localhost/icon.png");
        LoginActivity activity = openLogin(0, 0);
        tapLogin(activity, true);
        Wait.until(() -> "缺少微信openid".equals(toast()));
        assertFalse(activity.isFinishing());

        LoginActivity envelope = openLogin(1, 0);
        Wait.until(envelope::isFinishing);
        // Style 1 shows a generic failure toast instead of the server's message.
        assertEquals("登录失败，请重试", toast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(envelope).getResultCode());
        assertEquals("", AccountManager.getAccessToken());
    }

    @Test
    public void bindingAnUnknownTokenToastsAndStays() {
        // The server does not know tk_gone; adding it twice gives the selection screen its two
        // rows.
        CheckManyUserDto.UserMessageDtos gone = new CheckManyUserDto.UserMessageDtos();
        gone.setToken("tk_gone");
        ArrayList<CheckManyUserDto.UserMessageDtos> list = new ArrayList<>();
        list.add(gone);
        list.add(gone);
        // The selection screen is opened directly through its route with a SelectDeviceBean, so no
        // login happens first.
        SelectDeviceActivity select = open(SelectDeviceActivity.class, ARouter.getInstance()
                .build("/main/account/selectDevices")
                .withSerializable("selectDeviceBean", new SelectDeviceBean(list, "小明", "wx_one"))).get();
        ((Button) select.findViewById(R.id.btn_confirm)).performClick();
        // The server's refusal is shown, and the screen stays open with no token stored.
        Wait.until(() -> "账号不存在".equals(toast()));
        assertFalse(select.isFinishing());
        assertEquals("", AccountManager.getAccessToken());
    }
}
