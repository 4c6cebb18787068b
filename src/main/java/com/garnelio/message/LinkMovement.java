/*
 * Link handler for message text, shared through one instance. On touch-down over a clickable span
 * it selects the span's text. On release over a URLSpan it sorts the URL with Android's Patterns
 * into phone, email or web, then shows an AlertDialog of matching menu items. Each dialog's click
 * listener gets this instance back so it can call copyToClipboard. Touches away from any link
 * clear the selection and go to LinkMovementMethod.
 */
package com.garnelio.message;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.MotionEvent;
import android.widget.TextView;

import com.garnelio.R;
import com.garnelio.common.CommonUtils;
import com.garnelio.message.ui.NewMessageDetailActivity;

public class LinkMovement extends LinkMovementMethod {

	private static LinkMovement instance;

	/**
	 * Created on first call and returned on every later call.
	 */
	public static LinkMovement sharedInstance() {
		if (instance == null) {
			instance = new LinkMovement();
		}
		return instance;
	}

	private void showPhoneDialog(Context context, int menuId, String number) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(number);
		builder.setItems(menuId, new DialogItemClickListener(this, context,
				number));
		builder.show();
	}

	private void showEmailDialog(Context context, int menuId, String number) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(number);
		builder.setItems(menuId, new EmailClickListener(this,number,context));
		builder.show();
	}

	private void showWebDialog(Context context, int menuId, String address) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(address);
		builder.setItems(menuId, new UrlClickListener(this,address,context));
		builder.show();
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_DOWN) {
			// Turns view coordinates into layout coordinates by removing the padding and adding
			// the scroll. A touch at x=50 with 10 px left padding and 5 px horizontal scroll maps
			// to 45.
			int x = (int) event.getX();
			int y = (int) event.getY();
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();
			x += widget.getScrollX();
			y += widget.getScrollY();
			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);
			ClickableSpan[] link = buffer.getSpans(off, off,
					ClickableSpan.class);
			if (link.length != 0) {
				// Other ClickableSpan types do nothing on release, but the event is still consumed
				// below.
				if (action == MotionEvent.ACTION_UP) {
					if (link[0] instanceof URLSpan) {
						URLSpan span = (URLSpan) link[0];
						String content = span.getURL();
						Context context = widget.getContext();
						// Phone is tested first, then email; any other URL falls through to the
						// web dialog.
						if (Patterns.PHONE.matcher(content).matches()) {
							showPhoneDialog(context,
									R.array.phoneNumber_dialog_items, content);
						}else if(Patterns.EMAIL_ADDRESS.matcher(content).matches()){
							showEmailDialog(context, R.array.email_dialog_items, content);
						}else {
							showWebDialog(context,R.array.web_dialog_items,content);
						}
					}
				} else if (action == MotionEvent.ACTION_DOWN) {
					// Selecting the span's text highlights the link while it is pressed.
					Selection.setSelection(buffer,
							buffer.getSpanStart(link[0]),
							buffer.getSpanEnd(link[0]));
				}
				// Link touches are consumed here and never reach the superclass.
				return true;
			} else {
				Selection.removeSelection(buffer);
			}
		}
		return super.onTouchEvent(widget, buffer, event);
	}

	final void copyToClipboard(Context context,String content){
		ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip label is NewMessageDetailActivity's class name; a toast confirms the copy.
		clip.setPrimaryClip(ClipData.newPlainText(NewMessageDetailActivity.class.getName(), content));
		CommonUtils.showToast(context, context.getString(R.string.copy_success));
	}

}
