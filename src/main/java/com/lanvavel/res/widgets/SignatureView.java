package com.lanvavel.res.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Signature pad: finger strokes are drawn in black on a white bitmap the size of the view.
 * saveBitmap writes that bitmap, with the signer's name under it, to a file.
 */
public class SignatureView extends View {

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.DITHER_FLAG);
    /** The stroke being drawn; it moves into the bitmap when the finger lifts. */
    private final Path currentStroke = new Path();
    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    private float lastX, lastY;
    private boolean signed;

    public interface SaveListeners {
        /** Called on the UI thread; false when nothing was signed or the file could not be written. */
        void saveSuccess(boolean success);
    }

    public SignatureView(Context context) {
        this(context, null);
    }

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
    }

    /** Without a fixed height (wrap_content) the pad is 200dp high, leaving room below it. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(defaultHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        Bitmap resized = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resized);
        canvas.drawColor(Color.WHITE);
        // Strokes already made are kept when the view is resized (e.g. on rotation).
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        }
        bitmap = resized;
        bitmapCanvas = canvas;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        }
        canvas.drawPath(currentStroke, strokePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                currentStroke.reset();
                currentStroke.moveTo(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    strokeTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                strokeTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                currentStroke.lineTo(x, y);
                // A tap without moving still leaves a dot.
                if (x == lastX && y == lastY) {
                    currentStroke.addCircle(x, y, strokePaint.getStrokeWidth() / 4, Path.Direction.CW);
                }
                if (bitmapCanvas != null) {
                    bitmapCanvas.drawPath(currentStroke, strokePaint);
                }
                currentStroke.reset();
                signed = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                currentStroke.reset();
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    private void strokeTo(float x, float y) {
        // Smooth curve through the midpoints of the sampled points.
        currentStroke.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
        lastX = x;
        lastY = y;
    }

    /**
     * Writes the signature to path in the background: ".png" paths as PNG, any other as JPEG. A
     * non-empty signerName is printed under the strokes. The listener hears the result on the
     * activity's UI thread.
     */
    public void saveBitmap(final SaveListeners listener, final String path, final Activity activity, String signerName) {
        if (!signed || bitmap == null) {
            listener.saveSuccess(false);
            return;
        }
        final Bitmap image = withName(bitmap, signerName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean png = path.toLowerCase(Locale.ROOT).endsWith(".png");
                boolean ok;
                try (OutputStream out = new FileOutputStream(path)) {
                    ok = image.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
                } catch (IOException e) {
                    e.printStackTrace();
                    ok = false;
                }
                final boolean success = ok;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.saveSuccess(success);
                    }
                });
            }
        }, "SignatureView-save").start();
    }

    /** A copy of the signature with room for the name below it, or the signature itself if no name. */
    private Bitmap withName(Bitmap signature, String name) {
        if (name == null || name.trim().length() == 0) {
            return signature.copy(Bitmap.Config.ARGB_8888, false);
        }
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        int textHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
        int padding = textHeight / 2;
        Bitmap result = Bitmap.createBitmap(signature.getWidth(), signature.getHeight() + textHeight + 2 * padding, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(signature, 0, 0, bitmapPaint);
        float textWidth = textPaint.measureText(name.trim());
        canvas.drawText(name.trim(), Math.max(0, (signature.getWidth() - textWidth) / 2),
                signature.getHeight() + padding - metrics.ascent, textPaint);
        return result;
    }
}
