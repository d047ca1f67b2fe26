package net.torlevo.android.player.sdk.foundation.system

import java.io.ByteArrayOutputStream
import java.io.InputStream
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
        inputStream.source().buffer().readAll(sink)
        sink.flush()

        return output.toString()
    }
}

suspend fun readSystemLog(cmd: String = "logcat -d -v time -t 60 IJKMEDIA:I *:E"): String {
    val process = Runtime.getRuntime().exec(cmd);
    // Stderr is read first, and stdout only if stderr is empty; draining one stream fully before
    // the other can block if the process fills the unread pipe.
    var logStr = readAsString(process.errorStream)
    if (logStr.isEmpty()) {
        logStr = readAsString(process.inputStream)
    }
    // Both streams are already read, so this waits for exit only.
    process.waitFor()

    return logStr
}
