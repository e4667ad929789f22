/*
 * Resolves hostnames for OkHttp by trying two DNS-over-HTTPS resolvers in turn, then the system
 * resolver, and caches DoH answers per trimmed, lowercased name for ten minutes. lookup is the
 * only entry point, and the lazy clients and the shared cache are created on first need and reused
 * by every later call.
 */
package com.zenveno.app.data.remote

import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import okhttp3.Dns
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.dnsoverhttps.DnsOverHttps

object DohDns : Dns {
    private data class DnsCacheEntry(
        val addresses: List<InetAddress>,
        val expiresAt: Long
    )

    /**
     * 10 * 60 * 1000 = 600000 ms, so an entry stored at time t is served only while now is below t
     * + 600000.
     */
    private const val CACHE_TTL_MS = 10 * 60 * 1000L
    /**
     * Entries are only ever added or overwritten, never removed, and system-resolver answers are
     * never stored here.
     */
    private val cache = ConcurrentHashMap<String, DnsCacheEntry>()

    /**
     * Both DoH resolvers share this client, so each DoH request gives up after four seconds of
     * connecting, reading or writing.
     */
    private val bootstrapClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(4, TimeUnit.SECONDS)
            .readTimeout(4, TimeUnit.SECONDS)
            .writeTimeout(4, TimeUnit.SECONDS)
            .build()
    }

    private val cloudflareDoh by lazy {
        // The bootstrap addresses let this resolver reach its own endpoint without resolving that
        // host. includeIPv6(false) asks for IPv4 answers only.
        DnsOverHttps.Builder()
            .client(bootstrapClient)
            .url("https://cloudflare-dns.com/dns-query".toHttpUrl())
            .bootstrapDnsHosts(
                InetAddress.getByName("1.1.1.1"),
                InetAddress.getByName("1.0.0.1")
            )
            .includeIPv6(false)
            .build()
    }

    private val googleDoh by lazy {
        DnsOverHttps.Builder()
            .client(bootstrapClient)
            .url("https://dns.google/dns-query".toHttpUrl())
            .bootstrapDnsHosts(
                InetAddress.getByName("8.8.8.8"),
                InetAddress.getByName("8.8.4.4")
            )
            .includeIPv6(false)
            .build()
    }

    private fun isValidPublicAddress(addr: InetAddress): Boolean {
        // Filter IP tak valid, loopback,
        // atau IP wildcard (0.0.0.0 / ::)
        val ip = addr.hostAddress ?: return false
        // A null hostAddress counts as invalid, and filtering can leave a DoH answer empty, which
        // sends lookup on to the next resolver.
        return !addr.isAnyLocalAddress && !addr.isLoopbackAddress && ip != "0.0.0.0" && ip != "::"
    }

    private fun isIpLiteral(hostname: String): Boolean {
        return hostname.all { it.isDigit() || it == '.' } || hostname.contains(':')
    }

    override fun lookup(hostname: String): List<InetAddress> {
        val normalized = hostname.trim().lowercase()
        // These cases skip the cache and DoH entirely and pass the original, untrimmed hostname to
        // the system resolver.
        if (normalized.isEmpty() || normalized == "localhost" || isIpLiteral(normalized)) {
            return Dns.SYSTEM.lookup(hostname)
        }

        val now = System.currentTimeMillis()
        val cached = cache[normalized]
        // An expired entry or an empty one falls through to a fresh lookup.
        if (cached != null && now < cached.expiresAt && cached.addresses.isNotEmpty()) {
            // Sajikan dari cache selama belum kedaluwarsa
            return cached.addresses
        }

        // 1. Coba Cloudflare DoH
        try {
            // Any exception is swallowed so that the Google resolver is tried next.
            val cfAddresses = cloudflareDoh.lookup(normalized)
                .filter { isValidPublicAddress(it) }
            if (cfAddresses.isNotEmpty()) {
                cache[normalized] = DnsCacheEntry(cfAddresses, now + CACHE_TTL_MS)
                return cfAddresses
            }
        } catch (ignored: Exception) { }

        // 2. Coba Google DoH
        try {
            val googleAddresses = googleDoh.lookup(normalized)
                .filter { isValidPublicAddress(it) }
            if (googleAddresses.isNotEmpty()) {
                cache[normalized] = DnsCacheEntry(googleAddresses, now + CACHE_TTL_MS)
                return googleAddresses
            }
        } catch (ignored: Exception) { }

        // 3. Fallback ke DNS sistem bawaan jaringan
        try {
            // Uses the original hostname, and its results are returned without filtering or
            // caching.
            val systemAddresses = Dns.SYSTEM.lookup(hostname)
            if (systemAddresses.isNotEmpty()) {
                return systemAddresses
            }
        } catch (ignored: Exception) { }

        // 4. Lemparkan error
        throw UnknownHostException("Tidak ada koneksi internet")
    }
}
