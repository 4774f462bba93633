/*
 * Builds one row of a search form per Setting. Each row has a label, whose text is the setting's
 * text and whose width is set by setLabelViewWidth. It also has an EditText hinted with "输入" plus
 * that text and tagged with the Setting, and a clear button that empties it. Each distinct
 * EditText bound is kept so callers can collect every entered value at once. A text watcher and a
 * focus listener together decide when the clear button is visible.
 */
package com.prisarel.patent.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welravio.framework.android.adapter.EntityListAdapter;
import com.prisarel.patent.R;
import com.prisarel.system.data.Setting;

import java.util.ArrayList;
import java.util.List;

public class PatentSearchFieldListAdapter extends EntityListAdapter {

	private List<EditText> valueViewList = new ArrayList<EditText>();
	/**
	 * Stays 0 until setLabelViewWidth is called. It is applied to the label as whole pixels
	 * through an int cast.
	 */
	private float labelWidth = 0;
	
	public PatentSearchFieldListAdapter(Context context, List<Setting> list, int item) {
		super(context, list, item);
	}
	
	@Override
	public View getView(int position, View cunvertView, ViewGroup parent) {
		View view = super.getView(position, cunvertView, parent);
		final EditText valueView = view.findViewById(R.id.et_value);
		Setting tag = (Setting)getItem(position);
		valueView.setHint("输入" + tag.getText());
		// The tag lets each input in getValueViewList be mapped back to the Setting it belongs to.
		valueView.setTag(tag);
		// Appended once per distinct EditText, and never cleared in this class. Callers read the inputs
		// through getValueViewList.
		if (!valueViewList.contains(valueView)) {
			valueViewList.add(valueView);
		}
		
		TextView labelView = view.findViewById(R.id.tv_label);
		labelView.setWidth((int) labelWidth);
		labelView.setText(tag.getText());
		
		final ImageButton ibtClear = view.findViewById(R.id.ibt_clear);
		ibtClear.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				valueView.setText("");
			}
		});
		// Listeners are added on every getView call, so a recycled EditText gathers several
		// watchers. All of them set the same visibility, so the result matches one watcher: the
		// button is hidden when the text is empty and shown otherwise.
		valueView.addTextChangedListener(new TextWatcher(){
              public void onTextChanged(CharSequence s,int start,int before,int count){
			    if(TextUtils.isEmpty(s)){
			      ibtClear.setVisibility(View.INVISIBLE);
			    }else{
			      ibtClear.setVisibility(View.VISIBLE);
			    }
			  }
			  public void beforeTextChanged(CharSequence s,int start,int count,int after){
			    
			  }
			  public void afterTextChanged(Editable s){

			  }
			});
        valueView.setOnFocusChangeListener(new View.OnFocusChangeListener(){
          public void onFocusChange(View v,boolean hasFocus){
            EditText e = (EditText)v;
            // The checks below still run, so this only changes the outcome when the agent field
            // gains focus while empty. There the button is hidden rather than left as it was.
            if("输入代理人".equals(e.getHint())){
              ibtClear.setVisibility(View.INVISIBLE);
            }
          // Losing focus always hides the button. Gaining focus shows it only if text is present;
          // an empty field otherwise keeps its previous visibility.
          if (!hasFocus) {
            ibtClear.setVisibility(View.INVISIBLE);
          } else {
            if(e.getText().length()>0){
              ibtClear.setVisibility(View.VISIBLE);
            }
          }
        }
      });
		return view;
	}
	
	/**
	 * Returns the adapter's own list rather than a copy, so changes made by a caller affect it
	 * directly.
	 */
	public List<EditText> getValueViewList() {
		return valueViewList;
	}

	public void setLabelViewWidth(int width) {
		this.labelWidth = width;
	}
}
