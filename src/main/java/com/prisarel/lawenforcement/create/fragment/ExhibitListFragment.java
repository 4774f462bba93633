/*
 * Shows the exhibits of one enforcement record in a RecyclerView and opens CreateExhibitActivity
 * to add or edit them. When the record has a server id, the list is built in two steps. First come
 * the local rows that have no netId. Then the GetExhibitListTask result is merged in
 * onPostExecute, and any server item not yet stored is saved to Realm first. Deletes go to the
 * server first when the exhibit has a netId and then remove the Realm row. The clicked exhibit's
 * ids live in fields that the popup callback and onPostExecute read later. The record id can be
 * replaced by a SaveEnforcementSuccessEvent received through EventBus.
 */
package com.prisarel.lawenforcement.create.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.prisarel.lawenforcement.create.CreateExhibitActivity;
import com.prisarel.lawenforcement.create.EditEnforcementRecordActivity;
import com.prisarel.lawenforcement.create.adapter.ExhibitListAdapter;
import com.prisarel.lawenforcement.create.mode.EnforcementMode;
import com.prisarel.lawenforcement.create.mode.ExhibitMode;
import com.prisarel.lawenforcement.impl.EnforcementImpl;
import com.prisarel.lawenforcement.mode.DeletedMode;
import com.prisarel.lawenforcement.mode.ServerExhibitMode;
import com.prisarel.patent.R;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists the exhibits of one enforcement record and lets the user add, edit or delete them. If the
 * record has a server id, local rows not yet on the server are shown and the rest come from the
 * server. Otherwise only local Realm rows are shown.
 */
public class ExhibitListFragment extends Fragment {

    /**
     * Set by the one-argument constructor, or taken from getActivity() in onCreateViewLazy. It is
     * the context for the intents, the layout manager and the divider.
     */
    private EditEnforcementRecordActivity activity;


    private RecyclerView rvExhibit;
    private ExhibitListAdapter exhibitListAdapter;
    private Button btnAdd;
    /**
     * Both tasks are kept so onPostExecute can tell their results apart with equals, and so
     * stopAllTask can cancel them.
     */
    private EnforcementImpl.DeleteExhibitTask deleteExhibitTask;
    private EnforcementImpl.GetExhibitListTask getExhibitListTask;
    /**
     * Local id of the record. It starts from the arguments and is later replaced by each
     * SaveEnforcementSuccessEvent. New exhibits and the reload after a delete use it.
     */
    private String enforcementId;
    private String currentExhibitId, exhibitNetId;
    /**
     * Local id of the row whose server delete is still running. It is kept apart from
     * currentExhibitId, which a later tap can overwrite.
     */
    private String pendingDeleteExhibitId;

    /**
     * With this constructor activity stays null until onCreateViewLazy fills it in.
     */
    public ExhibitListFragment() {
    }

    public ExhibitListFragment(EditEnforcementRecordActivity activity) {
        this.activity = activity;
    }


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        if (activity == null) {
            activity = (EditEnforcementRecordActivity) getActivity();
        }
        setContentView(R.layout.fragment_exhibit_list);
        rvExhibit = findViewById(R.id.rv_exhibit);
        rvExhibit.setLayoutManager(new LinearLayoutManager(activity));
        rvExhibit.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        exhibitListAdapter = new ExhibitListAdapter();
        // Only taps on these two child views reach the listener below.
        exhibitListAdapter.addChildClickViewIds(R.id.ibt_edit, R.id.ibt_delete);
        exhibitListAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Both ids go into fields because the confirm callback reads them later. Another
                // tap before the delete task finishes replaces them, but a started server delete
                // keeps its own id.
                ExhibitMode exhibitMode = (ExhibitMode) adapter.getData().get(position);
                currentExhibitId = exhibitMode.getId();
                exhibitNetId = exhibitMode.getNetId();
                switch (view.getId()) {
                    case R.id.ibt_edit:
                        Intent intent = new Intent(activity, CreateExhibitActivity.class);
                        intent.putExtra("exhibitId", currentExhibitId);
                        // Edit and add share request code 20000, so onActivityResult treats both
                        // the same way.
                        startActivityForResult(intent, 20000);
                        break;
                    case R.id.ibt_delete:
                        // Nothing is deleted until the user confirms in this popup.
                        new XPopup.Builder(ExhibitListFragment.this.getContext()).asConfirm("删除涉案物品", "确认删除该物品？", new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // items known to the server are deleted remotely first
                                if (!TextUtils.isEmpty(exhibitNetId)) {
                                    pendingDeleteExhibitId = currentExhibitId;
                                    deleteExhibitTask = new EnforcementImpl.DeleteExhibitTask(ExhibitListFragment.this);
                                    deleteExhibitTask.execute(exhibitNetId);
                                } else {
                                    localDelete();
                                }
                            }
                        }).show();
                        break;
                }
            }
        });
        rvExhibit.setAdapter(exhibitListAdapter);


        // With no arguments the record id is null.
        Bundle arguments = getArguments();
        enforcementId = (arguments != null)
                ? arguments.getString("enforcementId") : null;
        getExhibitList(enforcementId);
        btnAdd = findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, CreateExhibitActivity.class);
                intent.putExtra("enforcementId", enforcementId);
                // type, no and title are passed on from the arguments, or null when there are
                // none.
                intent.putExtra("type", ExhibitListFragment.this.getArguments() != null ? ExhibitListFragment.this.getArguments().getString("type") : null);
                intent.putExtra("no", ExhibitListFragment.this.getArguments() != null ? ExhibitListFragment.this.getArguments().getString("no") : null);
                intent.putExtra("title", ExhibitListFragment.this.getArguments() != null ? ExhibitListFragment.this.getArguments().getString("title") : null);
                startActivityForResult(intent, 20000);
            }
        });
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Cancels any running list or delete task when the view is torn down.
        stopAllTask();
    }

    /**
     * If the record has a netId, its local rows without a netId are shown and the rest are fetched
     * remotely and merged in onPostExecute.
     * Otherwise the adapter shows the local rows whose recordId matches.
     */
    private void getExhibitList(String recordId) {
        // Looks up the record by its local id to read its server netId.
        EnforcementMode enforcementMode = App.getRealm().where(EnforcementMode.class).equalTo("id", recordId).findFirst();
        if (enforcementMode != null && !TextUtils.isEmpty(enforcementMode.getNetId())) {
            // Local rows not yet on the server are shown first. onPostExecute appends each
            // returned exhibit to them.
            List<ExhibitMode> localExhibits = new ArrayList<>();
            for (ExhibitMode exhibitMode : App.getRealm().where(ExhibitMode.class).equalTo("recordId", recordId).findAll()) {
                if (TextUtils.isEmpty(exhibitMode.getNetId())) {
                    localExhibits.add(exhibitMode);
                }
            }
            // A plain ArrayList is used here so that addData in onPostExecute can append the
            // server items to it.
            exhibitListAdapter.setNewInstance(localExhibits);
            getExhibitListTask = new EnforcementImpl.GetExhibitListTask(ExhibitListFragment.this);
            getExhibitListTask.execute(enforcementMode.getNetId());
        } else {
            // Without a server id, the adapter gets the query results for the local rows of this
            // record.
            RealmResults<ExhibitMode> realmResults = App.getRealm().where(ExhibitMode.class).equalTo("recordId", recordId).findAll();
            exhibitListAdapter.setNewInstance(realmResults);
        }
    }

    private void localDelete() {
        // Copied into a final local so the background transaction deletes the row chosen now, even
        // if another tap changes the field.
        final String exhibitId = currentExhibitId;
        App.getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(@NonNull Realm realm) {
                ExhibitMode exhibitMode = realm.where(ExhibitMode.class).equalTo("id", exhibitId).findFirst();
                exhibitMode.deleteFromRealm();
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                // On success, the whole list is reloaded from Realm for enforcementId. This
                // replaces any merged server list with every local row of the record.
                RealmResults<ExhibitMode> realmResults = App.getRealm().where(ExhibitMode.class).equalTo("recordId", enforcementId).findAll();
                exhibitListAdapter.setNewInstance(realmResults);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(@NonNull Throwable error) {
                LogUtils.e(error);
                // A failed delete is logged and its message shown as a toast, and the list stays
                // as it was.
                ToastUtils.showShort(error.getMessage());
            }
        });
    }

    @Override
    public void onPostExecute(Impl.Task<?, ?> task, Object[] result) {
        super.onPostExecute(task, result);
        // Tasks are matched by identity with the stored fields. A result from any other task is
        // ignored here.
        if (task.equals(deleteExhibitTask)) {
            DeletedMode deletedMode = (DeletedMode) result[0];
            // Only the status "ok" counts as success. Any other status shows the server message,
            // and the local row is kept.
            if (deletedMode.getStatus().equals("ok")) {
                ToastUtils.showShort("已删除");
                // Restores the id saved when the delete started, so localDelete removes that row
                // and not the one touched last.
                currentExhibitId = pendingDeleteExhibitId;
                localDelete();
            } else {
                UiUtils.getAlertDialog(getContext(), deletedMode.getMsg()).show();
            }
        } else if (task.equals(getExhibitListTask)) {
            ServerExhibitMode serverExhibitMode = (ServerExhibitMode) result[0];
            if (serverExhibitMode.getStatus().equals("ok")) {
                List<ServerExhibitMode.ResultModel> resultModelList = serverExhibitMode.getResult();
                // A null or empty list adds nothing, so only the local rows without a netId stay
                // shown.
                if (resultModelList != null && resultModelList.size() > 0) {
                    for (ServerExhibitMode.ResultModel resultModel : resultModelList) {
                        // Server items are matched to local rows by netId. For example, local rows
                        // X (no netId), A and B, with server items A, B and C, give X first, then
                        // A and B at once, then C once it is saved.
                        ExhibitMode exhibitMode = App.getRealm().where(ExhibitMode.class).equalTo("netId", resultModel.getId()).findFirst();
                        if (exhibitMode == null) {

                            // server item not stored locally yet: save it and attach it to the record
                            final String uuid = UUID.randomUUID().toString();
                            App.getRealm().executeTransactionAsync(new Realm.Transaction() {
                                @Override
                                public void execute(@NonNull Realm realm) {
                                    ExhibitMode exhibitMode = realm.createObject(ExhibitMode.class, uuid);
                                    exhibitMode.setUploaded(true);
                                    exhibitMode.setExhibitType(resultModel.getItemType());
                                    exhibitMode.setNetId(resultModel.getId());
                                    exhibitMode.setExhibitAddress(resultModel.getItemLocation());
                                    exhibitMode.setRecordId(enforcementId);
                                    exhibitMode.setExhibitPrice(resultModel.getItemPrice());
                                    exhibitMode.setExhibitQuantity(resultModel.getItemNumber());
                                    exhibitMode.setExhibitSpecification(resultModel.getItemSpecification());
                                    exhibitMode.setExhibitName(resultModel.getItemName());
                                    // The item time falls back to the create time when the server
                                    // gives no item time.
                                    exhibitMode.setExhibitTime(resultModel.getItemTime() != null ? resultModel.getItemTime() : resultModel.getCreateTime());

                                    // The record is resolved in the transaction's realm so its
                                    // exhibitList can be changed inside this write.
                                    EnforcementMode enforcementMode = realm.copyToRealmOrUpdate(realm.where(EnforcementMode.class).equalTo("id", enforcementId).findFirst());
                                    enforcementMode.getExhibitList().add(exhibitMode);
                                }
                            }, new Realm.Transaction.OnSuccess() {
                                @Override
                                public void onSuccess() {
                                    ExhibitMode savedExhibit = App.getRealm().where(ExhibitMode.class).equalTo("id", uuid).findFirst();
                                    // The new row is appended only once its write has succeeded,
                                    // so it can appear after rows that were already stored.
                                    exhibitListAdapter.addData(savedExhibit);
                                }
                            }, new Realm.Transaction.OnError() {
                                @Override
                                public void onError(@NonNull Throwable error) {
                                    // On failure the error is only logged, and the item is not
                                    // shown.
                                    LogUtils.e(error);
                                }
                            });

                        } else {
                            exhibitListAdapter.addData(exhibitMode);
                        }
                    }
                }

            } else {
                UiUtils.getAlertDialog(getContext(), serverExhibitMode.getMsg()).show();
            }
        }
    }

    @Override
    protected void stopAllTask() {
        super.stopAllTask();
        if (deleteExhibitTask != null) {
            deleteExhibitTask.cancel(true);
        }
        if (getExhibitListTask != null) {
            getExhibitListTask.cancel(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only an OK result from the add or edit screen refreshes the list. A cancelled screen
        // leaves it as it is.
        if (requestCode == 20000 && resultCode == Activity.RESULT_OK) {
            String id = (data != null) ? data.getStringExtra("enforcementId") : null;
            // This fragment is itself subscribed to this event, so the posted id also becomes its
            // enforcementId.
            EventBus.getDefault().post(new Event.SaveEnforcementSuccessEvent(id));
            EventBus.getDefault().post(new Event.UploadEnforcementEvent());

            // Reloads all local rows for the returned id, replacing the list that was shown
            // before.
            RealmResults<ExhibitMode> realmResults = App.getRealm().where(ExhibitMode.class).equalTo("recordId", id).findAll();
            exhibitListAdapter.setNewInstance(realmResults);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Registration follows onCreate and onDestroy, not the lazy view, so events still arrive
        // while no view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveEnforcementSuccessEvent(Event.SaveEnforcementSuccessEvent event) {
        // Runs on the main thread. The next add and the reload after a delete use this id.
        enforcementId = event.getId();
    }
}
