/*
 * Maps FotaErrorEnum values to fixed English message strings through one stateless static lookup,
 * so callers can turn any result code into readable text without holding an instance.
 */
package com.lorvevel.libfota155x.constant;

public class FotaErrorMsg {
    /**
     * Returns a new reference to a constant string literal each time, so results can be compared
     * by content and never need freeing or caching.
     */
    public static String getErrorMessage(FotaErrorEnum error) {
        // Switching on a null argument throws NullPointerException, because the enum switch reads
        // the constant's ordinal; no null check happens before it.
        switch (error) {
            case SUCCESS:
                return "Success";
            case EXCEPTION:
                return "Exception";
            // INTERRUPTED is described as the case where every partition already matches, so the
            // update stops rather than rewriting identical contents.
            case INTERRUPTED:
                return "All partitions are the same, interrupt FOTA";
            case ERROR_STATUS:
                return "Status of response is error";
            case RESPONSE_TIMEOUT:
                return "Response timeout";
            case BATTERY_LOW:
                return "Battery is Low";
            case WRONG_PARTITION_ADDR:
                return "Wrong Partition Address";
            case FOTA_BIN_FILE_NOT_FOUND:
                return "FOTA bin file not found";
            case USER_CANCELLED:
                return "User cancel FOTA";
            case DEVICE_CANCELLED:
                return "Device cancel FOTA";
            case ABNORMALLY_DISCONNECTED:
                return "Abnormally disconnected";
            case DEVICE_CANCELLED_PARTNER_LOSS:
                return "Device cancel FOTA because partner loss";
            case DEVICE_CANCELLED_FOTA_FAIL:
                return "Device cancel FOTA because FOTA is fail";
            case DEVICE_CANCELLED_FOTA_TIMEOUT:
                return "Device cancel FOTA because FOTA is timeout";
            case DEVICE_CANCELLED_FOTA_NOT_ALLOWED:
                return "Device cancel FOTA because FOTA is not allowed or idle timeout.";
            case DEVICE_CANCELLED_FOTA_SP_LOST:
                return "Device cancel FOTA because smart phone loss";
            case DEVICE_CANCELLED_FOTA_AGENT_LOST:
                return "Device cancel FOTA because agent loss";
            case DEVICE_CANCELLED_FOTA_BT_OFF:
                return "Device cancel FOTA because BT is OFF";
            case DEVICE_CANCELLED_FOTA_UNEXPECTED_RHO_ONGOING:
                return "Device cancel FOTA because unexpected RHO ongoing";
            case DEVICE_CANCELLED_FOTA_UNEXPECTED_RHO_DONE:
                return "Device cancel FOTA because unexpected RHO done";
            case DEVICE_CANCELLED_FOTA_UNKNOWN_REASON:
                return "Device cancel FOTA because unknown reason";
            case CONNECTION_ERROR:
                return "Connection error";
            case FOTA_BIN_FILE_SIZE_TOO_LARGE:
                return "FOTA bin file size is larger than partition size";
            case PING_FAIL:
                return "Failed in Ping Device ";
            // Any enum constant without its own case above lands here and gets a generic message
            // instead of causing an exception.
            default:
                return "Unknown Error";
        }
    }
}
