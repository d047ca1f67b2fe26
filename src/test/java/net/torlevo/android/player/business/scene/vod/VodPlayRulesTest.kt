/*
 * Tests the vod player's rules through use cases resolved from one DependScope built from the
 * common and vod modules, with the scope's data mediator bound to a listener registry owned by the
 * test. Each test writes inputs into that registry (current media resource, video JSON, route, bit
 * rate) and reads what the use cases derive from them. Four JSON fixtures cover the video types: a
 * kept source, plain MP4, unencrypted HLS and encrypted HLS. The token test counts how often the
 * registered token listener is asked. The URL test also writes a play id and a token into the
 * mediator.
 */
package net.torlevo.android.player.business.scene.vod

import kotlinx.coroutines.runBlocking
import net.torlevo.android.player.business.scene.common.di.commonMediaPlayerModule
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoJsonVO
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoTokenRequestResultVO
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoType
import net.torlevo.android.player.business.scene.common.model.api.vo.isNeedVideoToken
import net.torlevo.android.player.business.scene.common.model.api.vo.videoType
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaResource
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaRoute
import net.torlevo.android.player.business.scene.common.model.vo.PLVViewerParam
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodMainAccountAuthentication
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodMediaResource
import net.torlevo.android.player.business.scene.common.player.listener.PLVMediaPlayerBusinessListenerRegistry
import net.torlevo.android.player.business.scene.common.player.listener.callback.IPLVVodMediaTokenRequestListener
import net.torlevo.android.player.business.scene.vod.di.vodMediaPlayerModule
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.vod.model.vo.PLVVodVideoTokenVO
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.VodGetVideoTokenUseCase
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.VodMediaInfoUseCase
import net.torlevo.android.player.sdk.foundation.di.DependScope
import net.torlevo.android.player.sdk.foundation.json.decodeFromJson
import net.torlevo.android.player.sdk.foundation.network.retrofit.PLVRetrofitSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The vod player's rules, through its use cases as its DI module builds them: the video type from
 * the video data, when a token is reused, and the play URL per type.
 */
@RunWith(RobolectricTestRunner::class)
class VodPlayRulesTest {

    /**
     * One scope per test instance, built from both modules; tearDown destroys it.
     */
    private val scope = DependScope(commonMediaPlayerModule, vodMediaPlayerModule)
    private val registry = PLVMediaPlayerBusinessListenerRegistry()
    /**
     * The tests write values into this registry and expect the use cases from the same scope to
     * see them, so the mediator must be bound to it before any use case is used.
     */
    private val mediator = scope.get<PLVVodMediaPlayerDataMediator>().also { it.businessListenerRegistry = registry }

    private val source = """{"keepsource":"1","seed":1,"play_source_url":"https://src.example/v/source.mp4"}"""
    /**
     * fullmp4 "0" with an mp4 list gives MP4; with df_num 2 the second entry, b.mp4, is the one
     * the play URL uses.
     */
    private val mp4 = """{"keepsource":"0","seed":0,"fullmp4":"0","df_num":2,
        "mp4":["https://mp4.example/v/a.mp4","https://mp4.example/v/b.mp4"]}"""
    /**
     * seed 0 with hls gives UNENCRYPTED_M3U8; the first entry of cdn_types, "local", becomes the
     * route parameter of the play URL.
     */
    private val hls = """{"keepsource":"0","seed":0,"fullmp4":"1","hls":["https://hls.example/v/a.m3u8"],"cdn_types":"local,backup"}"""
    /**
     * seed 1 with hls gives ENCRYPTED_M3U8, the only fixture that needs a video token.
     */
    private val encryptedHls = """{"keepsource":"0","seed":1,"fullmp4":"1","hls":["https://hls.example/v/e.m3u8"],"cdn_types":"local"}"""

    /**
     * The !! makes a fixture that fails to decode fail the test at once instead of passing null
     * on.
     */
    private fun json(text: String): PLVVodVideoJsonVO = text.decodeFromJson<PLVVodVideoJsonVO>()!!

    private fun resource(vid: String): PLVVodMediaResource =
        PLVMediaResource.vod(vid, PLVVodMainAccountAuthentication("user", "secret"), PLVViewerParam("viewer", "Viewer"))

    /**
     * Builds token data that expires validMillis from now; only the token value, video id and
     * expiry vary, and the expiry decides whether the token is reused.
     */
    private fun token(vid: String, value: String, validMillis: Long) = PLVVodVideoTokenRequestResultVO.Data(
        appId = null, createdTime = null, disposable = false, expiredTime = System.currentTimeMillis() + validMillis,
        extraParams = null, token = value, traceId = null, ttl = null, type = null, userId = "user", videoId = vid,
        viewerId = "viewer", viewerIp = null, viewerName = "Viewer",
    )

    @Before
    fun setUp() {
        PLVRetrofitSettings.overrideBaseUrl = null
    }

    @After
    fun tearDown() {
        PLVRetrofitSettings.overrideBaseUrl = null
        // Resets the static override that playUrlIsBuiltPerVideoType sets, then releases what the
        // scope built.
        scope.destroy()
    }

    @Test
    fun videoTypeFollowsTheVideoData() {
        assertEquals(PLVVodVideoType.SOURCE, json(source).videoType)
        assertEquals(PLVVodVideoType.MP4, json(mp4).videoType)
        assertEquals(PLVVodVideoType.UNENCRYPTED_M3U8, json(hls).videoType)
        assertEquals(PLVVodVideoType.ENCRYPTED_M3U8, json(encryptedHls).videoType)
        // Even with no hls, mp4 or fullmp4 fields, keepsource "0" with seed 1 already counts as
        // encrypted HLS.
        assertEquals(PLVVodVideoType.ENCRYPTED_M3U8, json("""{"keepsource":"0","seed":1}""").videoType)
        assertTrue(json(encryptedHls).isNeedVideoToken())
        // Only the encrypted type needs a token; SOURCE needs none even with seed 1.
        assertFalse(json(source).isNeedVideoToken() || json(mp4).isNeedVideoToken() || json(hls).isNeedVideoToken())
    }

    @Test
    fun tokenIsReusedOnlyWhileValidForTheSameVideo() {
        // Each vid the listener is asked about, in order; its size also numbers the tokens t1, t2
        // and so on.
        val requested = mutableListOf<String>()
        // Captured by the listener, so changing it shortens the lifetime of every token handed out
        // after the change.
        var validMillis = 60_000L
        registry.vodTokenRequestListener = object : IPLVVodMediaTokenRequestListener {
            override fun onRequestToken(mediaResource: PLVVodMediaResource, callback: (PLVVodVideoTokenVO) -> Unit) {
                requested.add(mediaResource.videoId)
                callback(PLVVodVideoTokenVO("test", token(mediaResource.videoId, "t${requested.size}", validMillis)))
            }
        }
        val useCase = scope.get<VodGetVideoTokenUseCase>()
        // Sets the current resource first, because the use case takes the vid from it, then runs
        // the suspending request on a blocking coroutine.
        fun tokenFor(vid: String): String? = runBlocking {
            registry.currentMediaResource.value = resource(vid)
            useCase.getVideoToken()?.tokenData?.token
        }
        // Encrypted video data, so each call below needs a token.
        registry.vodVideoJson.value = json(encryptedHls)

        assertEquals("t1", tokenFor("a_1"))
        // Same vid with about 60 s left, so no second request is made and requested still holds
        // one entry.
        assertEquals("reused for the same video", "t1", tokenFor("a_1"))
        // A different vid is never served the cached token, so the listener is asked again and
        // returns t2.
        assertEquals("another video gets its own", "t2", tokenFor("b_1"))
        validMillis = 5_000
        // A new vid, so a fresh token t3 is requested, this one valid for only 5 s.
        assertEquals("t3", tokenFor("c_1"))
        // t3 expires within 10 s, so the same vid c_1 is requested again and gets t4.
        assertEquals("one that expires within 10 s is not reused", "t4", tokenFor("c_1"))
        registry.vodVideoJson.value = json(hls)
        // With unencrypted data the use case returns null without asking the listener, so
        // requested stays at four entries.
        assertNull("an unencrypted video needs none", tokenFor("c_1"))
        assertEquals(listOf("a_1", "b_1", "c_1", "c_1"), requested)
    }

    @Test
    fun playUrlIsBuiltPerVideoType() {
        val useCase = scope.get<VodMediaInfoUseCase>()
        // The play id is appended to every URL below as the pid parameter.
        mediator.currentPlayId = "pid1"
        registry.currentMediaResource.value = resource("a_1")
        // Resets route and bit rate to null before each post, so every video type is read with its
        // default route and bit rate.
        fun urlOf(text: String): String? {
            registry.vodVideoJson.value = json(text)
            registry.currentMediaRoute.value = null
            registry.currentMediaBitRate.value = null
            useCase.postMediaInfo()
            return useCase.currentVideoUrl()
        }

        // A SOURCE video plays play_source_url as is, with only the pid added.
        assertEquals("https://src.example/v/source.mp4?pid=pid1", urlOf(source))
        // the highest bit rate of the list, on the host of the first route
        assertEquals("https://route1.media.example/v/b.mp4?pid=pid1", urlOf(mp4))
        // Changing only the route and reading the URL again, without a new post, moves the same
        // path onto the second route's host.
        registry.currentMediaRoute.value = PLVMediaRoute("route 2", 1)
        assertEquals("https://route2.media.example/v/b.mp4?pid=pid1", useCase.currentVideoUrl())
        // HLS keeps the hls host and adds route=local before pid.
        assertEquals("https://hls.example/v/a.m3u8?route=local&pid=pid1", urlOf(hls))
        // The token is written into the mediator directly; the URL takes its value as the token
        // parameter, between route and pid.
        mediator.currentVideoToken = PLVVodVideoTokenVO("test", token("a_1", "tk", 60_000))
        assertEquals("https://hls.example/v/e.m3u8?route=local&token=tk&pid=pid1", urlOf(encryptedHls))
        // the setting that sends the player's hosts to this machine applies to the play url too
        PLVRetrofitSettings.overrideBaseUrl = "http://127.0.0.1:18099/"
        // The override replaces scheme, host and port but keeps the media path, b.mp4, and the
        // pid.
        assertEquals("http://127.0.0.1:18099/v/b.mp4?pid=pid1", urlOf(mp4))
    }
}
