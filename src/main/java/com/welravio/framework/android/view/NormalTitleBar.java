/*
 * Builds a title bar from styled XML attributes: it reads the title, an optional left icon for the
 * title, up to two right-side buttons and a display type, inflates its layout into itself, then
 * shows zero, one or both buttons according to that type. Clicks on the title and on each button
 * go to a single TitleBarListener, which may be set at any time because each click handler reads
 * the field only when it fires. After construction, the public setters change the same three
 * views, and displayRightBtn repeats the same type switch with drawables loaded from resource ids.
 */
package com.welravio.framework.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.prisarel.patent.R;

/**
 * 通用头部View，头部可以显示标题Title以及最多两个按钮
 */
public class NormalTitleBar extends ConstraintLayout {

    /**
     * Title, first and second right-hand buttons; all three are found in init right after
     * inflation, so every public method assumes construction has finished.
     */
    private TextView tvTitle;
    private TextView tvOne;
    private TextView tvTwo;
    /**
     * May stay null; each click handler checks it before calling.
     */
    private TitleBarListener titleBarListener;

    public void setTitleBarListener(TitleBarListener titleBarListener) {
        this.titleBarListener = titleBarListener;
    }

    public NormalTitleBar(Context context) {
        this(context, null);
    }

    public NormalTitleBar(Context context, AttributeSet attrs) {
        // Passes -1 as the default style attribute, so only the given attribute set and the theme
        // supply values.
        this(context, attrs, -1);
    }

    public NormalTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The indices passed to getString, getDrawable and getInt below are positions in the
        // NormalTitleBar styleable array, so they must follow the order in which its attributes
        // are declared. Every value is read before recycle, because the TypedArray must not be
        // used afterwards.
        final TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.NormalTitleBar);
        String title = arr.getString(2);
        Drawable titleDrawable = arr.getDrawable(0);
        Drawable oneDrawable = arr.getDrawable(3);
        String oneString = arr.getString(4);
        Drawable twoDrawable = arr.getDrawable(5);
        String twoString = arr.getString(6);
        // An absent display type reads as 0, which hides both buttons.
        int displayType = arr.getInt(1, 0);
        arr.recycle();

        inflate(getContext(), R.layout.title_bar_normal, this);
        tvTitle = findViewById(R.id.tv_title);
        tvOne = findViewById(R.id.tv_one);
        tvTwo = findViewById(R.id.tv_two);

        // 设置标题左边的Drawable
        if (titleDrawable != null) {
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(titleDrawable, null, null, null);
        }

        // Must come after findViewById, because setTitle writes straight into tvTitle.
        setTitle(title);

        // 根据不同的显示方式处理input参数
        switch (displayType) {
            // Type 1 shows only the first button, type 2 shows both, and 0 or any other value
            // hides both. A null drawable passed here clears that button's left icon.
            case 1:
                tvOne.setVisibility(VISIBLE);
                tvOne.setCompoundDrawablesWithIntrinsicBounds(oneDrawable, null, null, null);
                tvOne.setText(oneString);
                tvTwo.setVisibility(GONE);
                break;
            case 2:
                tvOne.setVisibility(VISIBLE);
                tvOne.setCompoundDrawablesWithIntrinsicBounds(oneDrawable, null, null, null);
                tvOne.setText(oneString);
                tvTwo.setVisibility(VISIBLE);
                tvTwo.setCompoundDrawablesWithIntrinsicBounds(twoDrawable, null, null, null);
                tvTwo.setText(twoString);
                break;
            case 0:
            default:
                tvOne.setVisibility(GONE);
                tvTwo.setVisibility(GONE);
        }

        // The title view doubles as the back control: tapping it calls onBack.
        tvTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击左边返回按钮，进行回调处理
                if(titleBarListener != null) titleBarListener.onBack();
            }
        });

        tvOne.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击右侧第一个按钮，进行回调处理
                if(titleBarListener != null) titleBarListener.onBtnOneClick();
            }
        });

        tvTwo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击右侧第二个按钮，进行回调处理
                if(titleBarListener != null) titleBarListener.onBtnTwoClick();
            }
        });
    }

    public void setTitle(String text) {
        tvTitle.setText(text);
    }

    /**
     * Ignores the display type: passing false makes both buttons visible even if the second was
     * never given text or an icon.
     */
    public void hideRightBtn(boolean hidden){
        if (hidden){
            tvOne.setVisibility(GONE);
            tvTwo.setVisibility(GONE);
        }else {
            tvOne.setVisibility(VISIBLE);
            tvTwo.setVisibility(VISIBLE);
        }
    }
    public void hideTvTwo(){
        if (tvTwo != null){
            tvTwo.setVisibility(GONE);
        }
    }

    public void setDrawableOne(Drawable drawable){
        if (tvOne != null){
            tvOne.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
        }
    }

    /**
     * Shortcut for display type 1 with a single icon and label.
     */
    public void displayRightBtn(int oneDrawableRes, String oneText){
        displayRightBtn(1,new int[]{oneDrawableRes},new String[]{oneText});
    }

    /**
     * Entries missing from drawableRes leave the matching drawable null, which removes that
     * button's icon. texts must hold at least one entry for type 1 and two for type 2, otherwise
     * indexing throws. For example, type 2 with a one-element drawableRes shows the second button
     * with its text but no icon.
     */
    public void displayRightBtn(int displayType, int[] drawableRes, String[] texts) {
        Drawable oneD = null;
        Drawable twoD = null;
        if(drawableRes != null && drawableRes.length >= 1){
            oneD =  getResources().getDrawable(drawableRes[0]);
        }
        if(drawableRes != null && drawableRes.length >= 2){
            twoD = getResources().getDrawable(drawableRes[1]);
        }
        switch (displayType) {
            case 1:
                tvOne.setVisibility(VISIBLE);
                tvOne.setCompoundDrawablesWithIntrinsicBounds(oneD, null, null, null);
                tvOne.setText(texts[0]);
                tvTwo.setVisibility(GONE);
                break;
            case 2:
                tvOne.setVisibility(VISIBLE);
                tvOne.setCompoundDrawablesWithIntrinsicBounds(oneD, null, null, null);
                tvOne.setText(texts[0]);
                tvTwo.setVisibility(VISIBLE);
                tvTwo.setCompoundDrawablesWithIntrinsicBounds(twoD, null, null, null);
                tvTwo.setText(texts[1]);
                break;
            case 0:
            default:
                tvOne.setVisibility(GONE);
                tvTwo.setVisibility(GONE);
        }
    }


    // 自定义一个监听接口，点击返回按钮/点击右侧的第一个按钮和第二个按钮进行回调
    public interface TitleBarListener {
        void onBack();
        void onBtnOneClick();
        void onBtnTwoClick();
    }
}
