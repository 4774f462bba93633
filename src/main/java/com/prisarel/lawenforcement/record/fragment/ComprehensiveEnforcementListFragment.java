/*
 * Lists one record type of enforcement records, merging local Realm rows with pages fetched from
 * the server. When the view is built lazily, unsent local rows (no netId) go into the adapter as a
 * plain list, and load-more requests 10-record pages. onPostExecute stores each unseen server
 * record in Realm and appends it, or the already stored row, to the list. Save, upload and delete
 * events swap the adapter data for a live RealmResults query over the same type, after which
 * server rows appear through that query instead of being appended. page and total decide when
 * load-more stops, and the running task is cancelled with the view.
 */
package com.prisarel.lawenforcement.record.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.welravio.framework.android.view.Fragment;
import com.welravio.framework.base.Impl;
import com.welravio.framework.base.UiUtils;
import com.welravio.framework.event.Event;
import com.prisarel.App;
import com.prisarel.lawenforcement.create.EditEnforcementRecordActivity;
import com.prisarel.lawenforcement.create.mode.EnforcementMode;
import com.prisarel.lawenforcement.impl.EnforcementImpl;
import com.prisarel.lawenforcement.mode.ServerEnforcementsMode;
import com.prisarel.lawenforcement.record.LawEnforcementRecordsActivity;
import com.prisarel.lawenforcement.record.adapter.EnforcementListAdapter;
import com.prisarel.patent.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ComprehensiveEnforcementListFragment extends Fragment {

    /**
     * Host activity, given by the second constructor or taken from getActivity() in onCreate when
     * the no-arg constructor was used; it is the context for the layout manager and the edit
     * intent.
     */
    private LawEnforcementRecordsActivity activity;

    private RecyclerView rvEnforcement;
    private EnforcementListAdapter enforcementListAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Holds only the most recent list request; each load-more replaces it, and stopAllTask cancels
     * whichever one it holds.
     */
    private EnforcementImpl.GetEnforcementListTask getEnforcementListTask;
    /**
     * Last page requested, taken back when its reply is not ok. It starts at 0, so the first
     * load-more asks for page 1.
     */
    private int page = 0;
    /**
     * Record count reported by the server. It stays -1 until the first ok response, which keeps
     * load-more from stopping before anything is fetched.
     */
    private int total = -1;

    /**
     * No-arg constructor for the framework to recreate the fragment; activity is then filled in
     * during onCreate.
     */
    public ComprehensiveEnforcementListFragment() {
    }

    public ComprehensiveEnforcementListFragment(LawEnforcementRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity == null) {
            activity = (LawEnforcementRecordsActivity) getActivity();
        }
        // Paired with the unregister in onDestroy, so events reach the fragment for its whole
        // life, even while its view is not built.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Rebuilds the list as a live query of every stored record of this type, uploaded or not,
     * newest recordTime first. The adapter null check drops events that arrive before
     * onCreateViewLazy has built the view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveEnforcementSuccessEvent(Event.SaveEnforcementSuccessEvent event){
        if (enforcementListAdapter == null) {
            return;
        }
        RealmResults<EnforcementMode> enforcementModes = App.getRealm().where(EnforcementMode.class).equalTo("recordType","综合").sort("recordTime", Sort.DESCENDING).findAll();
        enforcementListAdapter.setNewInstance(enforcementModes);
    }

    /**
     * Same reload as for a save: after an upload the whole type is read again from Realm as live
     * results.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadEnforcementSuccessEvent(Event.UploadEnforcementSuccessEvent event){
        if (enforcementListAdapter == null) {
            return;
        }
        RealmResults<EnforcementMode> enforcementModes = App.getRealm().where(EnforcementMode.class).equalTo("recordType","综合").sort("recordTime", Sort.DESCENDING).findAll();
        enforcementListAdapter.setNewInstance(enforcementModes);
    }

    /**
     * Same reload for a deletion, so the removed row drops out of the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteEnforcementSuccessEvent(Event.DeleteEnforcementSuccessEvent event){
        if (enforcementListAdapter == null) {
            return;
        }
        RealmResults<EnforcementMode> enforcementModes = App.getRealm().where(EnforcementMode.class).equalTo("recordType","综合").sort("recordTime", Sort.DESCENDING).findAll();
        enforcementListAdapter.setNewInstance(enforcementModes);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_enforcement_list);

        rvEnforcement = findViewById(R.id.rv_enforcement);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        rvEnforcement.setLayoutManager(layoutManager);

        smartRefreshLayout = findViewById(R.id.srl);
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example with total 25: after page 1, 25/10 = 2 is not below 1, so page 2 is
                // fetched; after page 2, 2 is not below 2, so page 3 is fetched; after page 3, 2 <
                // 3 and the footer switches to no more data. Integer division drops the remainder.
                if (total != -1 && total/10 < page) {
                    smartRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    // page is raised before the request goes out, so the request carries the new
                    // value; onPostExecute lowers it again on a reply that is not ok.
                    page++;
                    getEnforcementListTask = new EnforcementImpl.GetEnforcementListTask(ComprehensiveEnforcementListFragment.this);
                    // Arguments are App.strImei, the record type, the page number and a page size
                    // of 10; the load-more check above divides by the same 10.
                    getEnforcementListTask.execute(App.strImei, "综合", String.valueOf(page), "10");
                }
            }
        });

        enforcementListAdapter = new EnforcementListAdapter();
        // Records not yet on the server (no netId) are listed from Realm; the server pages add the rest.
        enforcementListAdapter.setNewInstance(new java.util.ArrayList<>(App.getRealm().where(EnforcementMode.class)
                .equalTo("recordType", "综合").equalTo("netId", (String) null).sort("recordTime", Sort.DESCENDING).findAll()));
        rvEnforcement.setAdapter(enforcementListAdapter);
        enforcementListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // position indexes whatever list the adapter holds now, the copied list or live
                // results; only the record's id reaches the edit screen, under the "id" extra.
                EnforcementMode enforcementMode = enforcementListAdapter.getItem(position);
                Intent intent = new Intent(activity, EditEnforcementRecordActivity.class);
                intent.putExtra("id", enforcementMode.getId());
                ComprehensiveEnforcementListFragment.this.startActivity(intent);
            }
        });

        // Fires the load-more listener once at start, so page 1 from the server follows the local
        // unsent rows without a user swipe.
        smartRefreshLayout.autoLoadMore();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // onPostExecute uses the refresh layout and adapter that belong to this view, so the
        // pending request is cancelled when the view goes away.
        stopAllTask();
    }

    @Override
    public void onPostExecute(Impl.Task<?, ?> task, Object[] param) {
        super.onPostExecute(task, param);
        // The task's result arrives as param[0] and is cast to the server reply model.
        ServerEnforcementsMode serverEnforcementsMode = (ServerEnforcementsMode)param[0];
        // The loading footer is ended before the status check, so it stops on ok and error replies
        // alike.
        smartRefreshLayout.finishLoadMore();
        if (serverEnforcementsMode.getStatus().equals("ok")) {
            // total is refreshed from every ok reply, so the load-more check uses the latest
            // count.
            total = serverEnforcementsMode.getCount();
            final List<ServerEnforcementsMode.ResultModel> resultModelList = serverEnforcementsMode.getResult();
            if (param != null && resultModelList.size() > 0) {
                for (ServerEnforcementsMode.ResultModel resultModel : resultModelList) {
                    // The local row is matched by netId across all record types, not only this
                    // one.
                    EnforcementMode enforcementMode = App.getRealm().where(EnforcementMode.class).equalTo("netId", resultModel.getId()).findFirst();
                    if(enforcementMode == null) {
                        // A fresh random UUID becomes the primary key of the new row; it is kept
                        // final so onSuccess can find the row again.
                        final String uuid = UUID.randomUUID().toString();
                        // The write runs on Realm's background thread, and onSuccess is delivered
                        // back on the calling thread, where the adapter can be changed.
                        App.getRealm().executeTransactionAsync(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                EnforcementMode enforcementMode = realm.createObject(EnforcementMode.class, uuid);
                                enforcementMode.setRecordType(resultModel.getPatentType());
                                // Both upload flags are set because the record came from the
                                // server and already exists there.
                                enforcementMode.setAllUploaded(true);
                                enforcementMode.setBaseUploaded(true);
                                enforcementMode.setNetId(resultModel.getId());
                                enforcementMode.setTitle(resultModel.getTitle());
                                enforcementMode.setNo(resultModel.getAn());
                                enforcementMode.setAddress(resultModel.getLocation());
                                enforcementMode.setOfficers(resultModel.getOfficers());
                                enforcementMode.setCaseIntroduction(resultModel.getCaseIntroduction());
                                enforcementMode.setRepresentative(resultModel.getRepresentative());
                                enforcementMode.setContact(resultModel.getContact());
                                enforcementMode.setSuspect(resultModel.getSuspect());
                                enforcementMode.setRecordTime(resultModel.getRecordTime());
                            }
                        }, new Realm.Transaction.OnSuccess() {
                            @Override
                            public void onSuccess() {
                                // The row is read again through App.getRealm() because the object
                                // created in execute belongs to the background transaction's Realm
                                // instance and cannot be used on this thread.
                                EnforcementMode newEnforcementMode = App.getRealm().where(EnforcementMode.class).equalTo("id",uuid).equalTo("recordType","综合").sort("recordTime",Sort.DESCENDING).findFirst();
                                // Live RealmResults already hold the new row and only need redrawing.
                                if(enforcementListAdapter.getData() instanceof RealmResults) {
                                    enforcementListAdapter.notifyDataSetChanged();
                                } else {
                                    enforcementListAdapter.addData(newEnforcementMode);
                                }
                            }
                        }, new Realm.Transaction.OnError() {
                            @Override
                            public void onError(Throwable error) {

                            }
                        });
                    }
                    else {
                        // When an event has already put RealmResults in the adapter, stored rows
                        // are listed there. Only this row is skipped; the remaining results of
                        // this page are still processed.
                        if(enforcementListAdapter.getData() instanceof RealmResults) {
                            continue;
                        }
                        // With a plain list, the stored row is appended in server order after the
                        // earlier pages.
                        enforcementListAdapter.addData(enforcementMode);
                    }
                }
            }
        } else {
            // Undoing the increment makes the next load-more ask for the same page again.
            page--;
            // The server's message is shown unchanged in an alert.
            UiUtils.getAlertDialog(getContext(), serverEnforcementsMode.getMsg()).show();
        }
    }

    @Override
    protected void stopAllTask() {
        // The framework's own cleanup runs first, then the last list request is cancelled if one
        // was started.
        super.stopAllTask();
        if (getEnforcementListTask != null) {
            getEnforcementListTask.cancel(true);
        }
    }
}
