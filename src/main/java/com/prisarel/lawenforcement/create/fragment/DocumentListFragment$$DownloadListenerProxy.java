package com.prisarel.lawenforcement.create.fragment;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

/**
 * Aria 下载监听代理，将任务完成与失败回调转发给 DocumentListFragment
 **/
final public class DocumentListFragment$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
    private DocumentListFragment fragment;

    @Override
    public void onTaskComplete(DownloadTask task) {
        // Completion is forwarded to taskComplete on the fragment.
        fragment.taskComplete(task);
    }

    @Override
    public void onTaskFail(DownloadTask task, Exception e) {
        // A failure is forwarded too, so the fragment can close its progress.
        fragment.taskFail(task);
    }

    @Override
    public void setListener(Object obj) {
        // Receives the fragment that registered with Aria.
        fragment = (DocumentListFragment) obj;
    }
}
