package com.lorritra.library.assist;

/** The receiver that Clouder reports results to. */
public abstract class AsyncWorker {
	/** Called when the server gave no response. */
	public abstract void publishResultError(String tempId, String errMsg, Object tag);

	/** Called with the server's answer; the return value becomes Clouder.Result.data. */
	public abstract Object publishResult(String tempId, int status, String msg, Object data, String requestCode, Object tag);
}
