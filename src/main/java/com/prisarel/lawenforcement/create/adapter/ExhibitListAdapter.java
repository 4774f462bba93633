/*
 * Binds each ExhibitMode to an item_exhibit row as six labelled lines: name, specification,
 * quantity, unit price, type and seizure location. Every field except the name is shown as "-"
 * when it is null or empty, as judged by TextUtils.isEmpty.
 */
package com.prisarel.lawenforcement.create.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prisarel.lawenforcement.create.mode.ExhibitMode;
import com.prisarel.patent.R;

/**
 * 涉案物品Adapter
 */

public class ExhibitListAdapter extends BaseQuickAdapter<ExhibitMode, BaseViewHolder> {

    public ExhibitListAdapter() {
        super(R.layout.item_exhibit);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExhibitMode item) {
                // The name has no fallback, so a null name is printed as the text "null" by
                // String.format's %s conversion, and an empty name leaves the label with nothing
                // after it.
                helper.setText(R.id.tv_title, String.format("物品名称：%1$s", item.getExhibitName())).
                        setText(R.id.tv_model, String.format("规格型号：%1$s",
                                TextUtils.isEmpty(item.getExhibitSpecification()) ? "-" : item.getExhibitSpecification()))
                        .setText(R.id.tv_quantity, String.format("数量：%1$s",
                                TextUtils.isEmpty(item.getExhibitQuantity()) ? "-" : item.getExhibitQuantity()))
                        .setText(R.id.tv_price, String.format("单价：%1$s",
                                TextUtils.isEmpty(item.getExhibitPrice()) ? "-" : item.getExhibitPrice()))
                        .setText(R.id.tv_type, String.format("类型：%1$s",
                                TextUtils.isEmpty(item.getExhibitType()) ? "-" : item.getExhibitType()))
                        .setText(R.id.tv_address, String.format("查封（扣押）地点：%1$s",
                                TextUtils.isEmpty(item.getExhibitAddress()) ? "-" : item.getExhibitAddress()));
    }
}
