/*
 * Inflates a search header with a back control, a query field and a clear icon, and wires them to
 * a SearchTitleBarListener. The clear icon is shown only while the field holds text, tapping it
 * empties the field, and the keyboard's search action hands a non-empty query to the listener. The
 * listener is read when each event fires, so it must be set before the user can tap back or
 * search.
 */
package com.welravio.framework.android.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisarel.patent.R;

/**
 * 包含EditText的搜索头部View
 */
public class SearchTitleBar extends LinearLayout {

    private SearchTitleBarListener searchTitleBarListener;

    public void setSearchTitleBarListener(SearchTitleBarListener searchTitleBarListener) {
        this.searchTitleBarListener = searchTitleBarListener;
    }

    public SearchTitleBar(Context context) {
        this(context, null);
    }

    public SearchTitleBar(Context context, AttributeSet attrs) {
        // Passes -1 as the default style attribute to the three-argument constructor.
        this(context, attrs, -1);
    }

    public SearchTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.title_bar_search, this);

        // These views are locals captured by the anonymous listeners below, so nothing outside
        // init can reach them.
        TextView tvTitle = findViewById(R.id.tv_title);
        EditText etQuery = findViewById(R.id.et_query);
        ImageView mIcClear = findViewById(R.id.ic_clear);

        // 返回按钮点击监听，点击后进行回调处理
        tvTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchTitleBarListener.onBack();
            }
        });

        // 添加EditText监听，根据EditText的“长度”显示/不显示删除按钮
        etQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the setText(null) done by the clear icon, so
                // clearing the field also hides the icon.
                if (s != null && s.length() > 0) {
                    mIcClear.setVisibility(View.VISIBLE);
                } else {
                    mIcClear.setVisibility(View.GONE);
                }

            }
        });

        // 监听用户点击自带搜索字符的回车键
        etQuery.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled. An empty query shows a short prompt and
                // returns false, as does any other action, leaving the event to default handling;
                // returning true consumes the action once the listener has the text.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (etQuery.getText() != null && etQuery.getText().length() > 0) {
                        searchTitleBarListener.onKeyboardSearchClick(etQuery.getText().toString());
                        return true;
                    } else {
                        Toast.makeText(v.getContext(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });

        // 删除按钮
        mIcClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etQuery.setText(null);
            }
        });
    }

    public interface SearchTitleBarListener {
        void onBack();

        void onKeyboardSearchClick(String query);
    }
}
