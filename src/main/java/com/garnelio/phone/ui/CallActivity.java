/*
 * Runs the in-call screen: it swaps the main pane between ringing, calling, talking and conference
 * views according to a line's state, and keeps a side list of the other lines. Line events reach
 * the activity through the CallHandler registered with LineStatusBinder in onCreate. They are
 * routed through handleLineEvent and dispatchLineEvent to the per-view handlers, or to the shown
 * view's onLineUpdated. currentView, currentLine (mirrored into CallState.currentLine),
 * ringingLine and the transfer dialog are shared by all these paths, so changing one usually means
 * checking the others. The listener is removed and nulled in onDestroy; after that, scheduleFinish
 * finishes at once instead of posting a delayed message.
 */
package com.garnelio.phone.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.garnelio.HomeActivity;
import com.garnelio.PhonePowerManager;
import com.garnelio.R;
import com.garnelio.SlidingBaseActivity;
import com.garnelio.common.CommonUtils;
import com.garnelio.common.DrawableUtils;
import com.garnelio.common.LocaleHelper;
import com.garnelio.common.Logger;
import com.garnelio.common.ThreadPools;
import com.garnelio.phone.audio.CallEventSender;
import com.garnelio.phone.audio.LineStatusBinder;
import com.garnelio.phone.audio.PhoneAudioManager;
import com.garnelio.phone.base.CallInfo;
import com.garnelio.phone.base.LineStatusManager;
import com.garnelio.phone.conference.ConferenceManager;
import com.garnelio.phone.conference.b.ConferenceInfo;
import com.garnelio.phone.conference.b.ConferenceMember;
import com.garnelio.phone.conference.ui.ConferenceView;
import com.garnelio.phone.manager.CallState;
import com.garnelio.phone.manager.PhoneService;

import java.util.ArrayList;
import java.util.List;

/**
 * 主视图文件,切换视图
 * 
 *
 */
public class CallActivity extends SlidingBaseActivity implements SensorEventListener, AdapterView.OnItemClickListener {
	private ListView linesView;
	private CallLineAdapter lineAdapter;
	/**
	 * Recomputed by refreshLines: false once otherLines plus conferenceLines reach
	 * LineStatusManager.lineCount, true otherwise.
	 */
	boolean hasFreeLine=true;
	List<CallInfo> otherLines;//非会议中列表数据
	private List<CallInfo> conferenceLines;//会议中列表数据
	/**  电话状态监听 **/
	private CallHandler listener = new CallHandler(this);
	/**  会议状态控制 **/
	private boolean startedEmptyConf = false;
	private LinearLayout mainView;
	/**
	 * The view currently placed in mainView; its getViewType() decides most branches below, so it
	 * must be updated whenever replaceMainView puts a different view on screen.
	 */
	CallView currentView;
	/**
	 * currentLine is copied into CallState.currentLine wherever it changes; transferLine is the
	 * line chosen on the transfer screen and takes priority in selectDefaultLine, transferTarget
	 * is the line it is being transferred to.
	 */
	CallInfo currentLine,transferTarget,transferLine;
	 View blurredBg;
	/**
	 * Carries the delayed 200202 messages posted by showRingMessage; they are removed in onStop,
	 * onDestroy and whenever a ringing line is shown directly.
	 */
	Handler handler = new CallMessageHandler(this);
	/**  界面sensor感应 **/
	private PhonePowerManager proximityHelper;
	private SensorManager sensorManager;
	private View darkView;
	/**
	 * Set when event 3 arrives for a line and cleared after any later non-3 event on the same
	 * line; event 4 on this line while the transfer dialog shows opens the split-transfer dialog.
	 */
	private CallInfo attendedLine;
	/**
	 * The last line reported with event 2; onResume acts on it and then clears it, and onPause
	 * clears it too.
	 */
	CallInfo ringingLine;
	AlertDialog dialog;
	IncomingCallDialog ringingDialog;
	/**
	 * Set by finish() so that onDestroy does not repeat the conference cleanup that finish()
	 * already did.
	 */
	private boolean finishRequested=false;
	boolean transferCancelled,targetLineEnded;
	/**
	 * Set by showSplitTransferDialog and cleared by showAttendedTransferDialog; if it is still
	 * true in onDestroy, event 34 is dispatched.
	 */
	boolean splitTransferPending=false;
	boolean autoAttended=false;
	/**
	 * One Toast is reused, so a new message replaces the text of the one on screen instead of
	 * queuing behind it.
	 */
	private Toast toast;//提示框
	/**
	 * Shared by all three transfer dialogs.
	 */
	private DialogInterface.OnDismissListener dismissListener = new CallDismissListener(
			this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.info("CallActivity", "onCreate " + this);
		super.onCreate(savedInstanceState);
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		// Lets the call screen show over the lock screen, wake the display and keep it on.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		// Registered before any view is built so events during setup are delivered; the matching
		// removeListener is in onDestroy.
		LineStatusBinder.getInstance().addListener(listener);

		//加载线路列表布局
		inflateLeftPane(R.layout.calllinesview);
		setContentView(R.layout.callmain);
		mainView = (LinearLayout) findViewById(R.id.mainview);
		blurredBg = findViewById(R.id.blurred_bg);
		darkView = findViewById(R.id.viewdark);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		proximityHelper = PhonePowerManager.getInstance(getApplicationContext());
		startedEmptyConf = getIntent().getBooleanExtra("start_empty_conf", false);//判断是否启动会议
		// The empty-conference path returns early and skips the line lookup and clearIntentExtras
		// below.
		if (startedEmptyConf) {
			startEmptyConference();
			setupLineLists(LineStatusManager.getInstance().getFirstBusyLine());
			return;
		}
		LineStatusBinder.getInstance().flushPendingMessages();
		int lineID = getIntent().getIntExtra("line", -1);//获取会话ID
		int state = -1;
		//获取会话当前状态
		if (lineID > -1 && lineID < 6) {
			// The state extra is read only for line ids 0 to 5; otherwise state stays -1, which
			// updateCurrentView replaces with the line's own state.
			state = getIntent().getIntExtra("state", -1);
		}
		//未指定线路时使用保存的当前线路
		if (lineID==-1&&CallState.currentLine != null) {
			lineID = CallState.currentLine.getCode();
			Logger.info("CallActivity", "lineID:" + lineID);
		}
		CallInfo line = LineStatusManager.getInstance().getLine(lineID);
		// An unknown or inactive line falls back to the first busy line; if that is null as well,
		// updateCurrentView schedules a finish and setupLineLists builds empty lists.
		if (line == null || !line.isActive()) {
			line = LineStatusManager.getInstance().getFirstBusyLine();//获取第一条会话line
		}
		updateCurrentView(state, line);//更新界面
		setupLineLists(line);
		// updateCurrentView has just written the chosen line id back into the intent, and that
		// extra is removed here together with the others.
		clearIntentExtras();
		
	}

	private void startEmptyConference() {
		// Does nothing when the conference view is already shown. Otherwise it creates a
		// ConferenceInfo named from R.string.new_conf if none exists, registers a new
		// ConferenceView as the manager's fragment and makes the first member the current line.
		if (currentView == null
				|| currentView.getViewType() != CallViewType.CONFERENCE_VIEW) {
			ConferenceInfo cf = ConferenceManager.getInstance().getConference();
			if (cf == null) {
				cf = new ConferenceInfo();
				cf.setConferenceName(getResources().getString(R.string.new_conf));
				ConferenceManager.getInstance().setConferenceInfo(cf);
			}
			ConferenceView cv = new ConferenceView(this, listener);
			currentView = cv;
			ConferenceManager.getInstance().setFragment(cv);
			replaceMainView(cv);
			if (ConferenceManager.getInstance().getConference() != null) {
				currentLine = ConferenceManager.getInstance().getFirstMember();
				CallState.currentLine = currentLine;
			}
		}
	}
	//更新界面
	final void showLine(CallInfo line) {
		// A null line means nothing is left to show, so the screen is closed after a delay instead
		// of switching view.
		if (line == null)
			scheduleFinish();
		else
			updateCurrentView(line.getState(), line);
	}
	//显示待响铃的line
	private void showRingMessage(int id, CallInfo line) {
		// Only connected lines produce a toast. The same string id and line are also posted as
		// message 200202 after 300 ms, and onStop or a direct switch to the ringing line can
		// remove it before it runs.
		if (line != null && line.isConnected()) {
			toast.setText(getString(id, line.getDisplayName()));
			toast.show();
			Message msg = Message.obtain(handler, 200202, line);
			msg.arg1 = id;
			handler.sendMessageDelayed(msg, 300);
		}
	}

	/**
	 * Package-level static forwarder to the private showRingMessage, for helper classes that hold
	 * a reference to the activity; the other static forwarders below work the same way.
	 */
	static void access$2000(CallActivity activity, int id, CallInfo line) {
		activity.showRingMessage(id, line);
	}

	private void showToast(int id) {
		toast.setText(id);
		toast.show();
	}

	static void access$1800(CallActivity activity, int id) {
		activity.showToast(id);
	}
	//获取界面Icon
	private Drawable loadIcon(int id, int size, boolean fx) {
		// With fx the drawable comes from createStatefulDrawable; without it a selector is built
		// with the same resource for both states at the given size.
		Drawable d = fx ? DrawableUtils.createStatefulDrawable(this, id)
				: DrawableUtils.createSelectorDrawableWithResource(this, id,
						id, size);
		return d;
	}

	static Drawable access$1100(CallActivity activity, int id, int size, boolean fx) {
		return activity.loadIcon(id, size, fx);
	}
	//回收位图
	private void recycleDrawable(Drawable drawable) {
		// Only bitmaps behind a BitmapDrawable are recycled; after recycle() the bitmap cannot be
		// drawn, so the drawable must not be shown again.
		if (drawable != null && drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
	}

	static void access$2200(CallActivity activity, Drawable drawable) {
		activity.recycleDrawable(drawable);
	}
	/** page 加载*/
	private void loadImage(ImageView view, int resID, int resID2) {
		// Same as loadBlurredImage with fx false.
		loadBlurredImage(view, resID, resID2, false);
	}

	static void access$2300(CallActivity activity, ImageView view, int resID, int resID2) {
		activity.loadImage(view, resID, resID2);
	}
	
	final void loadBlurredImage(ImageView iv, final int resID, final int resID2,
			final boolean fx) {
		// The image is produced by ImageLoadTask on the shared thread pool, so the ImageView is
		// filled after this method returns.
		ImageLoadTask f = new ImageLoadTask(this, resID, resID2, fx, iv);
		ThreadPools.execute(f, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1009 with RESULT_OK is the transfer screen's result; any other result only
		// reaches the superclass.
		if (requestCode == 1009 && resultCode == RESULT_OK) {
			handleTransferIntent(data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.info("CallActivity", "onStart " + this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.info("CallActivity", "onStop " + this);
		// Drops queued ring reminders so none fire while the screen is stopped.
		handler.removeMessages(200202);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.info("CallActivity", "onPause " + this);
		// Cleared here so that onResume only acts on a ringing line that was reported while the
		// activity was paused.
		ringingLine = null;
		if (currentView != null)
			currentView.finishView();
		// Visibility flag and the service's view are toggled in opposite directions in onResume.
		CallState.activityVisible = false;
		if (PhoneService.isRunning())
			PhoneService.getRunning().showView();
		stopSensorListening();
	}
	@Override
	protected void onResume() {
		super.onResume();
		Logger.info("CallActivity", "onResume " + this);
		PhoneAudioManager.getInstance().requestAudioFocus(null);
		if (currentView != null)
			currentView.refreshView();
		sendCloseSystemDialogs();
		// A line that started ringing while paused, is still in state 2 and is not part of a
		// transfer: with the transfer dialog up only a toast is shown, otherwise the ringing line
		// is shown unless the incoming-call dialog already covers it.
		if (ringingLine != null && ringingLine.getState() == 2
				&& !CallState.transferRequested) {
			if (dialog != null && dialog.isShowing())
				showRingMessage(R.string.new_ring, ringingLine);
			else {
				if (ringingDialog == null || !ringingDialog.isShowing()) {//显示新待响铃
					showLine(ringingLine);
					refreshLines(ringingLine);
					handler.removeMessages(200202);
				}
			}
		} else if (dialog != null && dialog.isShowing()) {//显示待响铃消息提示
			CallInfo aline = LineStatusManager.getInstance()
					.findOtherConnectedLine(currentLine);
			if (aline != null) {
				showRingMessage(R.string.new_ring, aline);
			}
		}
		ringingLine = null;
		CallState.activityVisible = true;
		if (PhoneService.isRunning())
			PhoneService.getRunning().hideView();
		updateSensorListening();
		Intent i = new Intent("com.base.module.phone.ui.CallActivity.resume");
		this.sendBroadcast(i);
		BaseCallView.sendRefreshBroadcast(this);
	}
	//显示视图
	private void replaceMainView(View v) {
		// A View can have only one parent, and the same ConferenceView instance is reused across
		// switches, so it is detached from its old parent first.
		ViewGroup vg = (ViewGroup) v.getParent();//获取父布局
		if (vg != null)
			vg.removeView(v);
		mainView.removeAllViews();
		mainView.addView(v);
		// Sensor handling reads currentView, so the proximity lock follows whatever currentView
		// holds at this moment.
		updateSensorListening();
	}
	//根据线路状态事件更新视图、来电提示及转接状态
	private void handleLineEvent(int eventType, int level, CallInfo line) {
		// Lines whose isMissed() is true are treated as conference lines here and only forwarded
		// when the conference view is on screen; other views ignore their events.
		if (line.isMissed()) {
			if (currentView != null
					&& currentView.getViewType() == CallViewType.CONFERENCE_VIEW) {
				currentView.onLineUpdated(eventType, level, line);
				currentLine = line;
			}
		} else {
			switch (eventType) {
			case 0:
			case 7:
				// If the line that ended was the pending ringing line, its reminder is dropped and
				// another connected line, possibly null, takes its place.
				if (ringingLine != null && ringingLine.getCode() == line.getCode()) {
					handler.removeMessages(200202);
					ringingLine = LineStatusManager.getInstance()
							.findOtherConnectedLine(currentLine);
				}
				// The incoming-call dialog closes when no other connected line remains; otherwise
				// it refreshes its list. Without a dialog, a remaining ringing line gets a toast.
				if (ringingDialog != null) {
					if (LineStatusManager.getInstance().findOtherConnectedLine(currentLine) == null) {
						ringingDialog.dismiss();
						ringingDialog = null;
					} else {
						ringingDialog.refreshLines();
					}
				} else if (ringingLine != null && ringingLine != currentLine) {
					showRingMessage(R.string.new_ring, ringingLine);
				}
				if (currentView != null
						&& currentView.getViewType() == CallViewType.CONFERENCE_VIEW) {
					currentView.onLineUpdated(eventType, level, line);
					handleConferenceEvent(eventType, line);
					break;
				}
				// With the conference view not shown, an empty conference is fully reset:
				// fragment, info and seats.
				if (ConferenceManager.getInstance().isEmpty()) {
					if (ConferenceManager.getInstance().getFragment() != null) {
						ConferenceManager.getInstance().setFragment(null);
					}
					if (ConferenceManager.getInstance().getConference() != null) {
						ConferenceManager.getInstance().setConferenceInfo(null);
						ConferenceManager.getInstance().clearSeats();
					}
				}
				if (currentView != null
						&& currentView.getViewType() == CallViewType.RINGING_VIEW
						&& currentLine != null) {
					// A ringing view is told about the current line with the value 2014 after
					// another line ended.
					currentView.onLineUpdated(2014, currentLine.getLevel(), currentLine);
				}
				break;
			case 2:
				// A new ringing line is recorded first; with a transfer dialog showing or
				// CallState.isForeground set, only a toast is given.
				ringingLine = line;
				if (dialog != null && dialog.isShowing() || CallState.isForeground) {
					handler.removeMessages(200202);
					showRingMessage(R.string.new_ring, line);
					break;
				}
				// && binds tighter than ||, so the conference view counts only when both the side
				// conference list and the manager's member list are empty. In these cases the
				// ringing line replaces the screen directly.
				if (currentView != null
						&& (currentView.getViewType() == CallViewType.RINGING_VIEW
								|| currentView.getViewType() == CallViewType.CALLING_VIEW
								|| currentView.getViewType() == CallViewType.CONFERENCE_VIEW
										&& conferenceLines.size() == 0
										&& ConferenceManager.getInstance().getMembers().isEmpty())) {
					showLine(line);
					break;
				}
				// Otherwise the ring is shown in IncomingCallDialog over the blurred background,
				// created once and then re-shown or refreshed on later rings.
				if (ringingDialog == null) {
					ringingDialog = new IncomingCallDialog(this, blurredBg, currentLine,
							new RingingDialogDismissListener(this));
					ringingDialog.show();
					break;
				}
				if (!ringingDialog.isShowing()) {
					ringingDialog.show();
					ringingDialog.refreshLines();
					break;
				}
				ringingDialog.refreshLines();
				break;
			case 3:
				// During a pending attended transfer outside the conference view, this line
				// becomes the transfer target on speaker. For outgoing lines the pending flag is
				// cleared and a tone is played.
				if (CallState.attendedTransferPending
						&& currentView.getViewType() != CallViewType.CONFERENCE_VIEW) {
					transferTarget = line;
					line.setSpeaker(true);
					if (line.isOutgoing()) {
						CallState.attendedTransferPending = false;
						line.setSpeaker(true);
						Logger.info("startRingbackTone fro transfer");
						PhoneAudioManager.getInstance().playSpeakOnTone();
					}
				}
				attendedLine = line;
				// 继续按状态8处理
			case 8:
				if (ringingLine != null && ringingLine.getCode() == line.getCode()) {
					ringingLine = null;
					if (ringingDialog != null && ringingDialog.isShowing()) {
						ringingDialog.dismiss();
						ringingDialog = null;
					}
					line.select(true);
					showLine(line);
				} else {
					addToConference(line);
				}
				break;
			case 4:
				// With no incoming dialog and the line not the selected one, only the attended
				// line with a transfer dialog showing matters: its tone stops, it is shown and the
				// split-transfer dialog replaces the transfer dialog.
				if (ringingDialog == null
						&& (CallState.selectedLine == null
								|| CallState.selectedLine.getCode() != line.getCode())) {
					if (attendedLine == line && dialog != null && dialog.isShowing()) {
						PhoneAudioManager.getInstance().stopSpeakOnTone();
						showLine(line);
						showSplitTransferDialog();
					}
				} else {
					if (ringingDialog != null) {
						ringingDialog.dismiss();
						ringingDialog = null;
					}
					if (CallState.selectedLine != null
							&& CallState.selectedLine.getCode() == line.getCode()) {
						showLine(line);
					}
				}
				// The line is finally shown unless there is a current line and the view is not the
				// ringing view.
				if (currentLine != null
						&& currentView.getViewType() != CallViewType.RINGING_VIEW) {
					break;
				}
				showLine(line);
				break;
			default:
				break;
			}
			if (eventType != 3 && attendedLine != null && attendedLine == line) {
				attendedLine = null;
			}
			// The selected line is forgotten once its state is no longer 2.
			if (CallState.selectedLine != null
					&& CallState.selectedLine.getCode() == line.getCode()
					&& CallState.selectedLine.getState() != 2) {
				CallState.selectedLine = null;
			}
		}
	}

	static void access$2900(CallActivity activity, int eventType, int level, CallInfo line) {
		activity.handleLineEvent(eventType, level, line);
	}
	//获取当前应该显示的试图
	private void updateCurrentView(int eventType, CallInfo line) {
		// eventType -1 takes the line's state. Event 2 for a line no longer in state 2 also takes
		// the real state. Example: event 2, state 8, kind 2 selects the line, and a selected line
		// is always handled as case 2, so a RingingView is shown.
		if (line == null) {
			scheduleFinish();
		} else {
			if (eventType == -1)
				eventType = line.getState();
			if (eventType == 2
					&& line.getState() != 2) {
				eventType = line.getState();
				if (eventType == 8 && line.getKind() == 2) {
					line.select(true);
				}
			}
			switch (line.isSelected() ? 2 : eventType) {
			case 0:
			// Ended lines close the screen only if the line is also inactive; currentLine is still
			// set below in either case.
			case 7:
				if (!line.isActive())
					scheduleFinish();
				break;
			case 2:
				// An existing ringing view is updated in place; otherwise a new one is built and
				// ring volume keys control the ring stream.
				if (currentView != null
						&& currentView.getViewType() == CallViewType.RINGING_VIEW) {
					currentView.onLineUpdated(line.getState(),
							line.getLevel(), line);
					break;
				}
				setVolumeControlStream(AudioManager.STREAM_RING);
				//创建铃的试图
				RingingView newView = new RingingView(this, line);
				currentView = newView;
				handler.removeMessages(200202);
				replaceMainView(newView);
				break;
			case 3:
			case 8:
			case 12:
				setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
				//判断是否处于会议中，是则加载会议试图ConferenceView，不是则加载通话中试图
				if (line.isMissed()) {
					ConferenceView cv = ConferenceManager.getInstance()
							.getFragment();
					if (cv == null) {
						cv = new ConferenceView(this, listener);
						currentView = cv;
						ConferenceManager.getInstance().setFragment(cv);
						replaceMainView(cv);
					} else {
						currentView = cv;
						replaceMainView(cv);
					}
				} else {
					if (addToConference(line))
						break;
					// The calling view is updated in place only when it shows the same line, or
					// when there is no current line; any other case builds a new CallingView.
					if (currentView != null
							&& currentView.getViewType() == CallViewType.CALLING_VIEW
							&& (currentLine == null || currentLine.getCode() == line
									.getCode())) {
						currentView.onLineUpdated(line.getState(),
								line.getLevel(), line);
					} else {
						CallingView cv = new CallingView(this, line);
						currentView = cv;
						replaceMainView(cv);
					}
				}
				break;
			case 4:
			case 5:
				setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
				// Conference lines go to the conference view; other lines always get a new
				// TalkingView, even if one is already shown.
				if (line.isMissed()) {
					ConferenceView cv = ConferenceManager.getInstance()
							.getFragment();
					if (cv == null) {
						cv = new ConferenceView(this, listener);
						currentView = cv;
						ConferenceManager.getInstance().setFragment(cv);
						replaceMainView(cv);
					} else {
						currentView = cv;
						replaceMainView(cv);
					}
					break;
				}
				TalkingView tv = new TalkingView(this, line);
				currentView = tv;
				replaceMainView(tv);
				break;
			default:
				break;
			}
			// Reached on every branch, including the finishing ones, so the line id written to the
			// intent always matches the line last handled.
			currentLine = line;
			Logger.info("CallActivity",
					"update view currentline :" + currentLine.getCode());
			CallState.currentLine = currentLine;
			getIntent().putExtra("line", currentLine.getCode());
		}
	}
	//距离感应时显示遮罩并隐藏导航栏
	private void onProximityChanged(SensorEvent event) {
		// Near: a dark overlay covers the screen and the navigation bar is hidden; far: both are
		// restored.
		Boolean flag = isProximityNear(event);
		Window window = getWindow();
		if (flag) {
			darkView.setVisibility(View.VISIBLE);
			window.getDecorView()
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		} else {
			darkView.setVisibility(View.GONE);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_VISIBLE);
		}

	}

	private void setupLineLists(CallInfo line) {
		// Lists and adapter are recreated on each call. Every line except the given one is
		// scanned, lines in state 0 or 7 are skipped, and the rest are split by isMissed(). The
		// given line itself is added by refreshLines.
		otherLines = new ArrayList<CallInfo>();
		conferenceLines = new ArrayList<CallInfo>();
		lineAdapter = new CallLineAdapter(this,this);
		linesView = (ListView) findViewById(R.id.linesview);
		linesView.setOnItemClickListener(this);
		linesView.setAdapter(lineAdapter);
		if (line != null) {
			for (int i = 0; i < LineStatusManager.lineCount; i++) {
				if (i == line.getCode())
					continue;
				CallInfo l = LineStatusManager.getInstance().getLine(i);
				Logger.info("CallActivity","line-:state:"+line.getState());
				if (l.getState() == 0 || l.getState() == 7)
					continue;
				if (l.isMissed()) {
					conferenceLines.add(l);
					Logger.info("CallActivity","line-:InConference");
				}
				else {
					otherLines.add(l);
					Logger.info("CallActivity","line-:not InConference");
				}
			}
			refreshLines(line);
		}
	}
	//清除Intent中的附加数据
	private void clearIntentExtras() {
		getIntent().removeExtra("start_empty_conf");
		getIntent().removeExtra("state");
		getIntent().removeExtra("line");
	}
	@Override 
	protected void onNewIntent(Intent intent) {
		// setIntent makes later getIntent() calls read the new extras; the language setting is
		// reapplied first.
		Logger.info("CallActivity", "onNewIntent " + this);
		super.onNewIntent(intent);
		LocaleHelper.applyLanguageSetting(this);
		setIntent(intent);
		boolean conf = getIntent().getBooleanExtra("start_empty_conf", false);
		if (conf) {//更新会议状态
			startEmptyConference();
			// Here the lists are rebuilt around the existing currentLine, not a line from the
			// intent.
			setupLineLists(currentLine);
		} else {
			int lineID = getIntent().getIntExtra("line", -1);
			if (lineID != -1) {
				Logger.info("onNewIntent lineId:" + lineID);
				CallInfo line = LineStatusManager.getInstance().getLine(lineID);
				int state = getIntent().getIntExtra("state", -1);
				// With a transfer dialog open, a connected line is not switched to. Its state,
				// level and id are packed into a Message and handled synchronously by the
				// listener, as if it were a line event.
				if (line.isConnected() && dialog != null && dialog.isShowing()) {
					Message m = Message.obtain();
					m.what = state;
					m.arg1 = line.getLevel();
					m.arg2 = lineID;
					listener.handleMessage(m);
					ringingLine = null;
				} else {
					updateCurrentView(state, line);
					refreshLines(line);
				}
			}
		}
		clearIntentExtras();
	}
	// 进入会议界面时，返回键不起作用
	@Override
	public void onBackPressed() {
		// The conference view swallows the back key; every other view keeps the default behaviour.
		if (currentView != null && currentView.isConference()) {
			Logger.info("CallActivity onBackPressed in conferenceview");
		} else {
			Logger.info("CallActivity onBackPressed in conferenceview");
			super.onBackPressed();
		}
	}
	//延时关闭视图显示
	private void scheduleFinish() {
		// After onDestroy has nulled the listener the activity finishes immediately. Otherwise
		// message 200200 is posted for 500 ms later, which the view handlers remove when a new
		// event 2 arrives.
		if (listener == null) {
			Logger.info("CallActivity", "delayFinishView mListener null");
			if (!isFinishing())
				finish();
		} else {
			listener.sendEmptyMessageDelayed(200200, 500);
		}
	}
	@Override
	public void finish() {
		Logger.info("CallActivity", "finish " + this);
		// The conference fragment is always detached. The conference info and seats are cleared
		// only when the conference has no members left.
		ConferenceManager.getInstance().setFragment(null);
		if (ConferenceManager.getInstance().isEmpty()) {
			ConferenceManager.getInstance().setConferenceInfo(null);
			ConferenceManager.getInstance().clearSeats();
		}
		finishRequested = true;
		super.finish();
	}
	@Override
	protected void onDestroy() {
		Logger.info("CallActivity", "onDestroy " + this);
		// Order matters: the sensor is released and a pending split transfer is ended with event
		// 34 before the dialogs close and the listener is unregistered.
		stopSensorListening();
		if(splitTransferPending){
			//结束转接请求
			CallEventSender.dispatch(34);
		}
		dismissDialog();
		if (ringingDialog != null && ringingDialog.isShowing()) {
			ringingDialog.dismiss();
			ringingDialog = null;
		}
		if (PhoneService.isRunning())
			PhoneService.getRunning().showView();
		LineStatusBinder.getInstance().removeListener(listener);
		// From here on scheduleFinish takes its immediate-finish branch.
		listener = null;
		// When the activity was destroyed without finish(), the conference cleanup from finish()
		// runs here instead.
		if (!finishRequested){
			ConferenceManager.getInstance().setFragment(null);
			if (ConferenceManager.getInstance().isEmpty()) {
				ConferenceManager.getInstance().setConferenceInfo(null);
				ConferenceManager.getInstance().clearSeats();
			}
		}
		mainView.removeAllViews();
		handler.removeMessages(200202);
		super.onDestroy();
	}
	//关闭系统对话框的消息广播
	private void sendCloseSystemDialogs() {
		// Asks the system to close open system dialogs, such as the notification shade, when the
		// call screen resumes.
		Intent i = new Intent();
		i.setAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		sendBroadcast(i);
	}
	//根据当前视图开启或关闭距离传感器
	final void updateSensorListening() {
		// The lock is taken for any non-ringing view except an empty conference, and released when
		// the ringing view or an empty conference is shown. Every other combination leaves it
		// unchanged.
		boolean isInConfer = currentView != null
				&& currentView.getViewType() == CallViewType.CONFERENCE_VIEW;
		if (!proximityHelper.isProximityActive()
				&& currentView != null
				&& currentView.getViewType() != CallViewType.RINGING_VIEW
				&& (!isInConfer || !ConferenceManager.getInstance().isEmpty())) {
			proximityHelper.acquireProximityLock();
			// Only when the helper reports no proximity support is the raw sensor registered, and
			// its readings then drive the dark overlay through onSensorChanged.
			if (!proximityHelper.isProximitySupported()) {
				sensorManager
						.registerListener(this, sensorManager
								.getDefaultSensor(Sensor.TYPE_PROXIMITY),
								SensorManager.SENSOR_DELAY_UI);
			}
		} else if (proximityHelper.isProximityActive()
				&& currentView != null
				&& (currentView.getViewType() == CallViewType.RINGING_VIEW || isInConfer && ConferenceManager.getInstance().isEmpty())) {
			proximityHelper.releaseProximityLock();
			if (!proximityHelper.isProximitySupported()) {
				sensorManager.unregisterListener(this);
			}
		}
	}
	//停止监听
	private void stopSensorListening() {
		// Releases only what updateSensorListening acquired, including the raw sensor listener in
		// the unsupported case.
		if (proximityHelper.isProximityActive()) {
			proximityHelper.releaseProximityLock();
			if (!proximityHelper.isProximitySupported()) {
				sensorManager.unregisterListener(this);
			}
		}
	}
	//判断是否处于近距离（最大范围不超过4）
	public Boolean isProximityNear(SensorEvent event) {
		float distance = event.values[0];
		float pval = event.sensor.getMaximumRange();
		Logger.debug(
				"TAG",
				"Proximity sensor report [" + distance + "] , for max range ["
						+ pval + "]");
		// The max range is capped at 4. Example: max range 5 and reading 5 gives 5 < 4, false, so
		// far; reading 0 is near. For a max of 1, reading 0 is near and 1 is far.
		if (pval > 4) {
			pval = 4;
		}
		if (distance < pval) {
			return true;
		} else {
			return false;
		}
	}
	//选择默认显示的线路
	public void selectDefaultLine() {
		// The incoming dialog is closed and a ringing line that is no longer connected is replaced
		// by the connected line. The line shown is transferLine first, then the connected line,
		// then another active line. If none exists, showLine schedules a finish.
		if (ringingDialog != null && ringingDialog.isShowing()) {
			ringingDialog.dismiss();
			ringingDialog = null;
		}
		CallInfo connectedLine = LineStatusManager.getInstance()
				.getConnectedLine();
		if (ringingLine != null && !ringingLine.isConnected()) {
			ringingLine = connectedLine;
		}
		CallInfo defaultLine = connectedLine;
		if (transferLine != null)
			defaultLine = transferLine;
		if (defaultLine == null) {
			if (currentLine == null)
				defaultLine = LineStatusManager.getInstance()
						.findOtherActiveLine(-1);
			else
				defaultLine = LineStatusManager.getInstance()
						.findOtherActiveLine(currentLine.getCode());
		} else {
			Logger.info("CallActivity", "line id:" + defaultLine.getCode()
					+ " state:" + defaultLine.getState());
		}
		Logger.info("CallActivity",
				"line null:" + (defaultLine == null ? true : false));
		showLine(defaultLine);
	}
	//更新动态会话消息
	public void refreshLines(CallInfo line) {
		// A line already in otherLines moves to conferenceLines once isMissed() is true, and is
		// dropped in state 0 or 7. A conference line is only dropped, never moved back. A new line
		// is added unless ended, non-conference ones at the front.
		if (line != null) {
			if (otherLines.contains(line)) {
				if (line.isMissed()) {
					otherLines.remove(line);
					conferenceLines.add(line);
				} else {
					switch (line.getState()) {
					case 0:
					case 7:
						otherLines.remove(line);
						break;
					}
				}
			} else if (conferenceLines.contains(line)) {
				switch (line.getState()) {
				case 0:
				case 7:
					conferenceLines.remove(line);
					break;
				}
			} else {
				switch (line.getState()) {
				case 0:
				case 7:
					break;
				default:
					if (line.isMissed())
						conferenceLines.add(line);
					else
						otherLines.add(0, line);
					break;
				}
			}
			// For example, 4 other lines plus 2 conference lines against a lineCount of 6 gives
			// hasFreeLine false.
			if (otherLines.size() + conferenceLines.size() >= LineStatusManager.lineCount)
				hasFreeLine = false;
			else
				hasFreeLine = true;
			lineAdapter.notifyDataSetChanged();
		}
	}
	//响铃
	private boolean handleRingingEvent(int eventType, CallInfo line) {
		// Returns true when the event is consumed; false lets dispatchLineEvent pass it on to the
		// view's onLineUpdated.
		boolean handled = true;
		switch (eventType) {
		case 0:
		case 7:
			selectDefaultLine();
			break;
		case 4:
			showLine(line);
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}

	private boolean handleTalkingEvent(int eventType, CallInfo line) {
		boolean handled = true;
		switch (eventType) {
		case 0:
		case 7:
			Logger.info("CallActivity", "autoSwithToOtherLine");
			selectDefaultLine();
			break;
		// Event 2 cancels a pending delayed finish and then falls through to show the line, like
		// events 3 and 8.
		case 2:
			if (listener != null) {
				Logger.info("remove finish on talking view");
				listener.removeMessages(200200);
			}
		case 3:
		case 8:
			showLine(line);
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}

	private boolean handleCallingEvent(int eventType, CallInfo line) {
		boolean handled = true;
		switch (eventType) {
		case 0:
		case 7:
			selectDefaultLine();
			break;
		// Event 2 cancels a pending delayed finish and falls through to show the line, like event
		// 4.
		case 2:
			if (listener != null) {
				Logger.info("remove finish on calling view");
				listener.removeMessages(200200);
			}
		case 4:
			showLine(line);
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}
	//会议视图下线路结束时的处理
	private boolean handleConferenceEvent(int eventType, CallInfo line) {
		// Always returns false, so the conference view also receives the event even after the
		// conference was torn down here.
		boolean handled = false;

		switch (eventType) {
		case 0:
		case 7:
			// An empty conference whose view reports it ended is reset completely and another line
			// is chosen. Otherwise, if the ended line was current, the selected active line takes
			// its place.
			if (ConferenceManager.getInstance().isEmpty()) {
				if (ConferenceManager.getInstance().getFragment() != null
						&& ConferenceManager.getInstance().getFragment()
								.isConferenceEnded()) {
					ConferenceManager.getInstance().setFragment(null);
					ConferenceManager.getInstance().setConferenceInfo(null);
					ConferenceManager.getInstance().clearSeats();
					selectDefaultLine();
					break;
				}
			}
			if (line != null && currentLine != null
					&& currentLine.getCode() == line.getCode()) {
				currentLine = LineStatusManager.getInstance().findSelectedActiveLine();
				CallState.currentLine = currentLine;
			}
			break;
		default:
			break;
		}
		return handled;
	}
	//若线路属于会议成员，则加入会议并切换到会议视图
	private boolean addToConference(CallInfo line) {
		boolean handled = false;
		// A seat index above -1 means the line fits a conference seat. The line joins only if
		// joinConference also succeeds, and it is then marked with setMissed(true) and given that
		// slot.
		int slot = ConferenceManager.getInstance().takeSeat(
				new ConferenceMember(line));
		Logger.info("CallActivity", "check if conferenceMember seat:" + slot
				+ "  number:" + line.getNumber());
		if (slot > -1) {
			if (ConferenceManager.getInstance().joinConference(line)) {
				ConferenceManager.getInstance().addMember(line);
				line.setMissed(true);
				line.setSlot(slot);
				ConferenceView cv = ConferenceManager.getInstance().getFragment();
				// A conference view on screen or a registered fragment is updated; the fragment is
				// also put on screen if it is not current. Without either, a new ConferenceView is
				// created and registered.
				if (currentView != null
						&& currentView.getViewType() == CallViewType.CONFERENCE_VIEW
						|| cv != null) {
					if (cv == null) {
						currentView.onLineUpdated(line.getState(),
								line.getLevel(), line);
					} else {
						cv.onLineUpdated(line.getState(), line.getLevel(), line);
						if (currentView != cv) {
							currentView = cv;
							replaceMainView(cv);
						}
					}
				} else {
					cv = new ConferenceView(this, listener);
					currentView = cv;
					ConferenceManager.getInstance().setFragment(cv);
					replaceMainView(cv);
				}
				handled = true;
			} else {
				Logger.info("CallActivity",
						"line:" + line.getCode() + " number:"
								+ line.getNumber()
								+ " is not conferenceMember:");
			}
		}
		return handled;
	}
	//判断会议中是否有线路处于状态5
	final boolean isAnyConferenceTalking() {
		// True as soon as one conference line (isMissed()) is found in state 5.
		boolean isTalking = false;
		for (int i = 0; i < LineStatusManager.lineCount; i++) {
			CallInfo l = LineStatusManager.getInstance().getLine(i);
			if (l.isMissed() && l.getState() == 5) {
				isTalking = true;
				break;
			}
		}
		return isTalking;
	}
	//判断会议中有无用户存在
	final boolean hasConferenceLines() {
		// Based on the side list built by setupLineLists and refreshLines, not on
		// ConferenceManager.
		return conferenceLines.size() > 0;
	}
	//子项点击事件处理（根据listView的Tag处理点击）
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Fast repeated taps are ignored. A row without a tag opens HomeActivity in dial mode and
		// closes this screen, and the "in_confrence" tag switches to the conference view.
		if (CommonUtils.isFastDoubleClick())
			return;
		Object tag = view.getTag();
		if (tag == null) {
			Intent i = new Intent(this, HomeActivity.class);
			i.putExtra("dial", true);
			this.startActivity(i);
			this.finish();
			return;
		} else if ("in_confrence".equals(tag.toString())) {
			if (currentView == null
					|| currentView.getViewType() != CallViewType.CONFERENCE_VIEW) {
				ConferenceView cv = ConferenceManager.getInstance()
						.getFragment();
				if (cv != null) {
					replaceMainView(cv);
					currentView = cv;
				}else{
					cv = new ConferenceView(this, listener);
					currentView = cv;
					ConferenceManager.getInstance().setFragment(cv);
					replaceMainView(cv);
				}
			}
			currentLine = ConferenceManager.getInstance().getFirstMember();
			CallState.currentLine = currentLine;
			lineAdapter.notifyDataSetChanged();
			return;
		}
		Object tagLine = view.getTag();
		// Any other tag is taken as an Integer line id; tapping the line already shown does
		// nothing.
		Integer index = (tagLine != null ? (Integer) view.getTag() : null);
		if (index == null || (currentLine != null&& index==currentLine.getCode() ))//重复点击当前线路时不处理
			return;
		CallInfo cr = LineStatusManager.getInstance().getLine(index);
		showLine(cr);
		lineAdapter.notifyDataSetChanged();
	}
	//音量键在响铃界面时交给响铃视图处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// In the ringing view the volume keys do not change volume; they send 2015 to the view
			// for the current line.
			if (currentView != null
					&& currentView.getViewType() == CallViewType.RINGING_VIEW) {
				currentView.onLineUpdated(
						2015,
						currentLine.getLevel(), currentLine);
				handled = true;
			} else {
				handled = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Only called while the raw sensor listener is registered, in the unsupported-proximity
		// case.
		onProximityChanged(event);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
	//分发线路事件到当前视图
	final void dispatchLineEvent(int eventType, int eventlevel, CallInfo line) {
		boolean handled = false;
		// currentView must be set before this is called. Non-conference lines, or any line while
		// the conference view is shown, go to the handler for the current view type.
		if (!line.isMissed() || currentView.getViewType() == CallViewType.CONFERENCE_VIEW) {
			if (currentView.getViewType() == CallViewType.CALLING_VIEW) {
				handled = handleCallingEvent(eventType, line);
			} else if (currentView.getViewType() == CallViewType.TALKING_VIEW) {
				handled = handleTalkingEvent(eventType, line);
			} else if (currentView.getViewType() == CallViewType.RINGING_VIEW) {
				// A line event in the ringing view cancels any pending delayed finish before it is
				// handled.
				if(listener != null){
					listener.removeMessages(200200);
				}
				handled = handleRingingEvent(eventType, line);

			} else if (currentView.getViewType() == CallViewType.CONFERENCE_VIEW) {
				handled = handleConferenceEvent(eventType, line);
			}
		} else {//发起会议
			ConferenceView cv = ConferenceManager.getInstance().getFragment();
			if (cv == null) {
				cv = new ConferenceView(this, listener);
				currentView = cv;
				ConferenceManager.getInstance().setFragment(cv);
			} else {
				currentView = cv;
			}
			replaceMainView(cv);
			handled = true;
		}
		// Events no handler consumed are passed to the view's own onLineUpdated.
		if (!handled)
			currentView.onLineUpdated(eventType, eventlevel, line);
	}

	//处理转接界面返回的结果
	private void handleTransferIntent(Intent data) {
		// Set before anything else and reset on every exit that starts no transfer, including a
		// thrown error, which is rethrown after the reset.
		CallState.transferRequested = true;
		try {
			boolean started = false;
			int lineID = data.getIntExtra("transferline", -1);
			transferLine = LineStatusManager.getInstance().getLine(lineID);
			if (!transferLine.isActive()) {
				transferLine = null;
				CallState.transferRequested = false;
				return;
			}
			// 转接时原电话LINE挂起
			releaseCurrentLine();
			int type = data.getIntExtra("transfertype", R.id.transfer_blind);
			Logger.info("CallActivity", "tranferType:" + type);
			int transferTo = data.getIntExtra("transfertoline", -1);
			// With no target line, the transfer goes to a typed number: attended sends 33 and
			// shows the attended dialog, blind sends 32 and shows the transferring dialog. An
			// empty number starts nothing.
			if (transferTo == -1) {
				String toNumber = data.getStringExtra("transfernumber");
				if (!TextUtils.isEmpty(toNumber)) {
					Logger.info("CallActivity", "transfertonumber:"
							+ toNumber);
					if (!transferLine.isActive()) {
						transferLine = null;
						CallState.transferRequested = false;
						return;
					}
					started = true;
					if (type == R.id.transfer_attended) {
						CallState.attendedTransferPending = true;
						CallEventSender.dispatch(
								33, transferLine.getCode(),
								toNumber);
						showAttendedTransferDialog();
					} else {//转接通话
						CallEventSender.dispatch(
								32, transferLine.getCode(),
								toNumber);
						showTransferringDialog();
					}
				} else {
					Logger.info("CallActivity", "transfertonumber null");
				}
			} else {
				Logger.info("CallActivity", "transferedline:" + transferTo);
				// Transfer to an existing line sends 31 with the target id first and the
				// transferred line second.
				CallEventSender.dispatch(31,
						transferTo, transferLine.getCode());
				transferTarget = LineStatusManager.getInstance()
						.getLine(transferTo);
				started = true;
				showTransferringDialog();
			}
			if (!started)
				CallState.transferRequested = false;
		} catch (Throwable t) {
			CallState.transferRequested = false;
			throw t;
		}

	}
	//转接前保持当前线路
	private void releaseCurrentLine() {
		// Holds currentLine, which may differ from transferLine.
		LineStatusBinder.getInstance().holdLine(currentLine);
	}

	private void showTransferringDialog() {
		dismissDialog();
		dialog = new AlertDialog.Builder(this).setMessage(R.string.transferring)
				.setTitle(R.string.transfer).create();
		// The dialog cannot be cancelled by the user; it closes only through dismissDialog or code
		// elsewhere, and dismissListener then runs.
		dialog.setCancelable(false);
		dialog.setOnDismissListener(dismissListener);
		dialog.show();
	}

	private void showSplitTransferDialog() {
		Logger.info("createAttendedBinderDialog");
		// The old dialog's dismiss listener is removed first, so dismissing it here does not
		// trigger dismissListener.
		if (dialog != null && dialog.isShowing())
			dialog.setOnDismissListener(null);
		dismissDialog();
		autoAttended = false;
		splitTransferPending = true;

		// The button actions live in TransferCancelClickListener and HangupClickListener.
		AlertDialog d = new AlertDialog.Builder(this)
				.setMessage(R.string.spilt_attended_transfer_msg)
				.setTitle(R.string.transfer)
				.setNegativeButton(R.string.transfer,
						new TransferCancelClickListener(this))
				.setPositiveButton(R.string.transfer_spilt,
						new HangupClickListener(this))
				.create();
		dialog = d;
		dialog.setCancelable(false);
		dialog.setOnDismissListener(dismissListener);
		dialog.show();
	}

	private void showAttendedTransferDialog() {
		// Unlike the split dialog, the previous dialog is dismissed with its listener still
		// attached. The mode flags are set the opposite way, and the buttons go to
		// HoldCallClickListener and TransferCallClickListener.
		dismissDialog();
		splitTransferPending = false;
		autoAttended = true;
		AlertDialog d = new AlertDialog.Builder(this)
				.setMessage(R.string.auto_attended_transfer_msg)
				.setTitle(R.string.transfer)
				.setNegativeButton(R.string.endcall,
						new HoldCallClickListener(this))
				.setPositiveButton(R.string.cancel,
						new TransferCallClickListener(this))
				.create();
		dialog = d;
		dialog.setCancelable(false);
		dialog.setOnDismissListener(dismissListener);
		dialog.show();
	}
	
	final void dismissDialog() {
		// The field is cleared only for a showing dialog; a dialog that is not showing stays
		// referenced.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
