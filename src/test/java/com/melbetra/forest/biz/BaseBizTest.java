/*
 * Checks that BaseBiz.cancelAllTask interrupts a running single-executor task, discards one sent
 * after it that has not started, and leaves executeMulti accepting work.
 */
package com.melbetra.forest.biz;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class BaseBizTest {
    @Test
    public void cancelAllTaskDropsQueuedTasksAndInterruptsRunningOnes() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        AtomicBoolean interrupted = new AtomicBoolean();
        AtomicBoolean queuedRan = new AtomicBoolean();
        Runnable blocking = () -> {
            started.countDown();
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                interrupted.set(true);
            }
        };
        BaseBiz.executeSingle(blocking);
        BaseBiz.executeSingle(() -> queuedRan.set(true));
        // Waits until the blocking task is actually sleeping, so the cancel meets a running task
        // rather than a queued one.
        assertTrue(started.await(5, TimeUnit.SECONDS));

        BaseBiz.cancelAllTask();
        CountDownLatch ranAfter = new CountDownLatch(1);
        // A fresh task must still run after the cancel.
        BaseBiz.executeMulti(ranAfter::countDown);

        assertTrue(ranAfter.await(5, TimeUnit.SECONDS));
        // Gives the interrupt time to land, and gives the queued task time to run if it had not
        // been dropped.
        Thread.sleep(200);
        assertTrue(interrupted.get());
        assertFalse(queuedRan.get());
    }
}
