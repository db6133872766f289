package com.belronor.android.framework.utils;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs a delegate's loading off the UI thread and keeps the running tasks by the delegate's key,
 * so that a screen can find and cancel the task it started.
 */
public final class WSIAsyncTasksManager {

    /** The work of a task: loadData runs in the background, the rest on the UI thread. */
    public interface WSIAsyncTaskDelegate {
        void onPreLoad();

        String getAssociatedAsyncTaskKey();

        void loadData() throws Throwable;

        Object getLoadedData();

        void onObtainLoadedData(Object data);

        void onLoadSucceed();

        void onLoadFailed();
    }

    private static final Map<String, LoadDataTask> TASKS = new HashMap<String, LoadDataTask>();

    private WSIAsyncTasksManager() {
    }

    /** The running task of the delegate's key, or null. */
    public static LoadDataTask getTask(WSIAsyncTaskDelegate delegate) {
        return TASKS.get(delegate.getAssociatedAsyncTaskKey());
    }

    public static void addTask(WSIAsyncTaskDelegate delegate, LoadDataTask task) {
        TASKS.put(delegate.getAssociatedAsyncTaskKey(), task);
    }

    /**
     * Tells the delegate before loading; after it, hands over the loaded data and tells of success,
     * or tells of failure when loadData threw. A cancelled task tells nothing more.
     */
    public static class LoadDataTask extends AsyncTask<Void, Void, Boolean> {

        private final WSIAsyncTaskDelegate mDelegate;
        private final String mKey;

        public LoadDataTask(WSIAsyncTaskDelegate delegate) {
            mDelegate = delegate;
            mKey = delegate.getAssociatedAsyncTaskKey();
        }

        @Override
        protected void onPreExecute() {
            mDelegate.onPreLoad();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                mDelegate.loadData();
                return true;
            } catch (Throwable e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean loaded) {
            forget();
            if (loaded) {
                mDelegate.onObtainLoadedData(mDelegate.getLoadedData());
                mDelegate.onLoadSucceed();
            } else {
                mDelegate.onLoadFailed();
            }
        }

        @Override
        protected void onCancelled() {
            forget();
        }

        private void forget() {
            if (TASKS.get(mKey) == this) {
                TASKS.remove(mKey);
            }
        }
    }
}
