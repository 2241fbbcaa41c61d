package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Replacement for the SlidingMenu library: a FrameLayout with a menu layer on the left under a
 * content layer. attachToActivity moves the activity's content views into the content layer;
 * toggle() slides the content right by the behind offset (the menu's width) to show the menu,
 * and back. A swipe right that starts within the touch margin opens the menu; a swipe left, or
 * a tap on the content, closes it. The shadow is drawn left of the content and the menu fades
 * in by the fade degree while it opens.
 */
public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int SLIDING_CONTENT = 1;

    private final FrameLayout menuLayer;
    private final FrameLayout contentLayer;
    private int touchModeAbove = -1;
    private int touchMargin;
    private int shadowWidth;
    private Drawable shadow;
    private int behindOffset;
    private float fadeDegree;
    private boolean showing;
    private ValueAnimator anim;
    private float downX;
    private final int touchSlop;

    public SlidingMenu(Activity activity) {
        super(activity);
        menuLayer = new FrameLayout(activity);
        menuLayer.setVisibility(INVISIBLE);
        contentLayer = new FrameLayout(activity);
        addView(menuLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(contentLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    /** Only LEFT exists here: the menu is always on the left. */
    public void setMode(int mode) {
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public void setTouchmodeMarginThreshold(int px) {
        touchMargin = px;
    }

    public void setShadowWidthRes(int dimenRes) {
        shadowWidth = getResources().getDimensionPixelSize(dimenRes);
    }

    public void setShadowDrawable(int drawableRes) {
        shadow = getContext().getDrawable(drawableRes);
    }

    /** How far toggle() moves the content: the width of the menu. */
    public void setBehindOffset(int px) {
        behindOffset = px;
        menuLayer.getLayoutParams().width = px;
        menuLayer.requestLayout();
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    /** Moves the children of the activity's content view into the content layer and puts this in their place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup root = activity.findViewById(android.R.id.content);
        while (root.getChildCount() > 0) {
            View child = root.getChildAt(0);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            root.removeViewAt(0);
            contentLayer.addView(child, lp);
        }
        root.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Inflates the layout into the menu layer with the activity's context. */
    public void setMenu(int layoutRes) {
        menuLayer.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, menuLayer, true);
    }

    public boolean isMenuShowing() {
        return showing;
    }

    public void toggle() {
        showing = !showing;
        if (anim != null) anim.cancel();
        menuLayer.setVisibility(VISIBLE);
        anim = ValueAnimator.ofFloat(contentLayer.getTranslationX(), showing ? behindOffset : 0);
        anim.setDuration(250);
        anim.addUpdateListener(a -> {
            float x = (Float) a.getAnimatedValue();
            contentLayer.setTranslationX(x);
            menuLayer.setAlpha(1 - fadeDegree * (behindOffset > 0 ? 1 - x / behindOffset : 0));
            if (x == 0 && !showing) menuLayer.setVisibility(INVISIBLE);
            invalidate();
        });
        anim.start();
    }

    /** Closed: a swipe right that starts within the touch margin opens; open: a swipe left or a tap on the content closes. */
    private boolean toggles(MotionEvent ev, boolean up) {
        float dx = ev.getX() - downX;
        if (showing) return dx < -touchSlop || up && downX >= contentLayer.getTranslationX();
        return touchModeAbove == TOUCHMODE_MARGIN && downX <= touchMargin && dx > touchSlop;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return showing && downX >= contentLayer.getTranslationX();
            case MotionEvent.ACTION_MOVE:
                return toggles(ev, false);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && toggles(ev, true)) toggle();
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int left = (int) contentLayer.getTranslationX();
        if (shadow != null && left > 0) {
            shadow.setBounds(left - shadowWidth, 0, left, getHeight());
            shadow.draw(canvas);
        }
    }
}
