/*
 * Binds the fragment's conference list to list rows, each showing start time, day of month, short
 * month name, title and member names, plus a check box in selection mode. The adapter keeps no
 * data of its own. It reads fragment.conferences, fragment.selectionMode and fragment.selectedIds
 * on every call, so callers change those fields and then call notifyDataSetChanged. Item ids are
 * conference row ids, which is what the click listeners store in selectedIds.
 */
package com.garnelio.phone.conference.ui;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnelio.R;
import com.garnelio.common.DateTimeFormats;
import com.garnelio.common.DrawableUtils;
import com.garnelio.common.StateDrawables;
import com.garnelio.common.image.ImageLoader;
import com.garnelio.phone.conference.b.ConferenceInfo;
import com.garnelio.settings.theme.ThemeSettings;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

class ConferenceAdapter extends BaseAdapter {

    final ConferenceFragment fragment;

    ConferenceAdapter(ConferenceFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Both formats are created lazily on the first getView and rebuilt by every
     * notifyDataSetChanged, so a changed locale takes effect on the next refresh.
     */
    DateFormat timeFormat;
    DateFormat monthFormat;

    public ConferenceInfo getConferenceAt(int position) {
        return fragment.conferences.get(position);
    }

    public int getCount() {
        // A null list counts as empty, but getConferenceAt has no null guard, so it may only be
        // called for positions below this count.
        return fragment.conferences == null ? 0 : fragment.conferences.size();
    }

    public Object getItem(int position) {
        return getConferenceAt(position);
    }

    public long getItemId(int position) {
        return getConferenceAt(position).getRowId();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ConferenceViewHolder holder;

        if (monthFormat == null) {
            if (fragment.isAdded()) {
                Configuration config = fragment.getResources().getConfiguration();
                // The fragment's configured locale is used while it is attached. When it is
                // detached, getResources is not usable, so the default locale is used instead.
                monthFormat = new SimpleDateFormat("MMM", config.locale);
            } else {
                monthFormat = new SimpleDateFormat("MMM");
            }
            timeFormat = DateTimeFormats.getTimeFormat(fragment.getActivity());
        }

        // Rows are recycled: a new row is inflated and its child views are cached in a holder tag
        // only once, and later binds reuse that tag.
        if (convertView == null) {
            convertView = fragment.getActivity().getLayoutInflater().inflate(R.layout.conference_item, null);
            holder = new ConferenceViewHolder(fragment);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.dateView = (TextView) convertView.findViewById(R.id.date);
            holder.monthView = (TextView) convertView.findViewById(R.id.month);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.membersView = (TextView) convertView.findViewById(R.id.members);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.ct_checkbox);
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (ConferenceViewHolder) convertView.getTag();
        }

        if (fragment.selectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().setDrawable(holder.checkBox, DrawableUtils.createTintSelectorDrawable(fragment.getActivity(),
                    R.drawable.check_box_normal, R.drawable.check_box_selected,
                    ThemeSettings.getThemeColor(fragment.getActivity())));
            // The check box is selected when this row's conference row id is in selectedIds.
            holder.checkBox.setSelected(fragment.selectedIds.contains(getItemId(position)));
            holder.iconView.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.VISIBLE);
        }

        View view = convertView.findViewById(R.id.conf_item_bg);
        Drawable drawable = StateDrawables.createPressedColorDrawable(fragment.getActivity(), R.attr.conf_item_bg);
        ImageLoader.getInstance().setDrawable(view, drawable);

        ConferenceInfo conference = getConferenceAt(position);

        // Example: a start time falling on the 7th shows the formatted time, "7" in the date view
        // and the locale's short month name.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(conference.getStartTime());

        holder.timeView.setText(timeFormat.format(calendar.getTime()));
        holder.dateView.setText(calendar.get(Calendar.DAY_OF_MONTH) + "");
        holder.monthView.setText(monthFormat.format(calendar.getTime()));
        holder.titleView.setText(conference.getConferenceName());
        holder.membersView.setText(conference.getDisplayNames());
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // This runs before super so that rows rebound by the notification already use the fresh
        // formats.
        if (fragment.isAdded()) {
            Configuration config = fragment.getResources().getConfiguration();
            monthFormat = new SimpleDateFormat("MMM", config.locale);
        } else {
            monthFormat = new SimpleDateFormat("MMM");
        }
        timeFormat = DateTimeFormats.getTimeFormat(fragment.getActivity());

        super.notifyDataSetChanged();
    }
}
