/*
 * Declares the app's Retrofit HTTP interface: each suspend method maps one endpoint, and Retrofit
 * builds the request from its annotations, sends it and turns the JSON reply into an object,
 * mostly the ResponseBean wrapper around a typed payload. Request bodies are loose maps whose keys
 * are chosen by the callers, so the interface fixes no field names for POST and PUT calls. Paged
 * lists take a page number, some with size, coin_id or type filters. Two methods leave the app's
 * own API: geocodeAddress calls an absolute external URL and returns its bare GeoBean, and
 * fetchUrl streams any URL as a raw response.
 */
package com.norvivel.zysx.network

import com.norvivel.zysx.bean.ArticleBean
import com.norvivel.zysx.bean.BusinessQrCodeBean
import com.norvivel.zysx.bean.CaptchaBean
import com.norvivel.zysx.bean.CollectGssBean
import com.norvivel.zysx.bean.CompositeStatisticsBean
import com.norvivel.zysx.bean.DailyLimitBean
import com.norvivel.zysx.bean.ExchangeRecordBean
import com.norvivel.zysx.bean.FansBean
import com.norvivel.zysx.bean.FlowBean
import com.norvivel.zysx.bean.GeoBean
import com.norvivel.zysx.bean.LeagueBean
import com.norvivel.zysx.bean.LoginBean
import com.norvivel.zysx.bean.MyStoreWrapperBean
import com.norvivel.zysx.bean.NormalQrCodeBean
import com.norvivel.zysx.bean.OrderBean
import com.norvivel.zysx.bean.PacketBean
import com.norvivel.zysx.bean.PacketRecordBean
import com.norvivel.zysx.bean.PayeeBean
import com.norvivel.zysx.bean.PlaceOrderBean
import com.norvivel.zysx.bean.PointBean
import com.norvivel.zysx.bean.PriceInfoBean
import com.norvivel.zysx.bean.RemainTaskWrapperBean
import com.norvivel.zysx.bean.ResponseBean
import com.norvivel.zysx.bean.ShortVideoBean
import com.norvivel.zysx.bean.StoreBean
import com.norvivel.zysx.bean.SystemNoticeBean
import com.norvivel.zysx.bean.SystemNoticeDetailBean
import com.norvivel.zysx.bean.TaskCompleteBean
import com.norvivel.zysx.bean.TaskReceiveFeedsBean
import com.norvivel.zysx.bean.TaskRecordBean
import com.norvivel.zysx.bean.TodayTaskBean
import com.norvivel.zysx.bean.UpdateBean
import com.norvivel.zysx.bean.UploadImageBean
import com.norvivel.zysx.bean.UserInfoBean
import com.norvivel.zysx.bean.WithdrawRecordBean

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Keeps generic parameter types such as Map<String, Any> and List<MultipartBody.Part> free of Java
 * wildcards in the bytecode, which Retrofit rejects for body and part parameters.
 */
@JvmSuppressWildcards
interface ApiService {
    /**
     * Paths that start with a slash resolve against the root of the base URL's host, so any path
     * segment in the base URL is dropped for every endpoint here.
     */
    @POST("/api/register")
    suspend fun register(@Body body: Map<String, String>): ResponseBean<Any>
    @POST("/api/captcha")
    suspend fun getCaptcha(): ResponseBean<CaptchaBean>
    /**
     * The app id goes in the query string as AppId, with that exact capitalization.
     */
    @GET("/api/version")
    suspend fun getAppVersion(@Query("AppId") appId: String): ResponseBean<UpdateBean>
    @POST("/api/sms")
    suspend fun sendSms(@Body body: Map<String, Any>): ResponseBean<Any>
    @POST("/api/password-login")
    suspend fun loginWithPassword(@Body body: Map<String, Any>): ResponseBean<LoginBean>
    @PUT("/api/forget-password")
    suspend fun resetPassword(@Body body: Map<String, Any>): ResponseBean<Any>
    @GET("/api/me")
    suspend fun getUserInfo(): ResponseBean<UserInfoBean>
    @POST("/api/user/bind-push-id")
    suspend fun bindPushId(@Body body: Map<String, String>): ResponseBean<Any>
    @GET("/api/announcements")
    suspend fun getSystemNotices(): ResponseBean<List<SystemNoticeBean>>
    /**
     * The id is URL-encoded and put into the path segment, so slashes in it cannot add segments.
     */
    @GET("/api/announcements/{id}")
    suspend fun getSystemNoticeDetail(@Path("id") id: String): ResponseBean<SystemNoticeDetailBean>
    /**
     * Withdraws, mall transfers and g-shop transfers all use WithdrawRecordBean for their rows and
     * take only a page number.
     */
    @GET("/api/assets/withdraws")
    suspend fun getWithdraws(
        @Query("page") page: Int,
    ): ResponseBean<List<WithdrawRecordBean>>
    @POST("/api/assets/withdraw")
    suspend fun withdraw(@Body body: Map<String, Any>): ResponseBean<Any>
    @GET("/api/assets/mall-transfers")
    suspend fun getMallTransfers(
        @Query("page") page: Int,
    ): ResponseBean<List<WithdrawRecordBean>>
    @GET("/api/assets/g-shop-transfers")
    suspend fun getGShopTransfers(
        @Query("page") page: Int,
    ): ResponseBean<List<WithdrawRecordBean>>
    /**
     * Paged flows are filtered by coin_id, which, unlike in getCollectionOrders, is required here.
     */
    @GET("/api/flows/v2")
    suspend fun getFlows(
        @Query("page") page: Int,
        @Query("coin_id") coin_id: Int,
    ): ResponseBean<List<FlowBean>>
    @GET("/api/daily-limit")
    suspend fun getDailyLimit(
        @Query("type") type: String,
    ): ResponseBean<DailyLimitBean>
    @POST("/api/business/apply")
    suspend fun applyBusiness(@Body body: Map<String, String>): ResponseBean<Any>
    @GET("/api/business/qrcode")
    suspend fun getBusinessQrCode(@Query("key") key: String): ResponseBean<BusinessQrCodeBean>
    @POST("/api/business/pay")
    suspend fun payBusiness(@Body body: Map<String, String>): ResponseBean<Any>
    @GET("/api/exchanges")
    suspend fun getExchanges(
        @Query("page") page: Int,
        @Query("coin_id") coin_id: Int,
    ): ResponseBean<List<ExchangeRecordBean>>
    @POST("/api/exchanges")
    suspend fun createExchange(@Body body: Map<String, Any>): ResponseBean<Any>
    @PUT("/api/user/address")
    suspend fun setAddress(@Body body: Map<String, String>): ResponseBean<Any>

    /**
     * The payload is a plain string, not an object.
     */
    @GET("/api/user/place")
    suspend fun getUserPlace(): ResponseBean<String>
    /**
     * An absolute URL overrides the base URL; Retrofit keeps the key already in the query string
     * and appends address after it, and the reply is parsed directly into GeoBean without the
     * ResponseBean wrapper.
     */
    @GET("https://restapi.amap.com/v3/geocode/geo?key=YOUR_AMAP_KEY")
    suspend fun geocodeAddress(@Query("address") address: String): GeoBean
    /**
     * The payload type is nullable, so callers must handle a successful reply whose data is null.
     */
    @GET("/api/my-ex-shop")
    suspend fun getMyExShop(): ResponseBean<MyStoreWrapperBean?>
    @POST("/api/ex-shop")
    suspend fun createExShop(@Body body: Map<String, Any>): ResponseBean<Any>
    @GET("/api/custom-market/info")
    suspend fun getCustomMarketInfo(): ResponseBean<PriceInfoBean>
    @GET("/api/experience-shops/{id}")
    suspend fun getExperienceShopById(
        @Path("id") id: String
    ): ResponseBean<StoreBean>
    /**
     * Retrofit leaves out a query parameter whose value is null, so a null name sends no name
     * filter; the coordinates and radius are strings passed through unchanged.
     */
    @GET("/api/experience-shops")
    suspend fun getExperienceShops(
        @Query("name") name: String?,
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("longitude") longitude: String,
        @Query("latitude") latitude: String,
        @Query("radius") radius: String,
    ): ResponseBean<List<StoreBean>>
    /**
     * The league payload is nullable, so a successful reply may still carry no league.
     */
    @GET("/api/my-league")
    suspend fun getMyLeague(): ResponseBean<LeagueBean?>
    @GET("/api/my-fans")
    suspend fun getMyFans(): ResponseBean<List<FansBean>>
    @POST("/api/gs-to-gss")
    suspend fun convertGsToGss(@Body body: Map<String, Any>): ResponseBean<Any>
    /**
     * Each transfer endpoint has a matching check endpoint with the same map body; nothing in this
     * interface makes callers check first.
     */
    @POST("/api/assets/mall-transfer-check")
    suspend fun checkMallTransfer(@Body body: Map<String, Any>): ResponseBean<Any>
    @POST("/api/assets/mall-transfer")
    suspend fun mallTransfer(@Body body: Map<String, Any>): ResponseBean<Any>
    @POST("/api/assets/g-shop-transfer-check")
    suspend fun checkGShopTransfer(@Body body: Map<String, Any>): ResponseBean<Any>
    @POST("/api/assets/g-shop-transfer")
    suspend fun createGShopTransfer(@Body body: Map<String, Any>): ResponseBean<Any>
    /**
     * Each part carries its own name and content headers, and the whole list goes out as one
     * multipart/form-data body.
     */
    @Multipart
    @POST("/api/upload/info")
    suspend fun uploadImageInfo(
        @Part files: List<MultipartBody.Part>,
    ): ResponseBean<UploadImageBean>
    @GET
    @Streaming
    suspend fun fetchUrl(@Url url: String): Response<ResponseBody>
    /**
     * Submit calls send a map body and, for short videos, articles and stories, return a typed
     * record; the matching update or complete call takes only the id in the path and posts an
     * empty body.
     */
    @POST("/api/tasks/short-video-records")
    suspend fun submitShortVideoRecord(@Body body: Map<String, Any>): ResponseBean<ShortVideoBean>
    @POST("/api/tasks/short-video-records/{id}")
    suspend fun updateShortVideoRecord(@Path("id") id: String): ResponseBean<Any>
    @POST("/api/tasks/ad-video-records")
    suspend fun submitAdVideoRecord(@Body body: Map<String, Any>): ResponseBean<Any>
    @POST("/api/tasks/ad-video-records/{id}")
    suspend fun completeAdVideoRecord(@Path("id") id: String): ResponseBean<Any>
    @POST("/api/tasks/short-article-records")
    suspend fun submitShortArticleRecord(@Body body: Map<String, Any>): ResponseBean<ArticleBean>
    @POST("/api/tasks/short-article-records/{id}")
    suspend fun updateShortArticleRecord(@Path("id") id: String): ResponseBean<Any>
    @POST("/api/tasks/short-story-records")
    suspend fun submitShortStoryRecord(@Body body: Map<String, Any>): ResponseBean<ArticleBean>
    @POST("/api/tasks/short-story-records/{id}")
    suspend fun updateShortStoryRecord(@Path("id") id: String): ResponseBean<Any>
    /**
     * The assets endpoint returns a list of PointBean rather than a single object.
     */
    @GET("/api/assets")
    suspend fun getPoint(): ResponseBean<List<PointBean>>
    @GET("/api/composite-stat")
    suspend fun getCompositeStatistics(): ResponseBean<CompositeStatisticsBean>
    @GET("/api/face/verification/pay")
    suspend fun checkFaceVerificationPay(): ResponseBean<Any>
    @GET("/api/collection-orders/config")
    suspend fun getCollectionConfig(): ResponseBean<NormalQrCodeBean>
    @GET("/api/collection-orders/scan-place-gss")
    suspend fun getScanPlaceGss(@Query("key") key: String): ResponseBean<CollectGssBean>
    @GET("/api/collection-orders/set-place-gss")
    suspend fun getSetPlaceGss(): ResponseBean<CollectGssBean>
    /**
     * coin_id is nullable, and a null value drops it from the query so the list is not filtered by
     * coin.
     */
    @GET("/api/collection-orders")
    suspend fun getCollectionOrders(
        @Query("type") type: String,
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("coin_id") coin_id: Int?,
    ): ResponseBean<List<OrderBean>>
    @GET("/api/collection-orders/payee")
    suspend fun getPayee(@Query("key") key: String): ResponseBean<PayeeBean>
    @POST("/api/collection-orders/place")
    suspend fun placeCollectionOrder(@Body body: Map<String, Any>): ResponseBean<PlaceOrderBean>
    @POST("/api/collection-orders/pay-check")
    suspend fun checkCollectionPay(@Body body: Map<String, Any>): ResponseBean<Any>
    @POST("/api/collection-orders/pay")
    suspend fun payCollectionOrder(@Body body: Map<String, Any>): ResponseBean<Any>
    @POST("/api/face/assists")
    suspend fun submitFaceAssists(@Body body: Map<String, String>): ResponseBean<Any>
    @POST("/api/face/v3/recognition")
    suspend fun recognizeFaceV3(@Body body: Map<String, String>): ResponseBean<Any>
    /**
     * Integer map values are serialized as JSON numbers, not strings.
     */
    @PUT("/api/v-level")
    suspend fun updateVLevel(@Body body: Map<String, Int>): ResponseBean<Any>
    @GET("/api/packets")
    suspend fun getPackets(): ResponseBean<List<PacketBean>>
    @POST("/api/packet-orders/check")
    suspend fun checkPacketOrder(@Body body: Map<String, Int>): ResponseBean<Any>
    @POST("/api/packet-orders")
    suspend fun createPacketOrder(@Body body: Map<String, Int>): ResponseBean<Any>
    /**
     * List elements are declared nullable, so individual rows may come back as null.
     */
    @GET("/api/packet-orders")
    suspend fun getPacketRecords(
        @Query("packet_id") packetId: Int,
        @Query("page") page: Int,
    ): ResponseBean<List<PacketRecordBean?>>
    /**
     * These user-setting updates declare a nullable payload, so a successful reply may carry no
     * data.
     */
    @PUT("/api/user/trade-password")
    suspend fun updateTradePassword(@Body body: Map<String, String>): ResponseBean<Any?>
    @PUT("/api/user/login-password")
    suspend fun updateLoginPassword(@Body body: Map<String, String>): ResponseBean<Any?>
    @PUT("/api/user/nickname")
    suspend fun updateNickname(@Body body: Map<String, String>): ResponseBean<Any?>
    @PUT("/api/user/avatar")
    suspend fun updateAvatar(@Body body: Map<String, String>): ResponseBean<Any?>
    @GET("/api/tasks/records")
    suspend fun getTaskRecords(
        @Query("task_type") taskType: String,
        @Query("page") page: Int,
    ): ResponseBean<List<TaskRecordBean>>
    /**
     * Same path as gvTaskApply below, but this one sends a GET with no body.
     */
    @GET("/gvtask/task/apply")
    suspend fun applyTask(): ResponseBean<String>
    /**
     * This feed is paged by page and limit, not page and size.
     */
    @GET("/gvtask/packet/receive")
    suspend fun getPacketReceiveFeeds(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
    ): ResponseBean<List<TaskReceiveFeedsBean>>
    @GET("/api/tasks/all-remaining")
    suspend fun getRemainingTasks(): ResponseBean<RemainTaskWrapperBean>
    @GET("/gvtask/packet/today")
    suspend fun getTodayTask(): ResponseBean<TodayTaskBean>
    @POST("/gvtask/task/complete")
    suspend fun completeTask(@Body body: Map<String, String>): ResponseBean<TaskCompleteBean>
    @POST("/api/business/withdraw")
    suspend fun withdrawBusiness(@Body body: Map<String, Any>): ResponseBean<Any>
    /**
     * Boolean map values are serialized as JSON true or false.
     */
    @PUT("/api/user/allow-voice-notice")
    suspend fun setVoiceNotice(@Body body: Map<String, Boolean>): ResponseBean<Any?>
    @PUT("/api/user/allow-notice")
    suspend fun setAllowNotice(@Body body: Map<String, Boolean>): ResponseBean<Any?>
    @POST("/api/user/test-push-notice")
    suspend fun testPushNotice(): ResponseBean<Any>
    /**
     * A POST to the same path as applyTask, carrying a string map body.
     */
    @POST("/gvtask/task/apply")
    suspend fun gvTaskApply(@Body body: Map<String, String>): ResponseBean<String>
}
