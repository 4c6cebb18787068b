/*
 * Draws header views supplied by a PinnedHeaderAdapter on top of the list rows. On each scroll
 * with items, the view sizes its header arrays to the adapter's header count and asks the adapter
 * to place the headers. The adapter calls back setHeaderPinnedAtTop, setHeaderInvisible and
 * getPinnedHeaderHeight, which fill the shared arrays, and dispatchDraw then draws each visible
 * header at its stored y after the rows. The view is its own scroll listener and forwards each
 * event to the caller's listener.
 */
package com.garnelio.settings.headerlist;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

/**
 * ListView that draws the section headers of a PinnedHeaderAdapter pinned over the top of the
 * list; the adapter places them (configurePinnedHeader) on every scroll.
 */
public class PinnedHeaderListView extends AutoScrollListView implements AbsListView.OnScrollListener {

	/**
	 * Null when the adapter is not a PinnedHeaderAdapter, which turns pinning off.
	 */
	private PinnedHeaderAdapter pinnedAdapter;
	private OnScrollListener scrollListener;
	/**
	 * Parallel arrays indexed by header; ensureHeaders keeps their lengths equal.
	 */
	private View[] headers = new View[0];
	private int[] headerY = new int[0];
	private boolean[] headerVisible = new boolean[0];

	public PinnedHeaderListView(Context context) {
		super(context);
		// Goes to super because the override below only stores a caller's listener.
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		pinnedAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		// The caller's listener is stored and forwarded, not installed, so this view keeps
		// receiving scroll events.
		scrollListener = listener;
	}

	private void ensureHeaders() {
		int count = pinnedAdapter == null ? 0 : pinnedAdapter.getPinnedHeaderCount();
		// New arrays are made only when the count changes, which drops the cached views and
		// positions; an unchanged count keeps them.
		if (headers.length != count) {
			headers = new View[count];
			headerY = new int[count];
			headerVisible = new boolean[count];
		}
	}

	private View getHeader(int index) {
		// The cached view is handed back for reuse, and the cache takes whatever different view
		// the adapter returns.
		View header = pinnedAdapter.getPinnedHeaderView(index, headers[index], this);
		if (header != null && header != headers[index]) {
			headers[index] = header;
		}
		// The list never lays out header views, so the first time a header has width 0 and the
		// list has a width, it is measured to the list width and its natural height.
		if (header != null && header.getWidth() == 0 && getWidth() > 0) {
			header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
		}
		return header;
	}

	public void setHeaderInvisible(int index, boolean animate) {
		// Out-of-range indexes are ignored, as before ensureHeaders has sized the arrays.
		if (index >= 0 && index < headerVisible.length) {
			headerVisible[index] = false;
		}
	}

	public void setHeaderPinnedAtTop(int index, int y, boolean animate) {
		if (index >= 0 && index < headerVisible.length) {
			headerVisible[index] = true;
			headerY[index] = y;
		}
	}

	public int getPinnedHeaderHeight(int index) {
		if (index < 0 || index >= headers.length) {
			return 0;
		}
		View header = getHeader(index);
		return header == null ? 0 : header.getHeight();
	}

	/** Adapter position of the row at the given y, or the first visible one. */
	public int getPositionAt(int y) {
		// x is one pixel inside the left padding so it lands on a row; a y between rows or below
		// the last row falls back to the first visible position.
		int position = pointToPosition(getPaddingLeft() + 1, y);
		return position == INVALID_POSITION ? getFirstVisiblePosition() : position;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Empty lists skip placement; invalidate redraws the headers at their new positions.
		if (pinnedAdapter != null && totalItemCount > 0) {
			ensureHeaders();
			pinnedAdapter.configurePinnedHeader(this);
			invalidate();
		}
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Headers are drawn after the children so they cover the rows.
		super.dispatchDraw(canvas);
		for (int i = 0; i < headers.length; i++) {
			if (headerVisible[i] && headers[i] != null) {
				canvas.save();
				canvas.translate(getPaddingLeft(), headerY[i]);
				headers[i].draw(canvas);
				canvas.restore();
			}
		}
	}
}
