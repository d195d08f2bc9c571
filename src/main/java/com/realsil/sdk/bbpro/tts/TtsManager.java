/*
 * Turns incoming caller information into speech. Caller-id records are parsed into a number or a
 * contact name and posted as message 1 to a dedicated handler thread, which passes the text to
 * handleTtsText. A single int state gates what each entry point does: 0x1xx values are idle or
 * closed, and 0x2xx values are an active session. Device commands and ACK statuses drive pause,
 * resume, abort and the prepared transition, waking threads parked on sendLock, pauseLock or
 * ackLock. The instance is a process-wide singleton created by the first getInstance call.
 */
package com.realsil.sdk.bbpro.tts;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.realsil.sdk.bbpro.core.protocol.TtsProfile;
import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.core.utility.PhoneUtils;

import java.util.Locale;

public class TtsManager
{
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile TtsManager instance;
    private TtsCallback callback = null;
    /**
     * Counts non-empty caller-id records since the last reset. saveCallerId acts only when this is
     * exactly 1, and both abortTts and saveContactName reset it to 0.
     */
    private int callerIdCount = 0;
    private Context context;
    private Handler handler;
    private HandlerThread handlerThread;
    /**
     * Guarded by ackLock and set to true every time ackLock waiters are notified.
     */
    private boolean ackReceived;

    private String callerId = null;

    private String pendingCallerNumber = null;
    private final Object ackLock = new Object();// Monitors ACK callback
    private final Object pauseLock = new Object();// 等待恢复发送
    private final Object sendLock = new Object();// 等待TASK发送
    private boolean aborted = false;//是否已取消
    /**
     * Volatile, so pause, resume and handleTtsText can read it without the instance lock; all
     * writes go through setState.
     */
    private volatile int state = 257;// STA_ORIGIN_STATE
    private byte sendType = 1;
    private boolean paused;// 暂停发送
    /**
     * Holds 0 or 1 after clamping by setFlowMechanism, and selects which tag table handleCommand
     * uses.
     */
    private int flowMechanism = 0;
    private BaseTtsEngine.TtsEngineCallback engineCallback = new BaseTtsEngine.TtsEngineCallback() {
    };

    private TtsManager(Context context)
    {
        ZLogger.info(true, "init TtsManager");
        this.context = context;
        setState(257);

        // Text handling runs on this looper thread, so the save methods return without waiting for
        // the engine.
        this.handlerThread = new HandlerThread("tts-thread");
        this.handlerThread.start();
        this.handler = new Handler(this.handlerThread.getLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                switch (msg.what)
                {
                    case 1:
                        // text to be spoken
                        handleTtsText((String) msg.obj);
                        break;

                    default:
                        ZLogger.debug(true, "receive message : " + msg.what);
                        break;
                }
            }
        };
    }

    /**
     * The context is used only by the call that creates the instance; later calls return the
     * existing one and ignore their argument.
     */
    public static TtsManager getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (TtsManager.class)
            {
                if (instance == null)
                {
                    instance = new TtsManager(context);
                }
            }
        }

        return instance;
    }


    /**
     * Wakes threads waiting for an ACK.
     */
    private void signalAckReceived()
    {
        try
        {
            synchronized (ackLock)
            {
                ackReceived = true;
                ackLock.notifyAll();
            }
        } catch (Exception e)
        {
            ZLogger.error(e.toString());
        }
    }

    /**
     * Maps state codes to log labels and gives "Unknown" for any other value. 257–259
     * (0x101–0x103) are idle or closed states, and 513–516 (0x201–0x204) are session states, which
     * is what the 0x200 mask in onCallerIdReceived tests.
     */
    public static String getStateName(int state)
    {
        switch (state)
        {
            case 258:
            {
                return "STATE_TTS_SESSION_CLOSED";
            }
            case 514:
            {
                return "STATE_TTS_OPEN_SESSION";
            }
            case 513:
            {
                return "STATE_SYNTHESIZE_TTS";
            }
            case 259:
            {
                return "STATE_TTS_SESSION_ABORTED";
            }
            case 515:
            {
                return "STATE_TTS_SESSION_PREPARED";
            }
            case 516:
            {
                return "STATE_TTS_SEND_ENCODED_DATA";
            }
            case 257:
            {
                return "STA_ORIGIN_STATE";
            }
            default:
            {
                return "Unknown";
            }
        }
    }

    /**
     * Returns without posting once more than two records have arrived. Otherwise it resets the
     * counter to 0, so the next number record counts as the first again.
     */
    private synchronized void saveContactName(String text)
    {
        if (callerIdCount > 2)
        {
            return;
        }
        callerIdCount = 0;
        ZLogger.verbose("mCallerIdCount: " + callerIdCount);
        StringBuilder sb = new StringBuilder();
        for (int i = 0, len = text.length(); i < len; i++)
        {
            char c = text.charAt(i);
            // Drops characters that are not allowed in file names, so "A/B:C" becomes "ABC". A
            // name made only of such characters is never posted.
            if ("/\\:*\"<>|?".contains(String.valueOf(c)))
            {
                continue;
            }
            sb.append(c);
        }

        if (sb.length() < 1)
        {
            return;
        }

        ZLogger.debug(true, "save contact : " + sb.toString());
        postMessage(1, -1, -1, sb.toString());
    }

    private synchronized void saveCallerId(String phoneNumber)
    {
        // onCallerIdReceived has already incremented the counter, so only the first non-empty
        // record after a reset is used. A second number arrives with a count of 2 and is ignored.
        if (callerIdCount != 1)
        {
            ZLogger.trace("ignore callerId: " + callerId + ", getCallerIdNum =" + callerIdCount);
            return;
        }

        // parse out phone number & save it
        callerId = phoneNumber;
        // Strips plus signs, so "+123" is looked up and spoken as "123".
        if (callerId.contains("+"))
        {
            callerId = callerId.replace("+", "");
        }

        ZLogger.trace("save callerId: " + callerId);

        // Speaks the contact name when the lookup finds one, and the digits otherwise.
        String name = PhoneUtils.getContactName(context, callerId);

        postMessage(1, -1, -1, name == null ? callerId : name);
    }

    private void postMessage(int what, int arg1, int arg2, Object obj)
    {
        // Reads handler once into a local so the null check and the send use the same reference.
        Handler h = handler;
        if (h != null)
        {
            h.sendMessage(h.obtainMessage(what, arg1, arg2, obj));
        } else
        {
            ZLogger.warn(true, "handler is null, can't send message");
        }
    }

    private synchronized void setState(int newState)
    {
        // Logs the old and new values in hex, for example "0x0202 > 0x0203
        // STATE_TTS_SESSION_PREPARED".
        ZLogger.info(true, String.format("[TTS] 0x%04X > 0x%04x %s", state, newState, getStateName(newState)));
        this.state = newState;
    }

    private void handleTtsText(String text)
    {
        // New text is dropped, not queued, while synthesis is in progress.
        if (state == 513)
        {
            ZLogger.notice("mState has alreay been set TTSConstant.STATE_SYNTHESIZE_TTS");
            return;
        }

        // Without an engine, the state returns to origin and the callback receives error code 1.
        BaseTtsEngine engine = getEngine();
        if (engine == null)
        {
            setState(257);
            ZLogger.notice("TTS Engine was not set");
            if (callback != null)
            {
                callback.onError(1);
            }
            return;
        }
    }

    /**
     * Stop TTS.
     */
    public void abortTts()
    {
        ZLogger.info(true, "abort tts ...");
        // Resets the state first, so pause, resume and caller-id handling see the idle state while
        // the waiters below are released.
        setState(257);

        synchronized (this)
        {
            callerIdCount = 0;
            callerId = null;
            pendingCallerNumber = null;
        }
        // Set before any waiter is released.
        aborted = true;

        // Wakes threads waiting for the device to accept data, threads paused by a busy ACK, and
        // threads waiting for an ACK. paused is cleared so a woken thread does not block again.
        synchronized (sendLock)
        {
            sendLock.notifyAll();
        }
        synchronized (pauseLock)
        {
            paused = false;
            pauseLock.notifyAll();
        }
        synchronized (ackLock)
        {
            ackReceived = true;
            ackLock.notifyAll();
        }

        signalAckReceived();

        // The callback runs only after every lock's waiters have been notified.
        if (callback != null)
        {
            callback.onAborted();
        }

        ZLogger.debug(true, "abortTTS end, aborted=" + aborted);
    }

    public synchronized int getState()
    {
        return this.state;
    }

    public BaseTtsEngine getEngine()
    {
        return null;
    }

    public void pause()
    {
        // Pausing applies only while encoded data is being sent (0x204); in any other state the
        // call is logged and ignored.
        if (state == 516)
        {
            synchronized (pauseLock)
            {
                paused = true;
            }
        } else
        {
            ZLogger.trace(String.format("ignore pause cmd when tts state: 0x%04X", state));
        }
    }

    public synchronized void onCallerIdReceived(byte[] value)
    {
        // Every session state has bit 0x200 set (for example 0x203 & 0x200 = 0x200), so caller ids
        // that arrive during TTS are dropped. The idle states 0x101–0x103 pass.
        if ((state & 0x200) == 0x200)
        {
            ZLogger.debug(true, String.format("is STA_TTS_MASK, ignore: 0x%04X", state));
            return;
        }

        TtsProfile.CallerId receivedCallerId = TtsProfile.CallerId.parse(value);
        if (receivedCallerId == null)
        {
            // caller id info parse failed
            return;
        }
        if (!TextUtils.isEmpty(receivedCallerId.getContent()))
        {
            callerIdCount++;
            ZLogger.debug(true, String.format(Locale.US, "(%d) 0x%02X : phone=%s", callerIdCount,
                    receivedCallerId.getType(), receivedCallerId.getContent()));
            // Type 0 carries a phone number; any other type is treated as a contact name.
            if (receivedCallerId.getType() == 0)
            {
                saveCallerId(receivedCallerId.getContent());
            } else
            {
                saveContactName(receivedCallerId.getContent());
            }
        } else
        {
            ZLogger.trace("caller id cant not be null");
        }
    }

    /**
     * Dispatches a device command by its first byte; null or empty input is ignored.
     */
    public void handleCommand(byte[] data)
    {
        if (data == null || data.length < 1)
        {
            return;
        }
        // The byte is sign-extended, so values of 0x80 and above become negative and fall through
        // to the invalid branch.
        int tag = data[0];
        // Mechanism 1 uses six session tags (0–5); mechanism 0 recognises only send (0) and abort
        // (1).
        if (flowMechanism == 1)
        {
            if (tag == 0)
            {
                ZLogger.debug(true, "TYPE_OPEN_SESSION");
                return;
            } else if (tag == 1)
            {
                ZLogger.debug(true, "TYPE_PAUSE_SESSION");
                pause();
                return;
            } else if (tag == 2)
            {
                ZLogger.debug(true, "TYPE_RESUME_SESSION");
                resume();
                return;
            } else if (tag == 3)
            {
                ZLogger.debug(true, "TYPE_ABORT_TTS");
                abortTts();
                return;
            } else if (tag == 4)
            {
                ZLogger.debug(true, "TYPE_CLOSE_SESSION");
                return;
            } else if (tag == 5)
            {
                ZLogger.debug(true, String.format("TYPE_SEND_ENCODED_DATA: 0x%04X", getState()));
                // Passes only for open (0x202) and prepared (0x203). For example, 0x204 & 0x202 =
                // 0x200, so a request that arrives while data is being sent is ignored.
                if ((getState() & 0x202) != 0x202)
                {
                    ZLogger.trace("ignore");
                    return;
                }
                // Marks the session prepared and wakes any thread blocked on sendLock.
                setState(515);
                try
                {
                    synchronized (sendLock)
                    {
                        sendLock.notifyAll();
                    }
                } catch (Exception e)
                {
                    ZLogger.error(e.toString());
                }
            } else
            {
                ZLogger.warn(true, "invalid type : " + tag);
            }
        } else if (flowMechanism == 0)
        {
            if (tag == 0)
            {
                // Uses the same 0x202 gate and the same move to prepared as tag 5 under mechanism
                // 1.
                ZLogger.debug(true, String.format("TYPE_SEND_TTS: 0x%04X", getState()));
                if ((getState() & 0x202) != 0x202)
                {
                    // Session not open/prepared yet
                    return;
                }
                setState(515);
                try
                {
                    synchronized (sendLock)
                    {
                        sendLock.notifyAll();
                    }
                } catch (Exception e)
                {
                    ZLogger.error(e.toString());
                }
            } else if (tag == 1)
            {
                ZLogger.debug(true, "TYPE_ABORT_TTS");
                abortTts();
            } else
            {
                ZLogger.warn(true, "invalid type : " + tag);
            }
        } else
        {
            ZLogger.warn(true, "invalid flow mechanism : " + flowMechanism);
        }
    }

    public void onAckStatus(int ackStatus)
    {
        // Statuses 0, 4 and 5 all wake the ACK waiters; any other status returns without waking
        // them.
        switch (ackStatus)
        {
            case 0:
            {
                ZLogger.info(true, "ACK_SUCCESS");
                // device Send ACK Success to phone
                break;
            }
            case 4:
            {
                ZLogger.debug(true, "ACK_STATUS_BUSY, wait to resume");
                // A busy status sets paused before the ACK waiters are woken below.
                pause();
                // device Send ACK Busy to phone
                break;
            }
            case 5:
            {
                ZLogger.debug(true, "ACK_ERROR");
                break;
            }
            default:
            {
                ZLogger.warn(true, "ack status=" + ackStatus);
                return;
            }
        }
        signalAckReceived();
    }

    public void resume()
    {
        // Like pause, resume acts only in the sending state.
        if (state == 516)
        {
            synchronized (pauseLock)
            {
                paused = false;
                pauseLock.notifyAll();
            }
            // Also releases threads waiting on ackLock, not only those waiting on pauseLock.
            synchronized (ackLock)
            {
                ackReceived = true;
                ackLock.notifyAll();
            }
        } else
        {
            ZLogger.trace(String.format("ignore pause cmd when tts state: 0x%04X", state));
        }
    }

    public void setCallback(TtsCallback callback)
    {
        this.callback = callback;
    }

    public void setFlowMechanism(int flowMechanism)
    {
        // Clamps the value to the range 0..1, so -3 becomes 0 and 7 becomes 1.
        if (flowMechanism < 0)
        {
            flowMechanism = 0;
        } else
        {
            if (flowMechanism > 1)
            {
                flowMechanism = 1;
            }
        }
        this.flowMechanism = flowMechanism;
        ZLogger.trace("mTtsFlowMechanism=" + this.flowMechanism);
    }

    public void setSendType(byte sendType)
    {
        this.sendType = sendType;
    }
}
