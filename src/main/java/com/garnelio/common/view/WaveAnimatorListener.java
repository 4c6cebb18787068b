/*
 * Loops the wave animation by restarting waveAnimatorSet whenever it ends, until the wave is
 * marked detached.
 */
package com.garnelio.common.view;

import android.animation.Animator;

class WaveAnimatorListener implements Animator.AnimatorListener {

	final GsWave wave;
	
	WaveAnimatorListener(GsWave wave) { 
		this.wave = wave;
	}
	
	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// The detached check stops the loop; cancelling does not end it, since onAnimationCancel
		// does nothing.
		if(!wave.detached) wave.waveAnimatorSet.start();
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

}
