package net.torlevo.android.player.sdk.foundation.system

import java.io.ByteArrayOutputStream
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import okio.buffer
import okio.sink
import okio.source

/**
 * 系统命令行相关
 *
 */

private suspend fun readAsString(inputStream: InputStream): String {
    ByteArrayOutputStream().use { output ->
        val sink = output.sink()
        inputStream.source().buffer().use { it.readAll(sink) }
        sink.flush()

        return output.toString()
    }
}

suspend fun readSystemLog(cmd: String = "logcat -d -v time -t 60 IJKMEDIA:I *:E"): String {
    val process = Runtime.getRuntime().exec(cmd)
    // Stderr is kept, and stdout only if stderr is empty; stdout is drained at the same time, so
    // the process cannot block on a full pipe.
    val logStr = coroutineScope {
        val output = async(Dispatchers.IO) { readAsString(process.inputStream) }
        readAsString(process.errorStream).ifEmpty { output.await() }
    }
    // Both streams are already read and closed, so this waits for exit only.
    process.waitFor()
    process.destroy()

    return logStr
}
