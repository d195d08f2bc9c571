/*
 * Holds outgoing command byte arrays in an unbounded first-in first-out queue, filled by enqueue
 * and drained by dequeue; put waits for space, and an interrupt during put is only printed.
 */
package com.lorvevel.android.lib.spp.Commander;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class QueuedCmdsCommander {

	public boolean enabled = true;

	BlockingQueue<byte[]> queue = new LinkedBlockingQueue<byte[]>();

	public void enqueue(byte in[]) {
		try {
			queue.put(in);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public byte[] dequeue() {
		// Stays null and is returned as-is when nothing is queued, so callers get null instead of
		// blocking.
		byte[] res = null;
		if (!queue.isEmpty())
			res = queue.remove();
		return res;
	}

	public boolean isEmpty() {
		return queue.isEmpty();
	}
}
