/*
 * Lets the user pay a business identified by bcode, which the router injects as an @Autowired
 * field. On create, the screen loads the shop name for that code and wires the pay button. Paying
 * reads the typed amount and rejects anything not above zero. It then asks for a password through
 * a dialog and submits code, amount and password together, closing the screen after success.
 */
package com.norvivel.zysx.ui.pay

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.norvivel.zysx.base.BaseActivity
import com.norvivel.zysx.bean.TitleBean
import com.norvivel.zysx.databinding.ActivityBusinessPayBinding
import com.norvivel.zysx.dialog.PasswordDialog
import com.norvivel.zysx.utils.NumberUtils
import com.norvivel.zysx.viewmodel.TransferViewModel
import com.norvivel.zyyd.R
import ext.ColorUtils
import ext.ToastUtils
import ext.onClick
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Route(path = "/app/businessPay")
class BusinessPayActivity : BaseActivity() {

    lateinit var binding: ActivityBusinessPayBinding
    /**
     * Holds the latest payment request, so a new password entry cancels one still running.
     */
    private var job: Job? = null
    @Autowired()
    @JvmField
    var bcode: String = ""

    private val transferViewModel by viewModels<TransferViewModel>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBusinessPayBinding.inflate(layoutInflater, decorView, false)
        setContentView(binding.root)
        window.statusBarColor = ColorUtils.getColor(this, R.color.edeef0)
        initData()
        initView()
        initListener()
    }

    private fun initView() {
        setTitle(getString(R.string.title_pay_business))
    }

    private fun initData() {
        lifecycleScope.launch {
            // A null result leaves the nickname view unchanged.
            transferViewModel.suspendGetBusinessQrcode(bcode)?.also {
                binding.tvNickname.text = it.shop_name
            }
        }
    }

    private fun initListener() {
        binding.btnPay.onClick {
            pay()
        }
    }

    private fun pay() {
        val number = binding.etNumber.text.toString().trim()
        val sum = NumberUtils.parseDouble(number)
        // Amounts such as 0 or -5 stop here with a prompt and no dialog.
        if (sum <= 0.0) {
            ToastUtils.show(R.string.please_input_pay_number)
            return
        }
        // The dialog hands back the entered password
        PasswordDialog.show(this) {
            job?.cancel()
            job = lifecycleScope.launch {
                // The amount goes as the Double's text, so input "10" is sent as "10.0". On a
                // false result the screen stays open.
                if (transferViewModel.businessPay(bcode, "$sum", it)) {
                    ToastUtils.show(R.string.pay_success)
                    finish()
                }
            }

        }
    }

    override fun initTitle(): TitleBean {
        // Matches the title background to the status bar colour set in onCreate.
        return TitleBean(0, backgroundColor = ColorUtils.getColor(this, R.color.edeef0))
    }
}
