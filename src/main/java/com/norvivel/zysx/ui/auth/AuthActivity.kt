/*
 * Identity verification screen at route "/app/auth" that asks for a full name and an ID number.
 * Tapping the button checks that both fields are non-empty and then calls AuthViewModel.auth in a
 * coroutine tied to the activity lifecycle. While the call runs, the button shows a loading state.
 * On success the user is marked authenticated, a toast is shown and the screen closes.
 */
package com.norvivel.zysx.ui.auth

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.norvivel.zysx.base.BaseActivity
import com.norvivel.zysx.bean.TitleBean
import com.norvivel.zysx.databinding.ActivityAuthBinding
import com.norvivel.zysx.viewmodel.AuthViewModel
import com.norvivel.zyyd.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import user.UserManager
import ext.ToastUtils

@Route(path = "/app/auth")
class AuthActivity : BaseActivity() {

    lateinit var binding: ActivityAuthBinding

    private val authViewModel: AuthViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is inflated against decorView without attaching, and setContentView then
        // installs its root.
        binding =
            ActivityAuthBinding.inflate(layoutInflater, decorView, false)
        setContentView(binding.root)
        initListener()
    }

    override fun initTitle(): TitleBean {
        return TitleBean(R.string.title_auth)
    }

    var job: Job? = null

    /**
     * Inputs are trimmed first, so whitespace-only entries count as empty. The name is checked
     * before the ID number, so only the first missing field gets a toast.
     */
    private fun auth() {
        val fullName = binding.etFullName.text.toString().trim()
        if (fullName.isEmpty()) {
            ToastUtils.show(R.string.please_input_full_name)
            return
        }
        val idNumber = binding.etIdNumber.text.toString().trim()
        if (idNumber.isEmpty()) {
            ToastUtils.show(R.string.please_input_id_number)
            return
        }
        binding.btnAuth.setLoading(true)
        // Cancels any earlier request still running, so only the latest tap's result is acted on.
        job?.cancel()
        job = lifecycleScope.launch {
            val success = authViewModel.auth(fullName, idNumber)
            // Loading is cleared whatever the outcome. On failure the screen stays open and this
            // method shows no message.
            binding.btnAuth.setLoading(false)
            if (success) {
                UserManager.setAuthenticated(true)
                ToastUtils.show(R.string.auth_success)
                finish()
            }
        }
    }

    private fun initListener() {
        binding.btnAuth.setOnClickListener {
            auth()
        }
    }

    var longitude: String = ""

    var latitude: String = ""
}
