/*
 * Holds the debug screen's rows and three click signals as Live values. loadItems builds the rows,
 * and dispatchClick turns a row's type code into one of the signals: 0 for device ID, 1 for
 * server, 2 for channel, and any other code does nothing. The setters replace a Live object
 * outright, so anyone holding one taken earlier from a getter keeps observing the old instance.
 */
package com.quavafen.base.test.debug

import android.app.Activity

import androidx.lifecycle.ViewModel

import com.quavafen.base.live.Live
import com.quavafen.base.network.NetParams
import com.quavafen.base.test.TestDeviceIdUtils
import com.quavafen.base.test.TestUtils

import channel.ChannelUtils

class ModifyInfoViewModel : ViewModel() {

    private var itemsLive: Live<List<ModifyInfoItem>> = Live()
    private var channelClickEvent: Live<Boolean> = Live()
    private var deviceIdClickEvent: Live<Boolean> = Live()
    private var serverClickEvent: Live<Boolean> = Live()

    fun getItems(): Live<List<ModifyInfoItem>> {
        return itemsLive
    }
    
    fun getChannelClickEvent(): Live<Boolean> {
        return channelClickEvent
    }
    
    fun getDeviceIdClickEvent(): Live<Boolean> {
        return deviceIdClickEvent
    }
    
    fun getServerClickEvent(): Live<Boolean> {
        return serverClickEvent
    }

    fun setItems(live: Live<List<ModifyInfoItem>>) {
        itemsLive = live
    }

    fun setChannelClickEvent(live: Live<Boolean>) {
        channelClickEvent = live
    }

    fun setDeviceIdClickEvent(live: Live<Boolean>) {
        deviceIdClickEvent = live
    }

    fun setServerClickEvent(live: Live<Boolean>) {
        serverClickEvent = live
    }

    fun loadItems(activity: Activity) {
        val list = mutableListOf<ModifyInfoItem>()
        
        ModifyInfoItem().apply {
            title = "当前服务器"
            button = "切换"
            type = 1
            // Shows the host that NetParams returns for the current TestUtils.isDebug() result.
            content = NetParams.getHost(TestUtils.isDebug())
            list.add(this)
        }
        
        ModifyInfoItem().apply {
            title = "当前ApkChannel"
            button = "修改渠道号"
            type = 2
            content = ChannelUtils.getChannel(activity)
            list.add(this)
        }
        
        ModifyInfoItem().apply {
            title = "编辑设备号"
            button = "编辑设备号"
            // Each type set here must match a branch in dispatchClick, or that row's button does
            // nothing.
            type = 0
            content = TestDeviceIdUtils.getAndroidId(activity)
            list.add(this)
        }
        
        // Published once with all three rows, in the order server, channel, device ID.
        itemsLive.value = list
    }
    
    fun dispatchClick(type: Int) {
        when (type) {
            0 -> deviceIdClickEvent.value = true
            1 -> serverClickEvent.value = true
            2 -> channelClickEvent.value = true
        }
    }
}
