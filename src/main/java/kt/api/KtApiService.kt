package kt.api

import com.shop.kt.bean.GoodsAuthBean
import entity.AuthStatus
import model.ConfigResult
import model.GoodsItem
import entity.UserInfo
import model.PageData
import model.ProfitTextValue
import model.RecentOrderResult
import model.SimpleIncomeResult
import network.ApiResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The shop's backend. Amounts are in cents. */
interface KtApiService {

    @GET("kt/user/me")
    suspend fun getMyInfo(): ApiResponse<UserInfo>

    @GET("kt/income/summary")
    suspend fun getSimpleIncome(): ApiResponse<SimpleIncomeResult>

    @GET("kt/orders/recent")
    suspend fun getRecentOrder(): ApiResponse<RecentOrderResult>

    /** Null data: no Alipay account bound. */
    @GET("kt/alipay/auth")
    suspend fun getAuthStatus(): ApiResponse<AuthStatus?>

    /** {payType: "alipay", withdrawAmount: cents}. */
    @POST("kt/withdraw")
    suspend fun withdraw(@Body params: Map<String, @JvmSuppressWildcards Any>): ApiResponse<Any?>

    /** rank: recommend, rebate, sale or price; order: asc, desc or none. */
    @GET("kt/goods/feed")
    suspend fun getHomeGoods(
        @Query("tabId") tabId: String?,
        @Query("rank") rank: String,
        @Query("order") order: String?,
        @Query("page") page: Int
    ): ApiResponse<PageData<GoodsItem>>

    /** type: the platform (pdd, tb or jd). Code 5004: the platform needs the user's goods auth. */
    @GET("kt/goods/search")
    suspend fun searchGoods(
        @Query("keyword") keyword: String,
        @Query("type") type: String,
        @Query("sort") sort: String,
        @Query("order") order: String?,
        @Query("page") page: Int
    ): ApiResponse<PageData<GoodsItem>>

    @GET("kt/goods/auth")
    suspend fun getGoodsAuth(@Query("type") type: String): ApiResponse<GoodsAuthBean>

    /** Grants the goods auth of a platform. */
    @POST("kt/goods/auth")
    suspend fun grantGoodsAuth(@Body params: Map<String, String>): ApiResponse<Any?>

    @GET("kt/content")
    suspend fun getContent(@Query("type") type: String): ApiResponse<ProfitTextValue>

    @GET("kt/config")
    suspend fun getConfig(): ApiResponse<ConfigResult>

    @POST("kt/track")
    suspend fun track(@Body event: Map<String, String?>): ApiResponse<Any?>
}
