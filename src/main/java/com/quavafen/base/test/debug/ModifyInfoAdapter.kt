/*
 * Shows ModifyInfoItem rows, each with title, content and button text from one row layout, and
 * reports a button click as the item's type rather than its position. With no items set the list
 * has zero rows. setItems only swaps the list reference and does not redraw the list by itself.
 */
package com.quavafen.base.test.debug

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import com.quavafen.base.R

class ModifyInfoAdapter : RecyclerView.Adapter<ModifyInfoAdapter.ViewHolder>() {

    private var items: List<ModifyInfoItem>? = null
    private var clickListener: ((Int) -> Unit)? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.huyi_layout_item_modify_info, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        items?.get(position)?.let { item ->
            holder.bind(item)
            // The listener is reattached on every bind, so a recycled row reports the type of the
            // item it now shows.
            holder.buttonView?.setOnClickListener {
                clickListener?.invoke(item.type)
            }
        }
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    fun setItems(data: List<ModifyInfoItem>) {
        this.items = data
    }

    fun setOnItemClickListener(block: (Int) -> Unit) {
        clickListener = block
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        private var titleView: TextView? = null
        /**
         * Public so onBindViewHolder can attach the click handler. Like the other two views, it is
         * looked up once per holder, and the safe calls skip any view that was not found.
         */
        var buttonView: TextView? = null
        private var contentView: TextView? = null

        init {
            titleView = v.findViewById(R.id.tv_item_title)
            buttonView = v.findViewById(R.id.tv_item_button)
            contentView = v.findViewById(R.id.tv_item_content)
        }

        fun bind(item: ModifyInfoItem) {
            titleView?.text = item.title
            buttonView?.text = item.button
            contentView?.text = item.content
        }
    }
}
