/*
 * Adds authentication and device headers to every outgoing OkHttp request, then passes the request
 * down the chain. The token is read from UserManager on each call, so a login or logout takes
 * effect on the next request without rebuilding the client.
 */
package com.norvivel.zysx.network

import android.os.Build
import com.norvivel.zysx.App
import com.norvivel.zysx.utils.DeviceHelper
import com.norvivel.zysx.utils.TimeFormatter
import com.norvivel.zysx.utils.WifiInfoHelper
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import user.UserManager
import java.io.IOException

class HeaderInterceptor : Interceptor {
    
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        // newBuilder copies the original method, URL, body and headers; addHeader appends instead
        // of replacing, so a header already set on the request would be sent twice.
        val builder: Request.Builder = original.newBuilder()
        
        // 添加token
        if (UserManager.token.isNotEmpty()) {
            // Both auth headers are skipped while the token is empty, so requests made before
            // login go out without them.
            builder.addHeader("authorization", "Bearer ${UserManager.token}")
            builder.addHeader("token", UserManager.token)
        }
        // The device id is read once, so the deviceid header and the cross token derived from it
        // use the same value.
        val deviceId = DeviceHelper.deviceId()
        builder.addHeader("platform", "android")
            .addHeader("deviceid", deviceId)
            .addHeader("x-cross-token", TimeFormatter.crossToken(deviceId))
            .addHeader("brand", Build.BRAND)
            .addHeader("model", Build.MODEL)
            .addHeader("appversion", WifiInfoHelper.appVersion())
            .addHeader("systemversion", Build.VERSION.RELEASE)
            .addHeader("isphysicaldevice", if (DeviceHelper.isPhysicalDevice()) "0" else "1")
            .addHeader("appid", App.instance.packageName)
        
        return chain.proceed(builder.build())
    }
}
