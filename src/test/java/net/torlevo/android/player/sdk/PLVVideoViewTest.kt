/*
 * Runs vod playback end to end through PLVVideoView: a VideoCloudServer on a free port, with
 * overrideBaseUrl pointing the player's hosts at it, answers the video data, token, log and
 * play-position requests and serves the media. Every view made in a test is kept in views and
 * destroyed in tearDown before the override is cleared and the server stops. The play extension
 * observes the state, sets the speed and then the media resource; waitUntil drains the main looper
 * while polling. The tests cover the render view, MP4 and encrypted HLS playback, business errors
 * and resuming a remembered position.
 */
package net.torlevo.android.player.sdk

import android.os.Looper
import net.torlevo.android.player.business.R
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaResource
import net.torlevo.android.player.business.scene.common.model.vo.PLVViewerParam
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodMainAccountAuthentication
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodMediaResource
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessError
import net.torlevo.android.player.core.api.listener.state.PLVMediaPlayerState
import net.torlevo.android.player.sdk.foundation.network.retrofit.PLVRetrofitSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.cloud.VideoCloudServer

/**
 * Vod playback through PLVVideoView as an app uses it: the video cloud stand-in answers the player's
 * hosts (overrideBaseUrl) and serves the media that the native player stand-in plays.
 */
@RunWith(RobolectricTestRunner::class)
class PLVVideoViewTest {

    private lateinit var cloud: VideoCloudServer
    private val views = mutableListOf<PLVVideoView>()

    @Before
    fun setUp() {
        cloud = VideoCloudServer.start(0)
        // Static and shared, so it is set before any view is made and cleared in tearDown.
        PLVRetrofitSettings.overrideBaseUrl = cloud.baseUrl()
    }

    @After
    fun tearDown() {
        // Views are destroyed while the server is still up and the override is still set.
        views.forEach { it.destroy() }
        PLVRetrofitSettings.overrideBaseUrl = null
        cloud.stop()
    }

    /**
     * Defaults to the server's own user id and secret; a wrong secret or a separate viewer id lets
     * a test provoke a token error or keep its play position apart.
     */
    private fun resource(vid: String, secret: String = VideoCloudServer.DEFAULT_SECRET_KEY, viewer: String = "viewer-1") =
        PLVMediaResource.vod(
            vid,
            PLVVodMainAccountAuthentication(VideoCloudServer.DEFAULT_USER_ID, secret),
            PLVViewerParam(viewer, "Viewer"),
        )

    /**
     * Registers each view for destruction in tearDown.
     */
    private fun view(): PLVVideoView = PLVVideoView(RuntimeEnvironment.getApplication()).also { views.add(it) }

    /** Plays [resource] fast and returns the player states seen. */
    private fun PLVVideoView.play(resource: PLVVodMediaResource, speed: Float = 10f): List<PLVMediaPlayerState> {
        val states = mutableListOf<PLVMediaPlayerState>()
        // Observing before setMediaResource means no state of the run is missed.
        stateListenerRegistry.playerState.observe { states.add(it) }
        setSpeed(speed)
        setMediaResource(resource)
        return states
    }

    private fun waitUntil(condition: () -> Boolean) {
        // Allows 15 s, since a view makes its network requests before playback starts.
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * The states of a run played from start to finish.
     */
    private val playedThrough = listOf(
        PLVMediaPlayerState.STATE_IDLE, PLVMediaPlayerState.STATE_PREPARING, PLVMediaPlayerState.STATE_PREPARED,
        PLVMediaPlayerState.STATE_PLAYING, PLVMediaPlayerState.STATE_COMPLETED,
    )

    @Test
    fun renderViewFollowsTheLayoutAttribute() {
        // An attribute set with render type "none", as a layout would give it.
        val none = Robolectric.buildAttributeSet()
            .addAttribute(net.torlevo.android.player.sdk.R.attr.plv_video_view_render_type, "none").build()
        val app = RuntimeEnvironment.getApplication()
        // With render type "none" the view adds no child view.
        assertEquals(0, PLVVideoView(app, none).also { views.add(it) }.childCount)
        assertEquals("a texture view when no type is given", 1, view().childCount)
    }

    @Test
    fun mp4VideoIsPlayedToTheEndFromItsRouteUrl() {
        val view = view()
        val states = view.play(resource(VideoCloudServer.VID_MP4))
        // the duration is read every 500 ms, and at this speed the video can end before the first read
        waitUntil { states.lastOrNull() == PLVMediaPlayerState.STATE_COMPLETED && view.stateListenerRegistry.durationState.value == 5000L }

        val registry = view.businessListenerRegistry
        // The title comes from the video data the server returned.
        assertEquals("MP4 video", registry.vodVideoJson.value?.title)
        // an MP4 video has two routes; its URL carries the first route's host, sent to this machine
        assertEquals(listOf(0, 1), registry.supportMediaRoutes.value?.map { it.index })
        // Playback starts on the route with index 0.
        assertEquals(0, registry.currentMediaRoute.value?.index)
        assertEquals(playedThrough, states)
        assertNull(registry.businessErrorState.value)
    }

    @Test
    fun encryptedVideoFetchesItsTokenFirst() {
        val view = view()
        val states = view.play(resource(VideoCloudServer.VID_ENCRYPTED_HLS))
        // The encrypted video lasts 4000 ms; the wait uses the same duration check as the MP4
        // test.
        waitUntil { states.lastOrNull() == PLVMediaPlayerState.STATE_COMPLETED && view.stateListenerRegistry.durationState.value == 4000L }

        // the stand-in serves the playlist only for a valid token of this video
        assertEquals(playedThrough, states)
        assertNull(view.businessListenerRegistry.businessErrorState.value)
    }

    @Test
    fun unknownVideoAndWrongSecretEndInBusinessErrors() {
        val unknown = view()
        // An unknown vid, so the video data request fails.
        val unknownStates = unknown.play(resource("nosuchvideo0001_1"))
        val wrongSecret = view()
        // A known encrypted video with a wrong secret, so the token request fails.
        val wrongSecretStates = wrongSecret.play(resource(VideoCloudServer.VID_ENCRYPTED_HLS, secret = "wrong-secret"))
        // Both views run at once, and the test waits until each has a business error.
        waitUntil {
            unknown.businessListenerRegistry.businessErrorState.value != null &&
                wrongSecret.businessListenerRegistry.businessErrorState.value != null
        }

        val unknownError = unknown.businessListenerRegistry.businessErrorState.value
        assertEquals(PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_JSON, unknownError)
        // The description is the player's localized string for the video-data error.
        assertEquals(
            RuntimeEnvironment.getApplication().getString(R.string.plv_media_player_error_get_video_json_error),
            unknownError?.description,
        )
        // The video data of the encrypted video is found; only the token request fails.
        assertEquals(PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_TOKEN, wrongSecret.businessListenerRegistry.businessErrorState.value)
        // the error log names the error's code and description
        waitUntil { cloud.elogPosts().any { "code[${PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_JSON.code}]" in it["log"].orEmpty() } }
        // nothing was handed to the native player
        assertTrue((unknownStates + wrongSecretStates).all { it == PLVMediaPlayerState.STATE_IDLE })
    }

    @Test
    fun playPositionIsRememberedAndResumed() {
        // A viewer id of its own, so the position stored on the server is this test's.
        val video = resource(VideoCloudServer.VID_LONG_HLS, viewer = "viewer-resume")
        val first = view()
        // Both views enable auto continue: the first reports its position, the second resumes from
        // it.
        first.setAutoContinue(true)
        first.play(video, speed = 5f)
        // At speed 5 the first view passes 12 s after about 2.4 s of real time.
        waitUntil { first.currentPosition >= 12_000 }
        first.pause()
        // Whole seconds with integer division, e.g. 12345 ms becomes 12; the server is polled for
        // this value.
        val remembered = first.currentPosition / 1000
        // the view log reports the position; the play-position service answers it later
        waitUntil { cloud.playPosition(VideoCloudServer.VID_LONG_HLS, "viewer-resume") == remembered }
        // Destroyed before the second view is made.
        first.destroy()

        val second = view()
        val resumedAt = mutableListOf<Long>()
        // Collects the start position of every auto-continue event, in milliseconds.
        second.businessListenerRegistry.onAutoContinueEvent.observe { resumedAt.add(it.startPosition.toMillis()) }
        second.setAutoContinue(true)
        // Speed 1 keeps the position close to the resume point when it is checked.
        val states = second.play(video, speed = 1f)
        waitUntil { states.lastOrNull() == PLVMediaPlayerState.STATE_PLAYING }

        // Exactly one resume event, at the remembered second in milliseconds, e.g. 12 becomes
        // 12000.
        assertEquals(listOf(remembered * 1000), resumedAt)
        // Within 2 s after the resume point, e.g. from 12000 up to 13999 ms.
        assertTrue(second.currentPosition in remembered * 1000 until remembered * 1000 + 2000)
        assertNull(second.businessListenerRegistry.businessErrorState.value)
    }
}
