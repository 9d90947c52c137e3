package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Blows a view up into particles of its own colours, drawn on a transparent layer over the
 * activity's content. The view is hidden once it has burst and keeps its scale and alpha, so it
 * can be shown again.
 */
public class ExplosionHelper {
    private static final int PARTICLES_PER_SIDE = 6;
    private static final long DURATION = 800;

    private final ExplosionLayer layer;
    private final List<ValueAnimator> animators = new ArrayList<>();
    private final Random random = new Random();

    private ExplosionHelper(ExplosionLayer layer) {
        this.layer = layer;
    }

    /**
     * Puts the particle layer over the activity's content view; call it after setContentView.
     */
    public static ExplosionHelper attach(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        ExplosionLayer layer = new ExplosionLayer(activity);
        content.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new ExplosionHelper(layer);
    }

    /**
     * Stops the bursts still running and removes their particles.
     */
    public void clear() {
        for (ValueAnimator animator : new ArrayList<>(animators)) {
            animator.cancel();
        }
        animators.clear();
        layer.particles.clear();
        layer.invalidate();
    }

    /**
     * Hides the view and lets its particles fly out from where it stood.
     */
    public void explode(final View view) {
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        int[] viewPos = new int[2];
        int[] layerPos = new int[2];
        view.getLocationOnScreen(viewPos);
        layer.getLocationOnScreen(layerPos);
        float left = viewPos[0] - layerPos[0];
        float top = viewPos[1] - layerPos[1];

        // The particles take the colours of the view as it is drawn now.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        final List<Particle> burst = new ArrayList<>();
        float cell = Math.min(view.getWidth(), view.getHeight()) / (float) PARTICLES_PER_SIDE;
        for (int row = 0; row < PARTICLES_PER_SIDE; row++) {
            for (int col = 0; col < PARTICLES_PER_SIDE; col++) {
                int x = (int) (view.getWidth() * (col + 0.5f) / PARTICLES_PER_SIDE);
                int y = (int) (view.getHeight() * (row + 0.5f) / PARTICLES_PER_SIDE);
                int color = bitmap.getPixel(x, y);
                if (Color.alpha(color) == 0) {
                    continue;
                }
                Particle p = new Particle();
                p.color = color;
                p.startX = left + x;
                p.startY = top + y;
                p.radius = cell / 2;
                // Outwards from the centre, a little further for each particle at random.
                float dx = x - view.getWidth() / 2f;
                float dy = y - view.getHeight() / 2f;
                float spread = 1.5f + random.nextFloat() * 2f;
                p.endX = p.startX + dx * spread + (random.nextFloat() - 0.5f) * cell * 4;
                p.endY = p.startY + dy * spread + (random.nextFloat() - 0.5f) * cell * 4;
                burst.add(p);
            }
        }
        bitmap.recycle();
        layer.particles.addAll(burst);
        view.setVisibility(View.INVISIBLE);

        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                for (Particle p : burst) {
                    p.fraction = fraction;
                }
                layer.invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                layer.particles.removeAll(burst);
                animators.remove(animator);
                layer.invalidate();
            }
        });
        animators.add(animator);
        animator.start();
    }

    private static class Particle {
        int color;
        float startX, startY, endX, endY, radius;
        float fraction;
    }

    /**
     * Draws the particles: each moves from its start to its end point, shrinking and fading.
     */
    private static class ExplosionLayer extends View {
        final List<Particle> particles = new ArrayList<>();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ExplosionLayer(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            for (Particle p : particles) {
                float f = p.fraction;
                paint.setColor(p.color);
                paint.setAlpha((int) (Color.alpha(p.color) * (1 - f)));
                canvas.drawCircle(p.startX + (p.endX - p.startX) * f, p.startY + (p.endY - p.startY) * f,
                        p.radius * (1 - f * 0.5f), paint);
            }
        }
    }
}
