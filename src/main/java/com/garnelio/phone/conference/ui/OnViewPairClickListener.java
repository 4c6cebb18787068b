/*
 * Callback that receives a pair of views, left and right.
 */
package com.garnelio.phone.conference.ui;

import android.view.View;

public interface OnViewPairClickListener {

	public void onViewPairClick(View left, View right);
}
