/*
 * Shows one recordType's enforcement records in a paged list that merges locally stored Realm
 * records with pages fetched from the server. The view opens with local records that lack a netId,
 * and each load-more runs a task for the next ten server records. onPostExecute stores unseen
 * records in Realm through async transactions and appends them, or appends the local copy of
 * records it already has. Save, upload and delete events swap the adapter to a live, sorted
 * RealmResults of every record of that type, after which server pages only redraw the list. page
 * and total are shared by the load-more listener and onPostExecute, and the host activity is told
 * when loading starts and ends.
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
 * Needs the host LawEnforcementRecordsActivity for notifyFromFragment and as the Context for
 * intents and the layout manager. It comes from the constructor or, if that left it null, from
 * getActivity() in onCreate.
 */
public class PatentEnforcementListFragment extends Fragment {
    private RecyclerView rvEnforcement;
    private EnforcementListAdapter enforcementListAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * The server's count of records of this type; -1 means no successful response yet, so the
     * load-more listener keeps requesting pages.
     */
    private int total = -1;
    /**
     * Last page number requested; 0 before any request, raised before each request and lowered
     * again when the server reports a failed status.
     */
    private int page = 0;
    /**
     * Only the most recently started task is kept, so stopAllTask can cancel that one.
     */
    private EnforcementImpl.GetEnforcementListTask getEnforcementListTask;
    private LawEnforcementRecordsActivity activity;
    /**
     * Leaves activity null; onCreate then fills it from getActivity().
     */
    public PatentEnforcementListFragment() {
    }
    public PatentEnforcementListFragment(LawEnforcementRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the fragment is hosted by a LawEnforcementRecordsActivity, otherwise this
        // cast throws ClassCastException.
        if (activity == null) {
            activity = (LawEnforcementRecordsActivity) getActivity();
        }
        // Registered for the whole fragment lifetime, not just while the view exists, so events
        // can arrive before onCreateViewLazy; the adapter null checks in the handlers cover that
        // case.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreate so the bus holds no reference to this fragment
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveEnforcementSuccessEvent(Event.SaveEnforcementSuccessEvent saveEnforcementSuccessEvent) {
        // The adapter exists only after onCreateViewLazy has run, so events that arrive earlier
        // are ignored.
        if (enforcementListAdapter == null) {
            return;
        }
        // Unlike the first list, this query has no netId filter, so it covers local and
        // server-fetched records alike; the result is live and reflects later Realm writes.
        RealmResults<EnforcementMode> results = App.getRealm().where(EnforcementMode.class)
                .equalTo("recordType", "专利")
                .sort("recordTime", Sort.DESCENDING)
                .findAll();
        // Replaces whatever paged list was shown; from now on onPostExecute sees RealmResults and
        // redraws instead of appending.
        enforcementListAdapter.setNewInstance(results);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadEnforcementSuccessEvent(Event.UploadEnforcementSuccessEvent uploadEnforcementSuccessEvent) {
        if (enforcementListAdapter == null) {
            return;
        }
        // Same full reload from Realm as for a saved record.
        RealmResults<EnforcementMode> results = App.getRealm().where(EnforcementMode.class)
                .equalTo("recordType", "专利")
                .sort("recordTime", Sort.DESCENDING)
                .findAll();
        enforcementListAdapter.setNewInstance(results);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteEnforcementSuccessEvent(Event.DeleteEnforcementSuccessEvent deleteEnforcementSuccessEvent) {
        if (enforcementListAdapter == null) {
            return;
        }
        // Deleted records drop out because the whole list is read again from Realm.
        RealmResults<EnforcementMode> results = App.getRealm().where(EnforcementMode.class)
                .equalTo("recordType", "专利")
                .sort("recordTime", Sort.DESCENDING)
                .findAll();
        enforcementListAdapter.setNewInstance(results);
    }
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_enforcement_list);
        // Reset so that a recreated view starts paging from page 1 with no known count.
        page = 0;
        total = -1;
        rvEnforcement = findViewById(R.id.rv_enforcement);
        // The host activity, not the fragment, supplies the layout manager's Context.
        rvEnforcement.setLayoutManager(new LinearLayoutManager(activity));
        smartRefreshLayout = findViewById(R.id.srl);
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Pages hold ten records and are numbered from 1. total stays -1 until a successful
                // response arrives, so the first request always goes out. Example: total 25 gives
                // 25/10 = 2. With page 2 loaded, 2 < 2 is false and page 3 is requested; with page
                // 3 loaded, 2 < 3 stops paging.
                if (total != -1 && (total / 10 < page)) {
                    smartRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    // Tells the host that a request is in flight; onPostExecute later sends
                    // "end-loading".
                    activity.notifyFromFragment("start-loading");
                    // Incremented before the request, so the first request after the reset asks
                    // for page 1.
                    page++;
                    getEnforcementListTask = new EnforcementImpl.GetEnforcementListTask(PatentEnforcementListFragment.this);
                    // Arguments in order: App.strImei, the recordType value, the page number as
                    // text, and a page size of "10", which the total / 10 check above relies on.
                    getEnforcementListTask.execute(new String[]{
                            App.strImei, "专利", String.valueOf(page), "10"
                    });
                }
            }
        });
        // A new adapter is built each time the view is, so data from any earlier view is dropped.
        enforcementListAdapter = new EnforcementListAdapter();
        // Records not yet on the server (no netId) are listed from Realm; the server pages add the rest.
        enforcementListAdapter.setNewInstance(new java.util.ArrayList<>(App.getRealm().where(EnforcementMode.class)
                .equalTo("recordType", "专利").equalTo("netId", (String) null).sort("recordTime", Sort.DESCENDING).findAll()));
        rvEnforcement.setAdapter(enforcementListAdapter);
        enforcementListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // position indexes whatever list the adapter holds at that moment, either the
                // initial ArrayList copy or live RealmResults.
                EnforcementMode enforcementMode = enforcementListAdapter.getItem(position);
                Intent intent = new Intent(activity, EditEnforcementRecordActivity.class);
                // Passes the local Realm id, which for server-fetched rows is the random UUID
                // created in onPostExecute.
                intent.putExtra("id", enforcementMode.getId());
                startActivity(intent);
            }
        });
        // Fires the listener above at once, which sends the page-1 request without any user
        // action.
        smartRefreshLayout.autoLoadMore();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Asks the pending page request to cancel when the view goes away.
        stopAllTask();
    }

    @Override
    public void onPostExecute(Impl.Task<?, ?> task, Object[] result) {
        super.onPostExecute(task, result);
        // Expects result[0] to be the parsed ServerEnforcementsMode produced by
        // GetEnforcementListTask.
        ServerEnforcementsMode serverEnforcementsMode = (ServerEnforcementsMode) result[0];
        // Ends the load-more spinner before branching, so it stops on both success and failure.
        smartRefreshLayout.finishLoadMore();
        if (serverEnforcementsMode.getStatus().equals("ok")) {
            // Stored on every successful page so the listener can decide whether another page
            // exists.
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
                        // Generated outside the transaction so the success callback can find the
                        // same object by this id.
                        String uuid = UUID.randomUUID().toString();
                        // The write runs asynchronously and the loop moves on without waiting, so
                        // several transactions and their callbacks may still be pending after this
                        // method returns.
                        App.getRealm().executeTransactionAsync(
                                new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        // 在事务中创建新的EnforcementMode对象
                                        EnforcementMode enforcementMode = realm.createObject(EnforcementMode.class, uuid);
                                        enforcementMode.setRecordType(resultModel.getPatentType());
                                        // Marked fully uploaded because the data came straight
                                        // from the server response.
                                        enforcementMode.setAllUploaded(true);
                                        enforcementMode.setBaseUploaded(true);
                                        // netId links this local copy to the server record and is
                                        // what the lookup above matches on later pages.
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
                                                .equalTo("recordType", "专利")
                                                .sort("recordTime", Sort.DESCENDING)
                                                .findFirst();
                                        // Records are appended as each transaction completes, so
                                        // list order follows completion order, not recordTime.
                                        // Live RealmResults already hold the new record and only
                                        // need redrawing; they cannot be appended to.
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
                            // Live RealmResults cannot be appended to and already contain this
                            // stored record, so only this record is skipped; the rest of the page
                            // and "end-loading" still follow.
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
            // page was lowered just above, so the next load-more asks for the same page again;
            // total keeps its last value.
            UiUtils.getAlertDialog(getContext(), serverEnforcementsMode.getMsg()).show();
        }
        // Sent after both branches, balancing the "start-loading" sent when the request began.
        activity.notifyFromFragment("end-loading");
    }

    @Override
    protected void stopAllTask() {
        super.stopAllTask();
        if (getEnforcementListTask != null) {
            // Only the task held in the field is cancelled, because each new request overwrites
            // it.
            getEnforcementListTask.cancel(true);
        }
    }
}
