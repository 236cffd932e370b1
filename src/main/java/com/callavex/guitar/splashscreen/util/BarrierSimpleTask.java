/*
 * Runs the given work on its own thread and then waits at the shared CyclicBarrier, so the barrier
 * trips only after every party has finished its work.
 */
package com.callavex.guitar.splashscreen.util;

import com.callavex.guitar.utils.YokeeLog;

import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

/**
 * A thread that runs one piece of work and then arrives at the barrier, once.
 */
public class BarrierSimpleTask extends Thread {

    private static final String TAG = BarrierSimpleTask.class.getSimpleName();

    private final CyclicBarrier barrier;
    private final Runnable work;

    public BarrierSimpleTask(CyclicBarrier barrier, Runnable work) {
        this.barrier = barrier;
        this.work = work;
    }

    @Override
    public void run() {
        // Any Throwable from the work is logged and swallowed so the thread still reaches the
        // barrier; without that the other parties would keep waiting.
        try {
            work.run();
        } catch (Throwable t) {
            YokeeLog.error(TAG, t.getMessage());
        }
        try {
            barrier.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (BrokenBarrierException e) {
            e.printStackTrace();
        }
    }
}
