/*
 * Draws a vertical index bar of 27 section letters, # followed by A to Z, and turns touches on it
 * into letter choices for a PhotoTouchListener. dispatchTouchEvent maps the touch height to a
 * letter index and reports each change with onScaleChanged, then onReset when the finger lifts.
 * onDraw paints each letter centred in an equal slice, highlighting the touched letter and the
 * current section. Callers set the current section by index or by letter, and indexOfLetter and
 * letterAt convert between the two.
 */
package com.garnelio.contacts.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garnelio.R;
import com.garnelio.common.CommonUtils;
import com.garnelio.common.DrawableUtils;

/**
 * 侧边栏
 */
public class LettersSelectionBar extends View {

    PhotoTouchListener listener;

    /**
     * Index of the letter under the finger, or -1 when no touch is active.
     */
    int touchedIndex = -1;
    /**
     * 字体默认大小
     */
    static float textSize = 12f;

    /**
     * Array order defines the indices: 0 is # and 1 to 26 are A to Z; touch mapping and drawing
     * both split the height by this length.
     */
    public static String[] sectionLetters = {"#", "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z"};

    private int selectedBackground;
    // 画笔
    Paint paint = new Paint();
    // 是否触摸滑动
    boolean touching = false;
    /**
     * Highlighted section index, changed only through setCurrentSectionHeader.
     */
    int currentSection;
    private int textColor;

    public LettersSelectionBar(Context context) {
        super(context);
        initColors(context);
    }

    public LettersSelectionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initColors(context);
    }

    public LettersSelectionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColors(context);
    }

    /**
     * Linear search that returns -1 for any string not in sectionLetters, including null.
     */
    public static int indexOfLetter(String letter) {
        for (int i = 0; i < sectionLetters.length; i++) {
            if (sectionLetters[i].equals(letter)) {
                return i;
            }
        }
        return -1;

    }

    /**
     * No range check, so a location outside 0 to 26 throws ArrayIndexOutOfBoundsException.
     */
    public static String letterAt(int location) {
        return sectionLetters[location];
    }

    private void initColors(Context context) {
        //选中字母的颜色背景 和 选中字母的背景颜色
        int letterSelectTextColorId = DrawableUtils.getThemeResourceId(context,
                R.attr.contactslist_right_letterselecttextcolor);
        textColor = context.getResources().getColor(letterSelectTextColorId);
        selectedBackground = DrawableUtils.getThemeResourceId(context,
                R.attr.contactslist_right_letterselectbg);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        int act = e.getAction();
        float y = e.getY(); // 点击y坐标
        float x = e.getX(); // 点击x
        int index = touchedIndex; // 已经选中的字母
        PhotoTouchListener l = listener;
        // 滑过字母集合的index
        int c = (int) (y / getHeight() * sectionLetters.length);

        // c scales y to the letter count: on a 540-pixel bar, y = 100 gives 100 / 540 * 27, which
        // truncates to 5, the letter E. Truncation toward zero maps a slightly negative y to 0,
        // while y at or past the height gives 27 or more and is ignored below.
        switch (act) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling clears the touch state and calls onReset, and the redraw
                // removes the touch highlight.
                touching = false; // 抬起
                touchedIndex = -1;
                // 为了刷新点击字母之后恢复原来的颜色
                if (l != null) {
                    l.onReset();
                }
                invalidate();
                break;

            case MotionEvent.ACTION_DOWN:
                touching = true;
                // The listener is told only when the index changes and stays inside the bar; with
                // no listener set, nothing is highlighted.
                if (index != c && l != null && c >= 0 && c < sectionLetters.length) {
                    l.onScaleChanged(c, y, x);
                    touchedIndex = c;
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (index != c && l != null && c >= 0 && c < sectionLetters.length) {
                    l.onScaleChanged(c, y, x);
                    touchedIndex = c;
                    invalidate();
                }
                break;
        }
        // Consumes every event, so onTouchEvent is never reached through this path and views
        // behind the bar get no touches.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touching) {
            // 点击的时候选中的字母背景
            this.setBackgroundResource(selectedBackground);
        } else {
            setBackgroundColor(0x00000000);
        }

        // Each letter gets height / 27 pixels by integer division: a 540-pixel bar gives 20, so
        // letter i sits on baseline 20 * i + 20.
        int viewHeight = getHeight();
        int viewWidth = getWidth();
        // 获取每一个字母的高度
        int singleHeight = viewHeight / sectionLetters.length;
        // 循环将字母显示在右边
        for (int i = 0; i < sectionLetters.length; i++) {
            paint.setColor(textColor); // 字体默认颜色
            // 字体默认大小
            paint.setTextSize(CommonUtils
                    .dpToPx(getContext(), textSize));
            paint.setAntiAlias(true); // 字体消除锯齿

            // Touched and current-section letters share the same highlight colour and bold text.
            if (i == touchedIndex) {
                // 点击的时候的字体颜色 和加粗
                paint.setColor(Color.parseColor("#f4a212"));
                paint.setFakeBoldText(true);
            }

            if (i == currentSection) {
                // 现在字母
                paint.setColor(Color.parseColor("#f4a212"));
                paint.setFakeBoldText(true);
            }

            // 字体的宽度
            float xPos = viewWidth / 2
                    - paint.measureText(sectionLetters[i]) / 2;
            // string, startw, starth, paint
            canvas.drawText(sectionLetters[i], xPos, singleHeight * i +
                    singleHeight, paint);
            // Reset on each pass so the highlight colour and bold do not carry over to the next
            // letter.
            paint.reset();// 清空画笔
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return super.onTouchEvent(e);
    }

    public void setCurrentSectionHeader(int position) {
        // Negative positions and the current one are ignored, so the bar redraws only on a change.
        if (position > -1 && position != currentSection) {
            this.currentSection = position;
            invalidate();
        }
    }

    public void setCurrentSectionHeader(String letter) {
        // Null is skipped, and unknown letters resolve to -1 and are ignored.
        if (letter != null) {
            int position = indexOfLetter(letter);
            if (position > -1 && position != currentSection) {
                this.currentSection = position;
                invalidate();
            }
        }
    }

    public void setOnTouchingLetterChangedListener(
            PhotoTouchListener listener) {
        this.listener = listener;
    }


}
