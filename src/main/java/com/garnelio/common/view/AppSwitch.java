package com.garnelio.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.garnelio.AttrIds;
import com.garnelio.R;
import com.garnelio.common.StateDrawables;

/**
 * 自定义开关控件.
 */

public class AppSwitch extends CompoundButton {
    private static final int TOUCH_MODE_IDLE = 0;
    private static final int TOUCH_MODE_DOWN = 1;
    private static final int TOUCH_MODE_DRAGGING = 2;

    private static final int SANS = 1;
    private static final int SERIF = 2;
    private static final int MONOSPACE = 3;

    private Drawable thumbDrawable;
    private Drawable trackDrawable;
    private int thumbTextPadding;
    private int switchMinWidth;
    private int switchPadding;
    private CharSequence textOn;
    private CharSequence textOff;

    private int touchMode;
    private int touchSlop;
    private float downX;
    private float downY;
    /**
     * Obtained once per view and reused across gestures; cleared after taps and never recycled
     * here.
     */
    private VelocityTracker velocityTracker = VelocityTracker.obtain();
    private int minFlingVelocity;

    /**
     * Thumb offset in pixels from the inner left of the track, kept between 0 and
     * getThumbScrollRange().
     */
    private float thumbPosition;

    private int switchWidth;
    private int switchHeight;
    private int thumbWidth; // Does not include padding

    private int switchLeft;
    private int switchTop;
    private int switchRight;
    private int switchBottom;

    private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Layout textOnLayout;
    private Layout textOffLayout;

    private final Rect paddingRect = new Rect();
	
    private static final int[] CHECKED_STATE_SET = {
        android.R.attr.state_checked
    };

    /**
     * Construct a new Switch with default styling.
     *
     * @param context The Context that will determine this widget's theming.
     */
    public AppSwitch(Context context) {
        this(context, null);
    }

    /**
     * Construct a new Switch with default styling, overridden by the specified
     * attributes.
     *
     * @param context The Context that will determine this widget's theming.
     * @param attrs Specification of attributes that should deviate from default styling.
     */
    public AppSwitch(Context context, AttributeSet attrs) {
        // The one-argument form resolves the default style from R.attr.appSwitch.
        this(context, attrs, R.attr.appSwitch);
    }

    /**
     * Construct a new Switch with a default style determined by the given theme attribute,
     * overridden by the specified attributes.
     *
     * @param context The Context that will determine this widget's theming.
     * @param attrs Specification of attributes that should deviate from the default styling.
     * @param defStyle An attribute ID within the active theme containing a reference to the
     *                 default style for this widget.
     */
    public AppSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        textPaint.density = getResources().getDisplayMetrics().density;

        TypedArray a = context.obtainStyledAttributes(attrs,
        		AttrIds.appSwitch, defStyle, 0);

        // Index 0 and 1 follow the order of the AttrIds.appSwitch array.
        thumbDrawable = a.getDrawable(0); // 0
        trackDrawable = a.getDrawable(1); // 1
        
        // 未配置轨道图片时使用默认图片
        if (trackDrawable == null) {
        	trackDrawable = getResources().getDrawable(R.drawable.switch_track_holo_light);
        }
        // Replaces the styled thumb read above with the built state list, so the thumb attribute
        // has no lasting effect.
        initThumbDrawables();
        // Both labels start empty, so the text layouts made in onMeasure hold no text.
        textOn = "";
        textOff = "";
        thumbTextPadding = 0;
        switchMinWidth = 0;
        switchPadding = 0;
        a.recycle();

        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();

        // Refresh display with current params
        refreshDrawableState();
        // Re-applying the current state places the thumb to match it before the first layout.
        setChecked(isChecked());
        // A null listener still marks the view clickable, so clicks reach the base toggle.
        setOnClickListener(null);
    }

    private Layout makeLayout(CharSequence text) {
        // Width is the text's desired width rounded up, so the text lays out on one line without
        // wrapping.
        return new StaticLayout(text, textPaint, (int) Math.ceil(Layout.getDesiredWidth(text, textPaint)),
                Layout.Alignment.ALIGN_NORMAL, 1.f, 0, true);
    }

    /**
     * An index other than SANS, SERIF or MONOSPACE leaves the typeface null, which
     * setTypefaceStyle then handles.
     */
    private void applyTypefaceFamily(int typefaceIndex, int styleIndex) {
        Typeface tf = null;
        switch (typefaceIndex) {
            case SANS:
                tf = Typeface.SANS_SERIF;
                break;

            case SERIF:
                tf = Typeface.SERIF;
                break;

            case MONOSPACE:
                tf = Typeface.MONOSPACE;
                break;
        }

        setTypefaceStyle(tf, styleIndex);
    }

    /**
     * 取消父类的触摸回调.
     */
    private void cancelSuperTouch(MotionEvent e) {
        // Sends a cancel copy to the base class so a finished drag does not also count as a click;
        // the copy is recycled and the caller's event stays untouched.
        MotionEvent e1 = MotionEvent.obtain(e);
        e1.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(e1);
        e1.recycle();
    }

    // 通过setChecked()设置按钮状态
    private void setCheckedDirect(boolean checked) {
        // Routes through setChecked, which also moves the thumb and redraws.
        setChecked(checked);
    }

    private boolean isThumbHit(float x, float y) {
        // Fills the shared paddingRect with the thumb's padding, overwriting whatever it held.
        thumbDrawable.getPadding(paddingRect);

        final int top = switchTop - touchSlop;

		// The hit box is the thumb's current rectangle grown by touchSlop on each side, so a touch
		// just outside the thumb still starts a drag.
		final int left = (switchLeft + (int) (thumbPosition + 0.5f))
				- touchSlop;
		// right starts from left, which already has touchSlop taken off, so the box reaches only
		// slightly past the thumb on the right.
		final int right = left + thumbWidth + paddingRect.left + paddingRect.right + touchSlop;
		final int bottom = switchBottom + touchSlop;
		return x > left && x < right && y > top && y < bottom;
    }

    /**
     * 初始化开关图片.
     */
    private void initThumbDrawables() {
    	Resources r = getResources();
    	Drawable offDrawable;
    	Drawable onDrawable;
    	Drawable disabledOnDrawable;
    	Drawable bgDrawable = r.getDrawable(R.drawable.switch_thumb_bg);
    	// Each state gets its own background and thumb instances rather than sharing one drawable
    	// across layers.
    	Drawable thumbDrawable = r.getDrawable(R.drawable.switch_thumb);
    	Drawable[] layers1 = new Drawable[] { bgDrawable, thumbDrawable };
    	offDrawable = new LayerDrawable(layers1);
    	bgDrawable = r.getDrawable(R.drawable.switch_thumb_bg);
    	thumbDrawable = StateDrawables.createThemeBitmapDrawable(getContext(), R.drawable.switch_thumb_activated);
    	Drawable[] layers2 = new Drawable[] { bgDrawable, thumbDrawable };
    	onDrawable = new LayerDrawable(layers2);
    	bgDrawable = r.getDrawable(R.drawable.switch_thumb_bg);
    	thumbDrawable = r.getDrawable(R.drawable.switch_thumb_activated_disabled);
    	Drawable[] layers3 = new Drawable[] { bgDrawable, thumbDrawable };
    	disabledOnDrawable = new LayerDrawable(layers3);
    	
    	StateListDrawable d = new StateListDrawable();
    	// Enabled and checked shows the activated thumb; disabled and checked shows the disabled
    	// version.
    	d.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_checked }, onDrawable);
    	d.addState(new int[] { -android.R.attr.state_enabled, android.R.attr.state_checked }, disabledOnDrawable);
    	// The empty state set matches anything, so it has to be added last or it would hide the
    	// checked entries.
    	d.addState(new int[] { }, offDrawable);
    	this.thumbDrawable = d;
    }

    private void finishDrag(MotionEvent ev) {
        boolean newCheckedState;
        touchMode = TOUCH_MODE_IDLE;

        // Only ACTION_UP on an enabled view may change state; a cancel or disabled view snaps
        // back.
        final boolean commitChange = ev.getAction() == MotionEvent.ACTION_UP && isEnabled();

        // Cancels the base touch before setting state so the release is not also handled as a
        // click toggle.
        cancelSuperTouch(ev);

        if (commitChange) {
            // Velocity is in pixels per second; a horizontal fling faster than minFlingVelocity
            // chooses the side by direction.
            velocityTracker.computeCurrentVelocity(1000);
            float xvel = velocityTracker.getXVelocity();
            if (Math.abs(xvel) > minFlingVelocity) {
                if (isLayoutRtl()) {
                    newCheckedState = xvel < 0;
                } else {
                    newCheckedState = xvel > 0;
                }
            } else {
                // Otherwise the thumb position decides: past half the range counts as checked.
                newCheckedState = getTargetCheckedState();
            }
            setCheckedDirect(newCheckedState);
        } else {
            // Re-applying the current state snaps the thumb back to its resting end.
            setCheckedDirect(isChecked());
        }
    }

    private boolean getTargetCheckedState() {
        if (isLayoutRtl()) {
            // With range 40, position 20 or more is checked in LTR; in RTL, 20 or less is.
            return thumbPosition <= getThumbScrollRange() / 2;
        } else {
            return thumbPosition >= getThumbScrollRange() / 2;
        }
    }

    private int getThumbScrollRange() {
        if (trackDrawable == null) {
            return 0;
        }
        trackDrawable.getPadding(paddingRect);
        // Travel left for the thumb; with track 80 wide, thumb 30 and padding 5 each side the
        // range is 40.
        return switchWidth - thumbWidth - paddingRect.left - paddingRect.right;
    }

    private void setThumbPosition(boolean checked) {
        if (isLayoutRtl()) {
            // In RTL the checked thumb rests at 0 and the unchecked thumb at the far end.
            thumbPosition = (checked == false) ? getThumbScrollRange() : 0;
        } else {
            thumbPosition = checked ? getThumbScrollRange() : 0;
        }
    }

    /**
     * Neither argument is used: the size is always set to 16 and the typeface reset to the default
     * family and style.
     */
    public void refreshTextSize(Context context, int textSize) {
    	
    	// Only a real size change triggers relayout.
    	if (16 != textPaint.getTextSize()) {
        	textPaint.setTextSize(16);
            requestLayout();
        } 
        applyTypefaceFamily(-1, -1);
    }
    
    public void setTypefaceStyle(Typeface tf, int style) {
        // A positive style picks a styled face and fakes any bold or italic the face itself lacks.
        if (style > 0) {
            if (tf == null) {
                tf = Typeface.defaultFromStyle(style);
            } else {
                tf = Typeface.create(tf, style);
            }

            setSwitchTypeface(tf);
            // now compute what (if any) algorithmic styling is needed
            int typefaceStyle = tf != null ? tf.getStyle() : 0;
            // Bits requested but missing from the face; for BOLD_ITALIC on a face that has only
            // bold, need is ITALIC.
            int need = style & ~typefaceStyle;
            textPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
            // A -0.25 skew slants text to stand in for a missing italic face.
            textPaint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
        } else {
            textPaint.setFakeBoldText(false);
            textPaint.setTextSkewX(0);
            setSwitchTypeface(tf);
        }
    }

    public boolean isLayoutRtl() {
        // Always false, so every RTL branch in this class is unreachable as it stands.
        return false;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        int[] myDrawableState = getDrawableState();

        if (thumbDrawable != null) {
            // Both drawables follow the view state so the thumb picks up checked and enabled
            // changes.
            thumbDrawable.setState(myDrawableState);
        }

        if (trackDrawable != null) {
            trackDrawable.setState(myDrawableState);
        }

        invalidate();
    }

    @Override
    public int getCompoundPaddingLeft() {
        if (!isLayoutRtl()) {
            return super.getCompoundPaddingLeft();
        }
        int padding = super.getCompoundPaddingLeft() + switchWidth;
        if (!TextUtils.isEmpty(getText())) {
            padding += switchPadding;
        }
        return padding;
    }

    @Override
    public int getCompoundPaddingRight() {
        if (isLayoutRtl()) {
            return super.getCompoundPaddingRight();
        }
        // Reserves room on the right for the switch, plus switchPadding when there is label text.
        int padding = super.getCompoundPaddingRight() + switchWidth;
        if (!TextUtils.isEmpty(getText())) {
            padding += switchPadding;
        }
        return padding;
    }

    /**
     * Returns the minimum width of the switch, in pixels.
     *
     * @return The minimum width of the switch, in pixels.
     *
     * @see #setSwitchMinWidth(int)
     */
    public int getSwitchMinWidth() {
        return switchMinWidth;
    }

    /**
     * Returns the padding of the switch, in pixels.
     *
     * @return The padding of the switch, in pixels.
     *
     * @see #setSwitchPadding(int)
     */
    public int getSwitchPadding() {
        return switchPadding;
    }

    /**
     * Returns the text displayed when the button is not in the checked state.
     *
     * @return The text displayed when the button is not checked.
     *
     * @see #setTextOff(CharSequence)
     */
    public CharSequence getTextOff() {
        return textOff;
    }

    /**
     * Returns the text displayed when the button is in the checked state.
     *
     * @return The text displayed when the button is checked.
     *
     * @see #setTextOn(CharSequence)
     */
    public CharSequence getTextOn() {
        return textOn;
    }

    /**
     * Returns the drawable used as the switch "thumb".
     *
     * @return The drawable used as the switch thumb.
     *
     * @see #setThumbDrawable(Drawable)
     */
    public Drawable getThumbDrawable() {
        return thumbDrawable;
    }

    /**
     * Returns the amount of padding on either side of text in the switch thumb.
     *
     * @return The amount of padding on either side of the thumb text, in pixels.
     *
     * @see #setThumbTextPadding(int)
     */
    public int getThumbTextPadding() {
        return thumbTextPadding;
    }

    /**
     * Returns the drawable used as the switch "track".
     *
     * @return The drawable used as the switch track.
     *
     * @see #setTrackDrawable(Drawable)
     */
    public Drawable getTrackDrawable() {
        return trackDrawable;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (thumbDrawable != null) {
            thumbDrawable.jumpToCurrentState();
        }
        if (trackDrawable != null) {
            trackDrawable.jumpToCurrentState();
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so the checked state can be merged in.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Reuses the shared paddingRect, filled first with track padding and then with thumb
        // padding.
        final Rect thumbPadding = paddingRect;
        final int switchLeft = this.switchLeft;
        final int switchTop = this.switchTop;
        final int switchRight = this.switchRight;
        final int switchBottom = this.switchBottom;

        trackDrawable.setBounds(switchLeft, switchTop, switchRight, switchBottom);
        trackDrawable.draw(canvas);

        final int switchInnerLeft;
        final int switchInnerRight;
        canvas.save();

        trackDrawable.getPadding(thumbPadding);
        switchInnerLeft = switchLeft + thumbPadding.left;
        final int thumbTop = switchTop + thumbPadding.top;
        switchInnerRight = switchRight - thumbPadding.right;
        final int thumbBottom = switchBottom - thumbPadding.bottom;

        // Clips to the track's inner width so the thumb never paints over the track's horizontal
        // padding.
        canvas.clipRect(switchInnerLeft, switchTop, switchInnerRight, switchBottom);

        thumbDrawable.getPadding(thumbPadding);
		final int thumbLeft = switchInnerLeft -thumbPadding.left
				+ (int) (thumbPosition + 0.5f);
		final int thumbRight = switchInnerLeft + (int) (thumbPosition + 0.5f)
				+ thumbWidth + thumbPadding.right;
		thumbDrawable.setBounds(thumbLeft, thumbTop, thumbRight,
				thumbBottom);
		thumbDrawable.draw(canvas);
		canvas.restore();
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Reported to accessibility services as a platform Switch.
        event.setClassName(Switch.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(Switch.class.getName());
        final CharSequence switchText = isChecked() ? textOn : textOff;
        if (!TextUtils.isEmpty(switchText)) {
            final CharSequence oldText = info.getText();
            if (TextUtils.isEmpty(oldText)) {
                info.setText(switchText);
            } else {
                final StringBuilder newText = new StringBuilder();
                // Node text becomes the label, a space, then the on or off text.
                newText.append(oldText).append(' ').append(switchText);
                info.setText(newText);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Puts the thumb back at its resting end for the current state on every layout, ending any
        // partial drag offset.
        setThumbPosition(isChecked());

        final int switchRight;
        final int switchLeft;
        if (isLayoutRtl()) {
            switchLeft = getPaddingLeft();
            switchRight = switchLeft + switchWidth;
        } else {
            // In LTR the switch sits flush with the right padding edge.
            switchRight = getWidth() - getPaddingRight();
            switchLeft = switchRight - switchWidth;
        }

        final int switchTop;
        final int switchBottom;
        switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
            // Any vertical gravity other than center or bottom falls through to top.
            default:
            case Gravity.TOP:
                switchTop = getPaddingTop();
                switchBottom = switchTop + switchHeight;
                break;

            case Gravity.CENTER_VERTICAL:
                // Centers the switch between the top and bottom padding.
                switchTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2 -
                        switchHeight / 2;
                switchBottom = switchTop + switchHeight;
                break;

            case Gravity.BOTTOM:
                switchBottom = getHeight() - getPaddingBottom();
                switchTop = switchBottom - switchHeight;
                break;
        }

        this.switchLeft = switchLeft;
        this.switchTop = switchTop;
        this.switchBottom = switchBottom;
        this.switchRight = switchRight;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Layouts are built once; later setTextOn or setTextOff calls do not rebuild them.
        if (textOnLayout == null) {
            textOnLayout = makeLayout(textOn);
        }
        if (textOffLayout == null) {
            textOffLayout = makeLayout(textOff);
        }

        trackDrawable.getPadding(paddingRect);
        // Switch size comes from the track's intrinsic size; switchMinWidth and thumb text padding
        // have no effect on measuring.
        final int switchWidth = trackDrawable.getIntrinsicWidth();
        final int switchHeight = trackDrawable.getIntrinsicHeight();

        final int thumbWidth = thumbDrawable.getIntrinsicWidth();
        this.thumbWidth = thumbWidth;
        this.switchWidth = switchWidth;
        this.switchHeight = switchHeight;

        // The switch fields must be set before super.onMeasure, which reads compound padding based
        // on switchWidth.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getMeasuredHeight() < switchHeight) {
            // Grows the height to at least the track height, keeping the measured width.
            setMeasuredDimension(getMeasuredWidthAndState(), switchHeight);
        }
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);

        final Layout layout = isChecked() ? textOnLayout : textOffLayout;
        if (layout != null && !TextUtils.isEmpty(layout.getText())) {
            event.getText().add(layout.getText());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event is fed to the tracker so a fling velocity is available at release.
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                final float x = ev.getX();
                final float y = ev.getY();
                // Drags start only from touches near the thumb; other touches go straight to the
                // base click handling.
                if (isEnabled() && isThumbHit(x, y)) {
                    touchMode = TOUCH_MODE_DOWN;
                    downX = x;
                    downY = y;
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                switch (touchMode) {
                    case TOUCH_MODE_IDLE:
                        // Didn't hit the thumb, work normally
                        break;

                    case TOUCH_MODE_DOWN: {
                        final float x = ev.getX();
                        final float y = ev.getY();
                        // Movement beyond touchSlop on either axis turns a press into a drag.
                        if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
                            touchMode = TOUCH_MODE_DRAGGING;
                            // Keeps parents such as scroll containers from taking over the gesture
                            // once dragging starts.
                            getParent().requestDisallowInterceptTouchEvent(true);
                            downX = x;
                            downY = y;
                            return true;
                        }
                        break;
                    }

                    case TOUCH_MODE_DRAGGING: {
                        final float x = ev.getX();
                        final float thumbScrollRange = getThumbScrollRange();
                        final float thumbScrollOffset = x - downX;
                        // Adds the finger's movement to the thumb, clamped to 0 through the scroll
                        // range.
                        float thumbPosition = Math.max(0, Math.min(this.thumbPosition + thumbScrollOffset, thumbScrollRange));
                        if (thumbPosition != this.thumbPosition) {
                            this.thumbPosition = thumbPosition;
                            // downX advances only when the thumb actually moves, so movement past
                            // a clamped end is not stored.
                            downX = x;
                            invalidate();
                        }
                        // While dragging the base class never sees the move.
                        return true;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (touchMode == TOUCH_MODE_DRAGGING) {
                    // A drag ends through finishDrag and is consumed, so it does not also become a
                    // click.
                    finishDrag(ev);
                    return true;
                }
                touchMode = TOUCH_MODE_IDLE;
                velocityTracker.clear();
                break;
            }
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);

        // Follows the stored state after super, which may skip the change or alter it in a
        // listener.
        setThumbPosition(isChecked());
        invalidate();
    }

    /**
     * Set the minimum width of the switch, in pixels.
     *
     * @param pixels The minimum width of the switch, in pixels.
     *
     * @see #getSwitchMinWidth()
     */
    public void setSwitchMinWidth(int pixels) {
        switchMinWidth = pixels;
        requestLayout();
    }

    /**
     * Set the padding of the switch, in pixels. This padding is placed between the
     * button text and the switch itself.
     *
     * @param pixels The padding of the switch, in pixels.
     *
     * @see #getSwitchPadding()
     */
    public void setSwitchPadding(int pixels) {
        switchPadding = pixels;
        requestLayout();
    }

    /**
     * Set the typeface to be used for the switch text label.
     *
     * @param tf The typeface to be used for the switch text label.
     */
    public void setSwitchTypeface(Typeface tf) {
        if (textPaint.getTypeface() != tf) {
            textPaint.setTypeface(tf);

            requestLayout();
            invalidate();
        }
    }

    /**
     * Sets the text displayed when the button is not in the checked state.
     *
     * @param textOff The text to display in the "off" state.
     *
     * @see #getTextOff()
     */
    public void setTextOff(CharSequence textOff) {
        this.textOff = textOff;
        requestLayout();
    }

    /**
     * Sets the text displayed when the button is in the checked state.
     *
     * @param textOn The text to display in the "on" state.
     *
     * @see #getTextOn()
     */
    public void setTextOn(CharSequence textOn) {
        this.textOn = textOn;
        requestLayout();
    }

    /**
     * Sets the drawable used as the switch "thumb" - the piece that
     * the user drags back an forth to indicate the new state.
     *
     * @param thumb Drawable representing the thumb
     * @see #getThumbDrawable()
     */
    public void setThumbDrawable(Drawable thumb) {
        this.thumbDrawable = thumb;
        // The new drawable is not given the view's current drawable state here.
        requestLayout();
    }

    /**
     * Sets the resource used as the switch "thumb" - the piece that
     * the user drags back an forth to indicate the new state.
     *
     * @param resId Resource ID of a Drawable representing the thumb
     * @see #setThumbDrawable(Drawable)
     */
    public void setThumbResource(int resId) {
        setThumbDrawable(getContext().getResources().getDrawable(resId));
    }

    /**
     * Sets the amount of padding on either side of text displayed within
     * the switch thumb.
     *
     * @param pixels Amount of padding on either side of thumb text, in pixels
     * @see #getThumbTextPadding()
     */
    public void setThumbTextPadding(int pixels) {
        thumbTextPadding = pixels;
        requestLayout();
    }

    /**
     * Sets the drawable used as the switch "track" - the piece that
     * the thumb slides within.
     *
     * @param track Drawable representing the track
     * @see #getTrackDrawable()
     */
    public void setTrackDrawable(Drawable track) {
        trackDrawable = track;
        requestLayout();
    }

    /**
     * Sets the resource used as the switch "track" - the piece that
     * the thumb slides within.
     *
     * @param resId Resource ID of a Drawable representing the track
     * @see #setTrackDrawable(Drawable)
     */
    public void setTrackResource(int resId) {
        setTrackDrawable(getContext().getResources().getDrawable(resId));
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Lets the thumb and track animate and invalidate this view.
        return super.verifyDrawable(who) || (who == thumbDrawable) || (who == trackDrawable);
    }
}
