package com.lorvevel.libmmi.stage;

/**
 * One request/response step, started and fed responses by LorvevelMmiMgr.
 */
public interface ILorvevelMmiStage {
	public void start();

	public String getStageName();

	public boolean isWaitingResp();

	public boolean isExpectedResp(int raceId, int type, byte[] payload);

	void handleResp(int raceId, byte[] payload, int type);

	public boolean doRetry();

	public boolean isCompleted();

	public boolean isStopWhenFail();
}
