/*
 * Shows DebugItem rows, each with its title on a background of its color, and opens the item's
 * route through ARouter when a row is tapped. The list is replaced only through setItems, which
 * does not refresh the view, so the caller must notify afterwards. The parent's context is
 * captured when holders are created and is reused later for navigation.
 */
package com.quavafen.base.test.debug

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.quavafen.base.R

/**
 * desc   : recyclerview adapter。绑定view model发出的数据，并且处理列表点击事件。
 */
internal class DebugAdapter : RecyclerView.Adapter<DebugAdapter.TestHolder>() {
    /**
     * Null until setItems is first called; getItemCount then reports 0, so no row is bound.
     */
    private var items: List<DebugItem>? = null
    private var context: Context? = null
    override fun onBindViewHolder(holder: TestHolder, position: Int) {
        // Holders are recycled, so the click listener is set again on every bind and replaces the
        // one for the row's previous item.
        items?.get(position)?.let { item ->
            holder.bind(item)
            holder.itemView.setOnClickListener {
                ARouter.getInstance().build(item.route).navigation(context)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TestHolder {
        // Stored so the click listeners in onBindViewHolder have a context for navigation; a
        // holder is always created before it is bound.
        context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.huyi_item_debug_tool_page, parent, false)
        return TestHolder(view)
    }

    /**
     * Only swaps the reference; without a later notify call the RecyclerView keeps showing old
     * rows.
     */
    fun setItems(items: List<DebugItem>) {
        this.items = items
    }

    override fun getItemCount(): Int = items?.size ?: 0

    class TestHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Converts 8 dip to pixels with the system display metrics, e.g. 16f at a density of 2.
         */
        private val radius by lazy {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics)
        }
        private var titleView: TextView? = null

        init {
            titleView = view.findViewById(R.id.test_tv)
        }

        fun bind(item: DebugItem) {
            titleView?.text = item.title
            // The item's color is passed straight through as a packed color int.
            itemView.setBackgroundColor(item.color)
        }
    }
}
