/*
 * Reached by the "/debug/modifyinfo" route. Lists the editable test settings from
 * ModifyInfoViewModel. Row taps go through the adapter to dispatchClick, and the view model
 * reports each one as one of three click events. Each event opens its editing screen: device id,
 * channel or server environment.
 */
package com.quavafen.base.test.debug

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.quavafen.base.R
import com.quavafen.base.test.SwitchEnvironmentActivity
import com.quavafen.base.ui.BaseActivity

@Route(path = "/debug/modifyinfo")
class ModifyInfoActivity : BaseActivity() {

    var recyclerView: RecyclerView? = null
    var viewModel: ModifyInfoViewModel? = null
    var adapter: ModifyInfoAdapter? = null

    override fun initData() {
        // Built directly, not from a ViewModelProvider, so it lives only as long as this activity
        // instance.
        viewModel = ModifyInfoViewModel()
        // Loading before observing loses nothing: LiveData hands its current value to an observer
        // once it becomes active.
        viewModel?.loadItems(this)

        // The adapter's list is only swapped by setItems, so the full refresh here is what redraws
        // the rows.
        viewModel?.getItems()?.observeBlock(this) {
            adapter?.setItems(it)
            adapter?.notifyDataSetChanged()
        }

        viewModel?.getDeviceIdClickEvent()?.observeBlock(this) {
            val intent = Intent(this, ModifyDeviceIdActivity::class.java)
            // Each target is started in a new task because of this flag; the other two events do
            // the same.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            this.startActivity(intent)
        }

        viewModel?.getChannelClickEvent()?.observeBlock(this) {
            val intent = Intent(this, ModifyChannelActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            this.startActivity(intent)
        }

        viewModel?.getServerClickEvent()?.observeBlock(this) {
            val intent = Intent(this, SwitchEnvironmentActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            this.startActivity(intent)
        }
    }

    override fun isImmersive(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.huyi_activity_modify_info
    }

    override fun initView() {
        recyclerView = findViewById(R.id.debug_modify_rv)
        recyclerView?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = ModifyInfoAdapter()
        recyclerView?.adapter = adapter
        // The adapter only reports the tapped item; dispatchClick decides which click event fires.
        adapter?.setOnItemClickListener {
            viewModel?.dispatchClick(it)
        }
    }
}
