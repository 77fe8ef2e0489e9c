/*
 * Validates the trimmed phone and password, then awaits UserViewModel.login from lifecycleScope
 * while the button shows loading; success closes the screen and an error shows its message. The
 * forgot-password link routes to another screen without closing this one.
 */
package com.norvivel.zysx.ui.login

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.norvivel.zysx.base.BaseActivity
import com.norvivel.zysx.bean.ApiResult
import com.norvivel.zysx.bean.TitleBean
import com.norvivel.zysx.databinding.ActivityLoginBinding
import com.norvivel.zysx.viewmodel.UserViewModel
import com.norvivel.zyyd.R
import ext.ToastUtils
import ext.onClick
import kotlinx.coroutines.launch

/**
 * The minimal sign-in: phone and login password. UserViewModel keeps the session in UserManager;
 * the screen then closes.
 */
@Route(path = "/app/login")
class LoginActivity : BaseActivity() {

    lateinit var binding: ActivityLoginBinding

    private val userViewModel by viewModels<UserViewModel>()

    override fun initTitle(): TitleBean = TitleBean(R.string.title_login)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated against decorView without attaching, then set as the content view; the binding
        // has to exist before the listeners below are wired.
        binding = ActivityLoginBinding.inflate(layoutInflater, decorView, false)
        setContentView(binding.root)
        binding.btnLogin.setOnClickListener { login() }
        binding.tvForgetPassword.onClick {
            ARouter.getInstance().build("/app/forgetPassword").navigation(this)
        }
    }

    private fun login() {
        // Input is trimmed, so a field holding only spaces counts as empty and stops here with a
        // toast before any request is made.
        val phone = binding.etPhoneNum.text.toString().trim()
        if (phone.isEmpty()) {
            ToastUtils.show(R.string.please_input_phone_num)
            return
        }
        val password = binding.etPassword.text.toString().trim()
        if (password.isEmpty()) {
            ToastUtils.show(R.string.please_input_login_password)
            return
        }
        binding.btnLogin.setLoading(true)
        // lifecycleScope cancels this coroutine when the activity is destroyed, so a reply
        // arriving after that never reaches the binding or finish().
        lifecycleScope.launch {
            val result = userViewModel.login(phone, password)
            // Loading is cleared before branching, so the button is usable again after either
            // outcome.
            binding.btnLogin.setLoading(false)
            when (result) {
                is ApiResult.Success -> finish()
                is ApiResult.Error -> ToastUtils.show(result.exception.msg)
            }
        }
    }
}
