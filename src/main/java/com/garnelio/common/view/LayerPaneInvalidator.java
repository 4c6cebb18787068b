/*
 * Replaces the base redraw by giving the child the layer paint held in its layout params; no
 * invalidate region is posted.
 */
package com.garnelio.common.view;

import android.view.View;

class LayerPaneInvalidator extends BasePaneInvalidator {

    @Override
    public void invalidateChild(SimpleSlidingPaneLayout panelLayout, View view) {
        view.setLayerPaint(((SimpleSlidingPaneLayout.LayoutParams) view.getLayoutParams()).layerPaint);
    }
}
