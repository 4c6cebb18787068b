/*
 * Finds matches on lowercase copies of the text and the keyword, then colours those ranges on the
 * original text, so the text shows in its own case.
 */
package com.garnelio.common;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.garnelio.settings.theme.ThemeSettings;

import java.util.Locale;

/**
 * Shows a text with every occurrence of a search keyword, ignoring case, in the theme colour.
 */
public class TextHighlighter {

	public static void setHighlightedText(TextView view, String text, CharSequence keyword) {
		if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
			// Without this check an empty keyword would match at every index; empty text or an
			// empty keyword is shown plainly instead.
			view.setText(text);
			return;
		}
		String lowerText = text.toLowerCase(Locale.getDefault());
		String lowerKeyword = keyword.toString().toLowerCase(Locale.getDefault());
		SpannableString spannable = new SpannableString(text);
		int color = ThemeSettings.getThemeColor(view.getContext());
		// Each search resumes at the end of the last match, so matches never overlap: "aaa" with
		// keyword "aa" colours only 0 to 2.
		int start = lowerText.indexOf(lowerKeyword);
		while (start >= 0) {
			int end = start + lowerKeyword.length();
			// Each match needs its own span object, because setting the same span again moves it
			// rather than adding another.
			spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			start = lowerText.indexOf(lowerKeyword, end);
		}
		view.setText(spannable);
	}
}
