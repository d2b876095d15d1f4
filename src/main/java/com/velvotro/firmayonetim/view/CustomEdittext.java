/*
 * On a finger lift, onTouchEvent tests the touch point against a strip along each side that holds
 * a compound drawable, built by drawableArea. It reports the first hit to the listener and
 * consumes the event. Any other touch goes to the normal EditText handling.
 */
package com.velvotro.firmayonetim.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.velvotro.firmayonetim.listeners.DrawableClickListener;

/**
 * An EditText that tells its DrawableClickListener when one of its compound drawables is tapped.
 */
public class CustomEdittext extends EditText {

    /**
     * Null until setDrawableClickListener is called; while it is null, every touch goes straight
     * to the EditText.
     */
    private DrawableClickListener drawableClickListener;

    public CustomEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawableClickListener(DrawableClickListener drawableClickListener) {
        this.drawableClickListener = drawableClickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && drawableClickListener != null) {
            // getCompoundDrawables gives left, top, right, bottom, in the enum's order below.
            Drawable[] drawables = getCompoundDrawables();
            DrawableClickListener.DrawablePosition[] positions = {
                    DrawableClickListener.DrawablePosition.LEFT, DrawableClickListener.DrawablePosition.TOP,
                    DrawableClickListener.DrawablePosition.RIGHT, DrawableClickListener.DrawablePosition.BOTTOM};
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Sides are checked left, top, right, bottom, so where two strips overlap the earlier
            // side wins; a touch in the top-left corner with both drawables set reports LEFT.
            for (int i = 0; i < drawables.length; i++) {
                if (drawables[i] != null && drawableArea(i, drawables[i]).contains(x, y)) {
                    drawableClickListener.onClick(positions[i]);
                    // Returning true keeps this lift from the EditText's own tap handling.
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Each strip spans the whole view along its side and reaches inward by the padding plus the
     * drawable's bound size. For example, a right drawable 48 px wide with 16 px right padding on
     * a 400 px view gives x from 336 to 400.
     */
    private Rect drawableArea(int side, Drawable drawable) {
        int width = drawable.getBounds().width();
        int height = drawable.getBounds().height();
        switch (side) {
            case 0:
                return new Rect(0, 0, getPaddingLeft() + width, getHeight());
            case 1:
                return new Rect(0, 0, getWidth(), getPaddingTop() + height);
            case 2:
                return new Rect(getWidth() - getPaddingRight() - width, 0, getWidth(), getHeight());
            default:
                return new Rect(0, getHeight() - getPaddingBottom() - height, getWidth(), getHeight());
        }
    }
}
