/*
 * Lets a tester change the channel value. The field starts with ChannelUtils' current channel. On
 * save the text must be all digits, is written through TestInfoManager if it differs, and then the
 * process is restarted. The restore button resets the test info after a confirmation and refills
 * the field.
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
import com.quavafen.base.test.TestInfoManager
import com.quavafen.base.ui.BaseActivity
import java.util.regex.Pattern
import channel.ChannelUtils

class ModifyChannelActivity : BaseActivity() {

    var titleView: TextView? = null
    var channelInput: EditText? = null

    /**
     * matches() needs the whole text to be digits, so "12a" or " 12" fails while "007" passes.
     */
    private fun isNumeric(text: String): Boolean {
        // At least one digit: a blank channel fails this check.
        return Pattern.compile("[0-9]+").matcher(text).matches()
    }

    private fun saveChannel() {
        if (channelInput != null) {
            if (channelInput!!.editableText != null) {
                // Read before validation so that an unchanged value can skip the write.
                val oldChannel = ChannelUtils.getChannel(applicationContext)
                val channel = channelInput!!.editableText.toString()
                if (!isNumeric(channel)) {
                    Toast.makeText(applicationContext, "渠道只能是数字", Toast.LENGTH_LONG).show()
                    return
                }
                // If the value is unchanged, nothing is stored, but the success toast and restart
                // below still run.
                if (TextUtils.equals(oldChannel, channel)) {
                } else {
                    TestInfoManager.setChannel(applicationContext, channel)
                }
            }
        }
        // Reached whenever no validation check returned early, including unchanged input and a
        // missing input view.
        Toast.makeText(applicationContext, "修改成功,请重新加载应用", Toast.LENGTH_LONG).show()
        TestInfoManager.restartProcess()
    }

    private fun restoreDefault() {
        AlertDialog.Builder(this)
            .setTitle("提示")
            .setMessage("是否恢复默认数据")
            .setPositiveButton("确定") { _, _ ->
                TestInfoManager.resetTestInfo(applicationContext)
                // Refills the field from ChannelUtils after the reset, so it shows the channel now
                // in effect.
                this@ModifyChannelActivity.runOnUiThread {
                    channelInput!!.setText(ChannelUtils.getChannel(applicationContext))
                }
                Toast.makeText(applicationContext, "恢复成功", Toast.LENGTH_LONG).show()
            }
            .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }.create().show()
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        titleView = findViewById(R.id.tv_title)
        channelInput = findViewById(R.id.et_setting_channel)
        // Started with this activity as context here, while saving and restoring use
        // applicationContext.
        channelInput?.setText(ChannelUtils.getChannel(this))
        titleView?.text = "修改渠道号"

        // Save validates and restarts; clear asks for confirmation; back only closes the screen.
        findViewById<View>(R.id.btn_test_info_save).setOnClickListener { saveChannel() }
        findViewById<View>(R.id.btn_test_info_clear).setOnClickListener { restoreDefault() }
        findViewById<View>(R.id.img_back).setOnClickListener { finish() }
    }

    override fun isImmersive(): Boolean {
        return false
    }

    override fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.huyi_activity_modify_channel
    }
}
