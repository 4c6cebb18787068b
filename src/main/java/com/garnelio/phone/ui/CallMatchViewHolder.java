/*
 * Holds one row's name text view and icon image view together.
 */
package com.garnelio.phone.ui;

import android.widget.ImageView;
import android.widget.TextView;

class CallMatchViewHolder {
    TextView nameView;
    ImageView iconView;
}
