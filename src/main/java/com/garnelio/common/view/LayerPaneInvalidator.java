package com.garnelio.common.view;

import android.support.v4.view.ViewCompat;
import android.view.View;

class LayerPaneInvalidator extends BasePaneInvalidator {

    @Override
    public void invalidateChild(SimpleSlidingPaneLayout panelLayout, View view) {
        // Applies the child's layer paint in place of invalidating its bounds.
        ViewCompat.setLayerPaint(view, ((SimpleSlidingPaneLayout.LayoutParams) view.getLayoutParams()).layerPaint);
    }
}
