/*
 * Shows and edits the evidence files of one enforcement record, stored as EvidenceMode rows in
 * Realm and tied to the record by recordId. When the view is built, the record id comes from the
 * arguments and the list is filled from local rows; once the record has a server netId,
 * onPostExecute also stores the server rows locally and appends them. Tapping a row's image, edit
 * or delete button opens a viewer, renames the row in an async transaction, or deletes it, asking
 * the server first when the row has a netId. The add button picks media and stores each pick as a
 * new row, creating the parent record when none is saved yet, then posts EventBus events. The
 * fields enforcementId, currentEvidenceId, evidenceNetId and deletingEvidenceId are shared by
 * these callbacks and are read when each callback runs, not when it was scheduled.
 */
package com.prisarel.lawenforcement.create.fragment;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.welravio.framework.android.view.Fragment;
import com.welravio.framework.base.Impl;
import com.welravio.framework.base.UiUtils;
import com.welravio.framework.event.Event;
import com.prisarel.App;
import com.prisarel.engine.GlideEngine;
import com.prisarel.lawenforcement.create.EditEnforcementRecordActivity;
import com.prisarel.lawenforcement.create.adapter.EvidenceListAdapter;
import com.prisarel.lawenforcement.create.mode.EnforcementMode;
import com.prisarel.lawenforcement.create.mode.EvidenceMode;
import com.prisarel.lawenforcement.impl.EnforcementImpl;
import com.prisarel.lawenforcement.loader.ImageLoader;
import com.prisarel.lawenforcement.mode.DeletedMode;
import com.prisarel.lawenforcement.mode.ServerEvidenceMode;
import com.prisarel.patent.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subscribes to EventBus from onCreate until onDestroy. Its tasks report back through
 * onPostExecute, which tells them apart by comparing against the task fields.
 */
public class EvidenceListFragment extends Fragment {
    private RecyclerView rvEvidence;
    private EvidenceListAdapter evidenceListAdapter;
    /**
     * Id of the parent record and the recordId used by every requery. It is null when the
     * arguments carry none, set by the add flow when it creates a record, and overwritten by each
     * SaveEnforcementSuccessEvent.
     */
    private String enforcementId;
    private Button btnAdd;
    /**
     * Used as the context for the layout manager, the divider and the permission dialog. The
     * no-argument constructor leaves it null, so onCreate fills it from getActivity.
     */
    private EditEnforcementRecordActivity activity;

    /**
     * Keeps the hosting activity directly, so the context is available before onCreate runs.
     */
    public EvidenceListFragment(EditEnforcementRecordActivity activity) {
        this.activity = activity;
    }

    /**
     * Leaves activity null; onCreate then fills it by casting getActivity.
     */
    public EvidenceListFragment() {
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The whole view, adapter and listener setup happens here, together with the first load of
        // the list.
        setContentView(R.layout.fragment_evidence_list);
        rvEvidence = findViewById(R.id.rv_evidence);
        rvEvidence.setLayoutManager(new LinearLayoutManager(activity));
        rvEvidence.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        evidenceListAdapter = new EvidenceListAdapter();
        // Only taps on these three child views reach the listener below; a tap elsewhere on the
        // row does nothing here.
        evidenceListAdapter.addChildClickViewIds(R.id.iv_evidence, R.id.ibt_edit, R.id.ibt_delete);
        evidenceListAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Position indexes whatever list the adapter holds now: the RealmResults or
                // ArrayList from the last setNewInstance, plus any rows added since by addData.
                EvidenceMode item = (EvidenceMode) adapter.getData().get(position);
                // These are kept in fields because the rename transaction and the delete confirmation
                // read them later. Each read sees whichever row was
                // tapped most recently at the time the callback runs.
                currentEvidenceId = item.getId();
                evidenceNetId = item.getNetId();
                int viewId = view.getId();
                if (viewId == R.id.iv_evidence) {
                    // The viewer opens from the tapped ImageView using attachmentPath. That is a
                    // device path for picked media, or the server's evidencePath for rows pulled
                    // from the server.
                    new XPopup.Builder(view.getContext())
                            .asImageViewer((ImageView) view, item.getAttachmentPath(), new ImageLoader())
                            .show();
                } else if (viewId == R.id.ibt_edit) {
                    new XPopup.Builder(getContext())
                            .asInputConfirm("重命名", "请输入新的文件名", new OnInputConfirmListener() {
                                @Override
                                public void onConfirm(String text) {
                                    // The transaction runs on Realm's background thread, so the
                                    // row and record are looked up again there by id instead of
                                    // using item, which belongs to the UI thread's Realm.
                                    App.getRealm()
                                            .executeTransactionAsync(new Realm.Transaction() {
                                                @Override
                                                public void execute(@NonNull Realm realm) {
                                                    EvidenceMode evidenceMode = realm.where(EvidenceMode.class).equalTo("id", currentEvidenceId).findFirst();
                                                    evidenceMode = realm.copyToRealmOrUpdate(evidenceMode);
                                                    evidenceMode.setEvidenceName(text);
                                                    // the new name is sent with the next upload
                                                    evidenceMode.setUploaded(false);

                                                    // The parent record is flagged as well, so the
                                                    // record as a whole counts as having pending uploads
                                                    // again.
                                                    EnforcementMode enforcementMode = realm.where(EnforcementMode.class).equalTo("id", enforcementId).findFirst();
                                                    enforcementMode = realm.copyToRealmOrUpdate(enforcementMode);
                                                    enforcementMode.setAllUploaded(false);
                                                }
                                            }, new Realm.Transaction.OnSuccess() {
                                                @Override
                                                public void onSuccess() {
                                                    // After the write, the whole list for the record is
                                                    // requeried instead of patching one position, so the
                                                    // adapter shows the stored name.
                                                    RealmResults<EvidenceMode> evidenceModeList =
                                                            App.getRealm()
                                                                    .where(EvidenceMode.class)
                                                                    .equalTo("recordId", enforcementId)
                                                                    .findAll();
                                                    evidenceListAdapter.setNewInstance(evidenceModeList);
                                                }
                                            }, new Realm.Transaction.OnError() {
                                                @Override
                                                public void onError(Throwable error) {
                                                    // On failure the error is logged and its message
                                                    // shown as a toast; the list is left unchanged.
                                                    LogUtils.e(error);
                                                    ToastUtils.showShort(error.getMessage());
                                                }
                                            });
                                }
                            })
                            .show();
                } else if (viewId == R.id.ibt_delete) {
                    new XPopup.Builder(getContext())
                            .asConfirm("删除证据", "确认删除该证据？", new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // The id comes from the item captured by this dialog and is
                                    // kept in a field because localDelete reads it later. That can
                                    // be right away or only after the server reply reaches
                                    // onPostExecute.
                                    deletingEvidenceId = item.getId();
                                    // A non-empty netId means the row also exists on the server.
                                    // The server delete runs first, and the local row is removed
                                    // only if the reply status is "ok". A row with no netId is
                                    // deleted locally at once.
                                    if (!TextUtils.isEmpty(evidenceNetId)) {
                                        // The task is stored so that onPostExecute can recognise
                                        // its result and stopAllTask can cancel it.
                                        deleteEvidenceTask = new EnforcementImpl.DeleteEvidenceTask(EvidenceListFragment.this);
                                        deleteEvidenceTask.execute(evidenceNetId);
                                    } else {
                                        localDelete();
                                    }
                                }
                            })
                            .show();
                }
            }
        });
        rvEvidence.setAdapter(evidenceListAdapter);

        Bundle bundle = getArguments();
        // With no arguments the id stays null, and getEvidenceList then looks up rows whose
        // recordId equals null.
        enforcementId = bundle != null ? bundle.getString("enforcementId") : null;
        getEvidenceList(enforcementId);

        btnAdd = findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the confirming button opens the picker; the negative button has no listener
                // of its own.
                UiUtils.getConfirmDialog(activity, "获取外部文件访问权限和摄像头访问权限用以添加证据", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openPictureSelector();
                    }
                }, null).show();
            }
        });
    }

    private void openPictureSelector() {
        // Multiple selection of any media type, with a camera entry and compression on. The chosen
        // files come back in onResult; the cropping and scaling flags only affect the picker's own
        // editor.
        PictureSelector.create(EvidenceListFragment.this)
                .openGallery(PictureMimeType.ofAll())
                .selectionMode(PictureConfig.MULTIPLE)
                .theme(R.style.picture_QQ_style)
                .imageEngine(GlideEngine.createGlideEngine())
                .isCamera(true)
                .isPreviewEggs(true)
                .isPreviewImage(true)
                .isCompress(true)
                .freeStyleCropEnabled(true)
                .rotateEnabled(false)
                .scaleEnabled(true)
                .forResult(new OnResultCallbackListener<LocalMedia>() {

                    @Override
                    public void onResult(List<LocalMedia> selectList) {
                        // All new rows are written in one async transaction, so either every
                        // picked file is stored or none is.
                        App.getRealm()
                                .executeTransactionAsync(new Realm.Transaction() {
                                    @Override
                                    public void execute(@NonNull Realm realm) {
                                        // TextUtils.isEmpty treats both null and "" as "no record
                                        // yet".
                                        if (TextUtils.isEmpty(enforcementId)) {
                                            // No saved record yet: create one and attach the selected files to it
                                            LogUtils.e(enforcementId, String.valueOf(getArguments()));
                                            // The new UUID becomes the record's primary key and
                                            // the fragment's enforcementId. It is assigned on the
                                            // transaction thread, and onSuccess later reads it to
                                            // post the save event and to requery.
                                            enforcementId = UUID.randomUUID().toString();
                                            EnforcementMode enforcementMode = realm.createObject(EnforcementMode.class, enforcementId);
                                            // Type, number and title come from the fragment
                                            // arguments and are null when there are none; the user
                                            // id is App.strImei.
                                            enforcementMode.setRecordType(getArguments() != null ? getArguments().getString("type") : null);
                                            enforcementMode.setUserId(App.strImei);
                                            enforcementMode.setNo(getArguments() != null ? getArguments().getString("no") : null);
                                            enforcementMode.setTitle(getArguments() != null ? getArguments().getString("title") : null);
                                            // Record time is the current epoch time in
                                            // milliseconds.
                                            enforcementMode.setRecordTime(System.currentTimeMillis());
                                            RealmList<EvidenceMode> evidenceModeList = enforcementMode.getEvidenceList();
                                            for (LocalMedia item : selectList) {
                                                String name = item.getFileName();
                                                // From Android 10 (Q) onward the real path of the
                                                // file is stored; on older versions the plain path
                                                // is stored.
                                                String path = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? item.getRealPath() : item.getPath();

                                                // Each picked file gets its own random key. The row
                                                // is linked both ways: by recordId, which the list
                                                // queries use, and through the record's
                                                // evidenceList.
                                                EvidenceMode evidenceMode = realm.createObject(EvidenceMode.class, UUID.randomUUID().toString());
                                                evidenceMode.setRecordId(enforcementMode.getId());
                                                evidenceMode.setEvidenceName(name);
                                                evidenceMode.setAttachmentPath(path);
                                                evidenceMode.setEvidenceTime(System.currentTimeMillis());
                                                // For example, picking three files adds three rows
                                                // with the same recordId, and the next requery shows
                                                // all three.
                                                evidenceModeList.add(evidenceMode);
                                            }
                                        } else {
                                            // For an existing record the record is marked as not
                                            // fully uploaded before the new rows are attached.
                                            EnforcementMode enforcementMode = realm.where(EnforcementMode.class).equalTo("id", enforcementId).findFirst();
                                            enforcementMode = realm.copyToRealmOrUpdate(enforcementMode);
                                            enforcementMode.setAllUploaded(false);
                                            RealmList<EvidenceMode> evidenceModeList = enforcementMode.getEvidenceList();
                                            for (LocalMedia item : selectList) {
                                                String name = item.getFileName();
                                                String path = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? item.getRealPath() : item.getPath();

                                                EvidenceMode evidenceMode = realm.createObject(EvidenceMode.class, UUID.randomUUID().toString());
                                                evidenceMode.setRecordId(enforcementMode.getId());
                                                evidenceMode.setEvidenceName(name);
                                                evidenceMode.setAttachmentPath(path);
                                                evidenceMode.setEvidenceTime(System.currentTimeMillis());
                                                evidenceModeList.add(evidenceMode);
                                            }
                                        }
                                    }
                                }, new Realm.Transaction.OnSuccess() {
                                    @Override
                                    public void onSuccess() {
                                        // Both events go to every subscriber. This fragment
                                        // receives the first one too and sets enforcementId to the
                                        // same value it already holds.
                                        EventBus.getDefault().post(new Event.SaveEnforcementSuccessEvent(enforcementId));
                                        EventBus.getDefault().post(new Event.UploadEnforcementEvent());
                                        // The list is rebuilt from Realm on the main thread after
                                        // the commit, so the new rows appear together with any
                                        // already stored.
                                        RealmResults<EvidenceMode> evidenceModeList =
                                                App.getRealm()
                                                        .where(EvidenceMode.class)
                                                        .equalTo("recordId", enforcementId)
                                                        .findAll();
                                        evidenceListAdapter.setNewInstance(evidenceModeList);
                                    }
                                }, new Realm.Transaction.OnError() {
                                    @Override
                                    public void onError(Throwable error) {
                                        LogUtils.e(error);
                                        ToastUtils.showShort(error.getMessage());
                                    }
                                });
                    }

                    // Cancelling the picker writes nothing and leaves the list as it is.
                    @Override
                    public void onCancel() {

                    }
                });
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Any delete or list task still running is cancelled when the view goes away.
        stopAllTask();
    }

    private void getEvidenceList(String id) {
        // Shows only local rows when the record is missing or has no netId yet. Otherwise local rows
        // without a netId are shown and the list is loaded from the server, and onPostExecute
        // appends the server rows as results arrive.
        EnforcementMode enforcementMode = App.getRealm().where(EnforcementMode.class).equalTo("id", id).findFirst();
        if (enforcementMode == null || TextUtils.isEmpty(enforcementMode.getNetId())) {
            RealmResults<EvidenceMode> evidenceModeList =
                    App.getRealm()
                            .where(EvidenceMode.class)
                            .equalTo("recordId", id)
                            .findAll();
            evidenceListAdapter.setNewInstance(evidenceModeList);
        } else {
            List<EvidenceMode> localEvidence = new ArrayList<>();
            // Only rows without a netId are kept here, because rows already on the server come
            // back in the server reply and onPostExecute appends them. For example, with 2
            // unsynced and 3 synced rows the list first shows 2, then grows to 5 as the reply is
            // processed.
            for (EvidenceMode evidenceMode : App.getRealm().where(EvidenceMode.class).equalTo("recordId", id).findAll()) {
                if (TextUtils.isEmpty(evidenceMode.getNetId())) {
                    localEvidence.add(evidenceMode);
                }
            }
            evidenceListAdapter.setNewInstance(localEvidence);
            // Stored so that onPostExecute can match the reply to this task and stopAllTask can
            // cancel it.
            getEvidenceListTask = new EnforcementImpl.GetEvidenceListTask(this);
            getEvidenceListTask.execute(enforcementMode.getNetId());
        }
    }

    /**
     * Both task fields stay null until their first request, which is why stopAllTask checks them
     * for null.
     */
    private EnforcementImpl.DeleteEvidenceTask deleteEvidenceTask;
    private EnforcementImpl.GetEvidenceListTask getEvidenceListTask;
    private String currentEvidenceId;
    /**
     * Server id of the row tapped last; when it is empty the delete flow stays local.
     */
    private String evidenceNetId;
    /**
     * Local id of the row whose delete was confirmed last; localDelete reads it.
     */
    private String deletingEvidenceId;

    @Override
    public void onPostExecute(Impl.Task<?, ?> task, Object[] resultObj) {
        super.onPostExecute(task, resultObj);
        if (task.equals(deleteEvidenceTask)) {
            DeletedMode deletedMode = (DeletedMode) resultObj[0];
            // On "ok" the local row is removed too. Otherwise the server's message is shown in an
            // alert, and the row stays in Realm and in the list.
            if (deletedMode.getStatus().equals("ok")) {
                ToastUtils.showShort("已删除");
                localDelete();
            } else {
                UiUtils.getAlertDialog(getContext(), deletedMode.getMsg()).show();
            }
        } else if (task.equals(getEvidenceListTask)) {
            ServerEvidenceMode resultMode = (ServerEvidenceMode) resultObj[0];
            if (resultMode.getStatus().equals("ok")) {
                List<ServerEvidenceMode.ResultModel> resultList = resultMode.getResult();
                // A null or empty server list adds nothing, so only the local rows shown earlier
                // remain.
                if (resultList == null || resultList.size() <= 0) {
                    return;
                }
                for (ServerEvidenceMode.ResultModel model : resultList) {
                    // The netId lookup spans every stored EvidenceMode, not only those with this
                    // recordId.
                    EvidenceMode evidenceModeResult = App.getRealm()
                            .where(EvidenceMode.class)
                            .equalTo("netId", model.getId())
                            .findFirst();
                    // An unknown netId gets a new local row marked uploaded, since it already
                    // exists on the server. Its id is generated outside the transaction so that
                    // onSuccess can find the row again.
                    if (evidenceModeResult == null) {
                        String evidenceId = UUID.randomUUID().toString();
                        App.getRealm()
                                .executeTransactionAsync(new Realm.Transaction() {
                                    @Override
                                    public void execute(@NonNull Realm realm) {
                                        EvidenceMode evidenceMode = realm.createObject(EvidenceMode.class, evidenceId);
                                        evidenceMode.setUploaded(true);
                                        evidenceMode.setEvidenceName(model.getEvidenceName());
                                        evidenceMode.setNetId(model.getId());
                                        evidenceMode.setAttachmentPath(model.getEvidencePath());
                                        evidenceMode.setRecordId(enforcementId);
                                        // When the server sends no evidence time, the creation
                                        // time is used instead.
                                        evidenceMode.setEvidenceTime(model.getEvidenceTime() != null ? model.getEvidenceTime() : model.getCreateTime());
                                        // The new row is also added to the record's evidenceList,
                                        // matching how rows are linked in the add flow.
                                        EnforcementMode enforcementMode = realm.copyToRealmOrUpdate(realm.where(EnforcementMode.class).equalTo("id", enforcementId).findFirst());
                                        RealmList<EvidenceMode> evidenceModeList = enforcementMode.getEvidenceList();
                                        evidenceModeList.add(evidenceMode);
                                    }
                                }, new Realm.Transaction.OnSuccess() {
                                    @Override
                                    public void onSuccess() {
                                        EvidenceMode evidenceMode = App.getRealm().where(EvidenceMode.class).equalTo("id", evidenceId).findFirst();
                                        // Each row is appended after its own transaction commits,
                                        // behind the local-only rows set earlier.
                                        evidenceListAdapter.addData(evidenceMode);
                                    }
                                }, new Realm.Transaction.OnError() {
                                    @Override
                                    public void onError(Throwable error) {
                                        // A failed write is only logged; that server row is then
                                        // missing from the list.
                                        LogUtils.e(error);
                                    }
                                });
                    } else {
                        // A row already stored locally is appended as it is, with no write.
                        evidenceListAdapter.addData(evidenceModeResult);
                    }
                }
            } else {
                // A reply that is not "ok" shows the server's message; the local-only rows stay in
                // the list.
                UiUtils.getAlertDialog(getContext(), resultMode.getMsg()).show();
            }
        }
    }

    @Override
    protected void stopAllTask() {
        super.stopAllTask();
        if (deleteEvidenceTask != null) {
            deleteEvidenceTask.cancel(true);
        }
        if (getEvidenceListTask != null) {
            getEvidenceListTask.cancel(true);
        }
    }

    /**
     * Deletes the row whose deletion was last confirmed, then requeries by recordId to rebuild the list. The adapter
     * gets fresh results rather than removing a single position.
     */
    private void localDelete() {
        App.getRealm()
                .executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(@NonNull Realm realm) {
                        // The row is looked up again by id inside the background transaction
                        // before it is removed.
                        EvidenceMode evidenceMode = realm.where(EvidenceMode.class).equalTo("id", deletingEvidenceId).findFirst();
                        evidenceMode.deleteFromRealm();
                    }
                }, new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        // Rebuilding from a fresh query also drops server rows that were only
                        // appended through addData, unless their recordId matches this record.
                        RealmResults<EvidenceMode> evidenceModeList =
                                App.getRealm()
                                        .where(EvidenceMode.class)
                                        .equalTo("recordId", enforcementId)
                                        .findAll();
                        evidenceListAdapter.setNewInstance(evidenceModeList);
                    }
                }, new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        LogUtils.e(error);
                        ToastUtils.showShort(error.getMessage());
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Covers creation through the no-argument constructor, where no activity was passed in.
        if (activity == null) {
            activity = (EditEnforcementRecordActivity) getActivity();
        }
        // Registered in onCreate and unregistered in onDestroy, so the subscription lasts across
        // view rebuilds and keeps enforcementId current.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveEnforcementSuccessEvent(Event.SaveEnforcementSuccessEvent event) {
        // Later requeries, renames and picks use this id, which lets a record saved elsewhere in
        // the editor become this list's parent.
        enforcementId = event.getId();
    }
}
