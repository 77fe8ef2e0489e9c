/*
 * Runs a password reset screen: on creation it asks UserViewModel for an image captcha, and
 * results for the captcha, the SMS send and the reset come back through three LiveData streams
 * observed here. The captcha result is kept in captchaBean, and both sendSms and resetPassword
 * refuse to call the view model until it is set. A successful SMS send starts a 60-second
 * countdown that blocks further sends through countDowning. A successful reset shows a toast and
 * closes the screen.
 */
package com.norvivel.zysx.ui.password

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.norvivel.zyyd.R
import com.norvivel.zysx.base.BaseActivity
import com.norvivel.zysx.bean.ApiResult
import com.norvivel.zysx.bean.CaptchaBean
import com.norvivel.zysx.databinding.ActivityForgetPasswordBinding
import com.norvivel.zysx.dialog.AreaCodeDialog
import com.norvivel.zysx.viewmodel.UserViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import user.UserManager
import ext.ToastUtils
import ext.onClick

@Route(path = "/app/forgetPassword")
class ForgetPasswordActivity : BaseActivity() {

    private val userViewModel by viewModels<UserViewModel>()
    lateinit var binding: ActivityForgetPasswordBinding
    /**
     * Set only when a captcha arrives with a non-empty image. A later failed refresh does not
     * clear it, so the earlier captcha's id can still be sent.
     */
    private var captchaBean: CaptchaBean? = null
    private var captchaJob: Job? = null
    /**
     * True while the countdown coroutine runs. sendSms returns early while it is true.
     */
    private var countDowning = false
    private var countJob: Job? = null
    var countryCode = UserManager.getAreaCode() // 区号

    private fun countDown() {
        // Cancels any running countdown so that two coroutines never write the button text at the
        // same time.
        countJob?.cancel()
        // lifecycleScope cancels the countdown when the activity is destroyed.
        countJob = lifecycleScope.launch {
            var leftSecond = 60
            // The button shows 60, 59 and so on down to 1, one second each. After 1 is shown,
            // leftSecond drops to 0, the loop ends and the button text is restored.
            do {
                binding.btnSendSms.text = getString(R.string.second_stub, leftSecond)
                countDowning = true
                delay(1000)
                leftSecond--
            } while (leftSecond >= 1)
            countDowning = false
            binding.btnSendSms.text = getString(R.string.send_sms)
        }
    }

    private fun getCaptcha() {
        captchaJob?.cancel()
        captchaJob = userViewModel.getCaptcha()
        binding.viewVerificationCode.setLoading(true)
    }

    private fun initData() {
        getCaptcha()
    }

    private fun initListener() {
        binding.ivClose.setOnClickListener {
            finish()
        }

        binding.viewVerificationCode.setOnClickListener {
            getCaptcha()
        }

        binding.btnSendSms.onClick {
            sendSms()
        }

        binding.btnResetPassword.setOnClickListener {
            resetPassword()
        }

        binding.layoutAreaCode.setOnClickListener {
            AreaCodeDialog.show(this) {
                // The picked code updates both the label and countryCode, which sendSms passes to
                // the view model.
                binding.tvAreaCode.text = getString(R.string.add_stub, it.toString())
                countryCode = it
            }
        }
    }

    private fun initView() {

    }

    private fun observeLiveData() {
        userViewModel.captchaLiveData.observe(this) { captchaResult ->
            when (captchaResult) {
                is ApiResult.Success -> {
                    val text = captchaResult.data?.base64_image
                    if (text.isNullOrEmpty()) {    // 验证码不存在
                        binding.viewVerificationCode.showError()
                    } else {
                        // Removes the data-URI prefix so that setImage gets only the base64
                        // payload. Text without that prefix is passed on unchanged.
                        val base64Text = text.replace("data:image/png;base64,", "")
                        binding.viewVerificationCode.setImage(base64Text)
                        captchaBean = captchaResult.data
                    }
                }

                is ApiResult.Error -> {
                    binding.viewVerificationCode.showError()
                }

                else -> {}
            }
        }

        // Only a success starts the countdown, so after a failed send the button can be used again
        // at once.
        userViewModel.smsLiveData.observe(this) { result ->
            if (result is ApiResult.Success) {
                countDown()
            }
        }

        userViewModel.forgetPasswordLiveData.observe(this) {
            // Loading is cleared for every result, so the button recovers after an error too.
            binding.btnResetPassword.setLoading(false)
            when (it) {
                is ApiResult.Success -> {
                    ToastUtils.show(R.string.reset_success)
                    finish()
                }

                else -> {

                }

            }
        }
    }

    private fun resetPassword() {
        val phoneNum = binding.etPhoneNum.text.toString().trim()
        if (phoneNum.isEmpty()) {
            ToastUtils.show(R.string.please_input_phone_num)
            return
        }
        val imageCode = binding.etVerificationCode.text.toString().trim()
        // The image code and captcha are checked here, but forgetPassword receives only the phone
        // number, password and SMS code.
        if (imageCode.isEmpty() || captchaBean == null) {
            ToastUtils.show(R.string.please_input_image_code)
            return
        }
        val smsCode = binding.etSmsCode.text.toString().trim()
        if (smsCode.isEmpty()) {
            ToastUtils.show(R.string.please_input_sms_code)
            return
        }
        val pwd = binding.etPassword.text.toString().trim()
        if (pwd.isEmpty()) {
            ToastUtils.show(R.string.please_input_password)
            return
        }
        binding.btnResetPassword.setLoading(true)
        userViewModel.forgetPassword(phoneNum, pwd, smsCode)
    }

    private fun sendSms() {

        // Taps during the countdown are ignored without any message.
        if (countDowning) {
            return
        }
        val phoneNum = binding.etPhoneNum.text.toString().trim()
        if (phoneNum.isEmpty()) {
            ToastUtils.show(R.string.please_input_phone_num)
            return
        }
        val imageCode = binding.etVerificationCode.text.toString().trim()

        // A local copy lets the compiler smart-cast to non-null, which it cannot do for the
        // mutable property.
        val captchaBeanTemp = captchaBean
        if (imageCode.isEmpty() || captchaBeanTemp == null) {
            ToastUtils.show(R.string.please_input_image_code)
            return
        }
        userViewModel.sendSms(3, phoneNum, countryCode, captchaBeanTemp.id ?: "", imageCode)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityForgetPasswordBinding.inflate(layoutInflater, decorView, false)
        setContentView(binding.root)
        initView()
        initListener()
        initData()
        observeLiveData()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the label on every resume from countryCode, which starts from
        // UserManager.getAreaCode().
        binding.tvAreaCode.text = getString(R.string.add_stub, countryCode.toString())
    }
}
