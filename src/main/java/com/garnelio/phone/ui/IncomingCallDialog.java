/*
 * Shows a chooser for incoming lines other than the current one, where the user picks a line and
 * accepts or rejects it. The chosen line is held in the static CallState.selectedLine, which
 * refreshLines sets, list taps change, and accept and reject act on. While the dialog is attached,
 * a receiver redraws rows on call-view refresh broadcasts; showing and dismissing also show and
 * hide parentView.
 */
package com.garnelio.phone.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.garnelio.R;
import com.garnelio.common.DrawableUtils;
import com.garnelio.common.Logger;
import com.garnelio.phone.base.CallInfo;
import com.garnelio.phone.base.LineStatusManager;
import com.garnelio.phone.audio.CallEventSender;
import com.garnelio.phone.audio.LineStatusBinder;
import com.garnelio.phone.manager.CallState;
import com.garnelio.settings.theme.ThemeSettings;

import java.util.ArrayList;

public class IncomingCallDialog extends AlertDialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView lineList;
    private Button acceptButton;
    private Button rejectButton;
    private View dialogView;
    private Context context;
    /**
     * Set by the first accept; later accept taps on this dialog instance do nothing.
     */
    private boolean accepted = false;
    /**
     * Rebuilt by refreshLines and read by CallListAdapter and IncomingLineReceiver.
     */
    ArrayList<CallInfo> incomingLines = new ArrayList<CallInfo>();
    CallListAdapter lineAdapter;
    View parentView;
    CallInfo currentLine;
    
    private BroadcastReceiver refreshReceiver = new IncomingLineReceiver(this);

    public IncomingCallDialog(Context context, View parentView, CallInfo currentLine, DialogInterface.OnDismissListener onDismissListener) {
        super(context);
        this.context = context;
        this.parentView = parentView;
        this.currentLine = currentLine;
        
        // initViews must run first, because refreshLines notifies lineAdapter, which initViews
        // creates.
        initViews();
        refreshLines();

        setOnDismissListener(new DialogDismissListener(this, onDismissListener));
        setOnShowListener(new DialogShowListener(this));
        // Touches outside the dialog don't close it.
        setCanceledOnTouchOutside(false);
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView = inflater.inflate(R.layout.ringing_dialog_view_layout, null);
        acceptButton = (Button)dialogView.findViewById(R.id.accept);
        acceptButton.setOnClickListener(this);
        rejectButton = (Button)dialogView.findViewById(R.id.reject);
        rejectButton.setOnClickListener(this);
        
        lineList = (ListView)dialogView.findViewById(R.id.incomingcalllist);
        lineList.setSelector(DrawableUtils.createColorDrawable(this.context, ThemeSettings.getThemeColor(context)));
        lineAdapter = new CallListAdapter(this, this.context);
        lineList.setAdapter(lineAdapter);
        lineList.setOnItemClickListener(this);
    }

    public void refreshLines() {
        incomingLines.clear();
        for(int i = 0; i < LineStatusManager.lineCount; ++i) {
            CallInfo line = LineStatusManager.getInstance().getLine(i);
            if((line.getState() == 2) && 
               (this.currentLine == null || line.getCode() != this.currentLine.getCode())) {
                incomingLines.add(line);
            }
        }
        
        if(incomingLines.size() > 0)
            CallState.selectedLine = incomingLines.get(incomingLines.size()-1);

        lineAdapter.notifyDataSetChanged();
    }

    @Override
    public void dismiss() {
        // parentView is hidden here as well as in the dismiss listener.
        this.parentView.setVisibility(View.GONE);
        super.dismiss();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        
        // The receiver is registered on attach and unregistered on detach, so it lives only while
        // the dialog's window is up.
        IntentFilter filter = new IntentFilter("com.garnelio.refresh_callview_info");
        this.context.registerReceiver(this.refreshReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.accept:
            // Accept needs a selected line whose code lies between 0 and lineCount. The other
            // lines are put on hold before event 73 is dispatched with that code, and accepted
            // then blocks repeats.
            if((!accepted) && (CallState.selectedLine != null) && (CallState.selectedLine.getCode() >= 0) && (CallState.selectedLine.getCode() <= LineStatusManager.lineCount)) {
                LineStatusBinder.getInstance().holdOtherLines(CallState.selectedLine.getCode());
                Logger.log("accept line:" + CallState.selectedLine.getCode());
                CallEventSender.dispatch(73, CallState.selectedLine.getCode(), true, 0);
                accepted = true;
            }
            break;
        case R.id.reject:
            if((CallState.selectedLine != null) && (CallState.selectedLine.getCode() >= 0) && (CallState.selectedLine.getCode() <= LineStatusManager.lineCount)) {
                // The line is flagged incoming before event 21 is dispatched, and the selection is
                // then cleared, so another reject needs a new pick.
                LineStatusManager.getInstance().getLine(CallState.selectedLine.getCode()).setIncoming(true);
                CallEventSender.dispatch(21, CallState.selectedLine.getCode());
                CallState.selectedLine = null;
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        
        try {
            // Unregistering a receiver that isn't registered throws IllegalArgumentException; it
            // is caught and printed.
            getContext().unregisterReceiver(refreshReceiver);
        } catch(Exception exc) {
            exc.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The notify lets the adapter redraw the rows with the new selection.
        CallState.selectedLine = this.incomingLines.get(position);
        lineAdapter.notifyDataSetChanged();
    }

    @Override
    public void show() {
        super.show();
        // The custom view is set after super.show() and replaces the alert's own layout; the
        // window is then centered.
        setContentView(dialogView);
        getWindow().setGravity(Gravity.CENTER);
    }
}
