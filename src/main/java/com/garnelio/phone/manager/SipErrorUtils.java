/*
 * Maps internal SIP error codes 3 to 9 to localized messages from resources. Any other code
 * returns null, so callers must handle a missing message.
 */
package com.garnelio.phone.manager;

import android.content.Context;

import com.garnelio.R;

public class SipErrorUtils {

	public static String getString(Context context, int textId) {
		return context.getString(textId);
	}

	public static String getSipErrorText(Context context, int sipcode) {
		String Errortxt = null;

		// For example, code 5 gives the forbidden_403 string and code 8 the busy_486 string.
		switch (sipcode) {
		case 3: {
			Errortxt = getString(context, R.string.srtp_enfore_false);
			break;
		}
		case 4: {
			Errortxt = getString(context, R.string.noresponse);
			break;
		}
		case 5: {
			Errortxt = getString(context, R.string.forbidden_403);
			break;
		}
		case 6: {
			Errortxt = getString(context, R.string.notfound_404);
			break;
		}
		case 7: {
			Errortxt = getString(context, R.string.timeout_exception);
			break;
		}
		case 8: {
			Errortxt = getString(context, R.string.busy_486);
			break;
		}
		case 9: {
			Errortxt = getString(context, R.string.not_acceptable_488);
			break;
		}
		}

		return Errortxt;

	}

}
