/*
 * Turns one Entity into label/value rows for a list view: labels come from the order array, and
 * values come from the entity's fields at the same position. While building rows, the constructor
 * also copies selected field values as strings into static fields on App, so constructing an
 * adapter changes that shared state. getView fills a row's name view with the label and its value
 * view with "label：value".
 */
package com.welravio.framework.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welravio.framework.base.Utils;
import com.welravio.framework.data.Entity;
import com.prisarel.App;

import java.util.ArrayList;
import java.util.List;

public class EntityAdapter extends BaseAdapter
{
	private Context m_context;
	private int m_layout;
	/**
	 * Built once in the constructor; the adapter never changes it afterwards.
	 */
	private ArrayList<NameValuePair> m_nameValuePairList;

	public EntityAdapter(Context context, Entity entity, String[] order, int layout)
	{
		m_context = context;
		m_layout = layout;
		m_nameValuePairList = new ArrayList<NameValuePair>();
		List<String> f = entity.getFieldNameList();
		// Stops at the shorter of the field list and order, so 20 fields with 5 labels gives at
		// most 5 rows. A null label skips that field without adding a row.
		for (int i = 0 ; i < entity.getFieldNameList().size() && i < order.length ; i++)
		{
			if (order[i] == null)
			{
				continue;
			}

			NameValuePair nvp = new NameValuePair();
			nvp.Name = order[i];
			nvp.Value = entity.get(f.get(i));
			// Positions 1 to 15 and 18 are copied; string concatenation turns a null value into
			// the text "null".
			if(i==1){
				App.pan=""+nvp.Value;
			}
			if(i==2){
				App.pad=""+nvp.Value;
			}
			if(i==3){
				App.ppnm=""+nvp.Value;
			}
			if(i==4){
				App.ppd=""+nvp.Value;
			}
			if(i==5){
				App.ppr=""+nvp.Value;
			}
			if(i==6){
				App.ppa=""+nvp.Value;
			}
			if(i==7){
				App.par=""+nvp.Value;
			}
			if(i==8){
				App.ppin=""+nvp.Value;
			}
			if(i==9){
				App.pagc=""+nvp.Value;
			}
			if(i==10){
				App.pagt=""+nvp.Value;
			}
			if(i==11){
				App.psic=""+nvp.Value;
			}
			if(i==12){
				App.ppic=""+nvp.Value;
			}
			if(i==13){
				App.pco=""+nvp.Value;
			}
			if(i==14){
				App.pab=""+nvp.Value;
			}
			if(i==15){
				App.pcl=""+nvp.Value;
			}
			if(i==18){
				App.pdb=""+nvp.Value;
			}
			m_nameValuePairList.add(nvp);
		}
	}

	@Override
	public int getCount()
	{
		return m_nameValuePairList.size();
	}

	@Override
	public Object getItem(int index)
	{
		return m_nameValuePairList.get(index);
	}

	@Override
	public long getItemId(int arg0)
	{
		return arg0;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent)
	{
		if (view == null)
		{
			LayoutInflater li = LayoutInflater.from(m_context);
			view = li.inflate(m_layout, null);
		}

		String pkg = m_context.getPackageName();
		// Resolves the ids named name and value by string; if either is missing, getIdentifier
		// returns 0 and the row view is returned unfilled.
		int nameId = m_context.getResources().getIdentifier("name", "id", pkg);
		int valueId = m_context.getResources().getIdentifier("value", "id", pkg);

		if (nameId > 0 && valueId > 0)
		{
			TextView name = view.findViewById(nameId);
			TextView value = view.findViewById(valueId);

			String vs = getValue(index);
			String ns = getName(index);

			if (name != null)
			{
				name.setText(ns);
			}
			if (value != null)
			{
				value.setText(String.format("%1$s：%2$s", ns, vs));
			}
		}

		return view;
	}

	public String getName(int index)
	{
		return ((NameValuePair) getItem(index)).Name;
	}

	public String getValue(int index)
	{
		return Utils.getSimpleString(((NameValuePair) getItem(index)).Value);
	}

	protected Context getContext()
	{
		return m_context;
	}

	public class NameValuePair
	{
		public String Name;
		public Object Value;
	}
}
