/*
 * Writes a whole string to a file under the app's files directory on an IO coroutine, one write at
 * a time through a shared Mutex. After a write to a known log path, the file path and a flag go to
 * the matching state, event or error helper. The callback then gets the context on the main
 * thread, or onError gets any IOException.
 */
package com.lge.tonentalkfree.lgalamp

import android.content.Context
import com.lge.tonentalkfree.lgalamp.errorinfo.ErrorInfoManagementHelper
import com.lge.tonentalkfree.lgalamp.eventinfo.EventInfoManagementHelper
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import timber.log.Timber

class FileLogHelper {

    companion object {
        // Serializes writes to the log files
        private val mutex = Mutex()

        fun write(context: Context, path: String, string: String, callback: FileLogHelperCallback) {
            // Returns at once, and writes from concurrent calls run one after another.
            CoroutineScope(Dispatchers.IO).launch {
                mutex.lock()
                try {
                    // Only this one directory level is created, so path must point into an
                    // existing folder such as /log.
                    val directory = File(context.filesDir, "/log")

                    if (!directory.exists()) {
                        directory.mkdir()
                    }

                    val file = File(context.filesDir, path)

                    // Opening with append false empties the file, and writeText then replaces its
                    // contents with string.
                    FileOutputStream(file, false).use { stream ->
                        file.writeText(string)
                    }

                    Timber.d("write log : %s", string)
                    // Any other path is written without touching a helper.
                    when (path) {
                        "/log/TONEFREE_state.txt" -> {
                            StateInfoManagementHelper.stateText = file.path
                            StateInfoManagementHelper.active = true
                        }
                        "/log/TONEFREE_event.txt" -> {
                            EventInfoManagementHelper.pendingMessage = file.path
                            EventInfoManagementHelper.logEmptied = true
                        }
                        "/log/TONEFREE_error.txt" -> {
                            ErrorInfoManagementHelper.currentMessage = file.path
                            ErrorInfoManagementHelper.logCleared = true
                        }
                    }
                    // Posted to the main thread, so it may run after the mutex is released;
                    // onError below runs on the IO thread instead.
                    CoroutineScope(Dispatchers.Main).launch {
                        callback.onLogContext(context)
                    }

                } catch (e: IOException) {
                    Timber.e(e)
                    callback.onError(e)
                } finally {
                    mutex.unlock()
                }
            }
        }
    }
}
