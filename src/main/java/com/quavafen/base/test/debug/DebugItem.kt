package com.quavafen.base.test.debug

/**
 * An entry of the debug list: its title, the route a tap opens and its tile colour.
 */
class DebugItem {
    var title: String? = null
    var route: String? = null
    var color: Int = 0xFFE0E0E0.toInt()
}
