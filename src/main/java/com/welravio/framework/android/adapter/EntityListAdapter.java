/*
 * Binds a list of Entity objects to rows by naming convention. Each field name is looked up as a
 * view id in the row layout, and the field's value, converted by Utils.getSimpleString, becomes
 * that view's text. Subclasses can change how a field is found or rendered by overriding
 * getViewByField and getFieldText.
 */
package com.welravio.framework.android.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welravio.framework.base.Utils;
import com.welravio.framework.data.Entity;

import java.util.List;

public class EntityListAdapter extends BaseAdapter
{
	private Context m_context;
	private List<? extends Entity> m_entities;
	private int m_layout;
	/**
	 * Field names shared by all rows; once set they are never refreshed, even if setEntities later
	 * supplies entities with other fields.
	 */
	private String[] m_names;

	public EntityListAdapter(Context context, List<? extends Entity> tasks, int layout)
	{
		setEntities(tasks);
		m_context = context;
		m_layout = layout;

		// The field names come from the first entity only and are set here only when the list is
		// non-empty; otherwise they are taken from the first entity shown. Later entities are read
		// by those names.
		if (tasks.size() != 0)
		{
			m_names = new String[tasks.get(0).getFieldNameList().size()];
			m_names = tasks.get(0).getFieldNameList().toArray(m_names);
		}
	}

	protected List<? extends Entity> getEntities()
	{
		return m_entities;
	}

	protected Context getContext()
	{
		return m_context;
	}

	protected void setEntities(List<? extends Entity> entitiles)
	{
		m_entities = entitiles;
	}

	public int getCount()
	{
		return m_entities.size();
	}

	public Object getItem(int index)
	{
		return m_entities.get(index);
	}

	public long getItemId(int arg0)
	{
		return arg0;
	}

	public View getView(int index, View view, ViewGroup parent)
	{
		if (view == null)
		{
			LayoutInflater li = LayoutInflater.from(m_context);
			view = li.inflate(m_layout, null);
		}

		Entity entity = (Entity) getItem(index);
		// Fills m_names lazily when the constructor saw an empty list.
		if (m_names == null)
		{
			m_names = new String[entity.getFieldNameList().size()];
			m_names = entity.getFieldNameList().toArray(m_names);
		}
		// Fields without a matching view in the row are skipped by setFieldValue.
		for (int i = 0; i < m_names.length; i++)
		{
			setFieldValue(index, view, entity, m_names[i]);
		}

		return view;
	}

	/**
	 * Returns true only when the field's view exists and is a TextView; any other view only logs a
	 * warning and is left unchanged.
	 */
	protected boolean setFieldValue(int index, View view, Entity entity, String fieldName)
	{
		View fieldView = getViewByField(view, fieldName);
		if (fieldView != null && fieldView instanceof TextView)
		{
			CharSequence text = getFieldText(index, entity, fieldName);
			((TextView) fieldView).setText(text);
			return true;
		}

		if (fieldView != null && !(fieldView instanceof TextView))
		{
			Log.w("warning",
					"field:" + fieldName + "can not been display on " + fieldView.getClass().toString());
		}
		return false;
	}

	protected CharSequence getFieldText(int index, Entity entity, String fieldName)
	{
		return Utils.getSimpleString(entity.get(fieldName));
	}

	protected View getViewByField(View view, String fieldName)
	{
		String pkg = m_context.getPackageName();
		// The view id is resolved by name at runtime, so a field is shown only if the layout
		// declares an id spelled exactly like the field.
		int id = m_context.getResources().getIdentifier(fieldName, "id", pkg);
		if (id < 0)
		{
			return null;
		}

		return view.findViewById(id);
	}
}
