/*
 * Binds each DocumentMode to an item_document row, showing the document name and a creation-time
 * label whose timestamp DateUtils formats as year-month-day.
 */
package com.prisarel.lawenforcement.create.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prisarel.lawenforcement.create.mode.DocumentMode;
import com.prisarel.patent.R;
import com.prisarel.system.util.DateUtils;

/**
 * 执法文书Adapter
 */

public class DocumentListAdapter extends BaseQuickAdapter<DocumentMode, BaseViewHolder> {

    public DocumentListAdapter() {
        super(R.layout.item_document);
    }

    /**
     * Called for each row as it is bound; the setText calls chain on the same holder, filling the
     * name view and then the time view.
     */
    @Override
    protected void convert(BaseViewHolder helper, DocumentMode item) {
        helper.setText(R.id.tv_name, item.getDocumentName()).setText(R.id.tv_time,
                String.format("创建时间：%1$s", DateUtils.timestampToDate(item.getDocumentTime(), "yyyy-MM-dd")));
    }
}
