/*
 * Builds the debug menu for the adapter and publishes it through debugItems. The menu starts with
 * a fixed info-editing entry whose route points to ModifyInfoActivity, followed by the provider's
 * items.
 */
package com.quavafen.base.test.debug

import androidx.lifecycle.ViewModel
import com.quavafen.base.live.Live
import com.quavafen.base.test.DebugItemProvider

/**
 * desc   : viewmodel。新增test列表项在 loadDebugItems() 方法添加。
 */
class DebugViewModel : ViewModel() {

    /**
     * Lazy, so the provider is created and queried on the first loadDebugItems call and reused
     * after that.
     */
    private val debugs: List<DebugItem> by lazy {
        DebugItemProvider().provideDebugs()
    }
    var debugItems = Live<List<DebugItem>>()

    fun loadDebugItems() {
        val testItems = mutableListOf<DebugItem>()
        DebugItem().apply {
            title = "信息修改"
            route = "/debug/modifyinfo"
            testItems.add(this)
        }
        if (debugs.isNotEmpty()) {
            testItems.addAll(debugs)
        }
        // A new list is published on each call. Off the main thread, Live posts the list instead
        // of setting it.
        debugItems.value = testItems
    }
}
