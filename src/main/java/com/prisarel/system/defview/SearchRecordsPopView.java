/*
 * Shows a search box and a flow layout of recent-search tags in a popup attached to an anchor
 * view. The records and the hint must be supplied before creation, through setRecords and the
 * constructor; onCreate renders one tag per record and wires up the box. Typing shows the clear
 * icon, the IME search action reports the query, tapping a tag reports its text, and the delete
 * button clears the tags. Every callback goes to the single OnSearchBarListener, which must be set
 * before the user interacts. addRecord puts a new tag at the front of a given flow layout without
 * changing the records list.
 */
package com.prisarel.system.defview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SizeUtils;
import com.welravio.framework.android.view.FlowViewGroup;
import com.prisarel.patent.R;
import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示用户最近的搜索记录的列表
 */
public class SearchRecordsPopView extends AttachPopupView implements View.OnClickListener {
    private EditText etQuery;
    private ImageView icClear;
    private TextView tvDelete;
    private FlowViewGroup fvgRecord;

    //用户的最近一段时间的搜索记录，初始化时调用setRecords()方法设置
    private List<String> records = new ArrayList<>();
    /**
     * Stays null when the one-argument constructor is used.
     */
    private String hint;

    public SearchRecordsPopView(Context context) {
        super(context);
    }

    public SearchRecordsPopView(Context context, String hint) {
        super(context);
        this.hint = hint;
    }

    @Override
    protected Drawable getPopupBackground() {
        return getResources().getDrawable(R.drawable.shape_search_pop);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        etQuery = findViewById(R.id.et_query);
        icClear = findViewById(R.id.ic_clear);
        tvDelete = findViewById(R.id.tv_delete);
        fvgRecord = findViewById(R.id.fvg_record);

        // Records set after this point are not rendered, because only onCreate calls
        // renderRecordsView.
        renderRecordsView();
        etQuery.setHint(hint);

        etQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon is shown only while there is text, so clearing the box or calling
                // setText(null) hides it again.
                if (editable != null && editable.length() > 0) {
                    icClear.setVisibility(View.VISIBLE);
                } else {
                    icClear.setVisibility(View.GONE);
                }
            }
        });

        etQuery.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Empty text shows a toast and returns false, leaving the action unconsumed.
                    // Otherwise, the listener gets the flow layout so the caller can addRecord
                    // into it, and then the box is cleared and the popup closes.
                    if(!TextUtils.isEmpty(etQuery.getText())) {
                        onSearchBarListener.onSearchClick(fvgRecord, etQuery.getText().toString());
                        etQuery.setText(null);
                        dismiss();

                        return true;
                    }else {
                        Toast.makeText(etQuery.getContext(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });

        icClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the text to null also fires afterTextChanged, which hides this icon.
                etQuery.setText(null);
            }
        });


        // The delete button is handled by this class's onClick switch.
        tvDelete.setOnClickListener(this);
    }

    /**
     * 渲染出流布局的标签
     *
     */
    private void renderRecordsView() {
        // Removes existing tags first so the records are not shown twice.
        fvgRecord.removeAllViews();

        for (String str : records) {
            TextView tag = new TextView(getContext());

            tag.setBackground(getResources().getDrawable(R.drawable.shape_btn_info));
            // Tags get 6dp padding on every side and 6dp horizontal, 3dp vertical margins.
            tag.setPadding(SizeUtils.dp2px(6), SizeUtils.dp2px(6), SizeUtils.dp2px(6), SizeUtils.dp2px(6));
            tag.setTextColor(getResources().getColor(R.color.colorPrimary));
            tag.setTextSize(12);

            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(SizeUtils.dp2px(6), SizeUtils.dp2px(3), SizeUtils.dp2px(6), SizeUtils.dp2px(3));
            tag.setLayoutParams(layoutParams);
            tag.setText(str);

            // The popup closes, the box briefly shows the record with the cursor at its end, the
            // listener gets the record, and then the box is cleared again.
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    // The cursor goes after the last character, e.g. index 3 for "abc".
                    etQuery.setText(str);
                    etQuery.setSelection(str.length());

                    onSearchBarListener.onRecordClick(str);
                    etQuery.setText(null);
                }
            });

            fvgRecord.addView(tag);
        }
    }


    /**
     * The popup is the window width minus 60dp; at density 3 on a 1080px window that is 900px.
     */
    @Override
    protected int getMaxWidth() {
        //左右各有30dp的外边距，减小弹窗的宽度
        return XPopupUtils.getWindowWidth(getContext()) - SizeUtils.dp2px(60);
    }

    public interface OnSearchBarListener {
        void onSearchClick(FlowViewGroup flowViewGroup, String query);
        void onRecordClick(String query);
        void onDeleteClick();
    }

    private OnSearchBarListener onSearchBarListener;

    public void setOnSearchListener(OnSearchBarListener onSearchBarListener) {
        this.onSearchBarListener = onSearchBarListener;
    }

    /**
     * 为标签弹窗设置用户最近的搜索记录
     * @param records 用户的最近的搜索记录
     */
    public void setRecords(List<String> records) {
        // Stores the caller's list reference; it is read only when onCreate renders the tags.
        this.records = records;
    }

    /**
     * 将一个搜索文本作为一个最近的搜索记录添加到流式标签布局中
     * @param fvgRecord 流式布局控件
     * @param str 新增的搜索字符串
     */
    public void addRecord(FlowViewGroup fvgRecord, String str) {
        // Builds a tag with the same styling as renderRecordsView.
        TextView tag = new TextView(getContext());

        tag.setBackground(getResources().getDrawable(R.drawable.shape_btn_info));
        tag.setPadding(SizeUtils.dp2px(6), SizeUtils.dp2px(6), SizeUtils.dp2px(6), SizeUtils.dp2px(6));
        tag.setTextColor(getResources().getColor(R.color.colorPrimary));
        tag.setTextSize(12);

        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(SizeUtils.dp2px(6), SizeUtils.dp2px(3), SizeUtils.dp2px(6), SizeUtils.dp2px(3));
        tag.setLayoutParams(layoutParams);
        tag.setText(str);

        tag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the tags from renderRecordsView, this one only reports the text and
                // closes, without touching the search box.
                onSearchBarListener.onRecordClick(str);
                dismiss();
            }
        });

        // Index 0 puts the newest search first; the records list is not updated.
        fvgRecord.addView(tag, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_delete:
                // Only the tag views are removed; the records list is left as it is, and the
                // caller handles stored history in onDeleteClick.
                fvgRecord.removeAllViews();
                onSearchBarListener.onDeleteClick();
                break;
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_window_search_records;
    }
}
