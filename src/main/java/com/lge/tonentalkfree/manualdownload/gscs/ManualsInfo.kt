/*
 * Holds one manual request's inputs (country, manual code, file type, URL) together with result
 * fields for the PDF name, result type and URI, which start at defaults and can be reassigned
 * later. The nested enums turn service code strings into types, matching without regard to case
 * and falling back to UNKNOWN when nothing matches.
 */
package com.lge.tonentalkfree.manualdownload.gscs

import android.content.Context
import android.net.Uri

data class ManualsInfo(
    val context: Context,
    val countryCode: String,
    val manualCode: ManualCode,
    val fileType: FileType,
    val url: String
) {
    var pdfFileName = ""
    var resultType: ResultType = ResultType.UNKNOWN
    var resultUri: Uri = Uri.parse("")

    enum class ManualCode(val value: String) {
        UNKNOWN(""),
        OWNERS_MANUAL("OWM"),
        USER_GUIDE("USG"),
        ONLINE_MANUAL("OLM");

        companion object {
            /**
             * Scans entries in declaration order and returns the first whose value equals the
             * input ignoring case, so "olm" yields ONLINE_MANUAL.
             */
            fun getManualCode(value: String): ManualCode {
                for (i in values()) {
                    if (i.value.equals(value, true)) {
                        return i
                    }
                }
                return UNKNOWN
            }
        }
    }

    enum class FileType(val value: String) {
        UNKNOWN(""),
        HTML("HTML"),
        PDF("pdf");

        companion object {
            /**
             * Same case-insensitive scan, so "PDF" still matches PDF although its stored value is
             * lowercase.
             */
            fun getFileType(value: String): FileType {
                for (i in values()) {
                    if (i.value.equals(value, true)) {
                        return i
                    }
                }
                return UNKNOWN
            }
        }
    }

    enum class ResultType {
        UNKNOWN,
        HTML,
        PDF,
        PDF_CHOOSER,
        PDF_DOWNLOAD,
        PDF_VIEWER_NOT_FOUND
    }
}
