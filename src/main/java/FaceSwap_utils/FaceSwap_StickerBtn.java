package FaceSwap_utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker layer over the picture. Each sticker is a bitmap with its own placement; a finger
 * moves the sticker it touches. The sticker last added or touched is outlined until hideControls.
 */
public class FaceSwap_StickerBtn extends View {
    private final List<Bitmap> stickers = new ArrayList<>();
    private final List<Matrix> placements = new ArrayList<>();
    private final Paint outlinePaint = new Paint();
    private int selected = -1;
    private float lastX, lastY;

    public FaceSwap_StickerBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(3);
        outlinePaint.setColor(Color.WHITE);
    }

    /**
     * Adds the bitmap over the others at the given placement, or, for a null placement, centred
     * and scaled to half the given width.
     */
    public void addSticker(Bitmap bitmap, Matrix placement, int width) {
        Matrix matrix = new Matrix();
        if (placement != null) {
            matrix.set(placement);
        } else {
            float scale = width / 2f / bitmap.getWidth();
            matrix.postScale(scale, scale);
            matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        }
        stickers.add(bitmap);
        placements.add(matrix);
        selected = stickers.size() - 1;
        invalidate();
    }

    public void hideControls() {
        selected = -1;
        invalidate();
    }

    private RectF bounds(int index) {
        RectF rect = new RectF(0, 0, stickers.get(index).getWidth(), stickers.get(index).getHeight());
        placements.get(index).mapRect(rect);
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < stickers.size(); i++) {
            canvas.drawBitmap(stickers.get(i), placements.get(i), null);
        }
        if (selected >= 0) {
            canvas.drawRect(bounds(selected), outlinePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The topmost sticker under the finger is picked, or none.
                selected = stickers.size() - 1;
                while (selected >= 0 && !bounds(selected).contains(event.getX(), event.getY())) {
                    selected--;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selected >= 0) {
                    placements.get(selected).postTranslate(event.getX() - lastX, event.getY() - lastY);
                }
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        invalidate();
        return selected >= 0;
    }
}
