/*
 * Debug screen that shows both server hosts as radio buttons and checks the one in use. A change
 * writes the test-server flag to "test_info" and restarts the process so the new host takes
 * effect.
 */
package com.quavafen.base.test

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import com.quavafen.base.R
import com.quavafen.base.network.NetParams
import com.quavafen.base.ui.BaseActivity
import channel.ChannelUtils

/**
 * Switches the app between its release and test server (the "test_server" flag TestUtils.isDebug
 * reads), then restarts like the other debug screens.
 */
class SwitchEnvironmentActivity : BaseActivity() {

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "切换服务器"
        findViewById<View>(R.id.img_back).setOnClickListener { finish() }
        val release = findViewById<RadioButton>(R.id.rb_server_release)
        val test = findViewById<RadioButton>(R.id.rb_server_test)
        release.text = "正式服：" + NetParams.getHost(false)
        test.text = "测试服：" + NetParams.getHost(true)
        (if (TestUtils.isDebug()) test else release).isChecked = true
        // This fires only when the selection changes; tapping the option already checked does
        // nothing.
        findViewById<RadioGroup>(R.id.rg_server).setOnCheckedChangeListener { _, checkedId ->
            switchServer(checkedId == R.id.rb_server_test)
        }
    }

    private fun switchServer(debug: Boolean) {
        // commit writes synchronously, so the flag reaches disk before restartProcess kills the
        // process; a pending apply could be lost.
        getSharedPreferences(ChannelUtils.TEST_INFO_PREFS, MODE_PRIVATE).edit().putBoolean(TestUtils.KEY_TEST_SERVER, debug).commit()
        Toast.makeText(applicationContext, "修改成功,请重新加载应用", Toast.LENGTH_LONG).show()
        TestInfoManager.restartProcess()
    }

    override fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.huyi_activity_switch_environment
    }
}
