/*
 * Builds the rows of the incoming-call list in IncomingCallDialog, one for each entry in
 * host.incomingLines. Each row shows the incoming-call label with the caller's display name and a
 * themed radio icon. getCount and getView both read that list directly, so it must not change
 * between them unless notifyDataSetChanged follows. A row's radio is selected only when its
 * CallInfo is the very same object as CallState.selectedLine.
 */
package com.garnelio.phone.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnelio.R;
import com.garnelio.common.DrawableUtils;
import com.garnelio.common.image.ImageLoader;
import com.garnelio.phone.base.CallInfo;
import com.garnelio.phone.manager.CallState;
import com.garnelio.settings.theme.ThemeSettings;

@SuppressWarnings("unchecked")
class CallListAdapter extends BaseAdapter{
	 
	   /**
	    * The owning dialog; its incomingLines list is the adapter's only data source.
	    */
	   final IncomingCallDialog host;
		private Context context;
		public CallListAdapter(IncomingCallDialog host,Context context) {
			this.host = host;
			this.context = context;
		}
		@Override
		public int getCount() {
			return host.incomingLines.size();
		}
	
		@Override
		public Object getItem(int position) {
			// Rows are looked up by position in getView, not through getItem.
			return null;
		}
	
		@Override
		public long getItemId(int position) {
			return 0;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			CallMatchViewHolder holder;
			// A new row is inflated and given its tinted radio drawable only once, here. Recycled
			// rows keep that drawable and only get their text and selection reset below.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.ringing_dialog_view_item, null);
				holder = new CallMatchViewHolder();
				holder.nameView = (TextView) convertView
						.findViewById(R.id.name);
				holder.iconView = (ImageView)convertView.findViewById(R.id.radio_btn);
				ImageLoader.getInstance().display(
						holder.iconView,
						DrawableUtils.createTintSelectorDrawable(context,R.drawable.radio_btn_off,
								R.drawable.radio_btn_on, ThemeSettings.getThemeIndex(context)));
				convertView.setTag(holder);
				
			} else {
				holder = (CallMatchViewHolder) convertView.getTag();
			}
			
			CallInfo call = host.incomingLines.get(position);
			// The label is the incoming-call string followed by the display name in parentheses,
			// such as label + "(" + name + ")".
			String title = new StringBuilder(host.getContext().getString(R.string.incomingcall)).append("(").append(call.getDisplayName()).append(")").toString();
			holder.nameView.setText(title);
			// This compares references, so an equal but separate CallInfo object does not count as
			// selected.
			if (host.incomingLines.get(position) == CallState.selectedLine) {
				holder.iconView.setSelected(true);
			} else {
				holder.iconView.setSelected(false);
			}
	
			return convertView;
		}
	
	}
