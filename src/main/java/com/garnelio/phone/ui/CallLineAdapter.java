/*
 * Feeds the list of call lines on the call screen. Row 0 is a conference row when conference lines
 * exist, then come the activity's otherLines, then an add-call row when hasFreeLine is set.
 * getView picks an icon from the line state and marks the row selected when it matches the current
 * line, or the conference view for the conference row. It tags the row with the line code,
 * "in_confrence" or null.
 */
package com.garnelio.phone.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnelio.R;
import com.garnelio.common.DrawableUtils;
import com.garnelio.phone.base.CallInfo;
import com.garnelio.settings.Settings2;

class CallLineAdapter extends BaseAdapter
{
  private Context context;
  private LayoutInflater inflater;
  final CallActivity activity;

  public CallLineAdapter(CallActivity callActivity, Context ctx)
  {
    activity = callActivity;
    context = ctx;
    inflater = LayoutInflater.from(ctx);
  }

  /**
   * With a conference row present, every line index shifts by one. For example, with two other
   * lines, positions 1 and 2 map to otherLines 0 and 1, while positions 0 and 3 return null.
   * Without a conference row, positions past the list return null, which getView draws as the
   * add-call row.
   */
  public CallInfo getLineAt(int position)
  {
    if (activity.hasConferenceLines()) {
      if ((position > 0) && (position - 1 < activity.otherLines.size())) {
        return activity.otherLines.get(position - 1);
      }
    }
    else if (position < activity.otherLines.size()) {
      return activity.otherLines.get(position);
    }
    return null;
  }

  public int getCount()
  {
    // Example: three other lines, a free line and a conference give 3 + 1 + 1 = 5 rows.
    int i = activity.hasFreeLine ? activity.otherLines.size() + 1 : activity.otherLines.size();

    return i + (activity.hasConferenceLines() ? 1 : 0);
  }


  public Object getItem(int position)
  {
    return getLineAt(position);
  }


  public long getItemId(int position)
  {
    // The position doubles as the id, so ids change whenever rows shift.
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      // Rows are inflated once and then reused, so each branch below sets the text, selection and
      // tag again for its own row.
      convertView = inflater.inflate(R.layout.calllineitem, null);
    }
    ImageView linIcon = (ImageView)convertView.findViewById(R.id.lineicon);
    // CallActivity.access$2200 receives the icon's current drawable before the row is redrawn.
    CallActivity.access$2200(activity, linIcon.getDrawable());
    // The theme index is read on each call and passed with every icon load below.
    int j=Settings2.ThemeSettings.getThemeIndex(context);
    TextView caller = (TextView)convertView.findViewById(R.id.linecaller);
    ColorStateList colors=DrawableUtils.createColorStateList(context,j,Color.WHITE);
    caller.setTextColor(colors);
    if ((activity.hasConferenceLines()) && (position == 0)) {
      // isAnyConferenceTalking is true when a conference line is held (state 5), so the holding
      // icon is drawn then.
      if(activity.isAnyConferenceTalking())
        CallActivity.access$2300(activity, linIcon, R.drawable.audio_call_line_holding, j);
      else
        CallActivity.access$2300(activity, linIcon, R.drawable.audio_call_line_talking, j);
      caller.setText(R.string.conference);
      convertView.setTag("in_confrence");
      // The conference row is selected only while the conference view is on screen.
      if ((activity.currentView != null) && (activity.currentView.getViewType() == CallViewType.CONFERENCE_VIEW)) {
        caller.setSelected(true);
        linIcon.setSelected(true);
      }else
      {
        caller.setSelected(false);
        linIcon.setSelected(false);
      }
    }else {
      CallInfo line = this.getLineAt(position);
      if (line != null) {
        caller.setText(line.getDisplayName());
        // A missed line sets no icon in any case, so the row keeps whatever icon it already
        // showed.
        switch (line.getState()) {
          case 2:
            if(!line.isMissed()){
              CallActivity.access$2300(activity, linIcon, R.drawable.audio_call_line_ringing,j);
            }
            break;
          case 4:
            if(!line.isMissed()){
              CallActivity.access$2300(activity, linIcon, R.drawable.audio_call_line_talking,j);
            }
            break;
          case 5:
            if(!line.isMissed()){
              CallActivity.access$2300(activity, linIcon, R.drawable.audio_call_line_holding,j);
            }
            break;
          // For states 3, 8 and 12, a selected line gets the ringing icon, kind 4 or 5 in state 8
          // gets the talking icon, and anything else gets the calling icon. Control then falls
          // into the empty cases below.
          case 3:
          case 8:
          case 12:
            if(!line.isMissed()) {
              if(line.isSelected()){
                CallActivity.access$2300(activity, linIcon, R.drawable.audio_call_line_ringing,j);
              }else{
                if(((line.getKind() == 4)||(line.getKind() == 5))&&(line.getState()==8)){
                  CallActivity.access$2300(activity, linIcon, R.drawable.audio_call_line_talking,j);
                }else{
                  CallActivity.access$2300(activity, linIcon, R.drawable.audio_call_line_calling,j);
                }
              }

            }
          case 6:
          case 7:
          case 9:
          case 10:
          case 11:
          default:
            break;
        }
        // A line row counts as selected only when it is the current line, is not missed, and the
        // conference view is not shown.
        if ((activity.currentLine != null) && (activity.currentLine.getCode() == line.getCode()) && (!line.isMissed()) && (activity.currentView.getViewType() != CallViewType.CONFERENCE_VIEW)){
          caller.setSelected(true);
          linIcon.setSelected(true);
        }else{
          caller.setSelected(false);
          linIcon.setSelected(false);
        }
        convertView.setTag(Integer.valueOf(line.getCode()));
      }
      else {
        // A null line means the trailing add-call row, which gets its own tint, a blurred icon and
        // a null tag.
        caller.setText(R.string.addnewcall);
        ColorStateList colors2=DrawableUtils.createTintColorStateList(activity,Color.WHITE);
        caller.setTextColor(colors2);
        activity.loadBlurredImage(linIcon, R.drawable.audio_call_line_add_call, j,true);
        caller.setSelected(false);
        linIcon.setSelected(false);
        convertView.setTag(null);
      }
    }
    return convertView;
  }
}
