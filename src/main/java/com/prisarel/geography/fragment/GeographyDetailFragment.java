/*
 * Shows the descriptive fields of one geography record, parsed from the JSON "geography" argument,
 * as labelled lines inside a ScrollView. Rendering happens once, in onCreateViewLazy, after getArg
 * has filled the model. Each of seven fields gets a bold label followed by its value, or only the
 * label when the value is null or empty. EventBus registration lasts from onCreate to onDestroy,
 * so a ScrollGeographyDetailToTop event can scroll the view back to its top.
 */
package com.prisarel.geography.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SpanUtils;
import com.welravio.framework.android.view.Fragment;
import com.welravio.framework.event.Event;
import com.prisarel.geography.mode.GeographyDetailMode;
import com.prisarel.patent.R;
import com.prisarel.system.util.DateUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GeographyDetailFragment extends Fragment {

    private GeographyDetailMode.ContextMode.GeographyMode geography;
    /**
     * Assigned in renderGeographyDetail; until then it is null and scroll events are ignored.
     */
    private ScrollView svGeographyDetail;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_geography_detail);
        // getArg must come first, because rendering dereferences geography directly.
        getArg();
        renderGeographyDetail();
    }

    private void getArg() {
        // Requires non-null arguments that hold the record JSON under the key "geography".
        Bundle bundle = getArguments();
        String geographyStr = bundle.getString("geography");
        geography = JSONObject.parseObject(geographyStr, GeographyDetailMode.ContextMode.GeographyMode.class);
    }

    private void renderGeographyDetail() {

        svGeographyDetail = findViewById(R.id.scroll_view);

        // The text views are looked up inside the scroll view, which is the container the scroll
        // event moves.
        TextView tvProdName = svGeographyDetail.findViewById(R.id.tv_name);
        TextView tvArea = svGeographyDetail.findViewById(R.id.tv_area);
        TextView tvPubNo = svGeographyDetail.findViewById(R.id.tv_pub_no);
        TextView tvPubDate = svGeographyDetail.findViewById(R.id.tv_pub_date);
        TextView tvApplicant = svGeographyDetail.findViewById(R.id.tv_applicant);
        TextView tvProtectArea = svGeographyDetail.findViewById(R.id.tv_protect_area);
        TextView tvQualityRequire = svGeographyDetail.findViewById(R.id.tv_quality_require);

        String prodName = geography.getPron();
        tvProdName.setText(SpanUtils.with(tvProdName).append("产品名称：").setBold().append(TextUtils.isEmpty(prodName) ? "" : prodName).create());

        String area = geography.getArea();
        tvArea.setText(SpanUtils.with(tvArea).append("所在区域：").setBold().append(TextUtils.isEmpty(area) ? "" : area).create());

        String pubNo = geography.getPrn();
        tvPubNo.setText(SpanUtils.with(tvPubNo).append("公告号：").setBold().append(TextUtils.isEmpty(pubNo) ? "" : pubNo).create());

        String pubDate = geography.getPrd();
        // The announcement date is reformatted from the yyyyMMdd pattern to the yyyy.MM.dd
        // pattern, which differs from the 年月日 format used in the approval list.
        tvPubDate.setText(SpanUtils.with(tvPubDate).append("公告日：").setBold().append(TextUtils.isEmpty(pubDate) ? "" : DateUtils.convert(pubDate, "yyyyMMdd", "yyyy.MM.dd")).create());

        String applicant = geography.getAnn();
        tvApplicant.setText(SpanUtils.with(tvApplicant).append("申请机构：").setBold().append(TextUtils.isEmpty(applicant) ? "" : applicant).create());

        String protectArea = geography.getBhff();
        tvProtectArea.setText(SpanUtils.with(tvProtectArea).append("产地范围：").setBold().append(TextUtils.isEmpty(protectArea) ? "" : protectArea).create());

        String qualityRequire = geography.getZljs();
        tvQualityRequire.setText(SpanUtils.with(tvQualityRequire).append("质量要求：").setBold().append(TextUtils.isEmpty(qualityRequire) ? "" : qualityRequire).create());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the lazy view is built, so the subscriber below has to handle a null
        // scroll view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScrollGeographyDetailToTopEvent(Event.ScrollGeographyDetailToTop event) {
        // Scrolling to (0, 0) returns to the top of the content; the null check covers events that
        // arrive before rendering.
        if (svGeographyDetail != null) {
            svGeographyDetail.scrollTo(0, 0);
        }
    }
}
