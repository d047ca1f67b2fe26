/*
 * Runs Retrofit calls from createRetrofitApi against a local JDK HTTP server that records the path
 * and every query and form parameter, then checks the signature parameters the client added. The
 * default annotation signs a GET with MD5 and adds signatureMethod. The SHA1 form POST leaves out
 * that parameter and keeps its SignExclude field out of the sign. An overridden base URL redirects
 * calls to the local server.
 */
package net.torlevo.android.player.sdk.foundation.network.retrofit

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import net.torlevo.android.player.sdk.foundation.network.retrofit.security.RequestSignature
import net.torlevo.android.player.sdk.foundation.network.retrofit.security.RequestSignatureHandler
import net.torlevo.android.player.sdk.foundation.network.retrofit.security.SignExclude
import net.torlevo.android.player.sdk.foundation.network.retrofit.security.SignMethod
import okhttp3.ResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Tag

class RequestSignatureTest {

    /**
     * Two endpoints that differ only in their signing setup; each takes its signing handler as a
     * Retrofit tag, so the handler is not sent as a request parameter.
     */
    interface SignedApi {
        @RequestSignature
        @GET("v1/list")
        fun list(
            @Tag handler: RequestSignatureHandler,
            @Query("userId") userId: String,
            @Query("ts") timestamp: Long,
        ): Call<ResponseBody>

        @RequestSignature(appendSignatureMethod = false, signMethod = SignMethod.SHA1)
        @POST("v1/save")
        @FormUrlEncoded
        fun save(
            @Tag handler: RequestSignatureHandler,
            @Field("userId") userId: String,
            @SignExclude @Field("log") log: String,
            @Field("ts") timestamp: Long,
        ): Call<ResponseBody>
    }

    private lateinit var server: HttpServer
    private var path = ""
    private val received = mutableMapOf<String, String>()

    private val localBase get() = "http://127.0.0.1:${server.address.port}/"

    @Before
    fun startServer() {
        // Port 0 lets the system choose a free port, which localBase reads back.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            path = exchange.requestURI.rawPath
            // The query string and form body are joined with an ampersand so that one loop parses
            // both; pieces without an equals sign, such as an empty query or body, are skipped.
            val params = exchange.requestURI.rawQuery.orEmpty() + "&" +
                exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            params.split("&").filter { it.contains("=") }.forEach {
                received[URLDecoder.decode(it.substringBefore("="), "UTF-8")] =
                    URLDecoder.decode(it.substringAfter("="), "UTF-8")
            }
            exchange.sendResponseHeaders(200, 2)
            exchange.responseBody.use { it.write("{}".toByteArray()) }
        }
        server.start()
    }

    @After
    fun stopServer() {
        // Reset here so that an override set by one test cannot reach the next.
        PLVRetrofitSettings.overrideBaseUrl = null
        server.stop(0)
    }

    private fun digest(algorithm: String, text: String) = MessageDigest.getInstance(algorithm)
        .digest(text.toByteArray()).joinToString("") { "%02X".format(it) }

    @Test
    fun getIsSignedOverItsSortedQueryAndSignatureMethod() {
        val api = createRetrofitApi(SignedApi::class.java, localBase)
        api.list(RequestSignatureHandler.appSecret("s3cret"), "u 1", 100).execute().body()?.close()

        assertEquals("/v1/list", path)
        assertEquals("MD5", received["signatureMethod"])
        // The expected sign hashes the secret, then each parameter name and value run together in
        // name order, then the secret again, printed as uppercase hex; "userIdu 1" keeps its
        // space, so the value is signed before URL encoding.
        val expected = digest("MD5", "s3cret" + "signatureMethodMD5" + "ts100" + "userIdu 1" + "s3cret")
        assertEquals(expected, received["sign"])
        assertEquals(setOf("userId", "ts", "signatureMethod", "sign"), received.keys)
    }

    @Test
    fun formPostLeavesTheSignExcludedFieldOutOfTheSign() {
        val api = createRetrofitApi(SignedApi::class.java, localBase)
        api.save(RequestSignatureHandler.signVod("key"), "u1", "{\"a\":1}", 7).execute().body()?.close()

        assertEquals("{\"a\":1}", received["log"])
        // Here the signed text is name=value pairs joined by & in name order, followed by the key,
        // with log absent.
        assertEquals(digest("SHA1", "ts=7&userId=u1" + "key"), received["sign"])
        assertEquals(setOf("userId", "log", "ts", "sign"), received.keys)
    }

    @Test
    fun overrideBaseUrlSendsTheRequestToTheLocalBaseWithItsPath() {
        PLVRetrofitSettings.overrideBaseUrl = localBase
        val api = createRetrofitApi(SignedApi::class.java, "https://player.host.invalid/")
        api.list(RequestSignatureHandler.appSecret("s3cret"), "u1", 1).execute().body()?.close()

        assertEquals("/v1/list", path)
        assertEquals("u1", received["userId"])
    }
}
