/*
 * Lists the documents attached to one enforcement record and lets the user open, share or add
 * them. On a tap or the download button, a URL attachment is downloaded by Aria into a per-URL
 * folder on external storage, or reused if already there; the proxy class forwards Aria's
 * completion and failure to taskComplete and taskFail. The fields open and filePath carry the
 * user's choice and the target path from the click handler to that later callback. The list comes
 * from Realm, merged with the server's list when the record has a net id. Files picked in the file
 * picker become new Realm rows and are announced over EventBus.
 */
package com.prisarel.lawenforcement.create.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.welravio.framework.android.view.Fragment;
import com.welravio.framework.base.Impl;
import com.welravio.framework.base.UiUtils;
import com.welravio.framework.event.Event;
import com.welravio.framework.net.ServerUrl;
import com.prisarel.App;
import com.prisarel.lawenforcement.create.EditEnforcementRecordActivity;
import com.prisarel.lawenforcement.create.adapter.DocumentListAdapter;
import com.prisarel.lawenforcement.create.mode.DocumentMode;
import com.prisarel.lawenforcement.create.mode.EnforcementMode;
import com.prisarel.lawenforcement.impl.EnforcementImpl;
import com.prisarel.lawenforcement.mode.ServerDocumentMode;
import com.prisarel.patent.R;
import com.leon.lfilepickerlibrary.LFilePicker;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds the state shared between click handlers, Aria callbacks, the server task and the Realm
 * transactions: enforcementId names the record whose documents are shown and may be filled in
 * later by onActivityResult or by an event.
 */
public class DocumentListFragment extends Fragment {
    private EditEnforcementRecordActivity activity;
    private RecyclerView rvDocument;
    private DocumentListAdapter documentListAdapter;
    /**
     * Passed to the file picker in the add button's handler and checked again in onActivityResult,
     * so both must use this same value.
     */
    int REQUEST_CODE_FROM_ACTIVITY = 1000;
    private Button btnAdd;

    private String enforcementId;
    private EnforcementImpl.GetDocumentListTask getDocumentListTask;

    /**
     * Local target of the current download, written by the click handlers just before a download
     * starts and read by taskComplete when it finishes.
     */
    private String filePath;
    /**
     * Every click path sets this flag before the permission request, so taskComplete uses the
     * value from the most recent click.
     */
    private boolean open = true;//true 表示打开 false 表示分享

    /**
     * Leaves activity null; only the second constructor stores the host activity.
     */
    public DocumentListFragment() {
    }

    public DocumentListFragment(EditEnforcementRecordActivity activity) {
        this.activity = activity;
    }

    /**
     * Called by Aria through the proxy when a download finishes, and directly with a null task
     * when the file already exists, so the task argument is never read. It always closes the
     * progress bar, then opens or shares the file at filePath depending on open.
     */
    @Download.onTaskComplete
    void taskComplete(DownloadTask task) {
        stopProgressBar();
        if (open) {

            // Hands the local path of the finished file to App.read for viewing.
            App.read(getActivity(), filePath);

        } else {
            // 分享文件（用于打印）
            Intent intent = new Intent();
            // Lets the chooser start even when the context has no task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 设置intent的Action属性
            intent.setAction(Intent.ACTION_SEND);
            Uri uri;
            File file = FileUtils.getFileByPath(filePath);
            // From Android N on, file URIs cannot be passed to other apps, so the path is wrapped
            // by the app's FileProvider authority and the receiver gets temporary read access.
            // Older versions use a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(getContext(), "com.prisarel.patent.provider", file);
                intent.addFlags(
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);//给目标文件临时授权，去读取URI
            } else {
                uri = Uri.fromFile(file);
            }
            // Generic binary type, so any app that accepts shared files is offered, whatever the
            // document format.
            intent.setType("application/octet-stream");

            // 附加Uri
            intent.putExtra(Intent.EXTRA_STREAM, uri);


            // An empty chooser title still forces the app picker to show instead of a remembered
            // default.
            Intent share_intent = Intent.createChooser(intent, "");
            startActivity(share_intent);
        }
    }

    /** Runs when a download fails: the progress closes and the user is told. */
    @Download.onTaskFail
    void taskFail(DownloadTask task) {
        stopProgressBar();
        ToastUtils.showShort("下载失败");
    }

    /**
     * Builds the list, wires the three click paths (row tap, download button, print button) and
     * the add button, then loads the documents for the record id in the arguments.
     */
    @Override
    protected void onCreateViewLazy(@Nullable Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_document_list);

        rvDocument = findViewById(R.id.rv_document);
        rvDocument.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvDocument.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        documentListAdapter = new DocumentListAdapter();

        // Child clicks reach the listener below only for view ids registered here.
        documentListAdapter.addChildClickViewIds(R.id.ibt_download, R.id.ibt_print);
        documentListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

                // The adapter's data may be RealmResults or a plain list, depending on which
                // branch of getDocumentList or onActivityResult filled it last.
                String attachmentPath = documentListAdapter.getData().get(position).getAttachmentPath();
                //  判断是否存在   不存在 直接返回
                if (TextUtils.isEmpty(attachmentPath) || TextUtils.equals("null", attachmentPath)) {
                    ToastUtils.showShort("文件不存在");
                    return;
                }
                // Keeps what follows the last slash, e.g. ".../docs/report.pdf" gives
                // "report.pdf"; with no slash lastIndexOf returns -1, so the whole string is kept.
                final String name = attachmentPath.substring(attachmentPath.lastIndexOf("/") + 1);

                // A row tap always opens the file rather than sharing it.
                open = true;

                // Runs onGranted or onDenied once the user answers; nothing else happens until
                // then.
                PermissionUtils.permission("STORAGE")
                        .callback(new PermissionUtils.SimpleCallback() {
                            @Override
                            public void onGranted() {

                                // Only valid URLs are downloaded; anything else is treated as a
                                // local path picked earlier and opened in place.
                                if (URLUtil.isValidUrl(attachmentPath)) {

                                    startProgressBar();
                                    // Builds the external storage root, a fixed app folder, then
                                    // the MD5 hex of the full URL as a subfolder, ending with a
                                    // separator so the file name can be appended.
                                    String fileDir = PathUtils.getExternalStoragePath() + File.separator + "专利通" + File.separator + EncryptUtils.encryptMD5ToString(attachmentPath) + File.separator;
                                    if (FileUtils.createOrExistsDir(fileDir)) {
                                        // The target is a folder named from the whole URL plus
                                        // the last path segment, so each URL writes to its own
                                        // local file.
                                        filePath = fileDir + name;
                                        // A document downloaded before is used as it is: Aria
                                        // fails a new download to a path already taken.
                                        if (FileUtils.isFileExists(filePath)) {
                                            taskComplete(null);
                                            return;
                                        }
                                        // Starts the download to filePath; the result arrives
                                        // later in taskComplete or taskFail because the fragment
                                        // registered itself with Aria in onCreate.
                                        Aria.download(DocumentListFragment.this)
                                                .load(ServerUrl.of(attachmentPath))
                                                .setFilePath(filePath)
                                                .create();
                                    }

                                } else {
                                    // Local attachment: no download and no progress bar, opened
                                    // straight from its stored path.
                                    App.read(getActivity(), attachmentPath);


                                }
                            }

                            @Override
                            public void onDenied() {
                                ToastUtils.showShort("请开启存储权限");
                            }
                        })
                        .request();


            }
        });

        // Handles the two buttons inside each row; both repeat the existence check and file name
        // extraction of the row tap.
        documentListAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                String attachmentPath = documentListAdapter.getData().get(position).getAttachmentPath();
                //  判断是否存在   不存在 直接返回
                if (TextUtils.isEmpty(attachmentPath) || TextUtils.equals("null", attachmentPath)) {
                    ToastUtils.showShort("文件不存在");
                    return;
                }
                final String name = attachmentPath.substring(attachmentPath.lastIndexOf("/") + 1);

                // The download button opens the file like a row tap; the print button shares it
                // instead.
                switch (view.getId()) {
                    case R.id.ibt_download:

                        // Same flow as a row tap: download or reuse the file, then taskComplete
                        // opens it.
                        open = true;

                        PermissionUtils.permission("STORAGE")
                                .callback(new PermissionUtils.SimpleCallback() {
                                    @Override
                                    public void onGranted() {

                                        //网络文件 下载
                                        if (URLUtil.isValidUrl(attachmentPath)) {

                                            startProgressBar();
                                            String fileDir = PathUtils.getExternalStoragePath() + File.separator + "专利通" + File.separator + EncryptUtils.encryptMD5ToString(attachmentPath) + File.separator;
                                            if (FileUtils.createOrExistsDir(fileDir)) {
                                                filePath = fileDir + name;
                                                if (FileUtils.isFileExists(filePath)) {
                                                    taskComplete(null);
                                                    return;
                                                }
                                                Aria.download(DocumentListFragment.this)
                                                        .load(ServerUrl.of(attachmentPath))
                                                        .setFilePath(filePath)
                                                        .create();
                                            }
                                        } else {
                                            App.read(getActivity(), attachmentPath);
                                        }
                                    }

                                    @Override
                                    public void onDenied() {
                                        ToastUtils.showShort("请开启存储权限");
                                    }
                                })
                                .request();


                        break;

                    // Setting open to false makes taskComplete share the downloaded file instead
                    // of opening it.
                    case R.id.ibt_print:
                        //分享打印
                        open = false;

                        PermissionUtils.permission("STORAGE")
                                .callback(new PermissionUtils.SimpleCallback() {
                                    @Override
                                    public void onGranted() {

                                        //网络文件 下载
                                        if (URLUtil.isValidUrl(attachmentPath)) {

                                            startProgressBar();
                                            String fileDir = PathUtils.getExternalStoragePath() + File.separator + "专利通" + File.separator + EncryptUtils.encryptMD5ToString(attachmentPath) + File.separator;
                                            if (FileUtils.createOrExistsDir(fileDir)) {
                                                filePath = fileDir + name;
                                                if (FileUtils.isFileExists(filePath)) {
                                                    taskComplete(null);
                                                    return;
                                                }
                                                Aria.download(DocumentListFragment.this)
                                                        .load(ServerUrl.of(attachmentPath))
                                                        .setFilePath(filePath)
                                                        .create();
                                            }
                                        } else {
                                            // 分享文件（用于打印）
                                            Intent intent = new Intent();
                                            // A local attachment skips the download and is shared
                                            // at once, built the same way as the share in
                                            // taskComplete but from attachmentPath.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            // 设置intent的Action属性
                                            intent.setAction(Intent.ACTION_SEND);
                                            Uri uri;
                                            // Uses the stored path directly; the file must sit
                                            // under a location the FileProvider exposes, or
                                            // getUriForFile throws on Android N and later.
                                            File file = FileUtils.getFileByPath(attachmentPath);
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                uri = FileProvider.getUriForFile(getContext(), "com.prisarel.patent.provider", file);
                                                intent.addFlags(
                                                        Intent.FLAG_GRANT_READ_URI_PERMISSION);//给目标文件临时授权，去读取URI
                                            } else {
                                                uri = Uri.fromFile(file);
                                            }
                                            intent.setType("application/octet-stream");

                                            // 附加Uri
                                            intent.putExtra(Intent.EXTRA_STREAM, uri);


                                            Intent share_intent = Intent.createChooser(intent, "");
                                            startActivity(share_intent);

                                        }
                                    }

                                    @Override
                                    public void onDenied() {
                                        ToastUtils.showShort("请开启存储权限");
                                    }
                                })
                                .request();


                        break;
                }
            }
        });
        // The adapter is attached before getDocumentList runs, since that method and the server
        // callback write into it.
        rvDocument.setAdapter(documentListAdapter);


        // The record id may be absent for a record not yet saved; onActivityResult then creates
        // the record when the first files are picked.
        Bundle bundle = getArguments();

        enforcementId = bundle != null ? bundle.getString("enforcementId") : null;

        // Needs documentListAdapter to exist, since both branches write into it straight away.
        getDocumentList(enforcementId);

        btnAdd = findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the external file picker; the chosen paths come back in onActivityResult
                // under this request code.
                new LFilePicker()
                        .withSupportFragment(DocumentListFragment.this)
                        .withRequestCode(REQUEST_CODE_FROM_ACTIVITY)
                        .withStartPath("/storage/emulated/0")
                        .withIsGreater(false)
                        .start();
            }
        });

    }

    /**
     * Cancels the server request when the view goes, so its result does not arrive for a list that
     * no longer exists.
     */
    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        stopAllTask();
    }

    private void getDocumentList(final String recordId) {

        // A record with a server id shows its local rows not yet on the server and loads the rest
        // from the server. Otherwise the Realm results for this record are shown directly.
        EnforcementMode enforcementMode = App.getRealm().where(EnforcementMode.class).equalTo("id", recordId).findFirst();

        if (enforcementMode != null && !TextUtils.isEmpty(enforcementMode.getNetId())) {

            List<DocumentMode> localDocuments = new ArrayList<>();
            // Only rows with an empty net id are kept here; rows already known to the server come
            // back through onPostExecute, matched by their net id.
            for (DocumentMode documentMode : App.getRealm().where(DocumentMode.class).equalTo("recordId", recordId).findAll()) {
                if (TextUtils.isEmpty(documentMode.getNetId())) {
                    localDocuments.add(documentMode);
                }
            }
            // A plain list is shown here so that server rows can be appended to it later.
            documentListAdapter.setNewInstance(localDocuments);
            //网络请求
            getDocumentListTask = new EnforcementImpl.GetDocumentListTask(this);
            getDocumentListTask.execute(enforcementMode.getNetId());


        } else {


            // RealmResults of every document row whose recordId matches, shown without filtering.
            RealmResults<DocumentMode> documentModes = App.getRealm().where(DocumentMode.class).equalTo("recordId", recordId).findAll();


            //  加载本地数据
            documentListAdapter.setNewInstance(documentModes);


        }
    }

    /**
     * Receives results from background tasks started by this fragment and handles only the
     * document list request. Server rows already stored are appended at once; new ones are stored
     * first and appended when their transaction succeeds, so the final order can differ from the
     * server's.
     */
    @Override
    public void onPostExecute(Impl.Task<?, ?> task, Object[] result) {
        super.onPostExecute(task, result);
        // Results of other tasks pass through to the base class only.
        if (task.equals(getDocumentListTask)) {

            // The first result element is taken to be the parsed server response for this task.
            ServerDocumentMode serverDocumentMode = (ServerDocumentMode) result[0];
            String status = serverDocumentMode.getStatus();
            // Any status other than ok shows the server's message in a dialog; an empty or null
            // result list adds nothing.
            if (status.equals("ok")) {

                List<ServerDocumentMode.ResultModel> resultModels = serverDocumentMode.getResult();

                if (resultModels != null && resultModels.size() > 0) {

                    //  遍历
                    for (final ServerDocumentMode.ResultModel resultModel : resultModels) {

                        //  查找本地
                        final DocumentMode documentMode = App.getRealm().where(DocumentMode.class).equalTo("netId", resultModel.getId()).findFirst();
                        // No local row has this net id yet, so one is created and marked uploaded.
                        if (documentMode == null) {
                            //  存储
                            final String id = UUID.randomUUID().toString();
                            App.getRealm().executeTransactionAsync(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    DocumentMode documentMode = realm.createObject(DocumentMode.class, id);
                                    documentMode.setUploaded(true);
                                    documentMode.setDocumentName(resultModel.getDocumentName());
                                    documentMode.setNetId(resultModel.getId());
                                    documentMode.setAttachmentPath(resultModel.getDocumentPath());
                                    documentMode.setRecordId(enforcementId);
                                    // Falls back to the creation time when the server sends no
                                    // document time.
                                    documentMode.setDocumentTime(resultModel.getDocumentTime() != null ? resultModel.getDocumentTime() : resultModel.getCreateTime());

                                    //  将其添加到Enforcement里面
                                    EnforcementMode enforcementMode = realm.where(EnforcementMode.class).equalTo("id", enforcementId).findFirst();

                                    enforcementMode = realm.copyToRealmOrUpdate(enforcementMode);

                                    enforcementMode.getDocumentList().add(documentMode);

                                }
                            }, new Realm.Transaction.OnSuccess() {
                                @Override
                                public void onSuccess() {
                                    // The async transaction ran on another thread, so the row is
                                    // fetched again through the UI thread's Realm before it goes
                                    // to the adapter.
                                    DocumentMode documentMode1 = App.getRealm().where(DocumentMode.class).equalTo("id", id).findFirst();
                                    documentListAdapter.addData(documentMode1);
                                }
                            }, new Realm.Transaction.OnError() {
                                @Override
                                public void onError(Throwable error) {
                                    LogUtils.e(error);
                                }
                            });


                        } else {

                            // A row stored earlier by net id is appended as it is, without
                            // updating it from the server data.
                            documentListAdapter.addData(documentMode);

                        }


                    }


                }

            } else {

                // Shows the server's message when the status is not ok.
                UiUtils.getAlertDialog(getContext(), serverDocumentMode.getMsg()).show();
            }
        }
    }

    /**
     * Also called from onDestroyViewLazy; cancel(true) may interrupt a running request.
     */
    @Override
    protected void stopAllTask() {
        super.stopAllTask();
        //取消所有异步任务
        if (getDocumentListTask != null) {
            getDocumentListTask.cancel(true);
        }

    }

    /**
     * Stores each picked file as a new document row in one async transaction, creating the record
     * first when the fragment has no id yet, then reloads the list from Realm.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_FROM_ACTIVITY && resultCode == Activity.RESULT_OK && data != null) {

            // The picker returns the chosen paths as a string list under this key; an empty list
            // stores nothing.
            List<String> list = data.getStringArrayListExtra("paths");

            if (list != null && list.size() != 0) {
                //  判断是否是已有数据
                App.getRealm().executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {

                        //  判断是否存在
                        if (!TextUtils.isEmpty(enforcementId)) {

                            //  已存在


                            EnforcementMode enforcementMode = realm.where(EnforcementMode.class).equalTo("id", enforcementId).findFirst();
                            // Existing record: new rows are linked to its document list as well as
                            // carrying its id.
                            enforcementMode = realm.copyToRealmOrUpdate(enforcementMode);
                            // Marks the record as having documents still to upload, since the new
                            // rows have no net id.
                            enforcementMode.setAllUploaded(false);

                            RealmList<DocumentMode> documentModes = enforcementMode.getDocumentList();


                            // Each path becomes its own row with a random id, the file's name and
                            // the current time; picking the same file twice creates two rows.
                            for (String path :
                                    list) {
                                String documentName = FileUtils.getFileByPath(path).getName();

                                //  存入
                                DocumentMode documentMode = realm.createObject(DocumentMode.class, UUID.randomUUID().toString());
                                documentMode.setRecordId(enforcementMode.getId());
                                documentMode.setDocumentName(documentName);
                                documentMode.setAttachmentPath(path);
                                documentMode.setDocumentTime(System.currentTimeMillis());
                                documentModes.add(documentMode);
                            }


                        } else {
                            //  不存在
                            //  创建
                            EnforcementMode enforcementMode = realm.createObject(EnforcementMode.class, enforcementId = UUID.randomUUID().toString());
                            // New record: its id is written to enforcementId inside the
                            // transaction, so onSuccess and later picks use it. Type, number and
                            // title come from the arguments and may be null; the user id is
                            // App.strImei.
                            enforcementMode.setRecordType(getArguments() != null ? getArguments().getString("type") : null);
                            enforcementMode.setUserId(App.strImei);
                            enforcementMode.setNo(getArguments() != null ? getArguments().getString("no") : null);
                            enforcementMode.setTitle(getArguments() != null ? getArguments().getString("title") : null);
                            enforcementMode.setRecordTime(System.currentTimeMillis());

                            RealmList<DocumentMode> documentModes = enforcementMode.getDocumentList();


                            for (String path :
                                    list) {
                                String documentName = FileUtils.getFileByPath(path).getName();

                                //  存入
                                DocumentMode documentMode = realm.createObject(DocumentMode.class, UUID.randomUUID().toString());
                                documentMode.setRecordId(enforcementMode.getId());
                                documentMode.setDocumentName(documentName);
                                documentMode.setAttachmentPath(path);
                                documentMode.setDocumentTime(System.currentTimeMillis());
                                documentModes.add(documentMode);
                            }
                        }


                    }
                }, new Realm.Transaction.OnSuccess() {
                    // Tells other screens the record was saved and asks for an upload, then
                    // replaces the list with all Realm rows for the record, including rows the
                    // server merge had added.
                    @Override
                    public void onSuccess() {
                        //  告知主页面已存储成功  刷新数据
                        EventBus.getDefault().post(new Event.SaveEnforcementSuccessEvent(enforcementId));
                        EventBus.getDefault().post(new Event.UploadEnforcementEvent());
                        // enforcementId is set by now even for a new record, because the
                        // transaction assigned it before this callback.
                        RealmResults<DocumentMode> documentModes = App.getRealm().where(DocumentMode.class).equalTo("recordId", enforcementId).findAll();

                        //  加载本地数据
                        documentListAdapter.setNewInstance(documentModes);
                    }
                }, new Realm.Transaction.OnError() {
                    // A failed transaction stores nothing; the error is logged and its message
                    // shown.
                    @Override
                    public void onError(Throwable error) {
                        LogUtils.e(error);
                        ToastUtils.showShort(error.getMessage());

                    }
                });




            }
        }
    }

    /**
     * Both registrations must happen before any download starts, or Aria has no receiver for
     * taskComplete and taskFail.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        Aria.download(this).register();
    }

    /**
     * Unregisters from EventBus so events stop reaching a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any saved record event replaces the shown record id, including the one this fragment posts
     * itself from onActivityResult, which carries the same id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveEnforcementSuccessEvent(Event.SaveEnforcementSuccessEvent event) {


        String recordId = event.getId();
        // Only the id changes; the list is not reloaded here, so later picks and downloads use the
        // new id while the shown rows stay as they were.
        enforcementId = recordId;

    }
}
