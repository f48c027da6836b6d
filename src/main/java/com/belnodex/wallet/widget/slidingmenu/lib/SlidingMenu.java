/*
 * Keeps a menu view at index 0 under a content view and moves both by one shared fraction,
 * mPercentOpen. animateTo drives that fraction from its current value to 0 or 1 over 250 ms.
 * applyPercent turns it into the two translations, and drawChild reads it again for the
 * transformers and the dimming. The views never follow the finger. A rightward drag past the touch
 * slop opens the menu on release, and while the menu is open a touch on the uncovered content
 * closes it.
 */
package com.belnodex.wallet.widget.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A menu lying behind the screen's content on the left. Opening it slides the content right by
 * the menu's width (the canvas transformers may scale both as it goes); a tap on the content
 * still showing closes it again.
 */
public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    /** Touch mode in which dragging the content never opens the menu; other modes drag it open. */
    public static final int TOUCHMODE_NONE = 2;

    public interface CanvasTransformer {
        void transformCanvas(Canvas canvas, float percentOpen);
    }

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnCloseListener {
        void onClose();
    }

    private View mBehind;
    private View mContent;
    private int mBehindWidth;
    private float mBehindScrollScale;
    private boolean mFadeEnabled = true;
    private float mFadeDegree;
    private boolean mSlidingEnabled = true;
    private int mTouchModeAbove;
    private Drawable mBackgroundImage;
    private CanvasTransformer mBehindTransformer;
    private CanvasTransformer mAboveTransformer;
    private OnOpenListener mOpenListener;
    private OnOpenedListener mOpenedListener;
    private OnCloseListener mCloseListener;
    /** 0 closed, 1 open. */
    private float mPercentOpen;
    private ValueAnimator mAnimator;
    private float mDownX;
    private final int mTouchSlop;

    public SlidingMenu(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Default menu width, three quarters of the screen: 810 px on a display 1080 px wide.
        // setBehindWidthRes replaces it and updates a menu already added.
        mBehindWidth = context.getResources().getDisplayMetrics().widthPixels * 3 / 4;
    }

    public void setContent(View content) {
        if (mContent != null) removeView(mContent);
        mContent = content;
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        applyPercent();
    }

    public void setMenu(View menu) {
        if (mBehind != null) removeView(mBehind);
        mBehind = menu;
        // Inserted at index 0, below the content, which setContent always adds last. The menu
        // therefore draws underneath whichever order the two setters are called in.
        addView(menu, 0, new LayoutParams(mBehindWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        applyPercent();
    }

    /** The menu always lies on the left, the one side this app uses. */
    public void setMode(int mode) {
    }

    public void setBehindWidthRes(int resId) {
        mBehindWidth = getResources().getDimensionPixelSize(resId);
        if (mBehind != null) mBehind.getLayoutParams().width = mBehindWidth;
        requestLayout();
        applyPercent();
    }

    public void setTouchModeAbove(int touchMode) {
        mTouchModeAbove = touchMode;
    }

    public void setSlidingEnabled(boolean enabled) {
        mSlidingEnabled = enabled;
    }

    public void setFadeEnabled(boolean enabled) {
        mFadeEnabled = enabled;
    }

    /** How dark the menu is while hidden, 0 to 1; it lightens as the menu opens. */
    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
    }

    /** How far the menu moves as it opens, against the content: 0 it stays, 1 it moves as far. */
    public void setBehindScrollScale(float scale) {
        mBehindScrollScale = scale;
        applyPercent();
    }

    /** A picture drawn at the top of the menu's background, at the menu's full width. */
    public void setBackgroundImage(int resId) {
        mBackgroundImage = getResources().getDrawable(resId);
        invalidate();
    }

    public void setBehindCanvasTransformer(CanvasTransformer transformer) {
        mBehindTransformer = transformer;
    }

    public void setAboveCanvasTransformer(CanvasTransformer transformer) {
        mAboveTransformer = transformer;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        mOpenListener = listener;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        mOpenedListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        mCloseListener = listener;
    }

    public boolean isMenuShowing() {
        // True as soon as any part of the menu is open, including midway through an opening or
        // closing slide.
        return mPercentOpen > 0;
    }

    /** Opens the menu (this menu's one side). */
    public void showSecondaryMenu() {
        // onOpen fires on every call, before the slide starts; onOpened follows only when the
        // animation ends.
        if (mOpenListener != null) mOpenListener.onOpen();
        animateTo(1);
    }

    public void showContent() {
        animateTo(0);
    }

    private void animateTo(final float target) {
        // Cancelling a running slide first lets the new one start from wherever the menu is now,
        // so reversing midway does not jump.
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofFloat(mPercentOpen, target);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPercentOpen = (Float) animation.getAnimatedValue();
                applyPercent();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // A cancelled ValueAnimator still receives onAnimationEnd. This flag keeps an
            // interrupted slide from reporting onOpened or onClose.
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCancelled) return;
                if (target == 1 && mOpenedListener != null) mOpenedListener.onOpened();
                if (target == 0 && mCloseListener != null) mCloseListener.onClose();
            }
        });
        mAnimator.start();
    }

    private void applyPercent() {
        // The content moves right by the open part of the menu width. The menu starts offset left
        // by its width times mBehindScrollScale and reaches 0 when fully open. With width 810,
        // scale 0.25 and half open, the content sits at 405 and the menu at -101.25.
        if (mContent != null) mContent.setTranslationX(mPercentOpen * mBehindWidth);
        if (mBehind != null) mBehind.setTranslationX(-(1 - mPercentOpen) * mBehindWidth * mBehindScrollScale);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSlidingEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                // While open, the content still showing only takes the tap that closes the menu.
                return isMenuShowing() && mDownX >= mContent.getTranslationX();
            case MotionEvent.ACTION_MOVE:
                // Taken only for a rightward drag past the slop from a closed menu. A leftward
                // drag, or any drag while open, stays with the children.
                return !isMenuShowing() && mTouchModeAbove != TOUCHMODE_NONE && ev.getX() - mDownX > mTouchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Acts only on release and uses the down x kept by onInterceptTouchEvent, so the whole
        // slide plays as an animation.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            if (isMenuShowing()) {
                showContent();
            } else if (mTouchModeAbove != TOUCHMODE_NONE && ev.getX() - mDownX > mTouchSlop) {
                showSecondaryMenu();
            }
        }
        // Returning true keeps the rest of the gesture coming here, which the release handling
        // needs.
        return mSlidingEnabled;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mBackgroundImage != null && mBackgroundImage.getIntrinsicWidth() > 0) {
            // Drawn before the children from the layout's top left, so it stays in place while the
            // menu slides. The height keeps the picture's proportions: a 720 by 400 image at width
            // 810 gets 810 * 400 / 720 = 450 px.
            int width = mBehindWidth;
            mBackgroundImage.setBounds(0, 0, width,
                    width * mBackgroundImage.getIntrinsicHeight() / mBackgroundImage.getIntrinsicWidth());
            mBackgroundImage.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    /** Runs the transformers on each part in its own coordinates, and dims the hidden menu. */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        CanvasTransformer transformer = child == mContent ? mAboveTransformer : mBehindTransformer;
        canvas.save();
        if (transformer != null) {
            // The child's visual left edge, including its translation. The transformer therefore
            // works as if that edge were the origin, and translating back leaves super.drawChild
            // to place the child as usual.
            float left = child.getLeft() + child.getTranslationX();
            canvas.translate(left, 0);
            transformer.transformCanvas(canvas, mPercentOpen);
            canvas.translate(-left, 0);
        }
        boolean more = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        if (child == mBehind && mFadeEnabled) {
            // Covers the whole canvas right after the menu is drawn, and the content drawn next
            // covers its own part. The alpha falls as the menu opens: a degree of 0.35 gives 89
            // when closed and 0 when fully open.
            canvas.drawColor(Color.argb((int) (255 * mFadeDegree * (1 - mPercentOpen)), 0, 0, 0));
        }
        return more;
    }
}
