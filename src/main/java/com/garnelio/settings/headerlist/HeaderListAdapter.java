package com.garnelio.settings.headerlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Implementation of a pinned header list adapter.
 */
public abstract class HeaderListAdapter extends SectionListAdapter implements PinnedHeaderAdapter {

  /** The header index. */
  int headerIndex = 0;
  
  /** The pinned headers enabled. */
  private boolean pinnedHeadersEnabled;  
  
  /** Which headers were pinnable on the last configuration pass. */
  private boolean[] pinnedFlags;
  
  /**
   * Instantiates a new header list adapter.
   *
   * @param context the context
   */
  public HeaderListAdapter(Context context) {  
    super(context);  
  }
  
  /* (non-Javadoc)
   * @see com.garnelio.settings.headerlist.PinnedHeaderAdapter#getPinnedHeaderView(int, android.view.View, android.view.ViewGroup)
   */
  @Override
  public View getPinnedHeaderView(int position, View convertView, ViewGroup parent) {
    View view = null;  
    // Convert views are reused only when tagged 0. A tag that is not an Integer makes the cast
    // throw ClassCastException.
    if (isHeader(position)) {
      // Reuse the convert view only if it was tagged as a header view
      View headerView = (convertView != null
              && convertView.getTag() != null
              && (Integer) convertView.getTag() == 0)  
              ? convertView
              : null;  
      // New header views get tag 0 so they can be recognised for reuse, and are disabled and
      // unfocusable so a header row cannot be clicked or selected.
      if (headerView == null) {
        headerView = newSectionView(getContext(), position, null, parent);  
        headerView.setTag((Integer) 0);
        headerView.setFocusable(false);
        headerView.setEnabled(false);
      }
      view = headerView;

      // Binds both reused and new views, since a reused view still holds the previous position's
      // data.
      bindSectionView(headerView, position, getHeaderData(position));
    }  
    // Non-header positions return null.
    return view;  
  } 
  
  /* (non-Javadoc)
   * @see com.garnelio.settings.headerlist.PinnedHeaderAdapter#configurePinnedHeader(com.garnelio.settings.headerlist.PinnedHeaderListView)
   */
  @Override
  public void configurePinnedHeader(PinnedHeaderListView listView) {
    // When disabled, no header is hidden or pinned.
    if (!isPinnedHeadersEnabled()) {
      return;
    }

    int pin_count = getSectionCount();
    // The array is reallocated only when the section count changes.
    if ((pinnedFlags == null) || (pinnedFlags.length != pin_count)) {
      pinnedFlags = new boolean[pin_count];
    }

    for (int i = 0; i < pin_count; i++) {
      boolean header = isPinnedHeader(i);
      pinnedFlags[i] = header;
      if (header == false) {
        // Only non-pinnable headers are hidden here; pinnable ones are positioned below.
        listView.setHeaderInvisible(i, true);
      }
    }

    int headerViewsCount = listView.getHeaderViewsCount();
    int firstVisibleItem = listView.getFirstVisiblePosition();
    // npos is the adapter position of the row just below the pinned header. If it belongs to the
    // same section, the header sits at the top. Otherwise the next section's header is pushing it
    // up.
    int hpos = getSectionForPosition(firstVisibleItem);
    int hlen = listView.getPinnedHeaderHeight(hpos);
    int npos = listView.getPositionAt(hlen)
            - headerViewsCount;
    int ncc = getSectionForPosition(npos);
    if (hpos == ncc) {
      listView.setHeaderPinnedAtTop(hpos, 0, false);
      // Each other pinnable header is made visible unless its section is now empty.
      for (int i = 0; i < pin_count; i++) {
        if (pinnedFlags[i] && i != hpos) {
          boolean delta = isSectionEmpty(i);
          listView.setHeaderInvisible(i, delta);
        }
      }
    } else {
      // The next section's header pushes the current one up
      int topScrollOffset = listView.getChildAt(
              npos - listView.getFirstVisiblePosition()).getTop();  
      // With hlen 40 and topScrollOffset 25, the current header is drawn at -15 and the next at
      // 25.
      listView.setHeaderPinnedAtTop(hpos, -hlen + topScrollOffset, false);
      listView.setHeaderPinnedAtTop(ncc, topScrollOffset, false);
    }
  }
  
  /**
   * Checks if is pinned headers enabled.
   *
   * @return true, if is pinned headers enabled
   */
  public boolean isPinnedHeadersEnabled() {  
    return pinnedHeadersEnabled;  
  }  
  
  /**
   * Return true to make the header at the specified index a pinned header.
   *
   * @param position header index
   * @return true if the corresponding header is pinned
   */
  protected boolean isPinnedHeader(int position) {  
    // Pinnable only while pinning is enabled, the position is a header and its section is not
    // empty.
    return isPinnedHeadersEnabled()
            && isHeader(position)
            && !isSectionEmpty(position);
  }  
  
  
  /* (non-Javadoc)
   * @see com.garnelio.settings.headerlist.PinnedHeaderAdapter#getPinnedHeaderCount()
   */
  @Override
  public int getPinnedHeaderCount() {
    // One pinned header slot per section, and none while pinning is disabled.
    return (pinnedHeadersEnabled) ? getSectionCount() : 0;
  }
  
	
  @Override
  public int getPinnedHeaderType(int position) {
    return getSectionHeaderType(position);
  }
  
}
