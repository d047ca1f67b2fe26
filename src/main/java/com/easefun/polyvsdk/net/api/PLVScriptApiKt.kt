/*
 * Exposes one Retrofit PLVScriptApi client for the script host, built with a Gson converter and an
 * OkHttp client from PLVNetWorkManager on first read.
 */
package com.easefun.polyvsdk.net.api

import com.easefun.polyvsdk.PolyvSDKClient
import com.easefun.polyvsdk.net.manager.PLVNetWorkManager
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

const val scriptHost = "script.vendor.example"

/**
 * Default lazy is synchronized, so concurrent first reads share one instance.
 */
private val apiLazy = lazy {
    Retrofit.Builder()
        .baseUrl("https://${scriptHost}/")
        .client(PLVNetWorkManager.createOkHttpClientBuilder(PolyvSDKClient.getApplicationContext()).build())
        .addConverterFactory(GsonConverterFactory.create())
        .build().create(PLVScriptApi::class.java)
}

val apiScriptTorlevoNet: PLVScriptApi
    get() = apiLazy.value
