/*
 * Lists the BLF members with name, number and a live presence status. The adapter keeps its own
 * copy of the fragment's blfMembers and copies it again on every notifyDataSetChanged, so the
 * fragment edits its list first and then calls notify. getView reads the status from BLFManager
 * each time a row is drawn, so a plain refresh also updates presence.
 */
package com.garnelio.settings.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnelio.R;
import com.garnelio.blf.BLFManager;
import com.garnelio.common.DrawableUtils;
import com.garnelio.common.image.ImageLoader;
import com.garnelio.settings.theme.ThemeSettings;

import java.util.ArrayList;
import java.util.List;

class BlfListAdapter extends BaseAdapter {

	/**
	 * Snapshot of the fragment's members; getCount, getMember and getView read only this copy.
	 */
	private List<BlfMember> items = new ArrayList<BlfMember>();

	private Context context;
	private LayoutInflater inflater;
	
    /**
     * The theme colors are looked up once here and reused for every row background.
     */
    private int textColor;
    private int itemBackgroundColor;
    
	final BLFFragment owner;
	
	BlfListAdapter(BLFFragment owner, Context context) {
		this.owner = owner;
		
		this.context = context;
		inflater = LayoutInflater.from(context);
		
		this.items = new ArrayList<BlfMember>();
        this.items.addAll(owner.blfMembers);
        
        textColor = ThemeSettings.getTextColor(this.context);
        itemBackgroundColor = owner.getResources().getColor(DrawableUtils.getThemeResourceId(this.context, R.attr.list_item_bg));
	}

	// BLF status
 	private void bindStatus(Context context, TextView statusView, ImageView iconView, String blfNum) {
 		// With no context there is no status lookup, and the row keeps whatever status text and
 		// icon it already had.
 		if (context != null) {
	 		// Status 0 shows the offline text and icon, 2 shows online, 1, 3 and 4 show busy, and
	 		// any other value falls back to offline.
	 		switch (BLFManager.getInstance(context).getBlfStatus(blfNum).getValue()) {
	            case 0:
	            {
	            	statusView.setText(R.string.status_offline);
	                iconView.setImageResource(R.drawable.offline);
	                break;
	            }
	            case 2:
	            {
	            	statusView.setText(R.string.status_online);
	                iconView.setImageResource(R.drawable.online);
	                break;
	            }
	            case 1: 
	            case 3:
	            case 4: 
	            {
	            	statusView.setText(R.string.status_busy);
	                iconView.setImageResource(R.drawable.error_line);
	                break;
	            }
	            default:
	            {
	            	statusView.setText(R.string.status_offline);
	                iconView.setImageResource(R.drawable.offline);
	                break;
	            }
	        }
 		}
 	}
	 	
	public BlfMember getMember(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getMember(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are; every field below is set again so nothing carries
		// over from an earlier position.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.settings_blf_listitem, null);
        }
        
        // The background drawable is rebuilt on each call rather than kept with the view.
        ImageLoader.getInstance().applyBackground(convertView, DrawableUtils.createColorStateDrawable(context, textColor, itemBackgroundColor));
        
		BlfMember blfMember = getMember(position);

		TextView nameView = (TextView) convertView.findViewById(R.id.name);
		TextView phNumberView = (TextView) convertView.findViewById(R.id.snippet);
		
		// A member's name is never empty when its number is set, because BlfMember falls back to
		// the number.
		nameView.setText(blfMember.name);
	
		phNumberView.setText(blfMember.number);
		
		TextView statusView = (TextView) convertView.findViewById(R.id.status);
		ImageView iconView = (ImageView) convertView.findViewById(R.id.statusicon);
		bindStatus(context, statusView, iconView, blfMember.number);
		
        return convertView;
    }
	
	@Override
	public void notifyDataSetChanged() {
		// Clearing and refilling keeps the same list object while taking in any members the
		// fragment added or removed.
		items.clear();
		items.addAll(owner.blfMembers);
		
		super.notifyDataSetChanged();
	}
	

}
