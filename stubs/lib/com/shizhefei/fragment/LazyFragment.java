// Stand-in for shizhefei LazyFragment (com.shizhefei.fragment.LazyFragment): builds its content in
// onCreateViewLazy the first time the fragment is resumed (i.e. becomes the current page), or at once
// when the argument "intent_boolean_lazyLoad" is false.
package com.shizhefei.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class LazyFragment extends Fragment {
	public static final String INTENT_BOOLEAN_LAZYLOAD = "intent_boolean_lazyLoad";

	private FrameLayout layout;
	private View contentView;
	private LayoutInflater inflater;
	private Bundle savedState;
	private boolean isInit;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		this.savedState = savedInstanceState;
		layout = new FrameLayout(inflater.getContext());
		Bundle args = getArguments();
		if (args != null && !args.getBoolean(INTENT_BOOLEAN_LAZYLOAD, true)) {
			init();
		}
		return layout;
	}

	/**
	 * Lazy setup starts on the first onResume after the view exists, whereas the library's
	 * LazyFragment starts it once the user-visible hint turns true.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!isInit && layout != null) {
			init();
		}
	}

	private void init() {
		isInit = true;
		onCreateViewLazy(savedState);
	}

	protected void onCreateViewLazy(Bundle savedInstanceState) {
	}

	protected void onDestroyViewLazy() {
	}

	public void setContentView(int layoutResID) {
		LayoutInflater li = inflater != null ? inflater : LayoutInflater.from(getContext());
		setContentView(li.inflate(layoutResID, layout, false));
	}

	public void setContentView(View view) {
		contentView = view;
		layout.removeAllViews();
		layout.addView(view);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findViewById(int id) {
		return contentView == null ? null : (T) contentView.findViewById(id);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (isInit) {
			onDestroyViewLazy();
		}
		isInit = false;
		layout = null;
		contentView = null;
	}
}
