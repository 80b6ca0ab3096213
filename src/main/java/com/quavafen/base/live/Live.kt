/*
 * Extends MutableLiveData so it can be seeded with a starting value, accepts writes from any
 * thread, and can be observed with a plain lambda. Writes made off the main looper are turned into
 * postValue calls, so they reach observers later on the main thread. With a lifecycle owner the
 * lambda follows that owner; without one it receives every change.
 */
package com.quavafen.base.live

import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * desc   : 基于 LiveData 扩展
 */
open class Live<T>(data: T? = null) : MutableLiveData<T>() {

    init {
        // A null argument sets nothing, so observers get no callback until the first real write.
        // The call goes through the overridden setValue, so an instance built off the main thread
        // gets its initial value by a post.
        data?.let { value = it }
    }

    /**
     * 以 lambda 形式监听数据变化
     *
     * @param owner 生命周期持有者，LifecycleOwner 类型、传入时生命周期跟随页面、不传入时始终监听
     * @param block 数据变化回调
     */
    open fun observeBlock(owner: LifecycleOwner? = null, block: (T) -> Unit) {
        // The wrapper is created here and not returned, so the caller holds no reference to it.
        if (owner == null) {
            observeForever(ForeverBlockObserver(block))
        } else {
            observe(owner, OwnerBlockObserver(block))
        }
    }

    /**
     * 清除当前值
     * setValue(null)快捷方式
     */
    fun clearValue() {
        // Goes through the overridden setValue, so a clear from a background thread is posted, not
        // applied at once.
        value = null
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, observer)
    }

    override fun observeForever(observer: Observer<in T>) {
        super.observeForever(observer)
    }

    override fun setValue(data: T?) {
        // On the main thread the value is set and dispatched at once. Elsewhere it is posted, so
        // reading value right after this call still returns the old value until the main loop runs
        // the post.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.setValue(data)
        } else {
            postValue(data)
        }
    }

    /**
     * Forwards each change to the lambda; it is used for observers bound to a LifecycleOwner.
     */
    private class OwnerBlockObserver<T>(private val block: (T) -> Unit) : Observer<T> {
        override fun onChanged(t: T) = block(t)
    }

    /**
     * Same forwarding as OwnerBlockObserver, used for observers registered with no owner.
     */
    private class ForeverBlockObserver<T>(private val block: (T) -> Unit) : Observer<T> {
        override fun onChanged(t: T) = block(t)
    }

}
