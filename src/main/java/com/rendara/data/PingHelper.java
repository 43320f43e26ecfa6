/*
 * Shares ping state between the thread doing the ping and its readers. running, the loss count and
 * the output are volatile, so a write on one thread is seen on others. release stops a run by
 * clearing the flag and cancelling the task.
 */
package com.rendara.data;

import java.util.concurrent.Future;

/**
 * One running ping: the host, the task, its output and the packet loss it measured.
 */
public final class PingHelper {
    private volatile boolean running;
    private String host;
    private Future<?> task;
    private volatile int lossPkgNum;
    private volatile String queue;

    public void setRunning(boolean running) { this.running = running; }
    public String getHost() { return host; }
    public void setHost(String host) { this.host = host; }
    public void setTask(Future<?> task) { this.task = task; }
    public int getLossPkgNum() { return lossPkgNum; }
    public void setLossPkgNum(int lossPkgNum) { this.lossPkgNum = lossPkgNum; }
    public String getQueue() { return queue; }
    public void setQueue(String queue) { this.queue = queue; }

    public void release() {
        running = false;
        if (task != null) {
            // cancel(true) interrupts the task if it is running; nulling it makes a second release
            // skip this block.
            task.cancel(true);
            task = null;
        }
    }
}
