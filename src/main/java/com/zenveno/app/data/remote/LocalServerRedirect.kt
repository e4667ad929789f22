/*
 * The setting that points the app's network at one server, such as the stubs/ server of this
 * checkout: when the system property "zenveno.server" holds a base URL (for example
 * http://127.0.0.1:8765), every request goes there with its path and query kept and its original
 * host in the X-Original-Host header; the response carries the original request, so the app sees
 * the host it asked for. Without the property, requests pass unchanged.
 */
package com.zenveno.app.data.remote

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

object LocalServerRedirect : Interceptor {
    private val target by lazy { System.getProperty("zenveno.server")?.toHttpUrlOrNull() }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val base = target ?: return chain.proceed(request)
        val url = request.url.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()
        return chain.proceed(request.newBuilder().url(url).header("X-Original-Host", request.url.host).build())
            .newBuilder().request(request).build()
    }
}
