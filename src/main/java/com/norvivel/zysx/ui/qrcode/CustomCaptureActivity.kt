/*
 * Scanner screen built on the ZXing capture activity, with its own layout, a back button and a
 * gallery button that decodes a QR code from a stored picture. The chosen file is decoded on the
 * IO dispatcher. Only text starting with "qqbl:" is returned to the caller as the result; any
 * other text is shown as a toast. Camera scan failures go to ScanFailureHandler.
 */
package com.norvivel.zysx.ui.qrcode

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import com.norvivel.zyyd.R
import com.norvivel.zysx.utils.ActivityHelper
import com.norvivel.zysx.utils.SelectPictureUtils
import com.king.zxing.CaptureActivity
import decoder.QrCodeDecoder
import ext.ToastUtils
import ext.onClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import scanner.ScanFailureHandler

class CustomCaptureActivity : CaptureActivity() {
    /**
     * Holds the running gallery decode, so a new pick cancels the one still running.
     */
    var job: Job? = null
    override fun getLayoutId(): Int = R.layout.activity_custom_capture

    override fun onScanResultFailure() {
        ScanFailureHandler.handle(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initListener()
    }

    private fun initListener() {
        findViewById<View>(R.id.iv_gallery).onClick {
            selectPicture()
        }
        findViewById<View>(R.id.iv_back).onClick {
            finish()
        }
    }

    private fun initView() {
        findViewById<View>(R.id.layout_title).updateLayoutParams<ViewGroup.MarginLayoutParams> {
            // Assigned rather than added, so the title bar sits just below the status bar whatever
            // the layout margin is.
            topMargin = ActivityHelper.getStatusBarHeight()
        }
    }

    private fun selectPicture() {
        job?.cancel()
        job = lifecycleScope.launch {
            // Asks for one picture with compression off, so the decoder reads the original file.
            val result = SelectPictureUtils.select(this@CustomCaptureActivity,
                1,
                false,
                isCompress = false)
            // A null or empty result means nothing was picked, and the scanner stays open.
            if (result.isNullOrEmpty()) {
                return@launch
            }
            // Reading the file and decoding the QR code both run off the main thread.
            val text = withContext(Dispatchers.IO) {
                val bitmap = BitmapFactory.decodeFile(result[0].absolutePath)
                QrCodeDecoder.decode(bitmap)
            }
            if (text.isNullOrEmpty()) {
                ToastUtils.show(R.string.unrecognized_qrcode)
                return@launch
            }
            // Text without the prefix is only shown, and the screen stays open for another try.
            if (!text.startsWith("qqbl:")) {
                ToastUtils.show(text)
                return@launch
            }
            val intent = Intent()
            // The decoded text is returned under the extra key CameraScan.SCAN_RESULT, so the caller
            // must read it from that key.
            intent.putExtra(com.king.zxing.CameraScan.SCAN_RESULT, text)
            setResult(RESULT_OK, intent)
            finish()
        }
    }
}
