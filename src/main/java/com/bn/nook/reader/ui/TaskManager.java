/*
 * Runs BaseTask jobs on two fixed thread pools: five threads for ordinary tasks and two for main
 * tasks. start must run before tasks are added. stop lets queued work finish, and cancelTasks
 * interrupts running tasks and drops queued ones; neither recreates the pools, so only another
 * start makes them usable.
 */
package com.bn.nook.reader.ui;

import android.app.Application;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskManager {
    private static final String TAG = TaskManager.class.getSimpleName();

    private Application mApplication;
    private static final int THREADS_COUNT = 5;
    private static final int MAIN_THREADS_COUNT = 2;

    private ExecutorService mExecSvc;
    private ExecutorService mMainExecSvc;

    public TaskManager(Application app) {
        mApplication = app;
    }

    public void addMainTask(BaseTask task) {
        addTask(task, mMainExecSvc);
    }

    public void addTask(BaseTask task) {
        addTask(task, mExecSvc);
    }

    public void cancelTasks() {
        if(mExecSvc != null)
        {
        	mExecSvc.shutdownNow();
        }
        if(mMainExecSvc != null)
        {
        	mMainExecSvc.shutdownNow();
        }
    }

    /**
     * Creates new pools on every call without shutting down existing ones.
     */
    public void start() {
        try {
            mExecSvc = Executors.newFixedThreadPool(THREADS_COUNT);
        } catch (final Exception e) {
        }
        
        try {
            mMainExecSvc = Executors.newFixedThreadPool(MAIN_THREADS_COUNT);
        } catch (final Exception e) {
            Log.e(TAG, " [READER] Failed to start thread pool", e);
        }
    }

    public void stop() {
        if(mExecSvc != null)
        {
        	mExecSvc.shutdown();
        }
        if(mMainExecSvc != null)
        {
        	mMainExecSvc.shutdown();
        }
    }

    /**
     * Gives the task the application before it is queued. Any exception is logged and swallowed,
     * including a null pool before start and a task rejected after shutdown.
     */
    private void addTask(BaseTask task, ExecutorService execSvc) {
        try {
            task.setApp(mApplication);
            execSvc.execute(task);
        } catch (final Exception e) {
            Log.e(TAG, " [READER] Failed to add " + task.toString() + " task");
            e.printStackTrace();
        }
    }
}
