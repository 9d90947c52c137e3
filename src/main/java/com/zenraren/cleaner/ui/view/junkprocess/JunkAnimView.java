/*
 * Draws a junk-cleaning animation behind this layout's children. startAnimation builds six falling
 * icons, each with three bubbles started at the same height. Every dispatchDraw then draws the
 * items still above bottomY, advances all of them one step and asks for another frame. viewWidth,
 * leftX and bottomY come from onMeasure, so startAnimation is ignored until the view has been
 * measured. The run stops when the last icon and the last bubble have passed bottomY, and the
 * AnimationListener hears a start before the items are built and an end when the run stops or
 * building fails.
 */
package com.zenraren.cleaner.ui.view.junkprocess;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zenraren.cleaner.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.DisplayTimeUtil;

/**
 * Displays the animation of removing junk from the phone
 */

public class JunkAnimView extends RelativeLayout {
    /**
     * One drawable id per falling icon, taken in this order by resetItems, which creates exactly
     * iconCount icons; each extra id adds one icon and three bubbles.
     */
    private int[] iconDrawables = {R.drawable.ih, R.drawable.ii, R.drawable.ij, R.drawable.ik, R
            .drawable.il, R.drawable.im};
    private final int iconCount = iconDrawables.length;

    /**
     * Set from onMeasure; startAnimation does nothing while either is 0, and resetItems falls back
     * to the screen width if viewWidth is still 0.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * leftX and bottomY come from onMeasure: icons aim near leftX, and bottomY is the line past
     * which items are no longer drawn and which ends the run.
     */
    private float leftX;
    private float rightX;
    private float bottomY;

    /**
     * Starting radius of every bubble in pixels; the bubble builders also use it as the horizontal
     * scatter, so each bubble's endX lies within about radius of viewWidth / 2.
     */
    private float radius = 20f;
    private List<JunkBubble> bubbles;
    private Paint paint;

    private List<JunkIcon> icons;
    private Random random = new Random();
    /**
     * Set after a successful startAnimation and cleared in the frame where drawIcons finds the
     * last icon and last bubble past bottomY; dispatchDraw only draws and re-invalidates while it
     * is set.
     */
    private boolean running = false;
    private AnimationListener listener;

    public JunkAnimView(Context context) {
        super(context);
        initPaint();
    }

    public JunkAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public JunkAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Starts left of the view, further left for later icons (orderStamp runs 1 to 6), and aims at
     * the center. With bottomY 672, y -48 and radius 20, distY is 740, the fall takes 46.25 frames
     * at 16 px each, and shrinkRate 10 / 46.25 ≈ 0.22 halves the radius by the landing.
     */
    private JunkBubble createFallingBubble(int orderStamp, float y) {
        float startX = -1 * random.nextInt(viewWidth / 2) * orderStamp - radius;
        float endX = viewWidth / 2 + random.nextInt((int) (radius * 2)) - radius;
        float speedY = 16;
        float distY = bottomY - y + radius;
        float timeElapsed = distY / speedY;
        float r = radius * 0.5f;
        float shrinkRate = r / timeElapsed;

        JunkBubble junkBubble = new JunkBubble(startX, y, radius);
        junkBubble.setSpeedX((endX - startX) / timeElapsed);
        junkBubble.setSpeedY(speedY);
        junkBubble.setShrinkRate(shrinkRate);
        return junkBubble;
    }

    private JunkBubble createSideBubble(int orderStamp, float y) {
        /**
         * 评估从y点移动到底部的时间
         * 计算此段时间所移动的距离
         * 将此bubble移动到目标点
         */

        y += radius * 2;
        // Starts past the right edge by at least radius + viewWidth / 9, spread further right for
        // later icons; y was first pushed down by one diameter, so the time and shrink rate use
        // that lower start.
        float startX =
                viewWidth + radius + random.nextInt(viewWidth / 6) * orderStamp + viewWidth / 9;
        float endX = viewWidth / 2 + random.nextInt((int) (radius * 2)) - radius;
        float speedY = 16;
        float distY = bottomY - y + radius;
        float timeElapsed = distY / speedY;
        float r = radius * 0.5f;
        float shrinkRate = r / timeElapsed;

        JunkBubble junkBubble = new JunkBubble(startX, y, radius);
        junkBubble.setSpeedX((endX - startX) / timeElapsed);
        junkBubble.setSpeedY(speedY);
        junkBubble.setShrinkRate(shrinkRate);
        return junkBubble;
    }

    private JunkBubble createCenterBubble(int oderStamp, float y) {

        /**
         * 计算目标点
         * 计算时间
         * 计算缩减值
         */
        float startX = random.nextInt(viewWidth);
        float endX = viewWidth / 2 + random.nextInt((int) (2 * radius)) - radius;
        float speedY = 16;
        // Unlike the other two builders, distY has no + radius, so the shrink is spread over a
        // shorter fall; the start x is random inside the view.
        float distY = bottomY - y;
        float timeElapsed = distY / speedY;
        float r = radius * 0.5f;
        float shrinkRate = Math.abs(r) / timeElapsed;

        JunkBubble junkBubble = new JunkBubble(startX, y, radius);
        junkBubble.setSpeedX((endX - startX) / timeElapsed);
        junkBubble.setSpeedY(speedY);
        junkBubble.setShrinkRate(shrinkRate);
        return junkBubble;
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xB3FFFFFF);
    }

    private void drawIcons(Canvas canvas) {
        if (icons != null) {
            for (JunkIcon junkIcon : icons) {
                // isVisible is true once the icon has passed bottomY, so icons are drawn only
                // above that line, while move keeps running for all of them.
                if (!junkIcon.isVisible(bottomY)) {
                    junkIcon.draw(getContext(), canvas);
                }
                junkIcon.move();
            }

            // The last icon starts highest and so lands last, and the last bubble is the center
            // bubble at that icon's height; once both are past bottomY the run ends, and
            // invalidate draws one more frame with running false so nothing stays painted.
            if (icons.get(icons.size() - 1).isVisible(bottomY) && bubbles.get(bubbles.size() - 1)
                    .isVisible(bottomY)) {
                running = false;
                invalidate();
                if (listener != null) listener.onAnimationEnd();
            }
        }
    }

    private void drawBubbles(Canvas canvas) {
        if (bubbles != null) {
            for (JunkBubble bubble : bubbles) {
                if (!bubble.isVisible(bottomY)) {
                    bubble.draw(canvas, paint);
                }
                bubble.move();
            }
        }
    }

    private void resetItems() {
        if (bubbles == null) {
            bubbles = new ArrayList<>();
        } else {
            bubbles.clear();
        }

        if (icons == null) {
            icons = new ArrayList<>();
        } else {
            icons.clear();
        }

        // This local radius hides the field: it is half the intrinsic height of the first icon
        // drawable and sizes the icons, while the field stays the bubble radius.
        final Drawable ikDrawable = getResources().getDrawable(R.drawable.ih);
        int radius = ikDrawable.getIntrinsicHeight() / 2;
        if(radius<=0){
            radius = 8552448;
        }
        final float iconRadius = radius * 0.5f;

        // The cast applies before the multiplication: with an intrinsic height of 96, radius is
        // 48, iconRadius 24 and the first icon's center starts at -48, just above the top.
        int lastY = (int) -iconRadius * 2;

        // bottomY is normally set in onMeasure; 0 means it has not run, so the screen height is
        // used instead.
        bottomY = bottomY == 0 ? DisplayTimeUtil.getScreenHeight(getContext()) : bottomY;

        final float maxHeightPerFall = bottomY / 3;

        if (viewWidth == 0) {
            viewWidth = DisplayTimeUtil.getScreenWidth(getContext());
        }

        //不同的图标水平速度不一样,延迟时间也不一样
        for (int i = 1; i <= iconCount; i++) {
            //重置图标
            JunkIcon junkIcon = new JunkIcon();

            //当前drawable的起始位置
            final int startX = random.nextInt(viewWidth / 2) + viewWidth/4;
            if (i != 1) {
                // Each later icon starts higher by a random amount in [maxHeightPerFall, 2 ×
                // maxHeightPerFall); with bottomY 672 that is 224 to 447 px, so the icons arrive
                // one after another.
                float offsetY = random.nextInt((int) (maxHeightPerFall)) + maxHeightPerFall;
                lastY = (int) (lastY + -offsetY);
            }

            junkIcon.setDrawableId(iconDrawables[i - 1]);
            junkIcon.setBounds(new Rect(startX - radius, lastY - radius, startX + radius, lastY +
                    radius));
            // Icons aim at a random x from leftX + iconRadius to below leftX + 3 × iconRadius,
            // fall 18 px per frame, and decay shrinks their half-size from radius to iconRadius
            // over the fall.
            float endX = random.nextInt((int) (iconRadius * 2)) + leftX + iconRadius;
            float speedY = 18;
            float distY = bottomY + radius - lastY;
            float timeElapsed = Math.abs(distY / speedY);


            junkIcon.setSpeedX((endX - startX) / timeElapsed);
            junkIcon.setSpeedY(speedY);
            float decay = (radius - iconRadius) / timeElapsed;
            junkIcon.setRadiusDecay(decay);


            // Each icon gets three bubbles started at its own y, so the bubbles arrive alongside
            // it and the list ends with the highest icon's center bubble.
            bubbles.add(createFallingBubble(i, lastY));
            bubbles.add(createSideBubble(i, lastY));
            bubbles.add(createCenterBubble(i, lastY));

            icons.add(junkIcon);
        }
    }

    public void startAnimation() {
        // Ignored while already running or before the first measure, since the geometry is still
        // 0.
        if (running || viewWidth == 0 || viewHeight == 0) return;
        try {
            // onAnimationStart comes before the items are built; if building throws, the lists are
            // cleared and onAnimationEnd is sent, so each start is paired with an end.
            if (listener != null) listener.onAnimationStart();
            //0. 重置图标开始位置
            resetItems();
            running = true;
        } catch (Exception ignored) {
            if (bubbles != null) bubbles.clear();
            if (icons != null) icons.clear();
            running = false;
            if (listener != null) listener.onAnimationEnd();
        }
        // postInvalidate schedules the first frame and can be called off the UI thread; later
        // frames are requested from dispatchDraw.
        postInvalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (running) {
            // Bubbles, then icons, then the children are drawn, so child views sit on top; each
            // draw call also advances every item one step, and the invalidate below asks for the
            // next frame.
            drawBubbles(canvas);
            drawIcons(canvas);

        }
        super.dispatchDraw(canvas);
        if (running) invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        Drawable ih = getResources().getDrawable(R.drawable.ih);
        int drawableSize = ih.getIntrinsicWidth();
        // leftX and rightX sit a quarter of the drawable width either side of the center, and
        // bottomY is the vertical center plus three quarters of it: width 1080, height 1200 and a
        // 96 px drawable give leftX 516 and bottomY 672.
        leftX = viewWidth / 2 - drawableSize * 0.5f / 2;
        rightX = viewWidth / 2 + drawableSize * 0.5f / 2;
        bottomY = drawableSize * 0.5f / 2 + (viewHeight / 2 + drawableSize / 2);
    }

    public void setAnimatorListener(AnimationListener listener) {
        this.listener = listener;
    }

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }
}
