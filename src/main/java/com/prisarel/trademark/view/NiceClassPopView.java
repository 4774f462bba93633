/*
 * Fills the list once, in onCreate, from the settings store. The adapter holds the only selection
 * state, and its setter redraws every row so the old mark clears and the new one shows. Item taps
 * toggle that state, the two buttons clear or read it, and convert paints each row from it.
 * onCreate of a popup runs once, which is why the choice survives closing and reopening the
 * drawer.
 */
package com.prisarel.trademark.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prisarel.App;
import com.prisarel.patent.R;
import com.prisarel.system.data.Setting;
import com.lxj.xpopup.core.DrawerPopupView;

import java.util.ArrayList;
import java.util.List;

/**
 * 尼斯分类抽屉
 *
 * Lists the Nice classes of the "trademarkNiceClass" settings. A tap selects one class (a second
 * tap clears it); 确定 passes the selected class code, or "" when none is selected, to the
 * listener and closes the drawer; 重置 clears the selection. The selection is kept between shows.
 */
public class NiceClassPopView extends DrawerPopupView implements View.OnClickListener {

    private final App app;
    /**
     * The list given to the adapter in onCreate; the rows and the selection are compared against
     * these same objects.
     */
    private final List<Setting> niceClasses = new ArrayList<>();
    private NiceClassAdapter niceClassAdapter;
    private OnBtnClickListener onBtnClickListener;

    public NiceClassPopView(@NonNull Context context, App app) {
        super(context);
        this.app = app;
    }

    public interface OnBtnClickListener {
        void onConfirmClick(String selectNiceClass);
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_nice_class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // A failing settings lookup is only logged, which leaves the list empty so the drawer
        // still opens.
        try {
            List<Setting> settings = app.getSettingDataAccess().getSettingsByCode("trademarkNiceClass");
            if (settings != null) niceClasses.addAll(settings);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RecyclerView rvNiceClass = findViewById(R.id.rv_nice_class);
        rvNiceClass.setLayoutManager(new LinearLayoutManager(getContext()));
        niceClassAdapter = new NiceClassAdapter();
        niceClassAdapter.setNewInstance(niceClasses);
        niceClassAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                Setting setting = niceClasses.get(position);
                // Tapping the selected row clears it and tapping another row replaces it. Here and
                // in convert, the match uses Setting.equals against the stored object.
                niceClassAdapter.setSelected(setting.equals(niceClassAdapter.getSelected()) ? null : setting);
            }
        });
        rvNiceClass.setAdapter(niceClassAdapter);

        TextView tvReset = findViewById(R.id.tv_reset);
        tvReset.setOnClickListener(this);
        TextView tvConfirm = findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reset:
                // Reset clears only the selection; the drawer stays open and the listener hears
                // nothing.
                niceClassAdapter.setSelected(null);
                break;
            case R.id.tv_confirm:
                Setting selected = niceClassAdapter.getSelected();
                if (onBtnClickListener != null) {
                    // Example: a selected class with code "25" is reported as "25", and no
                    // selection is reported as "". With no listener set, the drawer still closes.
                    onBtnClickListener.onConfirmClick(selected != null ? selected.getCode() : "");
                }
                dismiss();
                break;
        }
    }

    /**
     * Static nested, so the adapter holds no reference to the popup; its state is only the
     * selected Setting.
     */
    static class NiceClassAdapter extends BaseQuickAdapter<Setting, BaseViewHolder> {
        private Setting selected = null;

        NiceClassAdapter() {
            super(R.layout.item_nice_class);
        }

        Setting getSelected() {
            return selected;
        }

        void setSelected(Setting selected) {
            this.selected = selected;
            // Redraws every row, because both the previously selected row and the new one change
            // their look.
            notifyDataSetChanged();
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, Setting item) {
            holder.setText(R.id.tv_class_name, item.getText());
            // A row never equals null, so with no selection no row is coloured or flagged.
            boolean checked = item.equals(selected);
            holder.setTextColor(R.id.tv_class_name, holder.itemView.getContext()
                    .getColor(checked ? R.color.colorPrimary : R.color.black));
            holder.setVisible(R.id.flag, checked);
        }
    }
}
