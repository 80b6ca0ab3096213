/*
 * Drives the debug tool screens end to end under Robolectric. The debug list opens the info
 * screen, whose three rows show the server host, the channel and the device id, and each row's
 * button opens an editor for that value. Editors check input, store accepted values in the
 * "test_info" preferences and kill the process to restart the app. Unchanged input stores nothing,
 * and the restore dialog brings the defaults back. setUp fixes ANDROID_ID to "a1b2c3", which the
 * tests expect as the default device id; "10001" is expected as the default channel.
 */
package com.quavafen.base.test.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavafen.base.R;
import com.quavafen.base.network.NetParams;
import com.quavafen.base.test.DeviceIdUtil;
import com.quavafen.base.test.SwitchEnvironmentActivity;
import com.quavafen.base.test.TestUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import channel.ChannelUtils;

@RunWith(RobolectricTestRunner.class)
public class DebugToolsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file the editors write; tests read it directly to check whether a key
     * was stored.
     */
    private final SharedPreferences testInfo = app.getSharedPreferences("test_info", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        // The device id row and editor fall back to ANDROID_ID, so a fixed value makes their
        // expected text known.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    /**
     * RecyclerView creates child rows only after measure and layout; laying out at 1080x1920 makes
     * all three rows exist, so getChildAt works by position.
     */
    private static RecyclerView rows(ModifyInfoActivity info) {
        RecyclerView list = info.findViewById(R.id.debug_modify_rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens the debug info screen, taps the row's button and opens the screen it starts. */
    private <T extends Activity> T openFromRow(int row, Class<T> screen) {
        // Row index 0, 1 and 2 map to server, channel and device id, as the first test asserts.
        ModifyInfoActivity info = Robolectric.buildActivity(ModifyInfoActivity.class).setup().get();
        rows(info).getChildAt(row).findViewById(R.id.tv_item_button).performClick();
        // Idling runs anything the click posted to the main looper before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Building with the captured intent carries over any extras the row put in it.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean restarted() {
        // A restart is done by killing the app's own pid, which ShadowProcess records, so this
        // tells whether a save triggered a restart.
        return ShadowProcess.wasKilled(Process.myPid());
    }

    private static void restoreDefault(Activity screen) {
        tap(screen, R.id.btn_test_info_clear);
        // Restoring needs confirmation: the clear button shows an alert, and only its positive
        // button performs the restore.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void debugListStartsWithModifyInfoWhoseRowsShowServerChannelAndDeviceId() {
        // The list is built by hand through the view model and adapter, not an activity; position
        // 0 must be the info-modify item.
        DebugViewModel model = new DebugViewModel();
        model.loadDebugItems();
        List<DebugItem> items = model.getDebugItems().getValue();
        DebugAdapter adapter = new DebugAdapter();
        adapter.setItems(items);
        DebugAdapter.TestHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("信息修改", text(holder.itemView, R.id.test_tv));
        holder.itemView.performClick();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ModifyInfoActivity.class.getName(), started.getComponent().getClassName());
        ModifyInfoActivity info = Robolectric.buildActivity(ModifyInfoActivity.class, started).setup().get();
        RecyclerView list = rows(info);
        // Three rows: host, channel, device id. The host is the non-debug host because no server
        // choice has been stored yet.
        assertEquals(3, list.getChildCount());
        assertEquals(NetParams.getHost(false), text(list.getChildAt(0), R.id.tv_item_content));
        assertEquals("10001", text(list.getChildAt(1), R.id.tv_item_content));
        assertEquals("a1b2c3", text(list.getChildAt(2), R.id.tv_item_content));
    }

    @Test
    public void switchServerMarksTheCurrentHostAndAChoiceIsStoredThenRestarts() {
        SwitchEnvironmentActivity screen = openFromRow(0, SwitchEnvironmentActivity.class);
        // Release is checked while no choice is stored; tapping the test server radio stores the
        // choice and restarts at once, with no save button.
        assertTrue(((RadioButton) screen.findViewById(R.id.rb_server_release)).isChecked());
        tap(screen, R.id.rb_server_test);
        assertTrue(TestUtils.isDebug());
        assertTrue(restarted());

        // A fresh screen reads the stored choice back, and the test radio's label ends with the
        // debug host.
        SwitchEnvironmentActivity again = Robolectric.buildActivity(SwitchEnvironmentActivity.class).setup().get();
        RadioButton test = again.findViewById(R.id.rb_server_test);
        assertTrue(test.isChecked());
        assertTrue(test.getText().toString().endsWith(NetParams.getHost(true)));
    }

    @Test
    public void channelWithALetterIsRefusedAndDigitsAreStoredThenRestart() {
        ModifyChannelActivity screen = openFromRow(1, ModifyChannelActivity.class);
        EditText input = screen.findViewById(R.id.et_setting_channel);
        assertEquals("10001", input.getText().toString());

        // A letter fails validation: a toast, no channel key written and no restart.
        input.setText("12a4");
        tap(screen, R.id.btn_test_info_save);
        assertEquals("渠道只能是数字", ShadowToast.getTextOfLatestToast());
        assertFalse(testInfo.contains("channel"));
        assertFalse(restarted());

        input.setText("20002");
        tap(screen, R.id.btn_test_info_save);
        // ChannelUtils now returns the saved value, so the stored channel overrides the default.
        assertEquals("20002", ChannelUtils.getChannel(app));
        assertTrue(restarted());
    }

    @Test
    public void unchangedChannelStoresNothingAndRestoreBringsBackTheDefault() {
        ModifyChannelActivity screen = openFromRow(1, ModifyChannelActivity.class);
        // Saving the shown default unchanged writes no key at all.
        tap(screen, R.id.btn_test_info_save);
        assertFalse(testInfo.contains("channel"));

        // The override is written directly so the restore path has a stored value to remove.
        testInfo.edit().putString("channel", "30003").commit();
        EditText input = screen.findViewById(R.id.et_setting_channel);
        input.setText("30003");
        restoreDefault(screen);
        // Restore resets both the field and the value ChannelUtils returns.
        assertEquals("10001", input.getText().toString());
        assertEquals("10001", ChannelUtils.getChannel(app));
    }

    @Test
    public void deviceIdWithCjkOrOver20CharactersIsRefusedAnd20AreStored() {
        ModifyDeviceIdActivity screen = openFromRow(2, ModifyDeviceIdActivity.class);
        EditText input = screen.findViewById(R.id.et_setting_device);
        assertEquals("a1b2c3", input.getText().toString());

        // Two separate refusals, each with its own toast: a CJK character, then 21 characters.
        // Neither stores anything nor restarts.
        input.setText("dev中1");
        tap(screen, R.id.btn_test_info_save);
        assertEquals("设备id只能是数字或者英文", ShadowToast.getTextOfLatestToast());
        input.setText("123456789012345678901");
        tap(screen, R.id.btn_test_info_save);
        assertEquals("设备id长度不大于20位", ShadowToast.getTextOfLatestToast());
        assertFalse(testInfo.contains("device_id"));
        assertFalse(restarted());

        // Exactly 20 characters passes both checks, so 20 is the longest accepted length.
        input.setText("12345678901234567890");
        tap(screen, R.id.btn_test_info_save);
        assertEquals("12345678901234567890", DeviceIdUtil.getDeviceId(app));
        assertTrue(restarted());
    }

    @Test
    public void unchangedDeviceIdStoresNothingAndRestoreBringsBackTheDefault() {
        ModifyDeviceIdActivity screen = openFromRow(2, ModifyDeviceIdActivity.class);
        tap(screen, R.id.btn_test_info_save);
        assertFalse(testInfo.contains("device_id"));

        // The override is written directly so restore has something to remove.
        testInfo.edit().putString("device_id", "custom").commit();
        EditText input = screen.findViewById(R.id.et_setting_device);
        input.setText("custom");
        restoreDefault(screen);
        assertEquals("a1b2c3", input.getText().toString());
        assertEquals("a1b2c3", DeviceIdUtil.getDeviceId(app));
    }
}
