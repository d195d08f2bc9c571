package com.lorvevel.liblinker.host;

import android.content.Context;
import android.os.SystemClock;

import com.lorvevel.liblinker.constant.TxSchedulePriority;
import com.lorvevel.liblogger.LorvevelLogger;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Host to MCU Command scheduler with priority and timeout features.
 * Higher priority command will send first.
 * Await response: next packet will not send until the current packet timeout or is unlocked.
 */
public class TxScheduler {
    private final String tag = "LorvevelTxScheduler";

    protected Context context;
    protected LorvevelLogger logger = LorvevelLogger.getInstance();
    private ConcurrentLinkedQueue<ITxScheduledData> highQueue = new ConcurrentLinkedQueue<ITxScheduledData>();
    private ConcurrentLinkedQueue<ITxScheduledData> middleQueue = new ConcurrentLinkedQueue<ITxScheduledData>();
    private ConcurrentLinkedQueue<ITxScheduledData> lowQueue = new ConcurrentLinkedQueue<ITxScheduledData>();
    /**
     * Only High and Middle data wait this long for a response. Low data never starts the timer.
     */
    private final int timeoutMillis = 20 * 1000;
    TxScheduleListener listener;
    ITxScheduledData mCurrentTxData;
    Timer timeoutTimer;

    /**
     * Initial weight of each priority. A weight grows while its queue waits, and is reset to this value when that queue sends.
     */
    final int highWeightReset = 10;
    final int middleWeightReset = 5;
    final int lowWeightReset = 1;

    private int highWeight = highWeightReset;
    private int middleWeight = middleWeightReset;
    private int lowWeight = lowWeightReset;

    /**
     * Interface for the scheduler.
     */
    public interface ITxScheduledData {
        /**
         * Get the priority.
         *
         * @return the priority
         */
        TxSchedulePriority getPriority();

        /**
         * Get byte array payload
         *
         * @return the data
         */
        byte[] getData();

        /**
         * Key that pairs the data with its response.
         * Scheduling High data with the key of the data awaiting response stops that wait.
         *
         * @return the key
         */
        String getLockerKey();
    }

    /**
     * Interface for the scheduler listener.
     */
    public interface TxScheduleListener {
        /**
         * Call when the data is ready to send.
         *
         * @param data the data
         */
        void onDataReady(byte[] data);

        /**
         * Call when the txData is timeout.
         *
         * @param txData the data
         */
        void onTimeout(ITxScheduledData txData);
    }

    public TxScheduler(Context context, TxScheduleListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Guards mCurrentTxData and the choice of queue. The three queues are concurrent and are
     * filled outside this lock.
     */
    Object lock = new Object();

    /**
     * Sends at most one data at a time. While a High or Middle data awaits its response, nothing
     * else goes out. Example with all queues full: High sends six times while Middle climbs from 5
     * to 11, so the seventh pick goes to Middle.
     */
    private void process() {
        logger.verbose(tag, "process()");

        synchronized (lock) {
            if (mCurrentTxData != null) {
                //If there is a pending data
                logger.verbose(tag, "mCurrentTxData != null");
                return;
            }

            logger.verbose(tag, "mWeightTxHigh = " + highWeight);
            logger.verbose(tag, "mWeightTxMiddle = " + middleWeight);
            logger.verbose(tag, "mWeightTxLow = " + lowWeight);

            // Ties go to High because every comparison uses >=.
            if ((!highQueue.isEmpty() && highWeight >= middleWeight
                    && highWeight >= lowWeight)) {
                logger.verbose(tag, "mTxQueueHigh");
                mCurrentTxData = highQueue.poll();

                highWeight = highWeightReset;
                increaseMiddleWeight();
                increaseLowWeight();
            } else if (!middleQueue.isEmpty()
                    && (lowQueue.isEmpty() || (middleWeight >= highWeight
                    && middleWeight >= lowWeight))) {
                //If the low queue is empty, middle runs without comparing weights
                logger.verbose(tag, "mTxQueueMiddle");
                mCurrentTxData = middleQueue.poll();

                increaseHighWeight();
                middleWeight = middleWeightReset;
                increaseLowWeight();
            } else if (!lowQueue.isEmpty()) {
                logger.verbose(tag, "mTxQueueLow");
                mCurrentTxData = lowQueue.poll();

                increaseHighWeight();
                increaseMiddleWeight();
                lowWeight = lowWeightReset;
            }

            // Data with a null payload is dropped without waiting, so it cannot block later data.
            if (mCurrentTxData != null) {//get one data
                logger.verbose(tag, "mCurrentTxData lockerKey = " + mCurrentTxData.getLockerKey());
                final byte[] txData = mCurrentTxData.getData();
                if (txData != null) {
                    listener.onDataReady(txData);

                    // Low data is cleared at once, so it never holds back the next data.
                    if (mCurrentTxData.getPriority() != TxSchedulePriority.Low) {
                        startTimeout(timeoutMillis);//wait for response if high or middle
                    } else {
                        mCurrentTxData = null;//don't wait for response if low
                    }
                } else {
                    mCurrentTxData = null;
                    logger.verbose(tag, "txData is null");
                }
            } else {
                logger.verbose(tag, "TxQueue is empty");
            }

            // The next run happens on a new thread after 1 ms rather than by recursion. That
            // thread blocks on lock until this call returns.
            if (mCurrentTxData == null && (!highQueue.isEmpty() || !middleQueue.isEmpty() || !lowQueue.isEmpty())) {
                ExecuteNextProcess executeNextProcess = new ExecuteNextProcess();
                executeNextProcess.start();
            }
        }

        logger.verbose(tag, "process done");
    }

    class ExecuteNextProcess extends Thread {
        @Override
        public void run() {
            logger.verbose(tag, "delay 1 ms for next process()");
            SystemClock.sleep(1);
            process();
        }
    }

    /**
     * Any earlier timer is cancelled first, so at most one timeout is pending.
     */
    private void startTimeout(int millis) {
        cancelTimeout();
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimeoutTask(timeoutTimer), millis);
    }

    private void cancelTimeout() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
    }

    /**
     * On timeout the listener is told first. Then the wait is dropped and the next data is sent.
     */
    private class TimeoutTask extends TimerTask {
        private final Timer timer;

        TimeoutTask(Timer timer) {
            this.timer = timer;
        }

        @Override
        public void run() {
            logger.verbose(tag, "TimeoutTask()");
            ITxScheduledData timedOut;
            synchronized (lock) {
                if (timer != timeoutTimer || mCurrentTxData == null) {
                    return;
                }
                timedOut = mCurrentTxData;
            }
            listener.onTimeout(timedOut);
            synchronized (lock) {
                if (timer != timeoutTimer || mCurrentTxData != timedOut) {
                    return;
                }
                mCurrentTxData = null;
            }
            process();
        }
    }

    /**
     * The weight of high grows only while its queue is not empty.
     */
    void increaseHighWeight() {
        // High grows by 5 against 1 for the others, so it regains the lead faster after Middle or
        // Low sends.
        if (!highQueue.isEmpty()) {
            highWeight = highWeight + 5;
        }
    }

    /**
     * The weight of low grows only while its queue is not empty.
     */
    void increaseLowWeight() {
        if (!lowQueue.isEmpty()) {
            lowWeight = lowWeight + 1;
        }
    }

    /**
     * The weight of middle grows only while its queue is not empty.
     */
    void increaseMiddleWeight() {
        if (!middleQueue.isEmpty()) {
            middleWeight = middleWeight + 1;
        }
    }

    /**
     * Clear the pending command that wait for response.
     */
    public void clear() {
        logger.verbose(tag, "clear()");
        // Queued data is kept, but nothing is sent until the next scheduleData call.
        synchronized (lock) {
            cancelTimeout();
            mCurrentTxData = null;
        }
    }

    /**
     * Unlock the scheduler with locker key immediately if a command is waiting for response.
     *
     * @param lockerKey the key of command schedule pairing
     */
    public void unlockScheduler(String lockerKey) {
        logger.verbose(tag, "unlockScheduler()");
        synchronized (lock) {
            if (mCurrentTxData == null) {
                logger.verbose(tag, "mCurrentTxData == null");
                return;
            }

            // The pending data's key must not be null. A key that does not match leaves the wait
            // in place.
            if (mCurrentTxData.getLockerKey().equals(lockerKey)) {
                logger.verbose(tag, "mCurrentTxData.priority: " + mCurrentTxData.getPriority());
                logger.verbose(tag, "next");

                cancelTimeout();
                mCurrentTxData = null;

                // This still holds lock. Java locks are reentrant, so process enters at once.
                process();
            }
        }
    }

    /**
     * Queues the data by its priority, then tries to send. The priority must not be null for the
     * switch.
     */
    public void scheduleData(ITxScheduledData txScheduledData) {
        logger.verbose(tag, "scheduleData()");
        switch (txScheduledData.getPriority()) {
            case High:
                highQueue.add(txScheduledData);
                synchronized (lock) {
                    // A High data with the pending key ends that wait, so it can go out now rather
                    // than after the timeout.
                    if (mCurrentTxData != null && mCurrentTxData.getLockerKey().equals(txScheduledData.getLockerKey())) {
                        cancelTimeout();
                        mCurrentTxData = null;
                    }
                }
                break;
            case Middle:
                middleQueue.add(txScheduledData);
                break;
            case Low:
                lowQueue.add(txScheduledData);
                break;
        }

        process();
    }
}
