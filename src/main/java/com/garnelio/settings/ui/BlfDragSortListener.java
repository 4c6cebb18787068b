package com.garnelio.settings.ui;

import com.mobeta.android.dslv.GatedDragSortListView;
import com.garnelio.common.CommonUtils;

/**
 * Drag-sort start check: a gesture may begin only when the touch is at least 30dp from the left
 * edge.
 */
class BlfDragSortListener implements GatedDragSortListView.OnPrepareRemoveListener {
	
	final BLFFragment owner;

	BlfDragSortListener(BLFFragment owner){
		this.owner = owner;
	}

	@Override
	public boolean onPrepareRemove(int which, int x, int y) {
		try {
			// Only allow the gesture once the touch is at least 30dp in
			return x >= CommonUtils.dpToPx(owner.getActivity(), 30.0F);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Any failure, such as the fragment being detached, refuses the gesture.
		return false;
	}
	
}
