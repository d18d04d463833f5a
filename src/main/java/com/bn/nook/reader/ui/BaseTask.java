package com.bn.nook.reader.ui;

import android.app.Application;
import android.os.Handler;
import android.os.Message;

/**
 * 
 * The base task for all tasks in the application.
 * 
 */

public abstract class BaseTask implements Runnable {
    /**
     * What codes sent to the handler: 5000 on success, 5001 on any Throwable thrown by onRun.
     */
    public static final int TASK_COMPLETE_EVENT = 5000;
    public static final int TASK_FAILED_EVENT = 5001;
    protected Handler mHandler;

    protected Application mApplication;

    public BaseTask() {
    }

    /**
     * 
     * @param what the message ID.
     * @return the message created. If the return is null, then what will be
     *         sent.
     */
    protected abstract Message getMessage(int what);

    /**
     * @return the mHandler
     */
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Execute the task
     */
    @Override
    public void run() {
        // onComplete runs only if onRun returns normally. An exception thrown inside onComplete is
        // also caught and leads to onFailed, so both events can be sent.
        try {
            // execute the task
            onRun();

            // call the complete function
            onComplete();
        } catch (Throwable t) {
            // call failed function
            onFailed();
        }
    }

    /**
     * @param handler the handler to set
     */
    public void setHandler(final Handler handler) {
        mHandler = handler;
    }

    public void setApp(final Application app) {
        mApplication = app;
    }

    /**
     * Called to run the task.
     * 
     * @throws Throwable the failure
     */
    protected abstract void onRun() throws Throwable;

    /**
     * called when the task is completed successfully.
     */
    protected void onComplete() {
        // Without a handler the result is dropped silently. A null message from getMessage falls
        // back to an empty message carrying only the code.
        if (mHandler != null) {
            Message msg = getMessage(TASK_COMPLETE_EVENT);
            if (msg == null) {
                mHandler.sendEmptyMessage(TASK_COMPLETE_EVENT);
            } else {
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Called on failure of running.
     */
    protected void onFailed() {
        if (mHandler != null) {
            Message msg = getMessage(TASK_FAILED_EVENT);
            if (msg == null) {
                mHandler.sendEmptyMessage(TASK_FAILED_EVENT);
            } else {
                mHandler.sendMessage(msg);
            }
        }
    }
}
