/*
 * Lets a tester change the device id. The field starts with DeviceIdUtil's current id. On save a
 * changed value is rejected if it has CJK ideographs or is longer than 20 characters, is otherwise
 * stored through TestInfoManager, and then the process restarts. The restore button resets the
 * test info and refills the field with DeviceUtils' default id.
 */
package com.quavafen.base.test.debug

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.quavafen.base.R
import com.quavafen.base.test.DeviceIdUtil
import com.quavafen.base.test.TestInfoManager
import com.quavafen.base.ui.BaseActivity
import com.quavafen.base.utils.DeviceUtils

class ModifyDeviceIdActivity : BaseActivity() {

    var titleView: TextView? = null
    var deviceInput: EditText? = null

    /**
     * Scans for any character in U+4E00..U+9FA5 and stops at the first hit, e.g. "ab中" gives true.
     * Null and empty text give false.
     */
    private fun containsChinese(text: String?): Boolean {
        if (text == null) {
            return false
        }
        var result = false
        for (c in text.toCharArray()) {
            if (c >= '\u4e00' && c <= '\u9fa5') {
                result = true
                break
            }
        }
        return result
    }

    private fun saveDeviceId() {
        if (deviceInput != null) {
            if (deviceInput!!.editableText != null) {
                val oldDeviceId = DeviceIdUtil.getDeviceId(applicationContext)
                val deviceId = deviceInput!!.editableText.toString()
                // An unchanged id skips both checks and the write, yet still shows success and
                // restarts below.
                if (TextUtils.equals(oldDeviceId, deviceId)) {
                } else {
                    // Only that ideograph range is rejected, so spaces, punctuation and other
                    // scripts pass this check.
                    if (containsChinese(deviceId)) {
                        Toast.makeText(applicationContext, "设备id只能是数字或者英文", Toast.LENGTH_LONG).show()
                        return
                    }
                    // The limit is on UTF-16 length: exactly 20 characters is accepted, 21 is
                    // refused.
                    if (deviceId.length > 20) {
                        Toast.makeText(applicationContext, "设备id长度不大于20位", Toast.LENGTH_LONG).show()
                        return
                    }
                    TestInfoManager.setDeviceId(deviceId)
                }
            }
        }
        // Runs for stored and unchanged ids alike, and also when no input view was found.
        Toast.makeText(applicationContext, "修改成功,请重新加载应用", Toast.LENGTH_LONG).show()
        TestInfoManager.restartProcess()
    }

    private fun restoreDefault() {
        AlertDialog.Builder(this)
            .setTitle("提示")
            .setMessage("是否恢复默认数据")
            .setPositiveButton("确定") { _, _ ->
                TestInfoManager.resetTestInfo(applicationContext)
                this@ModifyDeviceIdActivity.runOnUiThread {
                    // The refill comes from DeviceUtils' default id, not from DeviceIdUtil, which
                    // initView uses.
                    deviceInput?.setText(DeviceUtils.getDefaultDeviceId(applicationContext))
                }
                Toast.makeText(applicationContext, "恢复成功", Toast.LENGTH_LONG).show()
            }
            .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }.create().show()
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        titleView = findViewById(R.id.tv_title)
        deviceInput = findViewById(R.id.et_setting_device)
        titleView?.text = "修改设备ID"

        // The current id from DeviceIdUtil is shown so an unedited save counts as unchanged.
        deviceInput?.setText(DeviceIdUtil.getDeviceId(applicationContext))
        findViewById<View>(R.id.btn_test_info_save).setOnClickListener { saveDeviceId() }
        findViewById<View>(R.id.btn_test_info_clear).setOnClickListener { restoreDefault() }
        findViewById<View>(R.id.img_back).setOnClickListener { finish() }
    }

    override fun isImmersive(): Boolean {
        return false
    }

    override fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.huyi_activity_modify_device_id
    }
}
