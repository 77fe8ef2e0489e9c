/*
 * Resolves a small set of hostnames to pinned IP addresses for OkHttp and sends every other host
 * through the system resolver.
 */
package com.norvivel.zysx.network

import okhttp3.Dns
import java.net.InetAddress
import java.net.UnknownHostException

class FixedIpDns : Dns {

    private val fixedIps = mapOf(

        "doc.service-host.example" to listOf("203.0.113.50"),
        "app.service-host.example" to listOf("203.0.113.50"),
        "wap.service-host.example" to listOf("203.0.113.50")
    )

    @Throws(UnknownHostException::class)
    override fun lookup(hostname: String): List<InetAddress> {
        // 尝试固定 IP
        fixedIps[hostname]?.let { ipList ->
            try {
                // getAllByName on an IP literal only parses it and does no network lookup; if the
                // result is empty or parsing throws, the exception is swallowed and the host falls
                // back to Dns.SYSTEM, which throws UnknownHostException when it cannot resolve the
                // host.
                val addresses = ipList.flatMap { ip ->
                    InetAddress.getAllByName(ip).toList()
                }
                if (addresses.isNotEmpty()) {
                    return addresses
                }
            } catch (_: Exception) { }
        }

        // 默认系统 DNS
        return Dns.SYSTEM.lookup(hostname)
    }
}
