// Stand-in for Zoomy (com.ablanco.zoomy, not served here): pinch zoom on a view, scaled in place
// while two fingers are down and animated back when they lift; double taps reach the listener and
// single taps click the view.
package com.ablanco.zoomy;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class Zoomy {
    private static final float MAX_SCALE = 5f;

    public static class Builder {
        private final Activity activity;
        private View target;
        private boolean immersive = true;
        private boolean animate = true;
        private DoubleTapListener doubleTapListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder target(View target) {
            this.target = target;
            return this;
        }

        /** Kept for the callers; the stand-in zooms in place and never changes the system bars. */
        public Builder enableImmersiveMode(boolean enable) {
            immersive = enable;
            return this;
        }

        public Builder animateZooming(boolean animate) {
            this.animate = animate;
            return this;
        }

        public Builder doubleTapListener(DoubleTapListener listener) {
            doubleTapListener = listener;
            return this;
        }

        public void register() {
            if (target == null) throw new IllegalStateException("Target view must not be null");
            final View view = target;
            final ScaleGestureDetector scale = new ScaleGestureDetector(activity, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // The target view itself is scaled, held between 1 and 5 times its size, so it
                    // grows about its own pivot inside its parent; Zoomy instead shows an enlarged
                    // copy of the view over the activity window, above a backdrop that darkens as
                    // the zoom grows.
                    float s = Math.max(1f, Math.min(MAX_SCALE, view.getScaleX() * detector.getScaleFactor()));
                    view.setScaleX(s);
                    view.setScaleY(s);
                    return true;
                }
            });
            final GestureDetector taps = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    view.performClick();
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (doubleTapListener != null) doubleTapListener.onDoubleTap(view);
                    return true;
                }
            });
            view.setOnTouchListener((v, event) -> {
                scale.onTouchEvent(event);
                if (!scale.isInProgress()) taps.onTouchEvent(event);
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    if (animate) v.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
                    else {
                        v.setScaleX(1f);
                        v.setScaleY(1f);
                    }
                }
                v.getParent().requestDisallowInterceptTouchEvent(event.getPointerCount() > 1);
                return true;
            });
        }
    }
}
