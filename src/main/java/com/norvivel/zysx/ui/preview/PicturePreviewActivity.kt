/*
 * Full-screen pager that shows picture paths passed in by the router and saves the picture on
 * screen. onCreate inflates the binding, then initView checks `list` and clamps `index` before it
 * sets up the pager, adapter and counter. initListener then attaches the close and save actions.
 * Saving runs in a lifecycle coroutine that loads the current path as a drawable and writes its
 * bitmap, or shows a failure toast.
 */
package com.norvivel.zysx.ui.preview

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.norvivel.zyyd.R
import com.norvivel.zysx.base.BaseActivity
import com.norvivel.zysx.databinding.ActivityPicturePreviewBinding
import com.norvivel.zysx.utils.BitmapUtils
import com.norvivel.zysx.utils.ImageUtils
import com.norvivel.zysx.utils.ActivityHelper
import ext.ToastUtils
import kotlinx.coroutines.launch

@Route(path = "/app/picturePreview")
class PicturePreviewActivity : BaseActivity() {
    lateinit var binding: ActivityPicturePreviewBinding

    /**
     * Requested start page, filled from the "index" extra; initView resets it to 0 when it lies
     * outside the list.
     */
    @JvmField
    @Autowired
    var index = 0

    /**
     * Picture paths from the "list" extra; a null or empty list closes the screen at once.
     */
    @JvmField
    @Autowired
    var list: ArrayList<String>? = null

    private fun initListener() {
        binding.ivClose.setOnClickListener {
            finish()
        }
        binding.tvSavePic.setOnClickListener {
            save()
        }
    }

    private fun initView() {
        if (list.isNullOrEmpty()) {
            finish()
            return
        }
        if (index < 0) {
            index = 0
        } else {
            // An index past the end falls back to the first page, not the last: index 5 with 3
            // pictures opens page 0.
            if (index >= list!!.size) {
                index = 0
            }
        }
        // Lets the pager keep every page alive, so swiping back does not reload images, at a
        // memory cost that grows with the list.
        binding.viewPager2.offscreenPageLimit = list!!.size
        // Passes a 1-based position and the total to the format string, so index 0 of 4 pictures
        // gives the arguments 1 and 4.
        binding.tvIndex.text = getString(R.string.backslash, index + 1, list!!.size)
        binding.viewPager2.adapter = PicturePreviewAdapter(list?.toMutableList())
        // Passing false jumps straight to the start page with no scroll animation.
        binding.viewPager2.setCurrentItem(index, false)
        binding.viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                binding.tvIndex.text = getString(R.string.backslash, position + 1, list!!.size)
            }
        })
        // Adds the status-bar height to the margin from the layout, because the screen draws under
        // the status bar.
        binding.tvIndex.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin += ActivityHelper.getStatusBarHeight()
        }
        binding.ivClose.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin += ActivityHelper.getStatusBarHeight()
        }
    }

    private fun save() {
        if (list == null || list!!.isEmpty()) {
            return
        }
        // currentItem is the page on screen, so the saved picture always matches the counter.
        val path = list!![binding.viewPager2.currentItem]

        lifecycleScope.launch {
            val drawable = BitmapUtils.loadDrawable(this@PicturePreviewActivity,
                path) as BitmapDrawable?

            val bitmap = drawable?.bitmap
            // The bitmap is null only when loadDrawable returns nothing for the path.
            if (bitmap != null) {
                ImageUtils.saveBitmap(this@PicturePreviewActivity, bitmap)
            } else {
                ToastUtils.show(R.string.save_fail)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // attachToRoot is false because setContentView attaches the root on the next line.
        binding = ActivityPicturePreviewBinding.inflate(layoutInflater, decorView, false)
        setContentView(binding.root)
        // initView may call finish() when no picture arrived; the listeners below are still set.
        initView()
        initListener()
        // Color 0 is fully transparent in ARGB, so the pictures show under the status bar, which
        // is why initView offsets the counter and close button.
        ActivityHelper.setStatusBarColor(this, 0)
        ActivityHelper.applyImmersive(this)
    }
}
