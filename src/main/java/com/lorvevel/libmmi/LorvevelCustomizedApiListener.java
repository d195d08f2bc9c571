/*
 * Two callbacks for string messages: one for responses, one for notifications.
 */
package com.lorvevel.libmmi;

public interface LorvevelCustomizedApiListener {
    void onApiResponse(String message);
    void onApiNotify(String message);
}
