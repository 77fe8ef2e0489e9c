/*
 * Builds every screen as a vertical LinearLayout that holds an optional title bar and, below it, a
 * FrameLayout that takes all the remaining height. setContentView(View) is redirected into that
 * frame, so subclasses call it as usual after super.onCreate. The bar's text follows the activity
 * title through onTitleChanged. Screens annotated with BindEventBus are registered with EventBus
 * from onCreate to onDestroy.
 */
package com.norvivel.zysx.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.norvivel.zysx.bean.EventBean
import com.norvivel.zysx.bean.TitleBean
import com.norvivel.zysx.utils.EventBus
import com.norvivel.zyyd.R
import event.BindEventBus

/**
 * The screens' base: ARouter fills the @Autowired fields, then the title bar from initTitle()
 * goes on top and the screen's content below it, in decorView.
 */
open class BaseActivity : AppCompatActivity() {

    /** The parent of the screen's content, under the title bar. */
    lateinit var decorView: ViewGroup
        private set

    private var titleView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // inject runs before any view is built, so @Autowired fields are already set when
        // initTitle() and the subclass read them.
        ARouter.getInstance().inject(this)
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        initTitle()?.let { bean ->
            val bar = layoutInflater.inflate(R.layout.layout_title_bar, root, false)
            bar.setBackgroundColor(bean.backgroundColor)
            bar.findViewById<View>(R.id.iv_title_back).setOnClickListener { finish() }
            titleView = bar.findViewById(R.id.tv_title)
            // setTitle, not the text alone: onPostCreate passes getTitle() to onTitleChanged again
            if (bean.title != 0) setTitle(bean.title) else titleView?.text = title
            // A zero layout means no extra views; otherwise the layout is inflated into the bar's
            // right-hand slot and attached there.
            if (bean.layout != 0) layoutInflater.inflate(bean.layout, bar.findViewById(R.id.layout_title_right), true)
            root.addView(bar)
        }
        decorView = FrameLayout(this)
        // Height 0 with weight 1 lets the frame fill whatever height is left below the bar, or the
        // whole screen when there is no bar.
        root.addView(decorView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        // The super call is required because this class's setContentView(View) now targets
        // decorView, which is a child of root.
        super.setContentView(root)
        if (javaClass.isAnnotationPresent(BindEventBus::class.java)) EventBus.register(this)
    }

    /**
     * Only the View overload is redirected, so screens should pass an inflated view; the layout-id
     * overload still replaces the whole content, bar included.
     */
    override fun setContentView(view: View) {
        // Clearing first makes a second call replace the content instead of stacking a second
        // view.
        decorView.removeAllViews()
        decorView.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onTitleChanged(title: CharSequence?, color: Int) {
        super.onTitleChanged(title, color)
        // titleView is null when the screen has no bar, so title changes then update nothing here.
        titleView?.text = title
    }

    /** The title bar, or null for a screen that draws its own. */
    open fun initTitle(): TitleBean? = null

    open fun handleEvent(eventBean: EventBean) {}

    override fun onDestroy() {
        EventBus.unregister(this)
        super.onDestroy()
    }
}
