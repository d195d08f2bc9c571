/*
 * Runnable wrapper that lowers the calling thread to background priority, then runs the captured
 * task on that same thread.
 */
package com.bumptech.glide.load.engine;

class ActiveResources$1$1 implements Runnable {
    final /*synthetic*/ ActiveResources$1 this$0;
    final Runnable val$w;

    ActiveResources$1$1(final ActiveResources$1 this$0, final Runnable runnable) {
        this.this$0 = this$0;
        this.val$w = runnable;
    }

    @Override
    public void run() {
        // Value 10 is Android's background priority; it is never restored, so it stays after run
        // returns.
        android.os.Process.setThreadPriority(10);
        this.val$w.run();
    }
}
