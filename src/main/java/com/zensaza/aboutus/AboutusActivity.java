/*
 * About-us screen, reachable through the route "/main/AboutusPage". initView fills in the app
 * name, the version and the device id. OnClick sorts taps by view id: back, copying the channel
 * info or device id to the clipboard with a toast, opening XmossDemoActivity, or a hidden
 * countdown on the title. Once that countdown runs out, the title reveals a line of channel,
 * device and SDK details.
 */
package com.zensaza.aboutus;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.abcde.something.ui.activity.XmossDemoActivity;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.AppUtils;
import com.quavafen.base.test.DeviceIdUtil;
import com.quavafen.base.ui.BaseActivity;
import com.quavafen.base.utils.DeviceUtils;
import com.zensaza.main.R;

import tips.ToastUtils;

import java.util.Locale;

import audit.AuditUtils;
import channel.ChannelUtils;

@Route(path = "/main/AboutusPage")
public class AboutusActivity extends BaseActivity {

    View statusBarView;
    TextView titleView;
    TextView versionView;
    TextView aboutusTitleView;
    TextView deviceIdView;
    TextView channelInfoView;

    /**
     * Does nothing when the view is null or its text is empty, so no toast appears without
     * something copied.
     */
    private void copyViewText(TextView textView) {
        if (textView != null && !TextUtils.isEmpty(textView.getText())) {
            DeviceUtils.copyToClipboard(this, textView.getText().toString());
            showToast(getString(R.string.toast_copy_success));
        }
    }

    // remaining taps on the title before the channel info is shown
    private int channelCountdown = 8;

    /**
     * Adapts OnClick to the View.OnClickListener shape so that it can be passed as a method
     * reference.
     */
    private void dispatchClick(View v) {
        OnClick(v);
    }

    private void showToast(String message) {
        ToastUtils.show(getApplicationContext(), message);
    }

    public void OnClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.img_back) {
            finish();
        } else if (viewId == R.id.activity_info_title) {
            // Tapping the channel line, once it is shown, copies its whole text.
            copyViewText(channelInfoView);
        } else if (viewId == R.id.activity_aboutus_title) {
            // The countdown starts at 8 and drops by one per tap, with toasts at 3, 2, 1 and 0.
            // The ninth tap finds 0 and shows the info, and every tap after that rebuilds the
            // text.
            if (channelCountdown == 0) {
                channelInfoView.setVisibility(View.VISIBLE);
                // Shows the current and default channel, the activity channel, the device id and a
                // fixed SDK version string.
                channelInfoView.setText(String.format("渠道：%s==%s 活动渠道：%s 设备:%s sdk版本:%s", ChannelUtils.getChannel(this), ChannelUtils.getDefaultChannel(this), AuditUtils.getActivityChannel(), DeviceIdUtil.getDeviceId(this), "2.1.5"));
            } else {
                channelCountdown--;
                if (channelCountdown <= 3) {
                    showToast(String.format(getString(R.string.toast_show_channel_count), channelCountdown));
                }
            }
        } else if (viewId == R.id.activity_aboutus_device_id) {
            copyViewText(deviceIdView);
        } else if (viewId == R.id.btn_xmoss) {
            startActivity(new Intent(this, XmossDemoActivity.class));
        }
    }

    @Override
    protected boolean useImmersiveStatusBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aboutus;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.tv_title);
        versionView = findViewById(R.id.activity_aboutus_version);
        channelInfoView = findViewById(R.id.activity_info_title);
        // Taps on the channel line reach OnClick's copy branch through dispatchClick.
        channelInfoView.setOnClickListener(this::dispatchClick);
        deviceIdView = findViewById(R.id.activity_aboutus_device_id);
        aboutusTitleView = findViewById(R.id.activity_aboutus_title);
        statusBarView = findViewById(R.id.bar_status_bar);
        DeviceUtils.fitStatusBar(this, statusBarView);
        titleView.setText(R.string.setting_about_us);
        // A fixed Locale.CHINA keeps the result independent of the device locale: "V" followed by
        // the version name.
        versionView.setText(String.format(Locale.CHINA, "V%s", AppUtils.getAppVersionName()));
        deviceIdView.setText(String.format(Locale.CHINA, "ID: %s", DeviceIdUtil.getDeviceId(this)));
        aboutusTitleView.setText(getString(R.string.app_name));
    }

}
