/*
 * Grows the wave's circleRadius from innerRadius toward initRadius as the animated fraction rises,
 * without invalidating the view.
 */
package com.garnelio.common.view;

import android.animation.ValueAnimator;

class WaveProgressListener implements ValueAnimator.AnimatorUpdateListener {

	final GsWave wave;

	WaveProgressListener(GsWave wave) { 
		this.wave = wave;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator valueAnimator) {
		float val = ((Float) valueAnimator.getAnimatedValue()).floatValue();
		wave.circleRadius =  wave.innerRadius + val * (wave.initRadius - wave.innerRadius);
	}

}
