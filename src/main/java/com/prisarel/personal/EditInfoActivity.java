/*
 * Shows the edit-info layout and nothing more: no views are looked up and no listeners are wired
 * here.
 */
package com.prisarel.personal;

import android.os.Bundle;

import com.welravio.framework.android.view.Activity;
import com.prisarel.patent.R;

public class EditInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);
    }
}
