/*
 * Binds search-history records to rows of item_search_history, showing each record's expression
 * and formatted date. The item type is generic, so one adapter serves patent, trademark and
 * geography history lists. Any other item shows empty text.
 */
package com.prisarel.searchhistory.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prisarel.patent.R;
import com.prisarel.searchhistory.dao.GeographyHistoryDao.GeographyHistory;
import com.prisarel.searchhistory.dao.PatentHistoryDao.PatentHistory;
import com.prisarel.searchhistory.dao.TrademarkHistoryDao.TrademarkHistory;
import com.prisarel.system.util.DateUtils;

public class SearchHistoryListAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {
    public SearchHistoryListAdapter() {
        super(R.layout.item_search_history);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        // Items are told apart at run time by class, and the three branches differ only in the
        // cast. The date string must hold a whole-number timestamp, or Long.parseLong throws
        // NumberFormatException, e.g. for null or "abc". Blanking both fields for unknown items
        // stops a reused row from showing an older record's text.
        if (item instanceof PatentHistory) {
            PatentHistory patentHistory = (PatentHistory) item;
            helper.setText(R.id.tv_expression, patentHistory.getExpression())
                    .setText(R.id.tv_date,
                            DateUtils.timestampToDate(Long.parseLong(patentHistory.getDate()),
                                    "yyyy-MM-dd HH:mm"));
        } else if (item instanceof TrademarkHistory) {
            TrademarkHistory trademarkHistory = (TrademarkHistory) item;
            helper.setText(R.id.tv_expression, trademarkHistory.getExpression())
                    .setText(R.id.tv_date,
                            DateUtils.timestampToDate(Long.parseLong(trademarkHistory.getDate()),
                                    "yyyy-MM-dd HH:mm"));
        } else if (item instanceof GeographyHistory) {
            GeographyHistory geographyHistory = (GeographyHistory) item;
            helper.setText(R.id.tv_expression, geographyHistory.getExpression())
                    .setText(R.id.tv_date,
                            DateUtils.timestampToDate(Long.parseLong(geographyHistory.getDate()),
                                    "yyyy-MM-dd HH:mm"));
        } else
            helper.setText(R.id.tv_expression, "")
                    .setText(R.id.tv_date, "");
    }
}
