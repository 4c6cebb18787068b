/*
 * Base class for list screens whose rows can be reordered by dragging, built on DragSortListView.
 * onCreateView inflates the layout, takes the list as the root's second child, and wires up a
 * DragSortController built from the public control fields. onActivityCreated attaches the drop
 * listener and calls loadItems, which gets the rows from getItems and their check marks from
 * getCheckedStates. The adapter and the drop and OK listeners are each given this fragment, and
 * the fragment exposes its rows through getItem, isItemChecked and getItemCount. Subclasses supply
 * the title, items, checked states and saveCodecs.
 */
package com.garnelio.settings.ui;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.garnelio.R;
import com.garnelio.common.view.SimpleOptionView;

import java.util.ArrayList;

public abstract class DSLVFragment extends ListFragment {

	private SimpleOptionView optionView;
	private DragSortListView listView;
	// 处理元素拖动的对象
	private DragSortController dragController;
	
	// 监听元素拖动事件
	private DragSortListView.DropListener dropListener =new DragItemMoveListener(this);
	
	// 各种控制变量，详见DragSortController构造函数的关于各参数的说明
	public int dragStartMode = 1;
	public boolean removeEnabled = false;
	public int removeMode = 1;
	public boolean sortEnabled = true;
	/**
	 * These control fields are read only once, in createDragController, so changing them has no
	 * effect after onCreateView. dragEnabled is applied separately, through
	 * listView.setDragEnabled.
	 */
	public boolean dragEnabled = true;

	// 列表的内容
	ArrayList<String> items;
	
	/**
	 * Created once per fragment. It is set as the list adapter again on every loadItems call.
	 */
	DSLVListAdapter adapter = new DSLVListAdapter(this);
	
	/**
	 * 获取列表的内容
	 * @return
	 */
	public abstract ArrayList<String> getItems();
	/**
	 * Must return at least adapter.getCount() entries, because loadItems indexes it by row
	 * position. A shorter list throws IndexOutOfBoundsException.
	 */
	public abstract ArrayList<Boolean> getCheckedStates();
	
	/**
	 * 获取Fragment的title
	 * @return
	 */
	protected abstract String getTitle();
	
	protected void setTitle(String title){
		optionView.setTitle(title);
	}
	
	/**
	 * 获取布局文件的id
	 * @return
	 */
	protected int getLayoutId(){
		return R.layout.dslv_fragment_main;
	}
	
	protected abstract void saveCodecs();
	
	/**
	 * Replaces items from getItems before setting the adapter, then restores the check mark of
	 * each row. It can be called again to reload the list.
	 */
	public void loadItems() {
		items = getItems();
		setListAdapter(adapter);
		
		ArrayList<Boolean> checkedStates = getCheckedStates();
		// The loop is bounded by the adapter's count, while checkedStates is indexed by the same
		// i.
		for(int i=0; i<adapter.getCount(); i++) {
			listView.setItemChecked(i, checkedStates.get(i));
		}
	}
	
	public boolean isItemChecked(int pos) {
		return listView.isItemChecked(pos);
	}
	
	public String getItem(int pos) {
		return items.get(pos);
	}

	public int getItemCount() {
		return adapter.getCount();
	}
	
	/**
	 * 创建拖动对象
	 * @param dslv
	 * @return
	 */
	public DragSortController createDragController(DragSortListView dslv) {
		DragSortController controller = new DragSortController(dslv);
		// The drag handle view id and colour are set here, the rest from the fields above.
		controller.setDragHandleId(R.id.drag_handle);
		controller.setRemoveEnabled(removeEnabled);
		controller.setSortEnabled(sortEnabled);
		controller.setDragInitMode(dragStartMode);
		controller.setRemoveMode(removeMode);
		controller.setBackgroundColor(0x88000000);
		return controller;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 设置监听拖动事件的对象
		listView = (DragSortListView) getListView();
		listView.setDropListener(dropListener);
		
		loadItems();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		LinearLayout root = (LinearLayout) inflater.inflate(getLayoutId(), container, false);
		// Positional lookup: the layout root must be a LinearLayout whose child at index 1 is the
		// DragSortListView, or the cast throws ClassCastException.
		listView = (DragSortListView)root.getChildAt(1);

		// 设置处理元素拖动的对象
		dragController = createDragController(listView);
		// The same controller acts as both float view manager and touch listener, so the floating
		// row and the touch handling share its settings.
		listView.setFloatViewManager(dragController);
		listView.setOnTouchListener(dragController);
		// 设置是否允许拖动
		listView.setDragEnabled(dragEnabled);
		
		optionView = (SimpleOptionView) root.findViewById(R.id.settings_option);
		optionView.registerListener();
		return root;
	}
	
	/**
	 * Although it is declared below onCreateView, this is a field initialiser, so the listener
	 * exists before any lifecycle method runs.
	 */
	private OnClickListener okListener = new DSLVFragmentClickListener(this);
	
	public void setRightIcon(int resId, OnClickListener listener) {
		optionView.setRightIcon(resId, listener);
	}
	
	public void setBackOption(boolean visible) {
		optionView.setBackOption(visible);
	}
	
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // optionView is assigned in onCreateView, which the lifecycle always runs before
        // onViewCreated.
        setTitle(getTitle());
        setBackOption(true);
		setRightIcon(R.drawable.tab_ok, okListener);
    }
}
