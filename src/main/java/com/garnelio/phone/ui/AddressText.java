/*
 * EditText for the dialed address that also carries a display name and picture Uri set by callers.
 * It resizes its own text: 20dip while empty and 27dip once it holds any character.
 */
package com.garnelio.phone.ui;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

public class AddressText extends EditText implements AddressWidgetAware {
    private String displayedName;
    private Uri pictureUri;

    public AddressText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPictureUri(Uri pictureUri2) {
        this.pictureUri = pictureUri2;
    }

    public void setDisplayedName(String name) {
        this.displayedName = name;
    }

    public String getDisplayedName() {
        return this.displayedName;
    }

    public Uri getPictureUri() {
        return this.pictureUri;
    }

    @Override // com.garnelio.phone.ui.AddressWidgetAware
    public void setAddressWidget(AddressText addressWidget) {
    }

    public void setDialerFragment(DialerFragment dialerFragment) {
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        // This check runs on every change, including setText(""), so clearing the field returns it
        // to the smaller size. For example, typing "5" into an empty field switches it from 20 to
        // 27.
        if (TextUtils.isEmpty(text)) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
        } else {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27.0f);
        }
        super.onTextChanged(text, start, before, after);
    }
}
