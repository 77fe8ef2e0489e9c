/*
 * Runs one screen that moves a typed whole-number amount of a coin balance through an operation
 * chosen by the routed type string: a withdrawal, a coin exchange, a mall transfer, a shop
 * transfer or a conversion. On creation it requests the daily limit for that type and, when
 * hasRealExchange is set, the price info. Observers copy these into dailyLimitBean and todayPrice,
 * which the text watcher reads to preview fees, totals and converted amounts on each edit. The
 * confirm button checks the amount against dailyLimitBean and the routed bean balance, then asks
 * for a password and launches a coroutine, kept in job, that may first wait for an SMS code before
 * calling the view model. A successful call shows a toast, posts EventBean(5) and finishes the
 * activity.
 */
package com.norvivel.zysx.ui.coin.exchange

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.norvivel.zysx.base.BaseActivity
import com.norvivel.zysx.bean.DailyLimitBean
import com.norvivel.zysx.bean.EventBean
import com.norvivel.zysx.bean.PointBean
import com.norvivel.zysx.bean.SmsBean
import com.norvivel.zysx.bean.TitleBean
import com.norvivel.zysx.databinding.ActivityExchangeBinding
import com.norvivel.zysx.dialog.PasswordDialog
import com.norvivel.zysx.dialog.SmsDialog
import com.norvivel.zysx.utils.EventBus
import com.norvivel.zysx.utils.NumberUtils
import com.norvivel.zysx.viewmodel.TransferViewModel
import com.norvivel.zyyd.R
import ext.ToastUtils
import common.formatBalance
import common.formatDecimal
import common.formatPercent
import router.ExchangeNavigator
import kotlin.coroutines.resume
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

@Route(path = "/app/exchange")
class ExchangeActivity : BaseActivity() {
    /**
     * Values that type is compared against in the branching methods; a type that matches no branch
     * in startIntro or startRecord leaves that button doing nothing.
     */
    companion object {
        const val G_SHOP_TRANSFER = "g_shop_transfer"
        const val TYPE_GS_MALL_TRANSFER = "mall_transfer"
        const val TYPE_WITHDRAW = "withdraw"
        const val TYPE_EXCHANGE_1TO2 = "exchange_1to2"
        const val TYPE_EXCHANGE_2TO1 = "exchange_2to1"
        const val TYPE_GM_TO_GSS = "exchange_1to6"
        const val TYPE_GS_TO_GSS = "exchange_2to6"
    }

    /**
     * Router-injected under the name bean; its over_num is the displayed balance and the upper
     * bound in transfer, and its coin_id picks multiply or divide in the preview and is passed on,
     * as 0 when bean is null.
     */
    @Autowired(name = "bean")
    @JvmField
    var bean: PointBean? = null

    @Autowired
    @JvmField
    var activityTitle: String = ""

    @Autowired
    @JvmField
    var descTransferOut: String = ""

    @Autowired
    @JvmField
    var type = ""

    /**
     * Shows the real-exchange and reference-price rows and triggers the price request; while it is
     * false todayPrice stays -1.0, so no converted amount is ever computed.
     */
    @Autowired
    @JvmField
    var hasRealExchange = false

    @Autowired
    @JvmField
    var hasRealSpend = false

    lateinit var binding: ActivityExchangeBinding
    private val transferViewModel: TransferViewModel by viewModels()
    /**
     * Null until the first non-null limit emission; until then both the fee preview and transfer
     * return without doing anything.
     */
    var dailyLimitBean: DailyLimitBean? = null
    /**
     * -1.0 marks "no price yet"; the converted preview runs only for positive prices, and the
     * observer writes the value as it stands, so the row reads -1.0 if an emission arrives null.
     */
    var todayPrice: Double = -1.0
    /**
     * Any running operation is cancelled before a new one starts, so this screen drives at most
     * one request sequence at a time.
     */
    var job: Job? = null

    /**
     * Views are configured and listeners attached before observeData registers the observers, and
     * the requests in initData are issued last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityExchangeBinding.inflate(layoutInflater, decorView, false)
        setContentView(binding.root)
        initView()
        initListener()
        observeData()
        initData()
    }

    override fun initTitle(): TitleBean {
        return TitleBean(layout = R.layout.layout_right_transfer_out)
    }

    private fun initData() {
        transferViewModel.getDailyLimit(type)
        if (hasRealExchange) {
            transferViewModel.getPriceInfo()
        }
    }

    private fun observeData() {
        transferViewModel.dailyLimitLiveData.observe(this) {
            if (it != null) {
                dailyLimitBean = it
                // The balance comes from the routed bean, not from the limit response; without a
                // bean the default placeholder string is shown.
                binding.tvBalance.text = bean?.let { it.over_num.formatBalance() } ?: getString(R.string.default_value)
                binding.tvLimit.text = getString(R.string.slash_str, it.used, it.amount)
                // rate is a fraction scaled to a percentage before formatting, e.g. rate 0.015
                // becomes 1.5.
                binding.tvFeeRate.text = getString(R.string.percent_stub, (it.rate * 100).formatPercent())
                binding.tvGssFeeRate.text = getString(R.string.percent_stub, (it.rate2 * 100).formatPercent())
            }
        }
        transferViewModel.priceInfoLiveData.observe(this) {
            if (it != null) {
                // The conversion to GSS from GS uses its own daily price; every other type uses
                // today_price.
                todayPrice = if (type == TYPE_GS_TO_GSS) {
                    it.today_gss_price
                } else {
                    it.today_price
                }
            }
            binding.tvReferencePrice.text = "$todayPrice"
        }
    }

    private fun initView() {
        binding.etNumber.requestFocus()
        if (descTransferOut.isNotEmpty()) {
            binding.tvDescTransferOut.text = descTransferOut
        }
        title = activityTitle
        // Accepts digits only, so the amount is always a non-negative integer, which matches the
        // parseInt in transfer.
        binding.etNumber.keyListener = DigitsKeyListener.getInstance("0123456789")

        binding.layoutRealExchange.visibility = if (hasRealExchange) View.VISIBLE else View.GONE
        binding.layoutReferencePrice.visibility = if (hasRealExchange) View.VISIBLE else View.GONE
        binding.layoutRealSpend.visibility = if (hasRealSpend) View.VISIBLE else View.GONE
        // The second fee row appears only for withdrawal, the one type whose total below also adds
        // rate2.
        binding.layoutGssRate.visibility = if (type == TYPE_WITHDRAW) View.VISIBLE else View.GONE
    }

    private fun initListener() {
        findViewById<View>(R.id.iv_record).setOnClickListener {
            startRecord()
        }
        findViewById<View>(R.id.iv_intro).setOnClickListener {
            startIntro()
        }
        binding.btnSure.setOnClickListener {
            transfer()
        }
        binding.etNumber.addTextChangedListener(object : TextWatcher {
            // With rate 0.02, rate2 0.01 and 100 typed, the fees read 2 and 1, and the real number
            // is 103 for withdrawal or 102 otherwise.
            override fun afterTextChanged(editable: Editable?) {
                dailyLimitBean?.let {
                    val value = binding.etNumber.text.toString().trim()
                    val number = NumberUtils.parseDouble(value)
                    binding.tvFee.text = (it.rate * number).formatDecimal()
                    binding.tvGssFee.text = (it.rate2 * number).formatDecimal()
                    binding.tvRealNum.text = if (type == TYPE_WITHDRAW) {
                        ((it.rate + it.rate2) * number + number).formatDecimal()
                    } else {
                        (it.rate * number + number).formatDecimal()
                    }

                    // Coin 1 is converted by multiplying by the price and any other coin by
                    // dividing: 100 at price 0.5 gives 50 or 200 respectively.
                    if (todayPrice > 0) {
                        val exchange = if (bean?.coin_id == 1) {
                            number * todayPrice
                        } else {
                            number / todayPrice
                        }
                        binding.tvRealExchange.text = exchange.formatDecimal()
                    }
                }
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    private fun startIntro() {
        // Each listed type opens its own rules web page through the navigator.
        when (type) {
            TYPE_WITHDRAW -> {
                ExchangeNavigator.openWebPage("https://doc.coinapp.example/withdraw-rule.html")
            }
            TYPE_GS_MALL_TRANSFER -> {
                ExchangeNavigator.openWebPage("https://doc.coinapp.example/mall-transfer-rule.html")
            }
            TYPE_EXCHANGE_1TO2 -> {
                ExchangeNavigator.openWebPage("https://doc.coinapp.example/coin-exchange-rule2.html")
            }
            TYPE_EXCHANGE_2TO1 -> {
                ExchangeNavigator.openWebPage("https://doc.coinapp.example/coin-exchange-rule1.html")
            }
            TYPE_GS_TO_GSS -> {
                ExchangeNavigator.openWebPage("https://doc.coinapp.example/coin-exchange-rule3.html")
            }
            G_SHOP_TRANSFER -> {
                ExchangeNavigator.openWebPage("https://doc.coinapp.example/g-shop-transfer-rule.html")
            }
        }
    }

    private fun startRecord() {
        when (type) {
            TYPE_WITHDRAW -> {
                ExchangeNavigator.openRecord("withdraw")
            }
            TYPE_GS_MALL_TRANSFER -> {
                ExchangeNavigator.openRecord("mall")
            }
            G_SHOP_TRANSFER -> {
                ExchangeNavigator.openRecord("g_shop")
            }
            // Exchange types open the record of the routed coin, using 0 when no bean was passed.
            TYPE_EXCHANGE_1TO2, TYPE_EXCHANGE_2TO1, TYPE_GS_TO_GSS, TYPE_GM_TO_GSS -> {
                ExchangeNavigator.openCoin(bean?.coin_id ?: 0)
            }
        }
    }

    /**
     * Checks run in order: feature status must be 1, the field non-empty, the parsed amount
     * positive and not above the balance; only then is the password asked for.
     */
    private fun transfer() {
        dailyLimitBean?.let {
            if (it.status != 1) {
                ToastUtils.show(R.string.this_fun_is_ban)
                return
            }

            val amountStr = binding.etNumber.text.toString().trim()
            if (amountStr.isEmpty()) {
                ToastUtils.show(R.string.please_input_withdraw_amount)
                return
            }
            val amount = NumberUtils.parseInt(amountStr)
            if (amount <= 0) {
                ToastUtils.show(R.string.please_input_corrent_withdraw_amount)
                return
            }
            // A missing bean makes the bound 0.0, so every positive amount is rejected.
            if (amount > (bean?.over_num ?: 0.0)) {
                ToastUtils.show(R.string.withdraw_amount_bigger_than_over_number)
                return
            }
            showPasswordDialog(amount)
        }
    }

    /**
     * The password callback starts the operation; each branch runs its own view-model calls and
     * owns resetting the button's loading state.
     */
    private fun showPasswordDialog(number: Int) {
        PasswordDialog.show(this) { password ->
            binding.btnSure.isLoading = true
            // Cancelling the previous job stops a still-pending SMS wait or request before the new
            // sequence begins.
            job?.cancel()
            job = lifecycleScope.launch {
                when (type) {
                    TYPE_WITHDRAW -> withdraw(bean?.coin_id ?: 0, number, password)
                    TYPE_EXCHANGE_1TO2, TYPE_EXCHANGE_2TO1, TYPE_GM_TO_GSS -> {
                        // Maps the type to the numeric exchange code sent to the server: 1to2
                        // becomes 1, 2to1 becomes 2, and the GM-to-GSS conversion becomes 6.
                        val exchangeType = when (type) {
                            TYPE_EXCHANGE_1TO2 -> 1
                            TYPE_EXCHANGE_2TO1 -> 2
                            else -> 6
                        }
                        // Only the 1to2 exchange needs an SMS code; a cancelled SMS dialog clears
                        // the loading state and ends the coroutine without a request.
                        if (type == TYPE_EXCHANGE_1TO2) {
                            val smsBean = sendSms()
                            if (smsBean.isCanceled) {
                                binding.btnSure.isLoading = false
                                return@launch
                            }
                            exchange(smsBean.code, exchangeType, number, password)
                        } else {
                            exchange(null, exchangeType, number, password)
                        }
                    }
                    // Mall transfers always require an SMS code first, with the same cancel
                    // handling as above.
                    TYPE_GS_MALL_TRANSFER -> {
                        val smsBean = sendSms()
                        if (smsBean.isCanceled) {
                            binding.btnSure.isLoading = false
                            return@launch
                        }
                        gsToMall(smsBean.code, number, password)
                    }
                    G_SHOP_TRANSFER -> {
                        gShopTransfer(number, password)
                    }
                    TYPE_GS_TO_GSS -> {
                        gsToGSS(number, password)
                    }
                }
            }
        }
    }

    private suspend fun exchange(verificationCode: String?, exchangeType: Int, number: Int, password: String) {
        // A missing verification code is sent as an empty string.
        val success = transferViewModel.exchange(verificationCode ?: "", exchangeType, number, password)
        binding.btnSure.isLoading = false
        if (success) {
            ToastUtils.show(R.string.withdraw_success)
            EventBus.post(EventBean(5))
            finish()
        }
    }

    private suspend fun gsToMall(verificationCode: String?, number: Int, password: String) {
        // The check call must succeed before the transfer itself is sent with the same code,
        // amount and password; a failed check skips the transfer and just stops loading.
        var success = transferViewModel.mallTransferCheck(verificationCode ?: "", number, password)
        if (success) {
            success = transferViewModel.mallTransfer(verificationCode ?: "", number, password)
        }
        binding.btnSure.isLoading = false
        if (success) {
            ToastUtils.show(R.string.withdraw_success)
            EventBus.post(EventBean(5))
            finish()
        }
    }

    private suspend fun gShopTransfer(number: Int, password: String) {
        // Same two-step sequence as the mall transfer, but without a verification code.
        var success = transferViewModel.gShopTransferCheck(number, password)
        if (success) {
            success = transferViewModel.gShopTransfer(number, password)
        }
        binding.btnSure.isLoading = false
        if (success) {
            ToastUtils.show(R.string.withdraw_success)
            EventBus.post(EventBean(5))
            finish()
        }
    }

    private suspend fun gsToGSS(number: Int, password: String) {
        // A single call; on failure the button stops loading and the screen stays open for another
        // try.
        val success = transferViewModel.gsToGSS(number, password)
        binding.btnSure.isLoading = false
        if (success) {
            ToastUtils.show(R.string.withdraw_success)
            EventBus.post(EventBean(5))
            finish()
        }
    }

    private suspend fun withdraw(coinId: Int, num: Int, password: String) {
        // coinId comes from the routed bean and is 0 when none was passed.
        val success = transferViewModel.withdraw(coinId, num, password)
        binding.btnSure.isLoading = false
        if (success) {
            ToastUtils.show(R.string.withdraw_success)
            EventBus.post(EventBean(5))
            finish()
        }
    }

    // Suspends until the SMS dialog delivers its result.
    private suspend fun sendSms(): SmsBean {
        // Suspends the launching coroutine until the dialog callback resumes it with the SmsBean;
        // cancelling job ends the wait as well.
        return suspendCancellableCoroutine {
            SmsDialog.show(this) { smsBean ->
                it.resume(smsBean)
            }
        }
    }
}
