/*
 * Holds a Context for implementation classes and defines Task, an AsyncTask that forwards its
 * UI-thread callbacks to a TaskListener and passes itself as sender, so one listener can serve
 * several tasks.
 */
package com.welravio.framework.base;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Impl - 实现
 */
public class Impl {

    /** Impl Context */
    private Context m_context;

    /** Get Impl Context */
    public Context getContext() {
        return m_context;
    }

    /** TaskListener - Impl.Task的监听接口 */
    public static interface TaskListener {

        /** On Pre Execute */
        public void onPreExecute(Impl.Task<?, ?> sender);

        /** On Post Execute */
        public void onPostExecute(Impl.Task<?, ?> sender, Object[] results);

        /** On Progress Update */
        public void onProgressUpdate(Impl.Task<?, ?> sender,
                String... progresses);
    }

    /** Task - 任务 */
    public static class Task<R, S> extends AsyncTask<R, S, Object[]> {

        /** Listener */
        private TaskListener m_listener;

        /** Get Listener */
        protected TaskListener getListener() {
            return m_listener;
        }

        /** 构造函数 */
        public Task(TaskListener listener) {
            // Every callback uses the listener without a null check, so it must be non-null.
            m_listener = listener;
        }

        /**
         * Returns null unless a subclass overrides it; this return value reaches onPostExecute as
         * results.
         */
        @Override protected Object[] doInBackground(R... params) {
            return null;
        }

        @Override protected void onPreExecute() {
            m_listener.onPreExecute(this);
        }

        @Override protected void onPostExecute(Object[] results) {
            m_listener.onPostExecute(this, results);
        }

        @Override protected void onProgressUpdate(S... values) {
            // Only the first progress value is forwarded, converted with toString, so at least one
            // value must be published.
            m_listener.onProgressUpdate(this, values[0].toString());
        }
    }

    /** 构造函数 */
    public Impl(Context context) {
        m_context = context;
    }
}
