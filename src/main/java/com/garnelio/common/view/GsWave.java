/*
 * View that draws two concentric stroked circles at its centre and animates them with two
 * animators built in every constructor: a sequence of three wave steps and a repeating pulse.
 * startAnimation starts both, and detaching from the window cancels both. Each animator is given a
 * listener that holds this view. onDraw paints waveRadius at waveAlpha and circleRadius at full
 * opacity.
 */
package com.garnelio.common.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.garnelio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 波纹动画视图.
 */
public class GsWave extends View {
	
	int waveAlpha = 255;
	float innerRadius;
	float initRadius;
	float waveRadius;
	float circleRadius;
	float maxRadius;
	private int waveColor;
	
	AnimatorSet waveAnimatorSet;
	private ValueAnimator pulseAnimator;
	
	boolean detached = false;

	public GsWave(Context context) {
		super(context);
		initAnimators();
	}
	
	public GsWave(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimators();
	}

	public GsWave(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAnimators();
	}
	
	private void initAnimators() {
		// Each radius is half of a size dimension, and getDimension returns the size in pixels.
		innerRadius = getResources().getDimension(R.dimen.inner_circle_size) / 2.0f;
		initRadius = getResources().getDimension(R.dimen.outer_circle_init_size) / 2.0f;
		waveRadius = initRadius;
		circleRadius = initRadius;
		maxRadius = getResources().getDimension(R.dimen.outer_circle_size) / 2.0f;
		waveColor = 0xff00ff00;
		
		waveAnimatorSet = new AnimatorSet();
		List<Animator> animators = new ArrayList<Animator>();
		int waveCount = 3;
		// Counting down from 3 gives end values 1/3, 1/2 and 1.0. Each step lasts 840 ms and the
		// steps play one after another, 2520 ms in all, the same length as one pulse cycle.
		for (int i = waveCount; i > 0; i--) {
			float duration = 1.0f / i;
			ValueAnimator waveAnimator = ValueAnimator.ofFloat(0.0f, duration);
			waveAnimator.setDuration(840L);
			waveAnimator.addUpdateListener(new WaveAlphaListener(this, duration));
			animators.add(waveAnimator);
		}
		waveAnimatorSet.playSequentially(animators);
		waveAnimatorSet.addListener(new WaveAnimatorListener(this));
		
		// Values run from 1 to 0 and back to 1 within each 2520 ms cycle, repeated
		// Integer.MAX_VALUE times.
		pulseAnimator = ValueAnimator.ofFloat(1.0f, 0.0f, 1.0f);
		pulseAnimator.setDuration(2520l);
		pulseAnimator.addUpdateListener(new WaveProgressListener(this));
		pulseAnimator.setRepeatCount(Integer.MAX_VALUE);
        pulseAnimator.setRepeatMode(-1);
	}
	
	public void startAnimation() {
		waveAnimatorSet.start();
		pulseAnimator.start();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		detached = true;
		waveAnimatorSet.cancel();
		pulseAnimator.cancel();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		Paint painter = new Paint();
		painter.setColor(waveColor);
		painter.setStyle(Paint.Style.STROKE);
		painter.setStrokeWidth(2.0f);
		painter.setAlpha(waveAlpha);
		painter.setAntiAlias(true);
		// Integer division picks the centre: a width of 101 gives x = 50.
		canvas.drawCircle(width / 2, height / 2, waveRadius, painter);

		painter.setAlpha(255);
		canvas.drawCircle(width / 2, height / 2, circleRadius, painter);
	}
}
