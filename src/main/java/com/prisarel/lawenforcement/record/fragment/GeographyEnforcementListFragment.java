/*
 * Shows enforcement records of one record type in a list that joins local Realm rows with server
 * pages. Building the view lazily puts unsent local rows (no netId) into the adapter as a plain
 * list, then load-more asks the server for pages of 10. Each reply is handled in onPostExecute:
 * server records not yet stored are written to Realm and appended, stored ones are appended
 * directly. Save, upload and delete events replace the adapter data with live RealmResults of the
 * same type, and from then on server rows are shown through that query. page and total control
 * when paging ends, and the running task is cancelled when the view is destroyed.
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

public class GeographyEnforcementListFragment extends Fragment {

    /**
     * Host activity, passed to the second constructor or read from getActivity() in onCreate
     * otherwise; it serves as the context for the layout manager and the edit intent.
     */
    private LawEnforcementRecordsActivity activity;

    private RecyclerView rvEnforcement;
    private EnforcementListAdapter enforcementListAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Only the latest list request is kept here; every load-more overwrites it, and stopAllTask
     * cancels the one it holds.
     */
    private EnforcementImpl.GetEnforcementListTask getEnforcementListTask;
    /**
     * Last page requested, taken back when its reply is not ok. Starting at 0 makes the first
     * load-more fetch page 1.
     */
    private int page = 0;
    /**
     * Server-reported record count. While it is -1, before the first ok response, load-more always
     * fetches.
     */
    private int total = -1;

    /**
     * No-arg constructor for the framework to recreate the fragment; onCreate then fills in
     * activity.
     */
    public GeographyEnforcementListFragment() {
    }

    public GeographyEnforcementListFragment(LawEnforcementRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity == null) {
            activity = (LawEnforcementRecordsActivity) getActivity();
        }
        // Registration lasts until onDestroy unregisters, so events arrive even while the lazy
        // view is not yet built.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Replaces the list with a live query of all stored records of this type, uploaded or not,
     * newest recordTime first. Events that come before onCreateViewLazy has made the adapter are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveEnforcementSuccessEvent(Event.SaveEnforcementSuccessEvent event){
        if (enforcementListAdapter == null) {
            return;
        }
        RealmResults<EnforcementMode> enforcementModes = App.getRealm().where(EnforcementMode.class).equalTo("recordType","地理标志").sort("recordTime", Sort.DESCENDING).findAll();
        enforcementListAdapter.setNewInstance(enforcementModes);
    }

    /**
     * An upload reloads the whole type from Realm as live results, the same way a save does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadEnforcementSuccessEvent(Event.UploadEnforcementSuccessEvent event){
        if (enforcementListAdapter == null) {
            return;
        }
        RealmResults<EnforcementMode> enforcementModes = App.getRealm().where(EnforcementMode.class).equalTo("recordType","地理标志").sort("recordTime", Sort.DESCENDING).findAll();
        enforcementListAdapter.setNewInstance(enforcementModes);
    }

    /**
     * A deletion triggers the same reload, so the deleted row leaves the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteEnforcementSuccessEvent(Event.DeleteEnforcementSuccessEvent event){
        if (enforcementListAdapter == null) {
            return;
        }
        RealmResults<EnforcementMode> enforcementModes = App.getRealm().where(EnforcementMode.class).equalTo("recordType","地理标志").sort("recordTime", Sort.DESCENDING).findAll();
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
                // Example with total 25: after page 1, 25/10 = 2 is not below 1, so page 2 loads;
                // after page 2, 2 is not below 2, so page 3 loads; after page 3, 2 < 3 and no more
                // data is shown. The remainder is lost to integer division.
                if (total != -1 && total/10 < page) {
                    smartRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    // The counter moves up before the request so it sends the new page; a reply
                    // that is not ok moves it back down in onPostExecute.
                    page++;
                    getEnforcementListTask = new EnforcementImpl.GetEnforcementListTask(GeographyEnforcementListFragment.this);
                    // Arguments are App.strImei, the record type, the page number and a page size
                    // of 10, the same 10 the load-more check divides by.
                    getEnforcementListTask.execute(App.strImei, "地理标志", String.valueOf(page), "10");
                }
            }
        });

        enforcementListAdapter = new EnforcementListAdapter();
        // Records not yet on the server (no netId) are listed from Realm; the server pages add the rest.
        enforcementListAdapter.setNewInstance(new java.util.ArrayList<>(App.getRealm().where(EnforcementMode.class)
                .equalTo("recordType", "地理标志").equalTo("netId", (String) null).sort("recordTime", Sort.DESCENDING).findAll()));
        rvEnforcement.setAdapter(enforcementListAdapter);
        enforcementListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // position refers to the adapter's current list, either the copied list or live
                // results; the edit screen gets only the record's id under the "id" extra.
                EnforcementMode enforcementMode = enforcementListAdapter.getItem(position);
                Intent intent = new Intent(activity, EditEnforcementRecordActivity.class);
                intent.putExtra("id", enforcementMode.getId());
                GeographyEnforcementListFragment.this.startActivity(intent);
            }
        });

        // Runs the load-more listener once immediately, so server page 1 is requested right after
        // the local unsent rows are shown.
        smartRefreshLayout.autoLoadMore();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // onPostExecute works on the refresh layout and adapter of this view, so the pending
        // request is cancelled along with the view.
        stopAllTask();
    }

    @Override
    public void onPostExecute(Impl.Task<?, ?> task, Object[] param) {
        super.onPostExecute(task, param);
        // param[0] carries the task's result, cast to the server reply model.
        ServerEnforcementsMode serverEnforcementsMode = (ServerEnforcementsMode)param[0];
        // The loading footer is closed before the status is read, so both ok and error replies end
        // it.
        smartRefreshLayout.finishLoadMore();
        if (serverEnforcementsMode.getStatus().equals("ok")) {
            // Each ok reply refreshes total, which the load-more check then uses.
            total = serverEnforcementsMode.getCount();
            final List<ServerEnforcementsMode.ResultModel> resultModelList = serverEnforcementsMode.getResult();
            if (param != null && resultModelList.size() > 0) {
                for (ServerEnforcementsMode.ResultModel resultModel : resultModelList) {
                    // The lookup by netId covers stored rows of every record type.
                    EnforcementMode enforcementMode = App.getRealm().where(EnforcementMode.class).equalTo("netId", resultModel.getId()).findFirst();
                    if(enforcementMode == null) {
                        // A new random UUID is the new row's primary key, held final so onSuccess
                        // can query the row by it.
                        final String uuid = UUID.randomUUID().toString();
                        // Realm runs the write on a background thread and calls onSuccess on the
                        // calling thread, where the adapter may be updated.
                        App.getRealm().executeTransactionAsync(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                EnforcementMode enforcementMode = realm.createObject(EnforcementMode.class, uuid);
                                enforcementMode.setRecordType(resultModel.getPatentType());
                                // The record came from the server, so both upload flags are set to
                                // true.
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
                                // The row is fetched again through App.getRealm() because the
                                // object made in execute belongs to the transaction's background
                                // Realm instance and is not usable on this thread.
                                EnforcementMode newEnforcementMode = App.getRealm().where(EnforcementMode.class).equalTo("id",uuid).equalTo("recordType","地理标志").sort("recordTime",Sort.DESCENDING).findFirst();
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
                        // After an event has set RealmResults as the data, stored rows are already
                        // listed. Only this row is skipped; the rest of this page is still handled.
                        if(enforcementListAdapter.getData() instanceof RealmResults) {
                            continue;
                        }
                        // With a plain list, the stored row is added at the end, in server order
                        // after earlier pages.
                        enforcementListAdapter.addData(enforcementMode);
                    }
                }
            }
        } else {
            // Undoing the increment makes the next load-more request the same page again.
            page--;
            // The alert shows the server's message as given.
            UiUtils.getAlertDialog(getContext(), serverEnforcementsMode.getMsg()).show();
        }
    }

    @Override
    protected void stopAllTask() {
        super.stopAllTask();
        // After the framework's cleanup, the last list request is cancelled if one exists.
        if (getEnforcementListTask != null) {
            getEnforcementListTask.cancel(true);
        }
    }
}
