/*
 * Presents enforcement records of a single recordType as a list that starts from local Realm
 * records without a netId and grows page by page from the server. Pulling up, or the automatic
 * load when the view is built, sends a ten-record request. onPostExecute writes each unknown
 * server record to Realm in an async transaction and appends it, while records already stored are
 * appended from Realm unless the adapter holds live results. Save, upload and delete events
 * replace the list with a live query of the whole type, sorted by recordTime descending. page and
 * total link the load-more listener to onPostExecute.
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

/**
 * The host activity is passed to the constructor or looked up in onCreate, and serves as the
 * Context for the layout manager and the edit-screen intent.
 */
public class TrademarkEnforcementListFragment extends Fragment {
    private RecyclerView rvEnforcement;
    private EnforcementListAdapter enforcementListAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * -1 until the server has returned a count, which keeps paging open.
     */
    private int total = -1;
    /**
     * Number of the latest page requested; 0 means no request has been made yet.
     */
    private int page = 0;
    /**
     * Overwritten by each request, so only the newest task can be cancelled.
     */
    private EnforcementImpl.GetEnforcementListTask getEnforcementListTask;
    private LawEnforcementRecordsActivity activity;
    /**
     * activity stays null here until onCreate looks it up with getActivity().
     */
    public TrademarkEnforcementListFragment() {
    }
    public TrademarkEnforcementListFragment(LawEnforcementRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a LawEnforcementRecordsActivity, or this cast throws
        // ClassCastException.
        if (activity == null) {
            activity = (LawEnforcementRecordsActivity) getActivity();
        }
        // Registration spans onCreate to onDestroy, which outlasts the view, so each handler has
        // to tolerate a missing adapter.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so no events are delivered after destruction.
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveEnforcementSuccessEvent(Event.SaveEnforcementSuccessEvent saveEnforcementSuccessEvent) {
        // Null until the lazy view is built; events arriving earlier change nothing.
        if (enforcementListAdapter == null) {
            return;
        }
        // There is no netId filter here, so server-fetched and local-only records are both listed;
        // because the results are live, they follow later Realm writes.
        RealmResults<EnforcementMode> results = App.getRealm().where(EnforcementMode.class)
                .equalTo("recordType", "商标")
                .sort("recordTime", Sort.DESCENDING)
                .findAll();
        // After this the adapter data is RealmResults, so onPostExecute redraws rather than
        // appends.
        enforcementListAdapter.setNewInstance(results);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadEnforcementSuccessEvent(Event.UploadEnforcementSuccessEvent uploadEnforcementSuccessEvent) {
        if (enforcementListAdapter == null) {
            return;
        }
        // Same full reload from Realm as for a saved record.
        RealmResults<EnforcementMode> results = App.getRealm().where(EnforcementMode.class)
                .equalTo("recordType", "商标")
                .sort("recordTime", Sort.DESCENDING)
                .findAll();
        enforcementListAdapter.setNewInstance(results);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteEnforcementSuccessEvent(Event.DeleteEnforcementSuccessEvent deleteEnforcementSuccessEvent) {
        if (enforcementListAdapter == null) {
            return;
        }
        // Reading Realm again removes deleted records from the list.
        RealmResults<EnforcementMode> results = App.getRealm().where(EnforcementMode.class)
                .equalTo("recordType", "商标")
                .sort("recordTime", Sort.DESCENDING)
                .findAll();
        enforcementListAdapter.setNewInstance(results);
    }
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_enforcement_list);
        rvEnforcement = findViewById(R.id.rv_enforcement);
        // The host activity, not the fragment, provides the layout manager's Context.
        rvEnforcement.setLayoutManager(new LinearLayoutManager(TrademarkEnforcementListFragment.this.activity));
        smartRefreshLayout = findViewById(R.id.srl);
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Page size is ten and the first request uses page 1. Until a count has been
                // received, requests are always sent. Example: total 37 gives 37/10 = 3. Page 4 is still
                // requested after page 3, and paging stops once page is 4.
                if (total != -1 && (total / 10 < page)) {
                    smartRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    // Raised before sending so that page matches the page being requested;
                    // onPostExecute lowers it again on a failed status.
                    page++;
                    getEnforcementListTask = new EnforcementImpl.GetEnforcementListTask(TrademarkEnforcementListFragment.this);
                    // Parameters: App.strImei, the recordType value, the page as a string, and a
                    // page size of "10" that the total / 10 check above relies on.
                    getEnforcementListTask.execute(new String[]{
                            App.strImei, "商标", String.valueOf(page), "10"
                    });
                }
            }
        });
        // A fresh adapter is created for each view, discarding rows from any earlier one.
        enforcementListAdapter = new EnforcementListAdapter();
        // Records not yet on the server (no netId) are listed from Realm; the server pages add the rest.
        enforcementListAdapter.setNewInstance(new java.util.ArrayList<>(App.getRealm().where(EnforcementMode.class)
                .equalTo("recordType", "商标").equalTo("netId", (String) null).sort("recordTime", Sort.DESCENDING).findAll()));
        rvEnforcement.setAdapter(enforcementListAdapter);
        enforcementListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // getItem reads from the adapter's current list, which may be the initial copy or
                // live RealmResults.
                EnforcementMode enforcementMode = enforcementListAdapter.getItem(position);
                Intent intent = new Intent(TrademarkEnforcementListFragment.this.activity, EditEnforcementRecordActivity.class);
                // The local primary key is sent, not netId.
                intent.putExtra("id", enforcementMode.getId());
                TrademarkEnforcementListFragment.this.startActivity(intent);
            }
        });
        // Starts the first load straight away, so page 1 is requested without a pull.
        smartRefreshLayout.autoLoadMore();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Requests cancellation of any page request still running when the view is destroyed.
        stopAllTask();
    }

    @Override
    public void onPostExecute(Impl.Task<?, ?> task, Object[] result) {
        super.onPostExecute(task, result);
        // result[0] must be the ServerEnforcementsMode returned by GetEnforcementListTask.
        ServerEnforcementsMode serverEnforcementsMode = (ServerEnforcementsMode) result[0];
        // Stops the loading indicator whatever the status turns out to be.
        smartRefreshLayout.finishLoadMore();
        if (serverEnforcementsMode.getStatus().equals("ok")) {
            // Refreshed on each successful response; the listener compares it with page before the
            // next request.
            total = serverEnforcementsMode.getCount();
            List<ServerEnforcementsMode.ResultModel> resultModelList = serverEnforcementsMode.getResult();
            // 如果结果有效且有数据，则处理结果
            if (result != null && resultModelList.size() > 0) {
                // 遍历服务器返回的每条记录
                for (ServerEnforcementsMode.ResultModel resultModel : resultModelList) {
                    // 查询本地是否已存在该EnforcementMode
                    EnforcementMode existingEnforcement = App.getRealm().where(EnforcementMode.class)
                            .equalTo("netId", resultModel.getId()).findFirst();

                    // 如果本地不存在该EnforcementMode，则插入
                    if (existingEnforcement == null) {
                        // Created before the transaction so the write and the success lookup share
                        // the same primary key.
                        String uuid = UUID.randomUUID().toString();
                        // Runs the write asynchronously; the loop goes on to the next record
                        // without waiting, so several transactions may be pending at once.
                        App.getRealm().executeTransactionAsync(
                                new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        // 在事务中创建新的EnforcementMode对象
                                        EnforcementMode enforcementMode = realm.createObject(EnforcementMode.class, uuid);
                                        enforcementMode.setRecordType(resultModel.getPatentType());
                                        // The record came from the server, so both upload flags
                                        // start true.
                                        enforcementMode.setAllUploaded(true);
                                        enforcementMode.setBaseUploaded(true);
                                        // Storing netId lets later pages find this record with the
                                        // lookup above instead of inserting it again.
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
                                },
                                new Realm.Transaction.OnSuccess() {
                                    @Override
                                    public void onSuccess() {
                                        // 事务成功后，查询并将新插入的对象添加到数据源
                                        EnforcementMode insertedEnforcement = App.getRealm().where(EnforcementMode.class)
                                                .equalTo("id", uuid)
                                                .equalTo("recordType", "商标")
                                                .sort("recordTime", Sort.DESCENDING)
                                                .findFirst();
                                        // Rows are added in the order their transactions finish,
                                        // not sorted by recordTime. Live RealmResults already hold
                                        // the new row and only need redrawing.
                                        if (enforcementListAdapter.getData() instanceof RealmResults) {
                                            enforcementListAdapter.notifyDataSetChanged();
                                        } else {
                                            enforcementListAdapter.addData(insertedEnforcement);
                                        }
                                    }
                                },
                                new Realm.Transaction.OnError() {
                                    @Override
                                    public void onError(Throwable error) {
                                        // 事务失败，不进行任何操作
                                    }
                                }
                        );
                    } else {
                        // 如果本地已存在，且适配器数据是RealmResults，则跳过该条记录
                        if (enforcementListAdapter.getData() instanceof RealmResults) {
                            // RealmResults does not allow appending and already holds this stored
                            // row, so only this row is skipped and the rest of the page is still
                            // processed.
                            continue;
                        }
                        // 否则，将现有对象添加到适配器数据源
                        enforcementListAdapter.addData(existingEnforcement);
                    }
                }
            }
        } else {
            // 如果状态为失败，显示错误信息
            page--;
            // Because page was decremented above, retrying load-more requests the same page; total
            // is unchanged.
            UiUtils.getAlertDialog(getContext(), serverEnforcementsMode.getMsg()).show();
        }
    }

    @Override
    protected void stopAllTask() {
        super.stopAllTask();
        if (getEnforcementListTask != null) {
            // Only the task now in the field is cancelled; earlier tasks have already been
            // replaced in it.
            getEnforcementListTask.cancel(true);
        }
    }
}
