/*
 * Keeps the letter index bar in step with list scrolling. Scroll state changes set scrollActive.
 * While it is set, each scroll callback takes the tag of the topmost visible row as the current
 * section and passes it to letterBar.
 */
package com.garnelio.contacts.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.garnelio.common.Logger;

/**
 * 字母ListView的滚动监听器。
 */
class SectionScrollListener implements AbsListView.OnScrollListener {
	
	/**
	 * 外部类关联
	 */
	final ContactsListFragment internal;

	/**
	 * 构造函数
	 * @param fragment ContactsListFragment对象
	 */
	SectionScrollListener(ContactsListFragment fragment){
		internal = fragment;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// onScroll also fires on layout and data changes. The flag limits header updates to touch
		// scrolls and flings.
		if(internal.scrollActive){
			View header = view.getChildAt(0);
			if(header!=null){
				Object tag = header.getTag();
				/**
				 * 设置顶部和右边索引条浮动提示字母
				 */
				if(tag!=null &&!TextUtils.isEmpty(tag.toString())){
					internal.currentSection = tag.toString();
				}
				
				if(internal.letterBar!=null){
					internal.letterBar.setCurrentSectionHeader(internal.currentSection);
				}
			}

		}else{
			Logger.log("ContactsListFragment", "scroll not ready");
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Idle clears the flag; touch scrolling and flinging both set it.
		if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			internal.scrollActive = false;
		}else{
			internal.scrollActive = true;
		}

	}
}
