/*
 * Keeps the app's debug log as one encrypted file under filesDir/debug_log, whose name Preference
 * holds as the recent file name, and decrypts it into a plain copy when the log is sent. Each
 * writeLog call runs on the IO dispatcher under the inherited mutex. It rewrites the whole log
 * from the in-memory logBuffer into a fresh timestamped file, then deletes the old file and
 * records the new name. sendDebugLogFile takes the same mutex, so it never reads a log that is
 * halfway through a rewrite.
 */
package com.lge.tonentalkfree.applog

import android.content.Context
import androidx.security.crypto.EncryptedFile
import androidx.security.crypto.MasterKey
import com.lge.tonentalkfree.applog.type.MessageStatus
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
import kotlinx.coroutines.sync.withLock
import timber.log.Timber

object AppDebugFileLogHelper: DebugFileLogHelper() {
    /**
     * Log entries as raw bytes in file order; every entry after the first starts with a newline,
     * so writing them back to back reproduces the file. It is only touched inside the mutex.
     */
    private val logBuffer: ArrayList<ByteArray> = arrayListOf()

    /**
     * Deletes the file named by the temp-name preference, which writeLog sets before a rewrite and
     * empties only after it finishes, so this removes a file left by an interrupted rewrite.
     */
    fun clearLogFile(context: Context) {
        val tempFile: File = File(context.filesDir, "/debug_log")
        if (!tempFile.exists()) tempFile.mkdir()

        val tempFileName = Preference.getInstance().getDebugLogTempFileName(context)
        val file = File(tempFile, "/$tempFileName")
        if (file.exists()) file.delete()
    }

    /**
     * Decrypts the current log into the plain file send/TONEFREE_app_debug.txt and passes that
     * path with the callback to the inherited overload.
     */
    fun sendDebugLogFile(context: Context, callback: SendDebugLogFileResultCallback) {
        CoroutineScope(Dispatchers.IO).launch {
            mutex.withLock {
                val tempFolder: File = File(context.filesDir, "/debug_log")
                if (!tempFolder.exists()) tempFolder.mkdir()
                var encryptedFileOfLast: File = File(tempFolder, "/" + Preference.getInstance().getDebugLogRecentFileName(context))

                if (encryptedFileOfLast.exists()) {
                    val sendLogDir = File(context.filesDir, "/debug_log/send")
                    if (!sendLogDir.exists()) sendLogDir.mkdir()
                    val sendLogFile = File(context.filesDir,"/debug_log/send/TONEFREE_app_debug.txt")
                    val masterkey: MasterKey = MasterKey.Builder(context)
                        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                        .build()
                    val encryptedFile: EncryptedFile = EncryptedFile.Builder(context, encryptedFileOfLast, masterkey, EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB).build()
                    FileOutputStream(sendLogFile).use { output ->
                        encryptedFile.openFileInput().use { input ->
                            val buffer = ByteArray(1024*8) // buffer size
                            while (true) {
                                val byteCount = input.read(buffer)
                                if (byteCount > 0) {
                                    output.write(buffer, 0, byteCount)
                                }
                                if (byteCount == -1) {
                                    break
                                }
                            }
                            output.flush()
                        }
                    }
                }
                // Runs even when no current log exists, so an existing plain copy is still sent;
                // if neither file exists the callback is not invoked here.
                val sendLogFile = File(context.filesDir,"/debug_log/send/TONEFREE_app_debug.txt")
                if(sendLogFile.exists()){
                    sendDebugLogFile(context, arrayListOf(sendLogFile.path), callback, true)
                }
            }
        }
    }

    fun writeLog(context: Context, debugLog: AppDebugLog) {
        // Background entries of type MessageStatus are dropped before any file work.
        if (!debugLog.isForeground() && debugLog.logType is MessageStatus) return

        CoroutineScope(Dispatchers.IO).launch {
            mutex.withLock {
                try {
                    if (!sendPending) clearSendLogDir(context)

                    val masterkey: MasterKey = MasterKey.Builder(context)
                        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                        .build()

                    val files: File = File(context.filesDir, "/debug_log")
                    if (!files.exists()) files.mkdir()
                    var encryptedFileOfLast: File = File(files, "/" + Preference.getInstance().getDebugLogRecentFileName(context))

                    // On the first write, or when the recorded file is gone, a new file is started
                    // holding only this message, with no leading newline. The buffer is reset to
                    // match, and the old entries are zeroed before they are dropped.
                    if (!encryptedFileOfLast.exists()) {
                        val dateFormat: String = SimpleDateFormat("yyyy-MM-dd_HH_mm_ss_SSS", Locale.getDefault()).format(Date(System.currentTimeMillis()))+".txt"
                        val encryptedFileOfTemp: File = File(context.filesDir, "/debug_log/TONEFREE_app_log_" + dateFormat)
                        logBuffer.forEach { it.fill(0) }
                        logBuffer.clear()
                        val message: ByteArray = debugLog.getLogMessage().toByteArray()
                        logBuffer.add(message)
                        val encryptedFile: EncryptedFile = EncryptedFile.Builder(context, encryptedFileOfTemp, masterkey, EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB).build()

                        encryptedFile.openFileOutput().use { stream ->
                            stream.write(message)
                            stream.flush()
                        }

                        Preference.getInstance().setDebugLogRecentFileName(context, encryptedFileOfTemp.name)
                        return@withLock
                    } else if (logBuffer.isEmpty()) {
                        val encryptedFile: EncryptedFile = EncryptedFile.Builder(context, encryptedFileOfLast, masterkey, EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB).build()
                        encryptedFile.openFileInput().use { stream: FileInputStream ->
                            val buffer: ByteArray = ByteArray(8192)
                            while (true) {
                                val byteCount: Int = stream.read(buffer)
                                if (byteCount > 0) {
                                    val resultBuffer: ByteArray = ByteArray(byteCount)
                                    System.arraycopy(buffer, 0, resultBuffer, 0, byteCount)
                                    buffer.fill(0)
                                    if (resultBuffer.contains(0x0A)) { // '\n'
                                        val divideBuffer: ArrayList<Byte> = arrayListOf()
                                        for (idx in 0 until byteCount) {
                                            if (resultBuffer[idx] == 0x0A.toByte()) {
                                                divideBuffer.add(resultBuffer[idx])
                                                logBuffer.add(divideBuffer.toByteArray())
                                                divideBuffer.clear()
                                            } else {
                                                divideBuffer.add(resultBuffer[idx])
                                            }
                                        }
                                        if (divideBuffer.isNotEmpty()) logBuffer.add(divideBuffer.toByteArray())
                                    } else {
                                        logBuffer.add(resultBuffer)
                                    }
                                }
                                if (byteCount == -1) break
                            }
                        }
                    }

                    // keep the log file within 5 MB by dropping the oldest entry
                    if (encryptedFileOfLast.length() + debugLog.getLogMessage().length > 5242880L) logBuffer.removeAt(0)
                    // EncryptedFile will not open output onto an existing file, so every rewrite
                    // goes to a new name built from the current time to the millisecond.
                    val dateFormat: String = SimpleDateFormat("yyyy-MM-dd_HH_mm_ss_SSS", Locale.getDefault()).format(Date(System.currentTimeMillis()))+".txt"
                    val encryptedFileOfTemp: File = File(context.filesDir, "/debug_log/TONEFREE_app_log_" + dateFormat)
                    // Recorded before writing so clearLogFile can find a partly written file, and
                    // emptied only after the old file is deleted.
                    Preference.getInstance().setDebugLogTempFileName(context, encryptedFileOfTemp.name)

                    var encryptedFile: EncryptedFile = EncryptedFile.Builder(context, encryptedFileOfTemp, masterkey, EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB).build()
                    // The leading newline on the new message is what lets the reload step split
                    // entries apart again.
                    encryptedFile.openFileOutput().use { stream ->
                        logBuffer.add(("\n" + debugLog.getLogMessage()).toByteArray())
                        for (element in logBuffer) {
                            stream.write(element)
                        }
                        stream.flush()
                    }
                    // The old file is deleted only after the new one is fully written, so a failed
                    // write leaves the previous log and its recorded name in place.
                    encryptedFileOfLast.delete()
                    encryptedFileOfLast = encryptedFileOfTemp

                    Preference.getInstance().setDebugLogRecentFileName(context, encryptedFileOfLast.name)
                    Preference.getInstance().setDebugLogTempFileName(context, "")
                } catch (e: IOException) {
                    Timber.e(e)
                }
            }
        }
    }
}
