// Stand-in for jarlen's photoedit CropImageView (not served): shows a bitmap fitted to the view with
// a crop frame over it. The frame is dragged by its corners or moved from inside; the part outside
// it is dimmed; guidelines (thirds) show never (0), while touching (1) or always (2); with a fixed
// aspect ratio the frame stays square. getCroppedImage returns the framed part of the bitmap at
// its own resolution, rotateImage turns the bitmap (and resets the frame).
package cn.jarlen.photoedit.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    private static final int NONE = -1, MOVE = 4;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDimPaint = new Paint();
    private final float mTouchRadius;
    private final float mMinSize;
    private Bitmap mBitmap;
    private Bitmap mCornerBitmap;
    /** The frame, in bitmap pixels. */
    private final RectF mCrop = new RectF();
    private int mGuidelines = 1;
    private boolean mFixedAspectRatio;
    private int mHandle = NONE;
    private float mLastX, mLastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        // Only ImageView receives attrs here, so layout XML cannot set this stub's guidelines or
        // fixed aspect ratio, unlike the library's CropImageView, whose constructor reads those
        // from its own styleable attributes.
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        float density = getResources().getDisplayMetrics().density;
        mTouchRadius = 24 * density;
        mMinSize = 40 * density;
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(density);
        mDimPaint.setColor(0x99000000);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        mBitmap = bm;
        super.setImageBitmap(bm);
        if (bm != null) {
            // The frame starts 10% inside each edge.
            mCrop.set(bm.getWidth() * 0.1f, bm.getHeight() * 0.1f, bm.getWidth() * 0.9f, bm.getHeight() * 0.9f);
            applyAspectRatio();
        }
        invalidate();
    }

    public void setCropOverlayCornerBitmap(Bitmap bitmap) {
        mCornerBitmap = bitmap;
        invalidate();
    }

    public void setGuidelines(int guidelines) {
        mGuidelines = guidelines;
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        mFixedAspectRatio = fixedAspectRatio;
        applyAspectRatio();
        invalidate();
    }

    public Bitmap getCroppedImage() {
        if (mBitmap == null) {
            return null;
        }
        int left = Math.max(0, Math.round(mCrop.left));
        int top = Math.max(0, Math.round(mCrop.top));
        int width = Math.max(1, Math.min(mBitmap.getWidth() - left, Math.round(mCrop.width())));
        int height = Math.max(1, Math.min(mBitmap.getHeight() - top, Math.round(mCrop.height())));
        return Bitmap.createBitmap(mBitmap, left, top, width, height);
    }

    public void rotateImage(int degrees) {
        if (mBitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        setImageBitmap(Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true));
    }

    private void applyAspectRatio() {
        if (!mFixedAspectRatio || mBitmap == null) {
            return;
        }
        float side = Math.min(mCrop.width(), mCrop.height());
        float cx = mCrop.centerX(), cy = mCrop.centerY();
        mCrop.set(cx - side / 2, cy - side / 2, cx + side / 2, cy + side / 2);
    }

    /** Scale from bitmap pixels to view pixels, as FIT_CENTER draws it. */
    private float scale() {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.min(w / mBitmap.getWidth(), h / mBitmap.getHeight());
    }

    /** The frame in view pixels. */
    private RectF frame() {
        float s = scale();
        float ox = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - mBitmap.getWidth() * s) / 2;
        float oy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - mBitmap.getHeight() * s) / 2;
        return new RectF(ox + mCrop.left * s, oy + mCrop.top * s, ox + mCrop.right * s, oy + mCrop.bottom * s);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF f = frame();
        canvas.drawRect(0, 0, getWidth(), f.top, mDimPaint);
        canvas.drawRect(0, f.bottom, getWidth(), getHeight(), mDimPaint);
        canvas.drawRect(0, f.top, f.left, f.bottom, mDimPaint);
        canvas.drawRect(f.right, f.top, getWidth(), f.bottom, mDimPaint);
        canvas.drawRect(f, mLinePaint);
        if (mGuidelines == 2 || (mGuidelines == 1 && mHandle != NONE)) {
            for (int i = 1; i < 3; i++) {
                float x = f.left + f.width() * i / 3, y = f.top + f.height() * i / 3;
                canvas.drawLine(x, f.top, x, f.bottom, mLinePaint);
                canvas.drawLine(f.left, y, f.right, y, mLinePaint);
            }
        }
        if (mCornerBitmap != null) {
            float hw = mCornerBitmap.getWidth() / 2f, hh = mCornerBitmap.getHeight() / 2f;
            canvas.drawBitmap(mCornerBitmap, f.left - hw, f.top - hh, null);
            canvas.drawBitmap(mCornerBitmap, f.right - hw, f.top - hh, null);
            canvas.drawBitmap(mCornerBitmap, f.left - hw, f.bottom - hh, null);
            canvas.drawBitmap(mCornerBitmap, f.right - hw, f.bottom - hh, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null || !isEnabled()) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF f = frame();
                float[][] corners = {{f.left, f.top}, {f.right, f.top}, {f.left, f.bottom}, {f.right, f.bottom}};
                mHandle = NONE;
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(x - corners[i][0], y - corners[i][1]) <= mTouchRadius) {
                        mHandle = i;
                        break;
                    }
                }
                if (mHandle == NONE && f.contains(x, y)) {
                    mHandle = MOVE;
                }
                mLastX = x;
                mLastY = y;
                invalidate();
                return mHandle != NONE;
            case MotionEvent.ACTION_MOVE:
                if (mHandle == NONE) {
                    return false;
                }
                float s = scale();
                drag((x - mLastX) / s, (y - mLastY) / s, mMinSize / s);
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHandle = NONE;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /** Moves the frame or the held corner by (dx, dy) bitmap pixels, inside the bitmap. */
    private void drag(float dx, float dy, float min) {
        float bw = mBitmap.getWidth(), bh = mBitmap.getHeight();
        min = Math.min(min, Math.min(bw, bh));
        if (mHandle == MOVE) {
            dx = Math.max(-mCrop.left, Math.min(dx, bw - mCrop.right));
            dy = Math.max(-mCrop.top, Math.min(dy, bh - mCrop.bottom));
            mCrop.offset(dx, dy);
            return;
        }
        boolean left = mHandle == 0 || mHandle == 2, top = mHandle == 0 || mHandle == 1;
        if (mFixedAspectRatio) {
            // The frame grows or shrinks by the larger of the two moves, keeping it square.
            float grow = Math.abs(dx) > Math.abs(dy) ? (left ? -dx : dx) : (top ? -dy : dy);
            float roomX = left ? mCrop.left : bw - mCrop.right, roomY = top ? mCrop.top : bh - mCrop.bottom;
            float g = Math.min(grow, Math.min(roomX, roomY));
            g = Math.max(g, min - mCrop.width());
            dx = left ? -g : g;
            dy = top ? -g : g;
        }
        if (left) {
            mCrop.left = Math.max(0, Math.min(mCrop.left + dx, mCrop.right - min));
        } else {
            mCrop.right = Math.min(bw, Math.max(mCrop.right + dx, mCrop.left + min));
        }
        if (top) {
            mCrop.top = Math.max(0, Math.min(mCrop.top + dy, mCrop.bottom - min));
        } else {
            mCrop.bottom = Math.min(bh, Math.max(mCrop.bottom + dy, mCrop.top + min));
        }
    }
}
