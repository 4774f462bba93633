/*
 * Shows one trademark's full record, built from JSON passed in the fragment arguments under
 * detail. On lazy view creation, getArg parses the JSON into the detail model and caches its parts
 * in fields. renderTrademarkDetail then binds the header image, the labelled text rows, the
 * service text and three optional record lists. Transfer, license and pledge records each get a
 * RecyclerView with their own adapter, and each section is hidden when its list is null or empty.
 * From onCreate to onDestroy the fragment listens on the default EventBus for a request to scroll
 * back to the top.
 */
package com.prisarel.trademark.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SpanUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welravio.framework.android.view.Fragment;
import com.welravio.framework.event.Event;
import com.welravio.framework.net.ServerUrl;
import com.prisarel.lawenforcement.loader.ImageLoader;
import com.prisarel.patent.R;
import com.prisarel.trademark.mode.ApplicantMode;
import com.prisarel.trademark.mode.LicenseProcessMode;
import com.prisarel.trademark.mode.PledgeProcessMode;
import com.prisarel.trademark.mode.ServiceMode;
import com.prisarel.trademark.mode.TrademarkDetailMode;
import com.prisarel.trademark.mode.TrademarkMode;
import com.prisarel.trademark.mode.TransferMode;
import com.lxj.xpopup.XPopup;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrademarkDetailFragment extends Fragment {
    /**
     * Parsed detail record, set by getArg. Most rows read its tradeMark, but renderTrademarkDetail
     * also reads sn from it directly.
     */
    private TrademarkDetailMode.ContextMode.DetailMode detailMode;
    private TrademarkMode tradeMark;
    /**
     * Holds the first applicant only; any later applicants in the detail are not shown.
     */
    private ApplicantMode applicant;
    private List<ServiceMode> cnServiceList;
    private List<TransferMode> cnTransfers;
    private List<LicenseProcessMode> licenseProcesses;
    private List<PledgeProcessMode> pledgeProcesses;

    /**
     * Stays null until the lazy view is created, which is why the scroll handler checks it.
     */
    private NestedScrollView scrollView;
    private ImageView ivImage;
    private TextView tvRn;
    private TextView tvRd;
    private TextView tvSn;
    private TextView tvFd;
    private TextView tvNc;
    private TextView tvNcs;
    private TextView tvHno;
    private TextView tvHnac;
    private TextView tvHnado;
    private TextView tvAro;
    private TextView tvServices;
    private RecyclerView rvTransfers;
    private RecyclerView rvLicenseList;
    private RecyclerView rvPledge;

    private LinearLayout llTransfer;
    private LinearLayout llLicense;
    private LinearLayout llPledge;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_tradmark_detail);
        // getArg must run before rendering, because every render step reads the fields it fills.
        getArg();
        renderTrademarkDetail();
    }

    private void getArg() {
        // The detail argument must be present JSON text; fastjson maps it onto the nested detail
        // model class.
        String detailString = getArguments().getString("detail");
        detailMode = JSONObject.parseObject(detailString, TrademarkDetailMode.ContextMode.DetailMode.class);
        tradeMark = detailMode.getTradeMark();
        // Only the first applicant is kept, so the detail must carry at least one.
        applicant = detailMode.getApplicants().get(0);
        // These four lists may be null; the service text and the three list sections each check
        // for that before use.
        cnServiceList = detailMode.getCnServiceLists();
        cnTransfers = detailMode.getCnTransfers();
        licenseProcesses = detailMode.getLicenseProcesses();
        pledgeProcesses = detailMode.getPledgeProcesses();
    }

    /**
     * All views are looked up first and then filled, so the lookups must stay ahead of the three
     * list renderers that use rvTransfers, llTransfer and the other containers.
     */
    private void renderTrademarkDetail() {
        scrollView = findViewById(R.id.scroll_view);
        ivImage = findViewById(R.id.iv_image);
        tvRn = findViewById(R.id.tv_rn);
        tvRd = findViewById(R.id.tv_rd);
        tvSn = findViewById(R.id.tv_sn);
        tvFd = findViewById(R.id.tv_fd);
        tvNc = findViewById(R.id.tv_nc);
        tvNcs = findViewById(R.id.tv_ncs);
        tvHno = findViewById(R.id.tv_hno);
        tvHnac = findViewById(R.id.tv_hnac);
        tvHnado = findViewById(R.id.tv_hnado);
        tvAro = findViewById(R.id.tv_aro);
        tvServices = findViewById(R.id.tv_services);
        rvTransfers = findViewById(R.id.rv_transfers);
        rvLicenseList = findViewById(R.id.rv_license_list);
        rvPledge = findViewById(R.id.rv_pledge);
        llTransfer = findViewById(R.id.ll_transfer);
        llLicense = findViewById(R.id.ll_license);
        llPledge = findViewById(R.id.ll_pledge);

        // 点击图片查看大图
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new XPopup.Builder(getContext()).asImageViewer((ImageView) v, tradeMark.getTmog(), new ImageLoader())
                        .show();
            }
        });
        // Glide loads the same path through ServerUrl.of, fit-centred, and shows default_image
        // until the image arrives; with(this) ties the request to this fragment's lifecycle.
        Glide.with(this)
                .load(ServerUrl.of(tradeMark.getTmog()))
                .apply(new RequestOptions()
                        .fitCenter()
                        .placeholder(R.drawable.default_image)
                )
                .into(ivImage);

        // Every row below builds a span in which only the label is bold, because setBold styles
        // the segment appended just before it. TextUtils.isEmpty is true for null as well as "",
        // so a missing value still shows the label with nothing after it.
        String rn = tradeMark.getRn();
        tvRn.setText(SpanUtils.with(tvRn)
                .append("注册号：")
                .setBold()
                .append(TextUtils.isEmpty(rn) ? "" : rn)
                .create()
        );
        String rd = tradeMark.getRd();
        tvRd.setText(SpanUtils.with(tvRd)
                .append("注册日期：")
                .setBold()
                .append(TextUtils.isEmpty(rd) ? "" : rd)
                .create()
        );
        // sn is read from the detail record itself, not from tradeMark like the rows around it.
        String sn = detailMode.getSn();
        tvSn.setText(SpanUtils.with(tvSn)
                .append("申请号：")
                .setBold()
                .append(TextUtils.isEmpty(sn) ? "" : sn)
                .create()
        );
        String fd = tradeMark.getFd();
        tvFd.setText(SpanUtils.with(tvFd)
                .append("申请日期：")
                .setBold()
                .append(TextUtils.isEmpty(fd) ? "" : fd)
                .create()
        );
        String nc = tradeMark.getNc();
        tvNc.setText(SpanUtils.with(tvNc)
                .append("尼斯分类：")
                .setBold()
                .append(TextUtils.isEmpty(nc) ? "" : nc)
                .create()
        );

        String ncs = tradeMark.getNcs();
        tvNcs.setText(SpanUtils.with(tvNcs)
                .append("类似群号：")
                .setBold()
                .append(TextUtils.isEmpty(ncs) ? "" : ncs)
                .create()
        );
        // These three rows come from the first applicant rather than from tradeMark.
        String hno = applicant.getHno();
        tvHno.setText(SpanUtils.with(tvHno)
                .append("申请人名称：")
                .setBold()
                .append(TextUtils.isEmpty(hno) ? "" : hno)
                .create()
        );
        String hnac = applicant.getHnac();
        tvHnac.setText(SpanUtils.with(tvHnac)
                .append("申请人区域代码：")
                .setBold()
                .append(TextUtils.isEmpty(hnac) ? "" : hnac)
                .create()
        );
        String hnado = applicant.getHnado();
        tvHnado.setText(SpanUtils.with(tvHnado)
                .append("申请人地址：")
                .setBold()
                .append(TextUtils.isEmpty(hnado) ? "" : hnado)
                .create()
        );
        String aro = tradeMark.getAro();
        tvAro.setText(SpanUtils.with(tvAro)
                .append("代理人名称：")
                .setBold()
                .append(TextUtils.isEmpty(aro) ? "" : aro)
                .create()
        );

        // Each service's gso is followed by a semicolon, so services A and B give "A;B;". An empty
        // list sets an empty string, while a null list leaves the layout's own text in place.
        StringBuilder sb = new StringBuilder();
        if (cnServiceList != null) {
            for (ServiceMode serviceMode : cnServiceList) {
                sb.append(serviceMode.getGso());
                sb.append(";");
            }
            tvServices.setText(sb.toString());
        }

        // The list sections are rendered last, after their containers and RecyclerViews have been
        // looked up above.
        renderTransferList();
        renderLicenseList();
        renderPledgeList();
    }

    // 转让
    private void renderTransferList() {
        // A null or empty list hides the whole transfer container; otherwise it is shown as a
        // vertical list in list order.
        if (cnTransfers != null && cnTransfers.size() > 0) {
            llTransfer.setVisibility(View.VISIBLE);
            rvTransfers.setLayoutManager(new LinearLayoutManager(getContext()));
            // A new adapter is created on each call, and the layout manager is set before the
            // adapter is attached.
            TransferListAdapter transferListAdapter = new TransferListAdapter();
            transferListAdapter.setNewInstance(cnTransfers);
            rvTransfers.setAdapter(transferListAdapter);
        } else {
            llTransfer.setVisibility(View.GONE);
        }
    }

    // 许可
    private void renderLicenseList() {
        // Uses the same show-or-hide rule as transfers, applied to license records.
        if (licenseProcesses != null && licenseProcesses.size() > 0) {
            llLicense.setVisibility(View.VISIBLE);
            rvLicenseList.setLayoutManager(new LinearLayoutManager(getContext()));
            LicenseListAdapter licenseListAdapter = new LicenseListAdapter();
            licenseListAdapter.setNewInstance(licenseProcesses);
            rvLicenseList.setAdapter(licenseListAdapter);
        } else {
            llLicense.setVisibility(View.GONE);
        }
    }

    // 质押
    private void renderPledgeList() {
        // Uses the same show-or-hide rule again, applied to pledge records.
        if (pledgeProcesses != null && pledgeProcesses.size() > 0) {
            llPledge.setVisibility(View.VISIBLE);
            rvPledge.setLayoutManager(new LinearLayoutManager(getContext()));
            PledgeListAdapter pledgeListAdapter = new PledgeListAdapter();
            pledgeListAdapter.setNewInstance(pledgeProcesses);
            rvPledge.setAdapter(pledgeListAdapter);
        } else {
            llPledge.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before any view exists, so an event can arrive while scrollView is
        // still null.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so no event reaches the fragment once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because it moves a view. Scrolling to (0, 0) returns the detail
     * to its top, and the event does nothing until the views are built.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScrollTrademarkDetailToTopEvent(Event.ScrollTrademarkDetailToTop event) {
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    /**
     * Binds one transfer record per row of item_trademark_transfer.
     */
    static class TransferListAdapter extends BaseQuickAdapter<TransferMode, BaseViewHolder> {

        public TransferListAdapter() {
            super(R.layout.item_trademark_transfer);
        }

        @Override
        protected void convert(BaseViewHolder holder, TransferMode transferMode) {
            TextView tvAssignor = holder.getView(R.id.tv_assignor);
            // Only the first assignor and the first assignee are shown, so each transfer needs at
            // least one of each.
            String mtno = transferMode.getCnTransferOrs().get(0).getMtno();
            SpanUtils.with(tvAssignor)
                    .append("转让人：")
                    .setBold()
                    .append(TextUtils.isEmpty(mtno) ? "" : mtno)
                    .create();
            TextView tvAssignee = holder.getView(R.id.tv_assignee);
            String mano = transferMode.getCnTransferEes().get(0).getMano();
            SpanUtils.with(tvAssignee)
                    .append("受让人：")
                    .setBold()
                    .append(TextUtils.isEmpty(mano) ? "" : mano)
                    .create();


            TextView tvTransferPubNo = holder.getView(R.id.tv_transfer_pub_no);
            // Notice number and date come straight from the transfer record, with the same
            // empty-to-label rule as the fragment rows.
            String mti = transferMode.getMti();
            SpanUtils.with(tvTransferPubNo)
                    .append("公告期号：")
                    .setBold()
                    .append(TextUtils.isEmpty(mti) ? "" : mti)
                    .create();
            TextView tvTransferPubDate = holder.getView(R.id.tv_transfer_pub_date);
            String tad = transferMode.getTad();
            SpanUtils.with(tvTransferPubDate)
                    .append("公告日期：")
                    .setBold()
                    .append(TextUtils.isEmpty(tad) ? "" : tad)
                    .create();
        }
    }

    /**
     * Binds one license record per row of item_trademark_license.
     */
    static class LicenseListAdapter extends BaseQuickAdapter<LicenseProcessMode, BaseViewHolder> {

        public LicenseListAdapter() {
            super(R.layout.item_trademark_license);
        }

        @Override
        protected void convert(BaseViewHolder holder, LicenseProcessMode licenseProcessMode) {
            TextView tvRecordNo = holder.getView(R.id.tv_record_no);
            String mlln = licenseProcessMode.getMlln();
            SpanUtils.with(tvRecordNo)
                    .append("备案号：")
                    .setBold()
                    .append(TextUtils.isEmpty(mlln) ? "" : mlln)
                    .create();
            TextView tvLicensePeriod = holder.getView(R.id.tv_license_period);
            String mltp = licenseProcessMode.getMltp();
            SpanUtils.with(tvLicensePeriod)
                    .append("许可使用的期限：")
                    .setBold()
                    .append(TextUtils.isEmpty(mltp) ? "" : mltp)
                    .create();

            TextView tvLicensor = holder.getView(R.id.tv_licensor);
            // As with transfers, only the first licensor and the first licensee are read, so both
            // nested lists must be non-empty.
            String mlno = licenseProcessMode.getLicensOrs().get(0).getMlno();
            SpanUtils.with(tvLicensor)
                    .append("许可人：")
                    .setBold()
                    .append(TextUtils.isEmpty(mlno) ? "" : mlno)
                    .create();

            TextView tvLicensee = holder.getView(R.id.tv_licensee);
            String mleno = licenseProcessMode.getLicensEes().get(0).getMleno();
            SpanUtils.with(tvLicensee)
                    .append("被许可人：")
                    .setBold()
                    .append(TextUtils.isEmpty(mleno) ? "" : mleno)
                    .create();

            // The goods and services text is shown as one string, as received.
            TextView tvLicenseServices = holder.getView(R.id.tv_license_services);
            String lgs = licenseProcessMode.getLgs();
            SpanUtils.with(tvLicenseServices)
                    .append("许可使用的商品/服务项目：")
                    .setBold()
                    .append(TextUtils.isEmpty(lgs) ? "" : lgs)
                    .create();

            TextView tvLicensePubNo = holder.getView(R.id.tv_license_pub_no);
            String mli = licenseProcessMode.getMli();
            SpanUtils.with(tvLicensePubNo)
                    .append("公告期号：")
                    .setBold()
                    .append(TextUtils.isEmpty(mli) ? "" : mli)
                    .create();
            TextView tvLicensePubDate = holder.getView(R.id.tv_license_pub_date);
            String mlld = licenseProcessMode.getMlld();
            SpanUtils.with(tvLicensePubDate)
                    .append("公告日期：")
                    .setBold()
                    .append(TextUtils.isEmpty(mlld) ? "" : mlld)
                    .create();
        }

    }

    /**
     * Binds one pledge record per row of item_trademark_pledge; unlike the other two adapters, it
     * reads only flat fields and no nested lists.
     */
    static class PledgeListAdapter extends BaseQuickAdapter<PledgeProcessMode, BaseViewHolder> {

        public PledgeListAdapter() {
            super(R.layout.item_trademark_pledge);
        }

        @Override
        protected void convert(BaseViewHolder holder, PledgeProcessMode pledgeProcessMode) {
            TextView tvPledger = holder.getView(R.id.tv_pledger);
            String opdo = pledgeProcessMode.getOpdo();
            SpanUtils.with(tvPledger)
                    .append("出质人：")
                    .setBold()
                    .append(TextUtils.isEmpty(opdo) ? "" : opdo)
                    .create();
            TextView tvPledgee = holder.getView(R.id.tv_pledgee);
            String pdpo = pledgeProcessMode.getPdpo();
            SpanUtils.with(tvPledgee)
                    .append("质权人：")
                    .setBold()
                    .append(TextUtils.isEmpty(pdpo) ? "" : pdpo)
                    .create();
            // The period row joins two dates with fixed connectors. With pdqd X and pdjd Y the
            // value reads 自X至Y, and a missing date leaves only its connector, for example 自X至.
            TextView tvPledgePeriod = holder.getView(R.id.tv_pledge_period);
            String pdqd = pledgeProcessMode.getPdqd();
            String pdjd = pledgeProcessMode.getPdjd();
            SpanUtils.with(tvPledgePeriod)
                    .append("质权登记期限：")
                    .setBold()
                    .append("自")
                    .append(TextUtils.isEmpty(pdqd) ? "" : pdqd)
                    .append("至")
                    .append(TextUtils.isEmpty(pdjd) ? "" : pdjd)
                    .create();
        }
    }
}
