package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;

/**
 * DragSortListView with the prepare-remove gate the settings lists use: a drag (and so a swipe
 * removal) starts only when the listener accepts the row and the touch point inside it.
 */
public class GatedDragSortListView extends DragSortListView {

	public interface OnPrepareRemoveListener {
		/**
		 * Return false to refuse. x and y are the deltaX and deltaY given to startDrag.
		 */
		boolean onPrepareRemove(int which, int x, int y);
	}

	private OnPrepareRemoveListener prepareRemoveListener;

	public GatedDragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPrepareRemoveListener(OnPrepareRemoveListener listener) {
		prepareRemoveListener = listener;
	}

	@Override
	public boolean startDrag(int position, int dragFlags, int deltaX, int deltaY) {
		// With no listener every drag is allowed. A refusal returns before super, so no drag
		// starts.
		if (prepareRemoveListener != null && !prepareRemoveListener.onPrepareRemove(position, deltaX, deltaY)) {
			return false;
		}
		return super.startDrag(position, dragFlags, deltaX, deltaY);
	}
}
