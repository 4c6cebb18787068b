/*
 * Drives the wave's fade and growth from the animated fraction, applying only every fifth update
 * to cut redraws.
 */
package com.garnelio.common.view;

import android.animation.ValueAnimator;

class WaveAlphaListener implements ValueAnimator.AnimatorUpdateListener {

	final GsWave wave;
	private final float alphaScale;
	private int frameCounter;
	
	WaveAlphaListener(GsWave wave, float scale) { 
		this.wave = wave;
		alphaScale = scale;
		frameCounter = 0;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator valueAnimator) {
		frameCounter++;
		if(frameCounter % 5 == 0) { 
			float factor = ((Float) valueAnimator.getAnimatedValue()).floatValue();
			// With alphaScale 1 and factor 0.4, alpha becomes 153 and the radius sits 40% of the
			// way from initRadius to maxRadius.
			wave.waveAlpha = (int) (255f * (alphaScale-factor));
			wave.waveRadius = wave.initRadius + factor * (wave.maxRadius - wave.initRadius);
			wave.invalidate();
			frameCounter = 0;
		}
	}

}
