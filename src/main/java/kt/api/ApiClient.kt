package kt.api

import com.norvivel.zysx.network.ApiManager
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The shop's API client, on the app's backend address setting. */
object ApiClient {

    private val service: KtApiService by lazy {
        Retrofit.Builder()
            .baseUrl(ApiManager.baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(KtApiService::class.java)
    }

    fun service(): KtApiService = service
}
