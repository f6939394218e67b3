/*
 * Draws a pill-shaped call slider: a rounded background, a circle with acceptText at the left end,
 * a circle with rejectText at the right end, and a knob with swipeText that starts in the middle.
 * onSizeChanged sizes the knob and centers it. Touch events flow through onTouchEvent to the down,
 * move and up handlers, which move knobX and report to a SliderEndListener, and onDraw paints from
 * knobX. Dragging the knob to an end or tapping an end circle calls onLeftEnd for the left end and
 * onRightEnd for the right. Each end circle fades as the knob moves toward it.
 */
package bramevia.celebrities_calling;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CallSliderView extends View {

    private static final String TAG = CallSliderView.class.getSimpleName();
    private int width;
    private int height;
    private int swipeColor;
    private int rejectColor;
    private int acceptColor;
    private int backgroundColor;
    private int sliderStartX = 0;
    /**
     * Set only when a drag starts on the knob, as half the width less half the knob, which equals
     * sliderStartX. The knob can therefore travel from x 0 to about width minus knobWidth.
     */
    private int maxSlideDistance;
    private int knobX = 0;
    private int knobWidth;
    /**
     * Lets onLeftEnd fire only once, since nothing in this class sets it back to true; onRightEnd
     * has no such gate.
     */
    boolean canReject = true;
    private float textSize;
    private int touchStartX = 0;
    private String swipeText = "Swipe";
    private String rejectText = "Reject";
    private String acceptText = "Accept";
    private Paint paint;
    private boolean dragging = false;
    private SliderEndListener listener;

    public CallSliderView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public CallSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CallSliderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }


    private void initAttributes(Context context, AttributeSet attrSet) {
        if (attrSet != null) {
            TypedArray a = context.obtainStyledAttributes(attrSet, R.styleable.CallSliderView);
            textSize = a.getDimensionPixelSize(R.styleable.CallSliderView_sliderTextSize, 40);
            swipeColor = a.getColor(R.styleable.CallSliderView_swipeColor, Color.RED);
            // The fields are read only when attributes are present. When the view is built from
            // code, the colors and textSize stay 0 and only the texts have defaults.
            backgroundColor = a.getColor(R.styleable.CallSliderView_sliderBackgroundColor, 0x0FFFFFFF);
            // A text the layout leaves out keeps its default.
            swipeText = a.hasValue(R.styleable.CallSliderView_swipeText)
                    ? a.getString(R.styleable.CallSliderView_swipeText) : swipeText;
            rejectText = a.hasValue(R.styleable.CallSliderView_rejectText)
                    ? a.getString(R.styleable.CallSliderView_rejectText) : rejectText;
            acceptText = a.hasValue(R.styleable.CallSliderView_acceptText)
                    ? a.getString(R.styleable.CallSliderView_acceptText) : acceptText;
            acceptColor = a.getColor(R.styleable.CallSliderView_acceptColor, Color.GREEN);
            rejectColor = a.getColor(R.styleable.CallSliderView_rejectColor, Color.RED);
            a.recycle();
        }

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        paint.setColor(backgroundColor);
    }

    private void drawBackground(Canvas canvas, Paint paint) {
        paint.setColor(backgroundColor);
        // A corner radius of half the height rounds the ends into semicircles.
        canvas.drawRoundRect(new RectF(0, 0, width, height), height / 2, height / 2, paint);
    }

    private void handleTouchDown(MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();

        // A press inside the knob's current bounds starts a drag; a press anywhere else may count
        // as a tap on an end circle.
        if (x >= knobX && x <= knobX + knobWidth && y >= 0 && y <= height) {

            dragging = true;
            // Drag distance is measured from this x, so the knob keeps its offset under the
            // finger.
            touchStartX = (int) event.getX();
            maxSlideDistance = (width / 2) - (knobWidth / 2);
        } else {
            dragging = false;

            // The left square, with sides equal to the height, holds the accept circle. A tap
            // there calls onLeftEnd once, guarded by canReject.
            if (x > 0 && x < height && y >= 0 && y < height && canReject && listener != null) {
                listener.onLeftEnd();
                canReject = false;
            }
            // The right square, with sides equal to the height, holds the reject circle, and a tap
            // there calls onRightEnd every time.
            if (x > (width - height) && x < (width) && y >= 0 && y < height && listener != null) {
                listener.onRightEnd();
            }
        }
    }

    private void drawSwipeButton(Canvas canvas, Paint paint) {
        paint.setColor(swipeColor);
        canvas.drawRoundRect(new RectF(knobX, 0, knobX + knobWidth, height), height / 2, height / 2, paint);

        paint.setTextSize(textSize);
        paint.setColor(Color.WHITE);

        // Ascent is negative and descent positive, so half their sum is the offset that moves the
        // baseline to center the text vertically.
        float textHeight = (paint.descent() + paint.ascent()) / 2.0F;
        int textCenterY = (int) (height / 2 - textHeight);

        int strokeWidth = (int) paint.measureText(swipeText, 0, swipeText.length());
        // Despite its name, this is the left padding that centers the text inside the knob.
        int textEndX = (knobWidth - strokeWidth) / 2;
        int textStartX = knobX + textEndX;
        canvas.drawText(swipeText, textStartX, textCenterY, paint);
    }

    private void handleTouchMove(MotionEvent event) {
        if (dragging) {
            int dragDistance = (int) (event.getX() - touchStartX);
            knobX = sliderStartX + dragDistance;

            // Past the right limit the knob clamps to the end, and onRightEnd fires again on each
            // further move event there.
            if (dragDistance > this.maxSlideDistance) {
                knobX = sliderStartX + this.maxSlideDistance;
                if (listener != null) {
                    listener.onRightEnd();
                }
            } else if (dragDistance < -(maxSlideDistance)) {
                // Past the left limit the knob clamps, and onLeftEnd fires only while canReject is
                // still true.
                knobX = sliderStartX - this.maxSlideDistance;
                if (canReject && listener != null) {
                    listener.onLeftEnd();
                    canReject = false;
                }
            }
            invalidate();
        }
    }

    private void drawAcceptButton(Canvas canvas, Paint paint) {
        int margin = height / 10;

        paint.setColor(acceptColor);
        paint.setTextSize(textSize);

        int alpha = 255;

        if (knobX < sliderStartX) {
            // Works out to roughly (255 / sliderStartX) * knobX. With sliderStartX 150 and knobX
            // 75 it gives 255 - 127 = 128, and it falls to 0 as the knob reaches x 0.
            alpha = 255 - (int) (255 - (255f / sliderStartX) * knobX);
            if (alpha <= 0) {
                alpha = 0;
            }
        }

        paint.setAlpha(alpha);

        // The circle is centered in the left square, with a tenth of the height as margin.
        canvas.drawCircle(height / 2, height / 2, (height / 2) - margin, paint);
        int strokeWidth = (int) paint.measureText(acceptText, 0, acceptText.length());
        int textStartX = (height - strokeWidth) / 2;
        float textHeight = (paint.descent() + paint.ascent()) / 2.0F;
        int textY = (int) (height / 2 - textHeight);

        paint.setColor(Color.WHITE);
        paint.setAlpha(alpha);
        canvas.drawText(acceptText, textStartX, textY, paint);
    }

    private void handleTouchUp(MotionEvent event) {
        // A release that did not start on the knob changes nothing.
        if (dragging) {
            // The knob springs back unless it was released at one of the ends
            if ((knobX > sliderStartX && knobX != sliderStartX + maxSlideDistance)
                    || (knobX < sliderStartX && knobX != sliderStartX - maxSlideDistance)) {
                knobX = sliderStartX;
            }
            invalidate();
        }
    }

    private void drawRejectButton(Canvas canvas, Paint paint) {
        int alpha = 255;
        int margin = height / 10;

        paint.setColor(rejectColor);
        paint.setTextSize(textSize);

        if (knobX > sliderStartX) {
            // The reject circle loses one alpha step per pixel the knob moves right, reaching 0
            // once the knob is 255 px past its start.
            if (knobX - sliderStartX >= 255) {
                alpha = 0;
            } else {
                alpha = 255 - (knobX - sliderStartX);
            }
        }

        paint.setAlpha(alpha);
        canvas.drawCircle((width - height / 2), height / 2, (height / 2) - margin, paint);

        int strokeWidth = (int) paint.measureText(rejectText, 0, rejectText.length());
        // Offsets into the right square to center the text on the reject circle.
        int textStartX = width - height + (height - strokeWidth) / 2;
        float textHeight = (paint.descent() + paint.ascent()) / 2.0F;
        int textY = (int) (height / 2 - textHeight);

        paint.setColor(Color.WHITE);
        paint.setAlpha(alpha);

        canvas.drawText(rejectText, textStartX, textY, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The order sets the layering: background first, then both end circles, and the knob last
        // so it covers them.
        drawBackground(canvas, paint);
        drawAcceptButton(canvas, paint);
        drawRejectButton(canvas, paint);
        drawSwipeButton(canvas, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        height = h;

        // For a width of 400 the knob is 100 wide and starts at x 150, centered.
        knobWidth = width / 4;
        sliderStartX = (width / 2) - (knobWidth / 2);
        knobX = sliderStartX;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleTouchDown(event);
                break;

            case MotionEvent.ACTION_UP:
                handleTouchUp(event);
                break;

            case MotionEvent.ACTION_MOVE:
                handleTouchMove(event);
                break;
        }

        // Returning true for every action keeps the view receiving the move and up events that
        // follow a down.
        return true;
    }

    /**
     * With no listener set, drags still move and redraw the knob but report nothing.
     */
    public void setSliderEndListener(SliderEndListener listener) {
        this.listener = listener;
    }

    public interface SliderEndListener {
        void onRightEnd();

        void onLeftEnd();
    }
}
