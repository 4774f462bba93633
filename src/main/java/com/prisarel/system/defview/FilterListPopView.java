/*
 * Shows a list of strings as a single-choice RadioGroup in a partial-shadow popup and reports the
 * index the user picks. setItems must be called before the popup is created, because onCreate
 * builds one RadioButton per item from the list held at that moment, and later setItems calls do
 * not rebuild it. The first item starts out highlighted with the primary color and a check icon.
 * Picking any button re-colors every button, passes that button's tag (its item index) to the
 * listener, and dismisses the popup.
 */
package com.prisarel.system.defview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.prisarel.patent.R;
import com.lxj.xpopup.impl.PartShadowPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表筛选框
 */
public class FilterListPopView extends PartShadowPopupView {
     private RadioGroup radioGroup;
     /**
      * Scratch reference reused while building buttons; after renderItems it points to the last
      * button added.
      */
     private RadioButton radioButton;
     /**
      * Starts as an empty list, so creating the popup without setItems renders no buttons.
      */
     private List<String> items = new ArrayList<>();

    public FilterListPopView(Context context) {
        super(context);
    }

    public interface OnItemCheckedListener {
        void onItemChecked(int itemPos);
    }

    private OnItemCheckedListener onItemCheckedListener;

    public void setOnItemCheckedListener(OnItemCheckedListener onItemCheckedListener) {
        this.onItemCheckedListener = onItemCheckedListener;
    }

    public void setItems(List<String> items){
        // Keeps the caller's list reference; it is only read when onCreate renders and when a
        // button is checked.
        this.items = items;
    }

    @Override
    protected Drawable getPopupBackground() {
        return getResources().getDrawable(R.drawable.shape_search_pop);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The group must be found before renderItems, which fills it.
        radioGroup = findViewById(R.id.rg);

        renderItems();
    }

    /**
     * 为RadioGroup填充条目
     */
    private void renderItems(){
        // Clears any children first so that child j always corresponds to items[j], which the
        // checked listener below relies on.
        radioGroup.removeAllViews();

        for (int i = 0; i < items.size(); ++i) {
            radioButton = new RadioButton(getContext());
            // Passing 0 removes the radio circle, so selection is shown only by text color and the
            // right-hand check icon.
            radioButton.setButtonDrawable(0);
            // Each row is the screen width minus 40dp wide and 40dp high; at density 3 on a 1080px
            // screen that is 960px by 120px.
            radioButton.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(40), SizeUtils.dp2px(40)));
            radioButton.setTextSize(14);
            radioButton.setText(items.get(i));
            radioButton.setGravity(Gravity.CENTER_VERTICAL);
            // The tag carries the item index, so the listener reads the position from it instead
            // of from the button's view id.
            radioButton.setTag(i);

            // Item 0 is only highlighted visually and is not checked in the group, so picking it
            // still fires the checked-change listener.
            if(i == 0){
                radioButton.setTextColor(getResources().getColor(R.color.colorPrimary));

                Drawable drawableRight = getResources().getDrawable(R.drawable.ic_check_blue);
                // setCompoundDrawables draws with the bounds already on the drawable, so they are
                // set to its intrinsic size first.
                drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
                radioButton.setCompoundDrawables(null,
                        null,
                        drawableRight,
                        null);
            }else {
                radioButton.setTextColor(getResources().getColor(R.color.black));
                radioButton.setCompoundDrawables(null, null, null, null);
            }

            radioGroup.addView(radioButton);
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // Walks the children by item index so that only the button whose id matches the
                // checked id gets the highlight and every other one is reset to black.
                for (int j = 0; j < items.size(); ++j) {
                    RadioButton button = ((RadioButton) radioGroup.getChildAt(j));
                    if (i == button.getId()){
                        button.setTextColor(getResources().getColor(R.color.colorPrimary));
                        Drawable drawableRight = getResources().getDrawable(R.drawable.ic_check_blue);
                        drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
                        button.setCompoundDrawables(null,
                                null,
                                drawableRight,
                                null);
                    } else {
                        button.setTextColor(getResources().getColor(R.color.black));
                        button.setCompoundDrawables(null, null, null, null);
                    }

                }

                // i is the checked button's id; its tag gives the position, e.g. checking the
                // third button passes 2.
                int itemPos = (int) radioGroup.findViewById(i).getTag();
                // The listener must be set before the user can pick an item.
                onItemCheckedListener.onItemChecked(itemPos);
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
        return R.layout.pop_window_filter_list;
    }
}
