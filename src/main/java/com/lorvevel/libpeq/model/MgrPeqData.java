/*
 * Keeps state that all PEQ stages in the process share: the peer destination, a queue of pending
 * stages, byte arrays for band, filter, path and response data, and a two-byte sequence value.
 * getInstance creates the single instance the first time it is called, under a static lock, so
 * every caller gets the same object. Setting the peer to null also empties the stage queue.
 */
package com.lorvevel.libpeq.model;

import com.lorvevel.libbase.relay.Dst;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libpeq.stage.IPeqStage;

import java.util.concurrent.ConcurrentLinkedQueue;

public class MgrPeqData {
    private static Object lock = new Object();
    private static MgrPeqData instance = null;
    private Dst peer;
    /**
     * The queue is public and concurrent, so other threads may add or remove stages on it
     * directly.
     */
    public ConcurrentLinkedQueue<IPeqStage> stageQueue = new ConcurrentLinkedQueue<>();
    private LorvevelLogger logger = LorvevelLogger.getInstance();

    private byte[] bandData;
    private byte[] filterData;
    private byte[] pathData;
    private byte[] seqBytes = new byte[2];
    public byte[] responseData;
    public byte dataFlag = 0;
    private byte[] reserveBytes = new byte[2];
    private byte[] paddingBytes = new byte[2];
    private byte[] gainData;
    private byte[] freqData;

    private MgrPeqData() {
    }

    public static MgrPeqData getInstance() {
        synchronized (lock) {
            if (instance == null)
                instance = new MgrPeqData();
            return instance;
        }
    }

    public void clearStages() {
        stageQueue.clear();
    }

    public byte[] getBandData() {
        return bandData;
    }

    public byte[] getPathData() {
        return pathData;
    }

    public Dst getPeer() {
        return peer;
    }

    public byte[] getSeqBytes() {
        return seqBytes;
    }

    public byte[] getResponseData() {
        return responseData;
    }


    public byte[] getGainData() {
        return gainData;
    }

    public byte[] getFreqData() {
        return freqData;
    }

    public byte[] getFilterData() {
        return filterData;
    }

    public void setBandData(byte[] bandData) {
        this.bandData = bandData;
    }

    public void setPathData(byte[] pathData) {
        this.pathData = pathData;
    }

    public void setPeer(Dst dst) {
        if (dst == null) {
            // A null peer drops every queued stage, and the null is still stored below.
            stageQueue.clear();
            logger.verbose("", "peer not existing, following task removed");
            logger.verbose("", "stage queue size: " + stageQueue.size());
        }
        this.peer = dst;
    }

    public void setSeqNumber(int peerNum) {
        // The value is 0xf27c plus peerNum minus one, stored low byte first: peerNum 1 gives
        // {0x7c, 0xf2} and peerNum 2 gives {0x7d, 0xf2}. The same array is reused, so anyone
        // holding the result of getSeqBytes sees the new value.
        int seqNumber = 0xf27c + peerNum - 1;
        seqBytes[0] = (byte) (seqNumber & 0xff);
        seqBytes[1] = (byte) ((seqNumber >> 8) & 0xff);
    }

    public void setFilterData(byte[] filterData) {
        this.filterData = filterData;
    }
}
