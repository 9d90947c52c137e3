/*
 * A custom view that lays out six fireworks sprites whenever its size changes. While drawing is
 * set, it also paints two particle drawables on top of its normal content. onSizeChanged stores
 * the new size and rebuilds the sprite list through layoutSprites, which places square-ish bounds
 * of three sizes at fixed fractions of the view. Each Sprite wraps its own ParticleDrawable sized
 * to those bounds.
 */
package com.zenraren.cleaner.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import unnamed.Logger;

import java.util.ArrayList;
import java.util.List;

public class FireWorkView extends View {

    private ParticleDrawable preDrawable;
    private ParticleDrawable sendDrawable;
    private boolean drawing = false;
    private boolean running = false;
    private int width;
    private int height;
    private List<Sprite> sprites;


    public FireWorkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void layoutSprites(int width, int height) {
        // Reuses the list on later size changes, so sprites built for the old size are dropped
        // rather than kept alongside the new ones.
        if (sprites == null)
            sprites = new ArrayList<Sprite>();
        else
            sprites.clear();

        int halfWidth = width / 2;
        int halfHeight = height / 2;
        // For a 1080 x 1920 view, the halves are 540 and 960 and the cluster diameter is 540, so
        // integer division gives radii of 180, 135 and 108.
        int clusterDiameter = Math.min(halfWidth, halfHeight);
        int remoteRadius = clusterDiameter / 3;
        int midRadius = clusterDiameter / 4;
        int localRadius = clusterDiameter / 5;

        // In that example, the first sprite centres on (135, 480) with radius 180, giving bounds
        // (-45, 300, 315, 660); edges may fall outside the view.
        sprites.add(new Sprite(new Rect(halfWidth / 4- remoteRadius, halfHeight / 2 - remoteRadius,
                halfWidth / 4 + remoteRadius, halfHeight / 2 + remoteRadius)));
        sprites.add(new Sprite(new Rect(halfWidth * 3 / 4 - midRadius, halfHeight / 4 - midRadius,
                halfWidth * 3 / 4 + midRadius,  halfHeight / 4 + midRadius)));
        sprites.add(new Sprite(new Rect(halfWidth * 5 / 4 - localRadius, halfHeight / 2 - localRadius,
                halfWidth * 5 / 4 + localRadius, halfHeight / 2 + localRadius)));
        sprites.add(new Sprite(new Rect(halfWidth * 7 / 4 - remoteRadius, halfHeight - remoteRadius,
                halfWidth * 7 / 4 + remoteRadius, halfHeight + remoteRadius)));
        // Unlike the others, this sprite's top edge sits at three quarters of the height instead
        // of being centred there, and it extends one local diameter downward.
        sprites.add(new Sprite(new Rect(halfWidth * 7 / 4 - localRadius, halfHeight * 3 /2,
                halfWidth * 7 / 4 + localRadius, halfHeight * 3 /2 + localRadius * 2)));
        sprites.add(new Sprite(new Rect(halfWidth / 2  - localRadius, halfHeight  - localRadius,
                halfWidth / 2 + localRadius,  halfHeight  + localRadius)));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Logger.debug("XXXXX", "onDraw: "+preDrawable+sendDrawable);
        // Particle drawables are painted only while drawing is true, and each one is skipped while
        // it is null.
        if(drawing) {
            if (preDrawable != null) {
                Logger.debug("XXXX", "onDraw: mPreDrawable");
                preDrawable.draw(canvas);
            }
            if (sendDrawable != null) {
                Logger.debug("XXXX", "onDraw: mSenDrawable");

                sendDrawable.draw(canvas);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width=w;
        height=h;
        layoutSprites(width, height);
    }



    class Sprite {
        public Rect bounds;
        public ParticleDrawable drawable;
        public float radius;
        public float speed;

        public Sprite(Rect bound) {
            Logger.debug("XXXX", "Fireworks: bounds"+bound);
            bounds = bound;
            drawable = new ParticleDrawable();
            drawable.setBounds(bound);
            // A quarter of the bound width, integer-divided before widening to float: a 360-wide
            // bound gives 90.
            radius = bound.width() / 4;
            speed  = 4f;
        }
    }
}
