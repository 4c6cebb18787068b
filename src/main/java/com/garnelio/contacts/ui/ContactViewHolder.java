/*
 * Caches the views of one child row so that ContactsExpandableAdapter can rebind a recycled row
 * without calling findViewById again.
 */
package com.garnelio.contacts.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ContactViewHolder {
	LinearLayout statusLayout;
	TextView nameView;
	TextView numberView;
	ImageView checkBox;
}
