/*
 * Handles the selection-mode popup menu. It closes the popup, then selects all for item id 1234 or
 * clears the selection for 1235. Finally it rebuilds the menu with the new count and refreshes the
 * list so the check marks follow.
 */
package com.garnelio.contacts.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * 次要菜单项点击监听器。
 */
class FilterItemClickListener implements AdapterView.OnItemClickListener {
	
	/**
	 * 外部类关联
	 */
	final ContactsListFragment internal;

	/**
	 * 构造函数
	 * @param fragment ContactsListFragment对象
	 */
	FilterItemClickListener(ContactsListFragment fragment){
		internal = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	    internal.optionView.dismissPopup();
		if(1234 == id)
		{
			//全选
			internal.selectedIds.clear();
			
			// With the BLF filter on, select-all takes firstIds, otherwise allSipIds. Clearing
			// first ensures ids from the other set do not linger.
			if(internal.blfFilter)
			{
				//只能选中动态显示的组中的所有联系人
				internal.selectedIds.addAll(internal.firstIds);  
			}
			else
			{
				internal.selectedIds.addAll(internal.allSipIds);  
			}
		}
		else if(1235 == id)
		{
			//取消全选
			internal.selectedIds.clear();
		}

		// Runs for every item id, including unmatched ones, so the shown count always matches
		// selectedIds.
		internal.optionView.setMenuItemsWithCount(internal.buildSelectMenu(), internal.selectedIds.size());

		if(internal.contactAdapter != null)
		{
			internal.contactAdapter.refresh();
		}
	}


}
