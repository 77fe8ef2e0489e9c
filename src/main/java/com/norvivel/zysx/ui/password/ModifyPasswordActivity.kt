/*
 * Lets the user reset either the login password or the trade password, with the mode set by
 * isLoginPassword. The send button requests an SMS code through UserViewModel. Only a successful
 * reply starts a 60-second countdown, which blocks resending. The modify button checks the fields
 * for the chosen mode, shows loading and submits the code and new password. Its observer clears
 * loading and, on success, either logs out or closes the screen.
 */
package com.norvivel.zysx.ui.password

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.norvivel.zysx.base.BaseActivity
import com.norvivel.zysx.bean.ApiResult
import com.norvivel.zysx.bean.TitleBean
import com.norvivel.zysx.databinding.ActivityModifyPasswordBinding
import com.norvivel.zysx.viewmodel.UserViewModel
import com.norvivel.zyyd.R
import router.ExchangeNavigator
import user.UserManager
import ext.ToastUtils
import ext.onClick
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Route(path = "/app/modifyPassword")
class ModifyPasswordActivity : BaseActivity() {

    lateinit var binding: ActivityModifyPasswordBinding

    private val userViewModel by viewModels<UserViewModel>()

    /**
     * The injector fills this from the intent extra of the same name. When the extra is absent it
     * stays false, which selects trade password mode.
     */
    @Autowired
    @JvmField
    var isLoginPassword = false

    /**
     * True while the countdown loop runs, so sendSms returns early and no new code is requested.
     */
    private var countDowning = false

    /**
     * Kept so a later countDown can cancel a running one. Because it is launched in
     * lifecycleScope, it also ends with the activity.
     */
    private var countJob: Job? = null

    override fun initTitle(): TitleBean {
        return if (isLoginPassword) TitleBean(R.string.title_modify_login_password)
        else TitleBean(R.string.title_modify_deal_password)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityModifyPasswordBinding.inflate(layoutInflater, decorView, false)
        setContentView(binding.root)
        initView()
        initListener()
        observeLiveData()
    }

    private fun initView() {
        binding.etPhoneNum.setText(UserManager.getPhoneNum())
        if (isLoginPassword) binding.etPassword.setHint(R.string.new_login_password) else binding.etPassword.setHint(R.string.new_deal_password)
    }

    private fun initListener() {
        binding.tvSendCode.onClick {
            sendSms()
        }
        binding.btnModify.setOnClickListener {
            if (isLoginPassword) modifyLoginPassword() else modifyTradePassword()
        }
    }

    private fun observeLiveData() {
        // Only a successful send starts the countdown, so after a failure the user can tap again
        // at once.
        userViewModel.smsLiveData.observe(this) {
            if (it is ApiResult.Success<*>) {
                countDown()
            }
        }
        userViewModel.modifyLoginPasswordLiveData.observe(this) {
            // Loading is cleared for every result, success or failure, so the button becomes
            // usable again.
            binding.btnModify.setLoading(false)
            if (it is ApiResult.Success<*>) {
                ToastUtils.show(R.string.reset_success)
                // After a login password change the session is ended and stored user data is
                // cleared, but the screen is not finished here.
                ExchangeNavigator.logout()
                UserManager.clear()
            }
        }
        userViewModel.modifyTradePasswordLiveData.observe(this) {
            binding.btnModify.setLoading(false)
            if (it is ApiResult.Success<*>) {
                ToastUtils.show(R.string.reset_success)
                finish()
            }
        }
    }

    private fun sendSms() {
        if (countDowning) return
        val phoneNum = binding.etPhoneNum.text.toString().trim()
        if (phoneNum.isEmpty()) {
            ToastUtils.show(R.string.please_input_phone_num)
            return
        }
        // SMS type: 4 for the login password, 5 for the trade password
        userViewModel.sendSms(if (isLoginPassword) 4 else 5, phoneNum, UserManager.getAreaCode())
    }

    private fun countDown() {
        // Cancelling first keeps two loops from writing the label at once if a second success
        // arrives.
        countJob?.cancel()
        // With MAX_DURATION 60 the label shows 60 down to 1, one number per second, and returns to
        // the send text after about 60 seconds.
        countJob = lifecycleScope.launch {
            (MAX_DURATION downTo 1).forEach { i ->
                binding.tvSendCode.text = getString(R.string.second_stub, i)
                countDowning = true
                delay(1000)
            }
            countDowning = false
            binding.tvSendCode.text = getString(R.string.send_verification_code)
        }
    }

    private fun modifyLoginPassword() {
        val phoneNum = binding.etPhoneNum.text.toString().trim()
        if (phoneNum.isEmpty()) {
            ToastUtils.show(R.string.please_input_phone_num)
            return
        }
        val code = binding.etCode.text.toString().trim()
        if (code.isEmpty()) {
            ToastUtils.show(R.string.please_input_code)
            return
        }
        val newPas = binding.etPassword.text.toString().trim()
        if (newPas.isEmpty()) {
            ToastUtils.show(R.string.please_input_login_password)
            return
        }
        // Length is counted after trimming, so 8 characters pass and 7 are rejected. The phone
        // number is only checked for emptiness; just the code and password are sent.
        if (newPas.length < 8) {
            ToastUtils.show(R.string.login_password_length_must_greater_than_8)
            return
        }
        binding.btnModify.setLoading(true)
        userViewModel.modifyLoginPassword(code, newPas)
    }

    private fun modifyTradePassword() {
        val phoneNum = binding.etPhoneNum.text.toString().trim()
        if (phoneNum.isEmpty()) {
            ToastUtils.show(R.string.please_input_phone_num)
            return
        }
        val code = binding.etCode.text.toString().trim()
        if (code.isEmpty()) {
            ToastUtils.show(R.string.please_input_code)
            return
        }
        val newPas = binding.etPassword.text.toString().trim()
        if (newPas.isEmpty()) {
            ToastUtils.show(R.string.please_input_deal_password)
            return
        }
        // The trade password must be exactly 6 characters after trimming, so 5 or 7 are rejected.
        // No digit check is made.
        if (newPas.length != 6) {
            ToastUtils.show(R.string.deal_password_length_must_be_6)
            return
        }
        binding.btnModify.setLoading(true)
        userViewModel.modifyTradePassword(code, newPas)
    }

    companion object {
        const val MAX_DURATION = 60
    }
}
