/*
 * Hands each task the thread pool rejects, together with the pool and this handler, to a newly
 * started DelayedExecutorThread rather than dropping it or throwing.
 */
package com.evnotro.jimi;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 线程任务拒绝处理
 *
 */
final class ThreadRejectionHandler implements RejectedExecutionHandler {
    
    private JimiApp app;
    
    ThreadRejectionHandler(JimiApp app){
        super();
        this.app = app;
    }
    
    /**
     * 将线程池拒绝的Runnable交给新启动的线程处理
     */
    @Override
    public final void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        new DelayedExecutorThread(this, executor, r).start();
    }
}
