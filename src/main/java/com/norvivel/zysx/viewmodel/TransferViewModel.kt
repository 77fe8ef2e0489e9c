/*
 * Wraps a set of server calls for payments, transfers, exchanges, withdrawals and QR codes, for
 * the screens to use. The calls come in two styles. The suspend functions wrap a requestApi
 * callback block in suspendCancellableCoroutine, so a caller can await a Boolean or a nullable
 * bean, and each error path maps to false or null. The plain fetchers push successful payloads
 * into MutableLiveData holders, which the UI observes through the matching getter methods. The
 * holders are the only state shared between calls: each fetcher overwrites whatever its holder
 * last carried, and calls need no particular order.
 */
package com.norvivel.zysx.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norvivel.zysx.bean.ApiResult
import com.norvivel.zysx.bean.BusinessQrCodeBean
import com.norvivel.zysx.bean.CollectGssBean
import com.norvivel.zysx.bean.CompositeStatisticsBean
import com.norvivel.zysx.bean.DailyLimitBean
import com.norvivel.zysx.bean.NormalQrCodeBean
import com.norvivel.zysx.bean.PayeeBean
import com.norvivel.zysx.bean.PlaceOrderBean
import com.norvivel.zysx.bean.PriceInfoBean
import com.norvivel.zysx.network.ApiManager
import com.norvivel.zysx.network.requestApi
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class TransferViewModel : ViewModel() {
    /**
     * Unlike the other holders this one is private, so outside code can reach it only through
     * getPayeeLiveData; only getPayeeInfo writes to it.
     */
    private val payeeLiveData = MutableLiveData<PayeeBean>()
    /**
     * These internal holders are also handed out by public getters that return the same instance,
     * so every observer watches one shared object.
     */
    internal val compositeStatisticsLiveData = MutableLiveData<CompositeStatisticsBean>()
    internal val dailyLimitLiveData = MutableLiveData<DailyLimitBean>()
    internal val priceInfoLiveData = MutableLiveData<PriceInfoBean>()
    /**
     * Wrapped in ApiResult, but increaseLimit only ever posts the Success case.
     */
    internal val increaseLimitLiveData = MutableLiveData<ApiResult<Any?>>()

    /**
     * Resolves to true when the server accepts the payment; the success payload is typed Any and
     * ignored, so only the outcome reaches the caller.
     */
    suspend fun businessPay(qrcode: String, amount: String, tradePassword: String) =
        suspendCancellableCoroutine<Boolean> { cont ->
            val body = mapOf(
                "qrcode" to qrcode,
                "amount" to amount,
                "trade_password" to tradePassword
            )
            requestApi<Any> {
                request { ApiManager.apiService().payBusiness(body) }
                // A continuation may be resumed only once, since a second resume throws
                // IllegalStateException, so each request here resumes from exactly one callback.
                onSuccess { cont.resume(true) }
                onError { cont.resume(false) }
            }
        }

    /**
     * A null payload and a null status both collapse to false, so a response like {status: null}
     * reads the same as a refusal.
     */
    suspend fun canCollectGss(key: String) =
        suspendCancellableCoroutine<Boolean> { cont ->
            requestApi<CollectGssBean> {
                request { ApiManager.apiService().getScanPlaceGss(key) }
                onSuccess { cont.resume(it?.status ?: false) }
                onError { cont.resume(false) }
            }
        }
    /**
     * Only success updates the holder; after an error, observers keep the last value they saw.
     * Because LiveData.value must be set on the main thread, onSuccess has to arrive there.
     */
    fun compositeStatistics() {
        requestApi<CompositeStatisticsBean> {
            request { ApiManager.apiService().getCompositeStatistics() }
            onSuccess { compositeStatisticsLiveData.value = it }
        }
    }

    /**
     * The body sends use_deduction as false every time; coinId and number go out as integers next
     * to the string code.
     */
    suspend fun exchange(
        code: String,
        coinId: Int,
        number: Int,
        password: String
    ) =
        suspendCancellableCoroutine<Boolean> { cont ->
            val body = mapOf(
                "code" to code,
                "coin_id" to coinId,
                "number" to number,
                "password" to password,
                "use_deduction" to false
            )

            requestApi<Any> {
                request { ApiManager.apiService().createExchange(body) }
                onSuccess { cont.resume(true) }
                onError { cont.resume(false) }
            }
        }

    /**
     * Resolves true or false from the createGShopTransfer outcome and discards any payload.
     */
    suspend fun gShopTransfer(number: Int, password: String) =
        suspendCancellableCoroutine<Boolean> { cont ->
            val body = mapOf(
                "number" to number,
                "password" to password
            )
            requestApi<Any> {
                request { ApiManager.apiService().createGShopTransfer(body) }
                onSuccess { cont.resume(true) }
                onError { cont.resume(false) }
            }
        }

    /**
     * Sends a body identical to gShopTransfer's; only the endpoint differs, so both calls accept
     * the same inputs.
     */
    suspend fun gShopTransferCheck(number: Int, password: String) =
        suspendCancellableCoroutine<Boolean> { cont ->
            val body = mapOf(
                "number" to number,
                "password" to password
            )
            requestApi<Any> {
                request { ApiManager.apiService().checkGShopTransfer(body) }
                onSuccess { cont.resume(true) }
                onError { cont.resume(false) }
            }
        }

    /**
     * Returns the mutable instance itself, so a caller can also write values into it.
     */
    fun getCompositeStatisticsLiveData(): MutableLiveData<CompositeStatisticsBean> {
        return compositeStatisticsLiveData
    }

    /**
     * Passes type through unchanged as the query key; the result lands in dailyLimitLiveData only
     * on success.
     */
    fun getDailyLimit(type: String) {
        requestApi<DailyLimitBean> {
            request { ApiManager.apiService().getDailyLimit(type) }
            onSuccess { dailyLimitLiveData.value = it }
        }
    }

    /**
     * Same holder that getDailyLimit fills.
     */
    fun getDailyLimitLiveData(): MutableLiveData<DailyLimitBean> {
        return dailyLimitLiveData
    }

    /**
     * Same holder that increaseLimit fills.
     */
    fun getIncreaseLimitLiveData(): MutableLiveData<ApiResult<Any?>> {
        return increaseLimitLiveData
    }

    /**
     * Fills the private payeeLiveData on success; a failed lookup leaves any earlier payee in
     * place.
     */
    fun getPayeeInfo(key: String) {
        requestApi<PayeeBean> {
            request { ApiManager.apiService().getPayee(key) }
            onSuccess { payeeLiveData.value = it }
        }
    }

    fun getPayeeLiveData(): MutableLiveData<PayeeBean> {
        return payeeLiveData
    }

    /**
     * Calls getCustomMarketInfo, and the result reaches observers of priceInfoLiveData or
     * getPriceInfoLiveData.
     */
    fun getPriceInfo() {
        requestApi<PriceInfoBean> {
            request { ApiManager.apiService().getCustomMarketInfo() }
            onSuccess { priceInfoLiveData.value = it }
        }
    }

    fun getPriceInfoLiveData(): MutableLiveData<PriceInfoBean> {
        return priceInfoLiveData
    }

    /**
     * Takes the same number and password pair as the GShop transfers but posts it to
     * convertGsToGss.
     */
    suspend fun gsToGSS(number: Int, password: String) =
        suspendCancellableCoroutine<Boolean> { cont ->
            val body = mapOf(
                "number" to number,
                "password" to password
            )

            requestApi<Any> {
                request { ApiManager.apiService().convertGsToGss(body) }
                onSuccess { cont.resume(true) }
                onError { cont.resume(false) }
            }
        }

    /**
     * Calls withdrawBusiness with the amount and posts ApiResult.Success(payload); a null payload
     * still becomes Success(null), which the Any? type allows. No error is posted.
     */
    fun increaseLimit(amount: Int) {
        val param = mapOf("amount" to amount)
        requestApi<Any> {
            request { ApiManager.apiService().withdrawBusiness(param) }
            onSuccess { increaseLimitLiveData.value = ApiResult.Success(it) }
        }
    }

    /**
     * Like gShopTransfer, but the body also carries the string code.
     */
    suspend fun mallTransfer(code: String, number: Int, password: String) =
        suspendCancellableCoroutine<Boolean> { cont ->
            val body = mapOf(
                "code" to code,
                "number" to number,
                "password" to password
            )
            requestApi<Any> {
                request { ApiManager.apiService().mallTransfer(body) }
                onSuccess { cont.resume(true) }
                onError { cont.resume(false) }
            }
        }

    /**
     * Uses the same three-key body as mallTransfer and differs only in calling checkMallTransfer.
     */
    suspend fun mallTransferCheck(code: String, number: Int, password: String) =
        suspendCancellableCoroutine<Boolean> { cont ->
            val body = mapOf(
                "code" to code,
                "number" to number,
                "password" to password
            )
            requestApi<Any> {
                request { ApiManager.apiService().checkMallTransfer(body) }
                onSuccess { cont.resume(true) }
                onError { cont.resume(false) }
            }
        }

    /**
     * Sends amount as a Double together with coin_id; the remark goes under payer_remark, while
     * payCheck sends its remark as payee_remark.
     */
    suspend fun pay(
        amount: Double,
        tradePassword: String,
        payerRemark: String,
        coinId: Int
    ) =
        suspendCancellableCoroutine<Boolean> { cont ->
            val body = mapOf(
                "amount" to amount,
                "trade_password" to tradePassword,
                "payer_remark" to payerRemark,
                "coin_id" to coinId
            )
            requestApi<Any> {
                request { ApiManager.apiService().payCollectionOrder(body) }
                onSuccess { cont.resume(true) }
                onError { cont.resume(false) }
            }
        }

    /**
     * Uses the same field set as pay except the remark key, and resolves to the checkCollectionPay
     * outcome.
     */
    suspend fun payCheck(
        amount: Double,
        tradePassword: String,
        payeeRemark: String,
        coinId: Int
    ) =
        suspendCancellableCoroutine<Boolean> { cont ->
            val body = mapOf(
                "amount" to amount,
                "trade_password" to tradePassword,
                "payee_remark" to payeeRemark,
                "coin_id" to coinId
            )
            requestApi<Any> {
                request { ApiManager.apiService().checkCollectionPay(body) }
                onSuccess { cont.resume(true) }
                onError { cont.resume(false) }
            }
        }

    /**
     * Returns the created order bean, or null on error, so callers must handle null before reading
     * order fields.
     */
    suspend fun placeOrder(key: String, amount: Double, payeeRemark: String, coinId: Int) =
        suspendCancellableCoroutine<PlaceOrderBean?> { cont ->
            val body = mapOf(
                "key" to key,
                "amount" to amount,
                "payee_remark" to payeeRemark,
                "coin_id" to coinId
            )
            requestApi<PlaceOrderBean> {
                request { ApiManager.apiService().placeCollectionOrder(body) }
                onSuccess { cont.resume(it) }
                onError { cont.resume(null) }
            }
        }

    /**
     * qrcode defaults to null, which goes to getBusinessQrCode as an empty key. Because the
     * result type is nullable, a null here can mean either an error or an empty success payload.
     */
    suspend fun suspendGetBusinessQrcode(qrcode: String? = null) =
        suspendCancellableCoroutine<BusinessQrCodeBean?> { cont ->

            requestApi<BusinessQrCodeBean?> {
                request { ApiManager.apiService().getBusinessQrCode(qrcode ?: "") }
                // The payload is typed nullable, so an empty success resumes with null just as an
                // error does.
                onSuccess { cont.resume(it) }
                onError { cont.resume(null) }
            }
        }

    /**
     * Fetches the collection config; as with the business QR code, null stands for either an error
     * or an empty payload.
     */
    suspend fun suspendGetReceiveQrCodeConfig() =
        suspendCancellableCoroutine<NormalQrCodeBean?> { cont ->
            requestApi<NormalQrCodeBean?> {
                request { ApiManager.apiService().getCollectionConfig() }
                onSuccess { cont.resume(it) }
                onError { cont.resume(null) }
            }
        }

    /**
     * Like exchange without the code field, with use_deduction always false.
     */
    suspend fun withdraw(
        coinId: Int,
        number: Int,
        password: String
    ) =
        suspendCancellableCoroutine<Boolean> { cont ->

            val body = mapOf(
                "coin_id" to coinId,
                "number" to number,
                "password" to password,
                "use_deduction" to false
            )
            requestApi<Any> {
                request { ApiManager.apiService().withdraw(body) }
                onSuccess { cont.resume(true) }
                onError { cont.resume(false) }
            }
        }

    /**
     * Unlike the keyed overload, this one calls getSetPlaceGss and reads the payload itself as the
     * flag, so a null payload yields false.
     */
    suspend fun canCollectGss() =
        suspendCancellableCoroutine<Boolean> { cont ->
            requestApi<Any> {
                request { ApiManager.apiService().getSetPlaceGss() }
                onSuccess { cont.resume(it != null && it as Boolean) }
                onError { cont.resume(false) }
            }
        }

}
