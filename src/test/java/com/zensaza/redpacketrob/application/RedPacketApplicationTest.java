/*
 * Robolectric tests for RedPacketApplication that check which initializer it picks for a given
 * process name and when it attaches the ad SDK. setProcessName makes the shadow ActivityManager
 * report a single process under the current pid. startIn builds a second application instance in
 * that process, runs attachBaseContext and onCreate, and then reads the private delegate field by
 * reflection. Values written to the "test_info" and "account" preferences before startIn supply
 * the channel and access token that the full initializer installs.
 */
package com.zensaza.redpacketrob.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.obraren.sceneadsdk.core.SceneAdSdk;
import com.quavafen.base.AppConfig;
import com.quavafen.base.network.NetParams;
import com.quavafen.charge.application.AppInitializer;
import com.quavafen.charge.application.FullAppInitializer;
import com.quavafen.charge.application.StandardAppInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import audit.AuditUtils;

@RunWith(RobolectricTestRunner.class)
public class RedPacketApplicationTest {

    private static void setProcessName(String name) {
        // The one process entry uses Process.myPid(), so any code that matches the current pid
        // against the running processes finds the given name.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(name, Process.myPid(), null);
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Collections.singletonList(info));
    }

    /** Starts a second instance of the app in a process with the given name. */
    private static AppInitializer startIn(String processName) throws Exception {
        setProcessName(processName);
        RedPacketApplication app = new RedPacketApplication();
        // Reusing the Robolectric application's base context means the new instance sees the
        // preferences the tests wrote through that application.
        app.attachBaseContext(RuntimeEnvironment.getApplication().getBaseContext());
        app.onCreate();
        // onCreate must register this new instance as the value getInstance returns, replacing the
        // one Robolectric created.
        assertSame(app, RedPacketApplication.getInstance());
        Field delegate = RedPacketApplication.class.getDeclaredField("delegate");
        delegate.setAccessible(true);
        return (AppInitializer) delegate.get(app);
    }

    @Test
    public void mainProcessRunsTheFullInitializerWithChannelAndToken() throws Exception {
        Application robolectricApp = RuntimeEnvironment.getApplication();
        // Robolectric builds the manifest's application before the test runs, so the default
        // process has already been initialised, with channel 10001 before any override.
        assertTrue(robolectricApp instanceof RedPacketApplication);
        assertTrue(RedPacketApplication.isDelegateReady());
        assertEquals("10001", AppConfig.getInstance().getChannel());

        // The channel and token are written before startIn so the full initializer reads "777" and
        // "tok" and not the defaults.
        robolectricApp.getSharedPreferences("test_info", Context.MODE_PRIVATE).edit().putString("channel", "777").commit();
        robolectricApp.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("access_token", "tok").commit();
        AppInitializer initializer = startIn("com.zensaza.redpacketrob");
        assertTrue(initializer instanceof FullAppInitializer);
        assertTrue(initializer.isReady());
        assertEquals("777", AppConfig.getInstance().getChannel());
        assertEquals("tok", NetParams.getAccessToken());
    }

    @Test
    public void otherProcessRunsTheStandardInitializerAndAlwaysAttachesTheSdk() throws Exception {
        // Clearing the SDK's application first means the instanceof check below can only pass if
        // this start attached it.
        SceneAdSdk.applicationAttach(null, null);
        AppInitializer initializer = startIn("com.zensaza.redpacketrob:remote");
        // Comparing the exact class rather than using instanceof means a subclass of
        // StandardAppInitializer would fail this check.
        assertEquals(StandardAppInitializer.class, initializer.getClass());
        assertTrue(initializer.isReady());
        assertTrue(SceneAdSdk.getApplication() instanceof RedPacketApplication);
    }

    @Test
    public void mainProcessAttachesTheSdkOnlyWithChannelsAndNoPassedAudit() {
        Application app = RuntimeEnvironment.getApplication();
        // Naming the process after the package puts attachSdk on the main-process path.
        setProcessName(app.getPackageName());
        SceneAdSdk.applicationAttach(null, null);

        // With no audit state saved, attachSdk leaves the SDK unattached.
        RedPacketApplication.attachSdk(app);
        assertNull(SceneAdSdk.getApplication());

        // With the channel list holding 10001 and the first flag true there is still no attach;
        // the next step flips only that flag to false, and that alone leads to the attach.
        AuditUtils.saveAuditState(Arrays.asList("10001"), true, false, false, "");
        RedPacketApplication.attachSdk(app);
        assertNull(SceneAdSdk.getApplication());

        AuditUtils.saveAuditState(Arrays.asList("10001"), false, false, false, "");
        RedPacketApplication.attachSdk(app);
        assertSame(app, SceneAdSdk.getApplication());
    }
}
