/*
 * Binds each EvidenceMode to an item_evidence row. The attachment path is turned into a URL by
 * ServerUrl.of and loaded by Glide, center-cropped with a placeholder until it arrives. The name
 * and collection date fill the text views.
 */
package com.prisarel.lawenforcement.create.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prisarel.lawenforcement.create.mode.EvidenceMode;
import com.prisarel.patent.R;
import com.prisarel.system.util.DateUtils;
import com.welravio.framework.net.ServerUrl;

/**
 * 证据Adapter
 */

public class EvidenceListAdapter extends BaseQuickAdapter<EvidenceMode, BaseViewHolder> {

    public EvidenceListAdapter() {
        super(R.layout.item_evidence);
    }

    @Override
    protected void convert(BaseViewHolder helper, EvidenceMode item) {
        ImageView picture = helper.getView(R.id.iv_evidence);
        // Glide.with(view) ties the load to that view, so when a recycled row is rebound, into()
        // replaces the earlier request for the same ImageView.
        Glide.with(picture).load(ServerUrl.of(item.getAttachmentPath()))
                .placeholder(R.drawable.picture_image_placeholder)
                .centerCrop().into(picture);
        helper.setText(R.id.tv_name, item.getEvidenceName()).setText(R.id.tv_time, String.format("采集时间：%1$s",
                DateUtils.timestampToDate(item.getEvidenceTime(), "yyyy-MM-dd")));
    }
}
