/*
 * Extends ListView to report to a registered callback whenever scrolling comes to rest away from
 * the top, and to show an optional inflated footer only when the list holds more items than fit on
 * screen. onScroll records the first visible position that onScrollStateChanged reads later.
 */
package com.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.telvalix.manager.R;

public class ListViewPullUp extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Last first-visible position seen by onScroll; stays 0 until the list scrolls.
	 */
	private int firstVisibleItem;
	private View footerView = null;
	private Context context;
	public ListViewPullUp(Context context) {
		super(context);
		this.context=context;
		initListView();
	}

	public ListViewPullUp(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initListView();
	}
	private void initListView() {
		setOnScrollListener(this);
		setFooterDividersEnabled(false);
	}
	/**
	 * Inflates the footer once and reuses it on later calls, hiding its icon view. Until this
	 * runs, onScroll leaves footer visibility alone.
	 */
	public void initBottomView() {
		if (footerView == null)
			footerView = LayoutInflater.from(context).inflate(
					R.layout.view_list_footer_load, null);
		footerView.findViewById(R.id.icon).setVisibility(View.GONE);
		addFooterView(footerView);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires on rest unless row 0 is the first visible one, e.g. resting with position 5 at the
		// top calls scrollBottomState, resting at position 0 does not.
		if (scrollState == SCROLL_STATE_IDLE) {
			if (firstVisibleItem != 0)
				callBack.scrollBottomState();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		// When every item is on screen (e.g. 4 visible of 4 total) the footer is hidden; with 4 of
		// 20 it shows.
		if (footerView != null)
			if (visibleItemCount == totalItemCount)
				footerView.setVisibility(View.GONE);
			else
				footerView.setVisibility(View.VISIBLE);
	}

	public interface ListViewPullUpCallBack {
		void scrollBottomState();
	}

	/**
	 * Set through setListViewPullUpCallBack; onScrollStateChanged calls it without a null check,
	 * so it must be set before the list can rest away from the top.
	 */
	private ListViewPullUpCallBack callBack;
	public void setListViewPullUpCallBack(ListViewPullUpCallBack callBack) {
		this.callBack = callBack;
	}
}
