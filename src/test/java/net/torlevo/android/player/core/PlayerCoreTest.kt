/*
 * Plays through a media player core from PLVMediaPlayerFactory, fed by a VideoCloudServer on a
 * free port that serves a 6 s HLS playlist. Every core made through create is kept in cores and
 * destroyed after the test, before the server stops. Each test observes the core's state and event
 * registries into local lists or counters, sets a data source, and polls with waitUntil, which
 * drains the main looper between checks. The tests cover playing to completion, an unreachable
 * URL, a seek, and holding a prepared video at pause until start is called.
 */
package net.torlevo.android.player.core

import android.os.Looper
import java.net.ServerSocket
import net.torlevo.android.player.core.api.IPLVMediaPlayerCore
import net.torlevo.android.player.core.api.PLVMediaPlayerFactory
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnErrorEvent
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnSeekStartEvent
import net.torlevo.android.player.core.api.listener.state.PLVMediaPlayerState
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOptionEnum
import net.torlevo.android.player.core.api.vo.PLVUrlMediaDataSource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.cloud.VideoCloudServer

/**
 * Plays through the core that PLVMediaPlayerFactory makes from the ServiceLoader registration;
 * the native player stand-in fetches the playlist from the video cloud stand-in (6 s of HLS).
 */
@RunWith(RobolectricTestRunner::class)
class PlayerCoreTest {

    /**
     * Started for each test and stopped in tearDown after every core is destroyed.
     */
    private lateinit var cloud: VideoCloudServer
    private lateinit var source: PLVUrlMediaDataSource
    private val cores = mutableListOf<IPLVMediaPlayerCore>()

    @Before
    fun setUp() {
        // Port 0 binds any free port; baseUrl reports the address actually bound.
        cloud = VideoCloudServer.start(0)
        // The HLS playlist of VID_HLS on this server, shared by every test except the unreachable
        // one.
        source = PLVUrlMediaDataSource(cloud.baseUrl() + "media/" + VideoCloudServer.VID_HLS + "/index.m3u8")
    }

    @After
    fun tearDown() {
        cores.forEach { it.destroy() }
        cloud.stop()
    }

    /**
     * Registers each core so tearDown destroys it even when an assertion fails first.
     */
    private fun create(): IPLVMediaPlayerCore = PLVMediaPlayerFactory.create(source).also { cores.add(it) }

    /**
     * Records every state the core reports; the expected lists starting with STATE_IDLE show that
     * the state current when observing is recorded first.
     */
    private fun states(core: IPLVMediaPlayerCore) =
        mutableListOf<PLVMediaPlayerState>().also { seen -> core.stateListenerRegistry.playerState.observe { seen.add(it) } }

    /**
     * Polls for up to 10 s, failing with "timed out" past the deadline; idling the main looper
     * lets callbacks queued on it run between checks.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun playsServedPlaylistThroughPreparedAndPlayingToCompleted() {
        val core = create()
        assertEquals("PLVMediaPlayerCoreIjkImpl", core.identifier())
        // Passing the existing core back to the factory for the same source returns that very core
        // instead of a new one.
        assertSame("a fitting old core is kept", core, PLVMediaPlayerFactory.create(source, core))
        val states = states(core)
        var prepared = 0
        var completed = 0
        core.eventListenerRegistry.onPrepared.observe { prepared++ }
        core.eventListenerRegistry.onCompleted.observe { completed++ }

        // At speed 10 the 6 s playlist ends in well under a second; the speed is set before the
        // data source.
        core.setSpeed(10f)
        core.setDataSource(source)
        // Waits for both the completion event and a 6000 ms duration, since completion alone does
        // not mean the duration has been read.
        waitUntil { completed > 0 && core.stateListenerRegistry.durationState.value == 6000L }

        // Exactly one prepared event for one data source.
        assertEquals(1, prepared)
        assertEquals(
            listOf(
                PLVMediaPlayerState.STATE_IDLE, PLVMediaPlayerState.STATE_PREPARING, PLVMediaPlayerState.STATE_PREPARED,
                PLVMediaPlayerState.STATE_PLAYING, PLVMediaPlayerState.STATE_COMPLETED,
            ),
            states,
        )
        // At the end the position equals the duration, 6000 ms.
        assertEquals(6000L, core.currentPosition)
        // Loading the playlist and its media must have counted at least one byte of traffic.
        assertTrue(core.trafficStatisticByteCount > 0)
    }

    @Test
    fun unreachableUrlEndsInErrorEvent() {
        // Binds a free port and closes it again at once, so nothing listens there and the
        // connection to it fails.
        val port = ServerSocket(0).use { it.localPort }
        val core = create()
        val states = states(core)
        val errors = mutableListOf<PLVMediaPlayerOnErrorEvent>()
        core.eventListenerRegistry.onError.observe { errors.add(it) }

        core.setDataSource(PLVUrlMediaDataSource("http://127.0.0.1:$port/media/none/index.m3u8"))
        waitUntil { errors.isNotEmpty() }

        // single() also checks that exactly one error event was sent, with MEDIA_ERROR_IO as its
        // extra.
        assertEquals(PLVMediaPlayerOnErrorEvent.MEDIA_ERROR_IO, errors.single().extra)
        assertEquals(PLVMediaPlayerState.STATE_ERROR, states.last())
    }

    @Test
    fun seekReportsStartAndCompletion() {
        val core = create()
        val states = states(core)
        val starts = mutableListOf<PLVMediaPlayerOnSeekStartEvent>()
        var completes = 0
        core.eventListenerRegistry.onSeekStartEvent.observe { starts.add(it) }
        core.eventListenerRegistry.onSeekCompleteEvent.observe { completes++ }
        core.setDataSource(source)
        // Seeks only once playing, so the seek is made on a prepared stream.
        waitUntil { states.last() == PLVMediaPlayerState.STATE_PLAYING }

        core.seek(4000)
        waitUntil { completes > 0 }

        // Exactly one seek start event, carrying the requested 4000 ms.
        assertEquals(4000L, starts.single().targetPosition)
        // At least rather than equal, since playback goes on after the seek completes.
        assertTrue(core.currentPosition >= 4000L)
    }

    @Test
    fun renderOnPreparedWithoutAutoStartHoldsAtPausedUntilStart() {
        val core = create()
        val states = states(core)
        // START_ON_PREPARED "0" stops the core from playing by itself once prepared, and
        // RENDER_ON_PREPARED "1" still renders; together they leave it in STATE_PAUSED.
        core.setPlayerOption(
            listOf(
                PLVMediaPlayerOptionEnum.START_ON_PREPARED.value("0"),
                PLVMediaPlayerOptionEnum.RENDER_ON_PREPARED.value("1"),
            )
        )
        core.setDataSource(source)
        waitUntil { states.last() == PLVMediaPlayerState.STATE_PAUSED }
        // The position must not move while held: it stays equal over 100 ms.
        val held = core.currentPosition
        Thread.sleep(100)
        assertEquals(held, core.currentPosition)

        core.start()
        // start() leaves the held position, which must grow past it, and the state ends at
        // STATE_PLAYING.
        waitUntil { core.currentPosition > held }
        assertEquals(PLVMediaPlayerState.STATE_PLAYING, states.last())
    }
}
