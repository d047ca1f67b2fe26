package net.torlevo.android.player.sdk.foundation.system

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test

class PLVCommandLinesTest {

    /** Far more output than a pipe holds, while the error stream stays open until the end. */
    @Test(timeout = 30_000)
    fun aLongOutputIsReadWhileTheErrorStreamIsOpen() {
        // If the output were read only after the error stream closed, seq would block on a full
        // pipe until the timeout.
        val log = runBlocking { readSystemLog("seq 1 200000") }
        assertTrue(log.startsWith("1\n2\n") && log.endsWith("\n200000\n"))
    }
}
