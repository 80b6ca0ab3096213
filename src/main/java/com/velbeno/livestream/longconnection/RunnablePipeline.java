/*
 * Runs posted Runnables one by one on a single loop submitted to a shared executor. After each
 * poll it also runs any delayed tasks whose trigger time, measured on elapsedRealtime, has passed.
 * Status goes from IDLE to WAIT in start, then to RUNNING when the loop begins, and back to IDLE
 * when the loop ends after stop or an interrupt. start is accepted only while the status is IDLE
 * and stop has not been called. The delayed queue is guarded by synchronizing on itself.
 */
package com.velbeno.livestream.longconnection;

import android.os.SystemClock;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;

public class RunnablePipeline {
    public enum Status {
        IDLE, WAIT, RUNNING,
    }
    static class DelayedTask implements Runnable {
        DelayedTask(Runnable task, long triggerTime) {
            this.triggerTime = triggerTime;
            this.task = task;
        }
        long triggerTime;
        Runnable task;
        @Override
        public void run() {
            task.run();
        }
    }
    static ExecutorService executor = threading.ExecutorHolder.getExecutor();
    final Queue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();
    final Queue<DelayedTask> delayedQueue = new LinkedBlockingQueue<DelayedTask>();
    volatile Status status = Status.IDLE;
    volatile boolean stopped;
    Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            if(status == Status.WAIT){
                status = Status.RUNNING;
            }
            // When the queue is empty the loop sleeps 10 ms between polls. An interrupt during
            // that sleep ends the loop.
            while (status==Status.RUNNING && !stopped) {
                Runnable task = taskQueue.poll();
                if (task == null) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }else{
                    task.run();
                }
                // Delayed tasks run while the lock is held, so addDelayedTask and removeTask
                // called from other threads wait until they finish.
                synchronized (delayedQueue){
                    Iterator<DelayedTask> it = delayedQueue.iterator();
                    while(it.hasNext()){
                        DelayedTask delayedTask = it.next();
                        // For example, postDelayed(r, 500) at elapsed time 1000 gives a trigger
                        // time of 1500. The task runs on the first pass at or after 1500, which
                        // comes after the current task finishes or up to about 10 ms later when
                        // the loop is idle.
                        if(SystemClock.elapsedRealtime() >= delayedTask.triggerTime){
                            it.remove();
                            delayedTask.run();
                        }
                    }
                }
            }
            // stopped stays true after the loop ends, so this pipeline can never be started again.
            status = Status.IDLE;
        }
    };
    public Status getStatus() {
        return status;
    }

    public void post(Runnable runnable) {
        taskQueue.add(runnable);
    }
    public void postDelayed(Runnable task, long delay){
        // The delay is in milliseconds and is added to elapsedRealtime, so changes to the wall
        // clock do not affect it.
        addDelayedTask(task, SystemClock.elapsedRealtime()+delay);
    }

    public Future start() {
        if (stopped || status!=Status.IDLE) {
            throw new IllegalStateException("Should not start a RunnablePipeline twice");
        }
        status = Status.WAIT;
        return executor.submit(loopTask);
    }

    public void removeTask(Runnable runnable) {
        // taskQueue.remove takes out a single matching element. In the delayed queue, only the
        // first entry wrapping this exact instance is removed.
        taskQueue.remove(runnable);
        synchronized (delayedQueue){
            Iterator<DelayedTask> it = delayedQueue.iterator();
            while(it.hasNext()){
                if(runnable == it.next().task){
                    it.remove();
                    break;
                }
            }
        }
    }
    public void addDelayedTask(Runnable task, long triggerTime){
        synchronized (delayedQueue){
            delayedQueue.add(new DelayedTask(task, triggerTime));
        }
    }

    public void stop() {
        stopped = true;
    }
}
