/*
 * Gives fragments a one-time lazyLoad hook, and ties EventBus registration to the view's lifetime
 * for fragments annotated with BindEventBus.
 */
package com.norvivel.zysx.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.norvivel.zysx.bean.EventBean
import com.norvivel.zysx.utils.EventBus
import event.BindEventBus

/**
 * lazyLoad runs once, on the first resume, when the page is first shown.
 */
open class BaseFragment : Fragment() {

    /**
     * The flag lives on the fragment instance, not on its view, so a view recreated from the back
     * stack does not run lazyLoad again.
     */
    private var loaded = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (javaClass.isAnnotationPresent(BindEventBus::class.java)) EventBus.register(this)
    }

    override fun onResume() {
        super.onResume()
        if (!loaded) {
            loaded = true
            lazyLoad()
        }
    }

    open fun lazyLoad() {}

    open fun handleEvent(eventBean: EventBean) {}

    override fun onDestroyView() {
        EventBus.unregister(this)
        super.onDestroyView()
    }
}
