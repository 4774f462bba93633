/*
 * Offers two search modes as radio buttons declared in the pop_window_mode_filter layout, shown in
 * a partial-shadow popup. When a button is checked, the listener receives the integer parsed from
 * that button's string tag. The check icon then moves to the chosen button, and the popup
 * dismisses. The listener must be set before the user can pick a mode.
 */
package com.prisarel.system.defview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.prisarel.patent.R;
import com.lxj.xpopup.impl.PartShadowPopupView;
import com.lxj.xpopup.util.XPopupUtils;

/**
 * 搜索模式切换框
 */
public class ModeFilterPopView extends PartShadowPopupView {
    private RadioGroup radioGroup;
    private RadioButton rbtImageMode;
    private RadioButton rbtNormalMode;

    public ModeFilterPopView(Context context) {
        super(context);
    }

    public interface OnItemCheckedListener {
        void onItemChecked(int type);
    }

    private OnItemCheckedListener onItemCheckedListener;

    public void setOnItemCheckedListener(OnItemCheckedListener onItemCheckedListener) {
        this.onItemCheckedListener = onItemCheckedListener;
    }

    @Override
    protected Drawable getPopupBackground() {
        return getResources().getDrawable(R.drawable.shape_search_pop);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Both buttons must belong to the rg group for the checked-change listener to see them.
        radioGroup = findViewById(R.id.rg);
        rbtImageMode = findViewById(R.id.rbt_image_mode);
        rbtNormalMode = findViewById(R.id.rbt_normal_mode);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // A new drawable is fetched for each change; it needs explicit bounds because
                // setCompoundDrawables uses them as they stand.
                Drawable drawableRight = getResources().getDrawable(R.drawable.ic_check_blue);
                View radioButton = radioGroup.findViewById(i);

                // The tag must be a string holding an integer, e.g. tag "1" gives type 1; a
                // non-numeric tag throws NumberFormatException before the icons change.
                onItemCheckedListener.onItemChecked(Integer.parseInt((String) radioButton.getTag()));

                // With only two buttons, any id other than the image-mode button counts as normal
                // mode.
                if (i == rbtImageMode.getId()) {
                    drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
                    rbtImageMode.setCompoundDrawables(null,
                            null,
                            drawableRight,
                            null);

                    rbtNormalMode.setCompoundDrawables(null,
                            null,
                            null,
                            null);
                } else {
                    drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
                    rbtImageMode.setCompoundDrawables(null,
                            null,
                            null,
                            null);

                    rbtNormalMode.setCompoundDrawables(null,
                            null,
                            drawableRight,
                            null);
                }
                // Closes the popup only after the listener has run and the icons have been
                // updated.
                dismiss();
            }
        });
    }



    @Override
    protected int getMaxWidth() {
        return XPopupUtils.getWindowWidth(getContext());
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_window_mode_filter;
    }
}
