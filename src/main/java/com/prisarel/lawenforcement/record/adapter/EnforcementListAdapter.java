/*
 * Binds each EnforcementMode to an item_law_enforcement row. The row shows a thumbnail from the
 * record's first evidence attachment, the title (unless the record is comprehensive), the suspect,
 * the product name, the formatted record time and an upload-status tag.
 */
package com.prisarel.lawenforcement.record.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prisarel.lawenforcement.create.mode.EnforcementMode;
import com.prisarel.lawenforcement.create.mode.EvidenceMode;
import com.prisarel.patent.R;
import com.prisarel.system.util.DateUtils;
import com.welravio.framework.net.ServerUrl;

import io.realm.RealmList;

public class EnforcementListAdapter extends BaseQuickAdapter<EnforcementMode, BaseViewHolder>{
    public EnforcementListAdapter() {
        super(R.layout.item_law_enforcement);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, EnforcementMode enforcementMode) {
        ImageView imageView = baseViewHolder.getView(R.id.iv_picture);
        // Returns before anything is bound, so a recycled row keeps the contents it showed before.
        if(enforcementMode == null){
            return;
        }
        RealmList<EvidenceMode> pictures = enforcementMode.getEvidenceList();
        // Only the first evidence attachment is shown, loaded through ServerUrl with the default
        // image as a placeholder. A null or empty evidence list loads the default image directly.
        if(pictures != null && pictures.size() > 0){
            Glide.with(imageView.getContext())
                    .load(ServerUrl.of(pictures.get(0).getAttachmentPath()))
                    .centerCrop()
                    .placeholder(R.drawable.default_image)
                    .into(imageView);
        }else {
            Glide.with(imageView.getContext())
                    .load(R.drawable.default_image)
                    .centerCrop()
                    .into(imageView);
        }
        // The title is hidden when the record type is "综合". An empty suspect or product name shows
        // "-". isAllUploaded sets the tag's text, colour and background together.
        baseViewHolder.setText(R.id.tv_title, enforcementMode.getTitle())
                .setGone(R.id.tv_title, TextUtils.equals(enforcementMode.getRecordType(), "综合"))
                .setText(R.id.tv_suspect, !TextUtils.isEmpty(enforcementMode.getSuspect()) ? enforcementMode.getSuspect() : "-")
                .setText(R.id.tv_product_name, !TextUtils.isEmpty(enforcementMode.getProductName()) ? enforcementMode.getProductName() : "-")
                .setText(R.id.tv_time, DateUtils.timestampToDate(enforcementMode.getRecordTime(),"yyyy-MM-dd HH:mm"))
                .setText(R.id.tv_upload, enforcementMode.isAllUploaded() ? "已上传" : "未上传")
                .setTextColor(R.id.tv_upload, baseViewHolder.itemView.getContext().getColor(enforcementMode.isAllUploaded() ? R.color.green : R.color.colorHint))
                .setBackgroundResource(R.id.tv_upload,enforcementMode.isAllUploaded() ? R.drawable.shape_tag_green_plain : R.drawable.shape_tag_gray_plain);
    }
}
