/*
 * Binds each CollectionMode to one item_collection row, showing its PatName, An and applicant.
 */
package com.prisarel.collection.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prisarel.collection.mode.CollectionMode;
import com.prisarel.patent.R;

public class CollectionListAdapter extends BaseQuickAdapter<CollectionMode,BaseViewHolder> {

    public CollectionListAdapter() {
        super(R.layout.item_collection);
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectionMode item) {
        // The applicant text is set first and then hidden when it is null, empty or the
        // four-letter text "null", so such a row shows only the name and number.
        helper.setText(R.id.tv_name,item.getPatName())
                .setText(R.id.tv_no,item.getAn())
                .setText(R.id.tv_applicant,item.getApplicant())
                .setGone(R.id.tv_applicant,TextUtils.isEmpty(item.getApplicant())||TextUtils.equals("null",item.getApplicant()));
    }
}
