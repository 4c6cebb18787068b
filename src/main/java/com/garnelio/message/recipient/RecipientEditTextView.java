/*
 * Turns each finished recipient in an auto-complete field into an image-span chip that covers its
 * text, and treats the plain text after the last chip as the recipient still being typed. Every
 * chip is made by addChips, which is reached three ways: a picked suggestion (convertToText
 * records the entry and replaceText uses it), typed text split on separators (commitTyped, run by
 * a comma or semicolon in the watcher, by Enter, or by losing focus), and appended numbers. The
 * changing flag, shared by addChips and ChipWatcher, stops addChips' own edits from starting
 * another commit. Suggestion filtering only sees the text after the chips.
 */
package com.garnelio.message.recipient;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.MultiAutoCompleteTextView;

import com.garnelio.message.recipient.span.RecipientImageSpan;
import com.garnelio.message.recipient.span.RecipientSpanItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Recipient field: each finished recipient (a suggestion picked, or a typed number ended by a
 * comma, semicolon, Enter or leaving the field) becomes a chip covering its text. The listener is
 * asked first; backspace right after a chip removes the whole chip.
 */
public class RecipientEditTextView extends MyAutoCompleteTextView {
	private MultiAutoCompleteTextView.Tokenizer tokenizer;
	private RecipientListener updateListener;
	private RecipientContact pickedEntry;
	/**
	 * True only while addChips rewrites the text, so ChipWatcher ignores those edits.
	 */
	private boolean changing;

	public RecipientEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Every edit is checked by the watcher, which commits the typed tail as soon as it holds a
		// separator.
		addTextChangedListener(new ChipWatcher());
	}

	/**
	 * Without a tokenizer, addChips ends each chip's text with ", " itself.
	 */
	public void setTokenizer(MultiAutoCompleteTextView.Tokenizer tokenizer) {
		this.tokenizer = tokenizer;
	}

	public void setOnUpdateListener(RecipientListener listener) {
		this.updateListener = listener;
	}

	/**
	 * The chips in the order they appear.
	 */
	public RecipientSpanItem[] getAllChips() {
		final Editable text = getText();
		RecipientSpanItem[] chips = text.getSpans(0, text.length(), RecipientSpanItem.class);
		// getSpans gives no promised order, so the chips are sorted by start offset to follow the
		// text.
		Arrays.sort(chips, new Comparator<RecipientSpanItem>() {
			public int compare(RecipientSpanItem a, RecipientSpanItem b) {
				return text.getSpanStart(a) - text.getSpanStart(b);
			}
		});
		return chips;
	}

	public void removeChip(RecipientSpanItem chip) {
		Editable text = getText();
		int start = text.getSpanStart(chip);
		int end = text.getSpanEnd(chip);
		// getSpanStart returns -1 for a span not in this text, so the range check skips the delete
		// for such a chip.
		text.removeSpan(chip);
		if (start >= 0 && end >= start) {
			text.delete(start, end);
		}
	}

	/** End of the last chip: the text after it is the recipient being typed. */
	private int chipsEnd() {
		Editable text = getText();
		// Stays 0 with no chips, so all of the text counts as typed; the maximum is used because
		// getSpans order is not text order.
		int end = 0;
		for (RecipientSpanItem chip : text.getSpans(0, text.length(), RecipientSpanItem.class)) {
			end = Math.max(end, text.getSpanEnd(chip));
		}
		return end;
	}

	@Override
	protected void startFiltering(CharSequence text, int keyCode) {
		// Filters on the trimmed text after the last chip only; with a chip over "Anna, " and the
		// text "Anna, 555", the query is "555".
		super.startFiltering(text.subSequence(chipsEnd(), text.length()).toString().trim(), keyCode);
	}

	@Override
	protected CharSequence convertToText(Object selectedItem) {
		// Remembered for the next replaceText, which uses it and then clears it; the cast expects
		// the suggestion items to be RecipientContact.
		pickedEntry = (RecipientContact) selectedItem;
		return super.convertToText(selectedItem);
	}

	/** A picked suggestion replaces the text being typed with its chip. */
	@Override
	protected void replaceText(CharSequence text) {
		// Ends any input-method composition before addChips deletes the typed tail.
		clearComposingText();
		List<RecipientContact> entries = new ArrayList<RecipientContact>();
		// With no recorded entry, the replacement text becomes a typed-number chip with no contact
		// (ids -1, label null).
		entries.add(pickedEntry != null ? pickedEntry : new RecipientContact(-1, -1, null, text.toString()));
		pickedEntry = null;
		addChips(entries);
	}

	/** Turns the typed text after the last chip into chips, one per comma/semicolon part. */
	public void commitTyped() {
		Editable text = getText();
		String typed = text.subSequence(chipsEnd(), text.length()).toString();
		List<RecipientContact> entries = new ArrayList<RecipientContact>();
		// Splits on comma, semicolon or newline and drops blank parts: "555, ;777" gives "555", "
		// " and "777", so only 555 and 777 become chips.
		for (String part : typed.split("[,;\\n]")) {
			if (!TextUtils.isEmpty(part.trim())) {
				entries.add(new RecipientContact(-1, -1, null, part.trim()));
			}
		}
		// With nothing typed, addChips is not called, so the listener is not asked and the list
		// stays as it is.
		if (!entries.isEmpty()) {
			addChips(entries);
		}
	}

	/** Appended text (a number picked from contacts) becomes a chip after any typed text. */
	@Override
	public void append(CharSequence text, int start, int end) {
		// Typed text is committed first; otherwise addChips would delete it along with the rest of
		// the tail.
		commitTyped();
		String number = text.subSequence(start, end).toString().trim();
		if (number.length() > 0) {
			List<RecipientContact> entries = new ArrayList<RecipientContact>();
			entries.add(new RecipientContact(-1, -1, null, number));
			addChips(entries);
		}
	}

	private void addChips(List<RecipientContact> entries) {
		// A false answer leaves the text as it was, typed tail included.
		if (updateListener != null && !updateListener.onEntriesReady(entries)) {
			return;
		}
		changing = true;
		try {
			Editable text = getText();
			// Removes the typed tail so the chips replace the raw text instead of being added
			// after it.
			text.delete(chipsEnd(), text.length());
			for (RecipientContact entry : entries) {
				String token = entry.getDestination();
				// The chip text includes the separator, so the span covers it, and a backspace at
				// its end removes the whole chip.
				CharSequence chipText = tokenizer != null ? tokenizer.terminateToken(token) : token + ", ";
				int start = text.length();
				text.append(chipText);
				// Exclusive on both edges, so text typed next to a chip never joins its span.
				text.setSpan(new RecipientImageSpan(createChipDrawable(entry), entry), start, text.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// Moves the cursor past the new chips so typing continues after them.
			setSelection(text.length());
		} finally {
			// Cleared in finally, so a failing edit cannot leave the watcher switched off.
			changing = false;
		}
		dismissList();
		notifyEmptyListener();
	}

	private Drawable createChipDrawable(RecipientContact entry) {
		String label = !TextUtils.isEmpty(entry.getLabel()) ? entry.getLabel() : entry.getDestination();
		Paint paint = new Paint(getPaint());
		paint.setColor(getCurrentTextColor());
		// Padding is half the text size: with 32 px text, padding is 16, width is the label width
		// plus 32, and height is the font height plus 16.
		int padding = (int) (paint.getTextSize() / 2);
		int width = (int) paint.measureText(label) + padding * 2;
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		int height = fm.bottom - fm.top + padding;
		// Each side is at least 1 because createBitmap rejects zero sizes, which an empty label
		// with zero padding could give.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
		background.setColor(Color.LTGRAY);
		// A corner radius of half the height rounds both ends fully.
		canvas.drawRoundRect(new RectF(0, 0, width, height), height / 2f, height / 2f, background);
		// fm.top is negative, so the baseline at padding/2 - fm.top puts the text top padding/2
		// below the edge, which leaves equal space above and below.
		canvas.drawText(label, padding, padding / 2 - fm.top, paint);
		BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
		// Setting bounds gives the image span the size it lays out with.
		drawable.setBounds(new Rect(0, 0, width, height));
		return drawable;
	}

	private void notifyEmptyListener() {
		if (emptyListener != null) {
			// An empty field reports cleared; otherwise the full text is reported, including the
			// text under the chips.
			if (getText().length() == 0) {
				emptyListener.onInputCleared();
			} else {
				emptyListener.onTextChanged(getText().toString());
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only with a bare cursor: a chip ending exactly at the cursor is removed whole, and true
		// stops the normal one-character delete.
		if (keyCode == KeyEvent.KEYCODE_DEL && getSelectionStart() == getSelectionEnd()) {
			Editable text = getText();
			for (RecipientSpanItem chip : text.getSpans(0, text.length(), RecipientSpanItem.class)) {
				if (text.getSpanEnd(chip) == getSelectionStart()) {
					removeChip(chip);
					return true;
				}
			}
		}
		// When the suggestion list is hidden, Enter commits the typed text and is consumed even if
		// nothing was typed; when the list is showing, the key goes to super.
		if (keyCode == KeyEvent.KEYCODE_ENTER && !isListShowing()) {
			commitTyped();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// Leaving the field turns any typed text into chips.
		if (!focused) {
			commitTyped();
		}
	}

	private class ChipWatcher implements TextWatcher {
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void afterTextChanged(Editable s) {
			// Skips the edits made by addChips.
			if (changing) {
				return;
			}
			String typed = s.subSequence(chipsEnd(), s.length()).toString();
			// A separator in the typed tail commits it: typing "555," makes a chip for 555; any
			// other edit just reports the text.
			if (typed.indexOf(',') >= 0 || typed.indexOf(';') >= 0) {
				commitTyped();
			} else {
				notifyEmptyListener();
			}
		}
	}
}
