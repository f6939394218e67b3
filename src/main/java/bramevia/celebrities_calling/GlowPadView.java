/*
 * Draws a grey ring with four coloured targets and a white handle, all sized from the smaller side
 * of the view, and moves the handle with the finger. A touch must land on the handle to grab it;
 * dragging keeps it within the ring, and lifting the finger over a target sends onTrigger with
 * that target's number. After release, reset glides the handle back to the centre unless a
 * listener marks the trigger handled. The listener hears onFinishFinalAnimation once the handle is
 * back. handleX and handleY are the position state that drawing, hit testing and the return
 * animation all share.
 */
package bramevia.celebrities_calling;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Drag-to-answer control: a handle at the centre and four targets on a ring around it, 0 right,
 * 1 top, 2 left and 3 bottom. Releasing the handle on a target triggers that target.
 */
public class GlowPadView extends View {

    /**
     * Answer (0) is green, reject (2) red, the other two grey.
     */
    private static final int[] TARGET_COLORS = {Color.rgb(46, 125, 50), Color.GRAY,
            Color.rgb(198, 40, 40), Color.GRAY};
    private static final long RETURN_DURATION = 200L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GlowPadTriggerListener listener;
    /**
     * Checked on release right after onTrigger returns, so a listener must set it from within
     * onTrigger to keep the handle where it was let go.
     */
    private boolean handled = false;
    private boolean grabbed = false;
    // Handle position relative to the centre
    private float handleX = 0;
    private float handleY = 0;
    /**
     * Finger and handle positions at grab time, both relative to the centre. The handle then moves
     * by the finger's offset from the touch start, so grabbing it off-centre does not make it
     * jump.
     */
    private float touchStartX;
    private float touchStartY;
    private float grabStartX;
    private float grabStartY;
    /**
     * Non-null only while a return to the centre is running.
     */
    private ValueAnimator returnAnimator;

    public GlowPadView(Context context) {
        super(context);
    }

    public GlowPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTriggerListener(GlowPadTriggerListener listener) {
        this.listener = listener;
    }

    /**
     * A handled trigger leaves the handle where it was released; reset clears the mark.
     */
    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    /**
     * Brings the handle back to the centre, over a short eased animation when animate is true.
     */
    public void reset(boolean animate) {
        handled = false;
        // Cancelling any running return first keeps two animations from moving the handle at once.
        stopReturn();
        if (!animate) {
            moveHandle(0, 0);
            finishFinalAnimation();
            return;
        }
        final float fromX = handleX;
        final float fromY = handleY;
        // Runs from 1 to 0 as the share of the starting offset still left. Example: released at
        // (80, 60), a value of 0.25 puts the handle at (20, 15).
        returnAnimator = ValueAnimator.ofFloat(1F, 0F);
        returnAnimator.setDuration(RETURN_DURATION);
        returnAnimator.setInterpolator(Interpolators.QuarticInterpolators.easeOut);
        returnAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float left = (Float) animation.getAnimatedValue();
                moveHandle(fromX * left, fromY * left);
            }
        });
        returnAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled animator also reports its end. stopReturn nulls the field before
                // cancelling, so this check passes only for a return that ran to completion.
                if (returnAnimator == animation) {
                    returnAnimator = null;
                    finishFinalAnimation();
                }
            }
        });
        returnAnimator.start();
    }

    /**
     * Stops a return under way without reporting its end.
     */
    private void stopReturn() {
        ValueAnimator running = returnAnimator;
        returnAnimator = null;
        if (running != null) {
            running.cancel();
        }
    }

    private void finishFinalAnimation() {
        if (listener != null) {
            listener.onFinishFinalAnimation();
        }
    }

    private void moveHandle(float x, float y) {
        handleX = x;
        handleY = y;
        invalidate();
    }

    private float ringRadius() {
        // Puts the targets' outer edges on the view's edge. Example: a 400 by 300 view gives
        // targets of radius 30 on a ring of radius 150 - 30 = 120.
        return Math.min(getWidth(), getHeight()) / 2F - targetRadius();
    }

    private float targetRadius() {
        return Math.min(getWidth(), getHeight()) / 10F;
    }

    private float targetX(int target) {
        return target == 0 ? ringRadius() : target == 2 ? -ringRadius() : 0;
    }

    private float targetY(int target) {
        return target == 3 ? ringRadius() : target == 1 ? -ringRadius() : 0;
    }

    /**
     * The target under the handle, or -1.
     */
    private int targetUnderHandle() {
        for (int target = 0; target < TARGET_COLORS.length; target++) {
            // A hit needs the handle's centre within one target radius of the target's centre;
            // targets are checked from 0 to 3, and the first hit wins.
            if (Math.hypot(handleX - targetX(target), handleY - targetY(target)) < targetRadius()) {
                return target;
            }
        }
        return -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2F;
        float centerY = getHeight() / 2F;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(centerX, centerY, ringRadius(), paint);
        paint.setStyle(Paint.Style.FILL);
        for (int target = 0; target < TARGET_COLORS.length; target++) {
            paint.setColor(TARGET_COLORS[target]);
            canvas.drawCircle(centerX + targetX(target), centerY + targetY(target), targetRadius(), paint);
        }
        paint.setColor(Color.WHITE);
        canvas.drawCircle(centerX + handleX, centerY + handleY, targetRadius(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Converts to the same centre-relative coordinates as handleX and handleY.
        float x = event.getX() - getWidth() / 2F;
        float y = event.getY() - getHeight() / 2F;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch that misses the handle is ignored for the whole gesture, because grabbed
                // stays false.
                if (Math.hypot(x - handleX, y - handleY) <= targetRadius()) {
                    stopReturn();
                    grabbed = true;
                    touchStartX = x;
                    touchStartY = y;
                    grabStartX = handleX;
                    grabStartY = handleY;
                    if (listener != null) {
                        listener.onGrabbed(this, 0);
                        listener.onGrabbedStateChange(this, 1);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (grabbed) {
                    float dragX = grabStartX + x - touchStartX;
                    float dragY = grabStartY + y - touchStartY;
                    // Kept within the ring
                    double distance = Math.hypot(dragX, dragY);
                    // Example: with a ring radius of 120, a drag to (160, 120) is 200 from the
                    // centre and is scaled by 0.6 to (96, 72).
                    if (distance > ringRadius()) {
                        dragX *= ringRadius() / distance;
                        dragY *= ringRadius() / distance;
                    }
                    moveHandle(dragX, dragY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (grabbed) {
                    grabbed = false;
                    // A cancelled gesture never triggers a target.
                    int target = event.getAction() == MotionEvent.ACTION_UP ? targetUnderHandle() : -1;
                    if (listener != null) {
                        listener.onReleased(this, 0);
                        listener.onGrabbedStateChange(this, 0);
                        if (target != -1) {
                            listener.onTrigger(this, target);
                        }
                    }
                    // Unless the trigger was handled, or its listener already reset the view
                    if (!handled && returnAnimator == null) {
                        reset(true);
                    }
                }
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    public interface GlowPadTriggerListener {
        void onGrabbed(View v, int handle);

        void onReleased(View v, int handle);

        void onTrigger(View v, int target);

        void onGrabbedStateChange(View v, int handle);

        void onFinishFinalAnimation();
    }
}
