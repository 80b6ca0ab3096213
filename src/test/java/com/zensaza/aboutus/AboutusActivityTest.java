/*
 * Covers the about screen, reached by a long press on the main page's test-environment view. It
 * shows a title, version "V1.0.0" and "ID: " plus ANDROID_ID, copies that line on tap, and has a
 * demo button and a back button. A hidden channel line appears after nine taps on the title, with
 * countdown toasts from the fifth tap, and it copies its text when tapped. setUp fixes ANDROID_ID
 * so the shown id is known.
 */
package com.zensaza.aboutus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.abcde.something.ui.activity.XmossDemoActivity;
import com.zensaza.main.MainActivity;
import com.zensaza.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutusActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's clipboard service; tests read its primary clip to see what a tap copied.
     */
    private final ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);

    @Before
    public void setUp() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    private static String text(AboutusActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void openedByLongPressOnTheMainPageShowsVersionAndIdCopiesTheIdAndItsButtonsWork() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.view_test_environment).performLongClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AboutusActivity.class.getName(), started.getComponent().getClassName());
        AboutusActivity about = Robolectric.buildActivity(AboutusActivity.class, started).setup().get();

        assertEquals("关于我们", text(about, R.id.tv_title));
        assertEquals("V1.0.0", text(about, R.id.activity_aboutus_version));
        assertEquals("ID: a1b2c3", text(about, R.id.activity_aboutus_device_id));

        about.findViewById(R.id.activity_aboutus_device_id).performClick();
        // The copied text keeps the "ID: " prefix, not only the bare id.
        assertEquals("ID: a1b2c3", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());

        about.findViewById(R.id.btn_xmoss).performClick();
        assertEquals(XmossDemoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        about.findViewById(R.id.img_back).performClick();
        // The back image finishes the activity instead of starting another.
        assertTrue(about.isFinishing());
    }

    @Test
    public void titleTapsCountDownFromTheFifthAndTheNinthShowsTheChannelLineWhichCopies() {
        AboutusActivity about = Robolectric.buildActivity(AboutusActivity.class).setup().get();
        View title = about.findViewById(R.id.activity_aboutus_title);
        TextView channelLine = about.findViewById(R.id.activity_info_title);

        // nothing to copy yet: no clip, no toast
        channelLine.performClick();
        assertFalse(clipboard.hasPrimaryClip());
        // Taps one to four give no toast at all.
        for (int tap = 1; tap <= 4; tap++) {
            title.performClick();
        }
        assertNull(ShadowToast.getLatestToast());
        for (int tap = 5; tap <= 8; tap++) {
            title.performClick();
            // The number is 8 minus the tap count: tap 5 shows 3 and tap 8 shows 0.
            assertEquals("渠道信息倒数：" + (8 - tap), ShadowToast.getTextOfLatestToast());
        }
        // Even at countdown 0 the line stays hidden; only the ninth tap shows it.
        assertEquals(View.GONE, channelLine.getVisibility());

        title.performClick();
        assertEquals(View.VISIBLE, channelLine.getVisibility());
        String line = channelLine.getText().toString();
        // The line must contain "10001==10001" and the device id; passing it as the message prints
        // it on failure.
        assertTrue(line, line.contains("10001==10001") && line.contains("a1b2c3"));
        channelLine.performClick();
        assertEquals(line, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
