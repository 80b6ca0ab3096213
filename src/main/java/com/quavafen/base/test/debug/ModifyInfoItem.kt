package com.quavafen.base.test.debug

/**
 * A row of the debug info screen; type tells ModifyInfoViewModel.dispatchClick which screen it opens.
 */
class ModifyInfoItem {
    var title: String? = null
    var button: String? = null
    var content: String? = null
    var type: Int = 0
}
