/*
 * Keeps a rolling device debug log on disk, capped near 5 MB, and passes a copy of it to the
 * inherited send routine when a send result arrives. write and onResult each run on an IO
 * coroutine and hold the inherited mutex for their whole body, so the two never interleave.
 * logBuffer mirrors the current log file as byte chunks and lasts between calls. write loads it
 * from disk only when it is empty, appends entries, trims the oldest and then rewrites the file.
 * The current file name is kept in Preference, so both methods find the same file.
 */
package com.lge.tonentalkfree.applog

import android.content.Context
import com.lge.tonentalkfree.preference.Preference
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

object DeviceDebugFileLogHelper : DebugFileLogHelper(), SendDebugLogFileResultCallback {
    /**
     * Each element is one line read from disk or one entry, kept in file order, so index 0 is the
     * oldest and is the one the size check removes.
     */
    private val logBuffer: ArrayList<ByteArray> = ArrayList()

    fun write(context: Context, debugLogList: ArrayList<DeviceDebugLog>) {
        CoroutineScope(Dispatchers.IO).launch {
            mutex.lock()

            try {
                var directory = File(context.filesDir, "/debug_log")
                if (!directory.exists()) {
                    directory.mkdir()
                }

                // If no file exists under the stored name, the loop starts a new timestamped file
                // on its first entry.
                var fileName = Preference.getInstance().getDebugDeviceLogRecentFileName(context)
                var deviceLogFile = File(directory, "/$fileName")

                for (log in debugLogList) {
                    if (!deviceLogFile.exists()) {
                        val timeStamp =
                            SimpleDateFormat("yyyy-MM-dd_HH_mm_ss_SSS", Locale.getDefault())
                                .format(Date(System.currentTimeMillis())) + ".txt"
                        deviceLogFile = File(context.filesDir, "/debug_log/TONEFREE_device_log_$timeStamp")
                        deviceLogFile.createNewFile()
                        // Old chunks are zeroed before the clear, so bytes from the previous file
                        // do not stay in memory. The new file's first entry gets no leading
                        // newline.
                        logBuffer.forEach { it.fill(0) }
                        logBuffer.clear()
                        logBuffer.add(log.toLogString().toByteArray())
                        Preference.getInstance()
                            .setDebugDeviceLogRecentFileName(
                                context,
                                deviceLogFile.name
                            )
                        continue
                    }

                    // An empty buffer means nothing of the current file is held yet, so the file
                    // is reloaded. Chunks are split at each newline, and each newline stays on the
                    // chunk it ends. Splitting happens per 8192-byte read, so a line that crosses
                    // a read boundary becomes two elements.
                    if(logBuffer.isEmpty()) {
                        var buffer = ByteArray(8192)
                        var readLength: Int
                        FileInputStream(deviceLogFile).use { fis ->
                            do {
                                readLength = fis.read(buffer)
                                if (readLength > 0) {
                                    val usedPart = buffer.copyOf(readLength)
                                    buffer.fill(0) // 사용 후 즉시 삭제
                                    if(usedPart.contains('\n'.toByte())) {
                                        val endWith = mutableListOf<Byte>()
                                        usedPart.forEach{
                                            if(it == '\n'.toByte()) {
                                                endWith.add(it)
                                                logBuffer.add(endWith.toByteArray())
                                                endWith.clear()
                                            } else {
                                                endWith.add(it)
                                            }
                                        }
                                        if (endWith.isNotEmpty()) {
                                            logBuffer.add(endWith.toByteArray())
                                        }
                                    } else {
                                        logBuffer.add(usedPart)
                                    }
                                }
                            } while (readLength != -1)
                        }
                    }

                    // 5 MB limit: drop the oldest entry
                    if (logBuffer.sumOf { it.size.toLong() } + log.toLogString().length > 5242880L) {
                        // 5242880 is 5 × 1024 × 1024. The check uses the buffered byte length plus the
                        // entry's character count, and at most one element is dropped per entry.
                        logBuffer.removeAt(0)
                    }

                    // Later entries start with a newline instead of ending with one, so the file
                    // never ends in a blank line.
                    logBuffer.add("\n${log.toLogString()}".toByteArray(Charsets.UTF_8))
                }

                // With append set to false, the whole buffer replaces the file, which is how
                // trimmed entries leave disk.
                FileOutputStream(deviceLogFile, false).use { fos ->
                    logBuffer.forEach {
                        fos.write(it)
                    }
                    fos.flush()
                }
            } catch (e: IOException) {
                // I/O errors are only logged, and the finally below still releases the mutex.
                Timber.e(e)
            } finally {
                mutex.unlock()
            }
        }
    }

    /**
     * Copies the current device log into debug_log/send under a fixed name, overwriting any
     * earlier copy, and then sends that copy. Unlike write, this method catches no IOException.
     */
    override fun onResult(context: Context) {
        CoroutineScope(Dispatchers.IO).launch {
            mutex.lock()

            try {
                var directory = File(context.filesDir, "/debug_log")
                if (!directory.exists()) {
                    directory.mkdir()
                }

                var fileName = Preference.getInstance().getDebugDeviceLogRecentFileName(context)
                var deviceLogFile = File(directory, "/$fileName")

                var fullPath = File(context.filesDir, "/debug_log/send/TONEFREE_device_debug.txt")
                if (deviceLogFile.exists()) {
                    // The copy is sent below; the app log's writes leave the send folder till then.
                    sendPending = true
                    directory = File(context.filesDir, "/debug_log/send")
                    if (!directory.exists()) {
                        directory.mkdir()
                    }
                    FileOutputStream(fullPath).use { dest ->
                        FileInputStream(deviceLogFile).use { src ->
                            val byteArray = ByteArray(8192)
                            var readLength: Int
                            do {
                                readLength = src.read(byteArray)
                                if (readLength > 0) {
                                    dest.write(byteArray, 0, readLength)
                                }
                            } while (readLength != -1)
                            dest.flush()
                        }
                    }
                }

                // The copy may be left over from an earlier call, so it can be sent even when no
                // current log file exists.
                if (fullPath.exists()) {
                    sendDebugLogFile(context, arrayListOf(fullPath.path), null, true)
                }
            } finally {
                mutex.unlock()
            }
        }
    }
}
