// Small replacement for the GIF library's drawable: reads a raw/drawable resource, decodes it
// with android.graphics.Movie when possible (else as a still Bitmap, else keeps the resource's
// ordinary Drawable) and draws the current frame; start()/stop() run and pause the animation.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;

/**
 * Draws a raw or drawable resource as an animated or still image. Unlike the library, which
 * decodes only GIF data with its own native decoder and throws a GifIOException for anything else,
 * this stub also accepts any still image that Movie cannot decode, and any resource that
 * Resources.getDrawable can load, such as an XML drawable.
 */
@SuppressWarnings("deprecation") // Movie and getOpacity are deprecated but still present in SDK 35.
public class GifDrawable extends Drawable implements Animatable {

    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Movie mMovie;
    private Bitmap mBitmap;
    private Drawable mFallback;
    /** Like the real thing, the animation runs from the moment the drawable exists. */
    private boolean mPlaying = true;
    private long mStartedAt = SystemClock.uptimeMillis();
    private long mElapsedBeforeStart;

    public GifDrawable(Resources res, int id) throws IOException {
        byte[] data = null;
        try (InputStream in = res.openRawResource(id)) {
            data = in.readAllBytes();
        } catch (Resources.NotFoundException e) {
            // Not a file resource (for example an XML drawable); fall through to getDrawable.
        }
        if (data != null && data.length > 0) {
            try {
                Movie movie = Movie.decodeByteArray(data, 0, data.length);
                if (movie != null && movie.width() > 0 && movie.height() > 0) {
                    mMovie = movie;
                }
            } catch (RuntimeException | LinkageError e) {
                // No native decoder available; try a still image instead.
            }
            if (mMovie == null) {
                mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
        }
        if (mMovie == null && mBitmap == null) {
            try {
                mFallback = res.getDrawable(id, null);
            } catch (Resources.NotFoundException e) {
                throw new IOException("Cannot load drawable resource 0x" + Integer.toHexString(id), e);
            }
            if (mFallback == null) {
                throw new IOException("Cannot decode resource 0x" + Integer.toHexString(id));
            }
        }
    }

    @Override
    public void start() {
        if (!mPlaying) {
            mPlaying = true;
            mStartedAt = SystemClock.uptimeMillis();
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        if (mPlaying) {
            mElapsedBeforeStart += SystemClock.uptimeMillis() - mStartedAt;
            mPlaying = false;
            invalidateSelf();
        }
    }

    @Override
    public boolean isRunning() {
        return mPlaying;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    private long elapsed() {
        return mElapsedBeforeStart + (mPlaying ? SystemClock.uptimeMillis() - mStartedAt : 0);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (mMovie != null) {
            int duration = mMovie.duration();
            // The modulo loops the animation forever, whereas the library stops after the loop
            // count stored in the GIF whenever that count is not zero.
            mMovie.setTime(duration > 0 ? (int) (elapsed() % duration) : 0);
            int save = canvas.save();
            canvas.translate(bounds.left, bounds.top);
            canvas.scale(bounds.width() / (float) mMovie.width(),
                    bounds.height() / (float) mMovie.height());
            mMovie.draw(canvas, 0, 0, mPaint);
            canvas.restoreToCount(save);
            if (mPlaying && duration > 0) {
                invalidateSelf();
            }
        } else if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, null, bounds, mPaint);
        } else if (mFallback != null) {
            mFallback.setBounds(bounds);
            mFallback.draw(canvas);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        if (mMovie != null) {
            return mMovie.width();
        }
        if (mBitmap != null) {
            return mBitmap.getWidth();
        }
        return mFallback != null ? mFallback.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        if (mMovie != null) {
            return mMovie.height();
        }
        if (mBitmap != null) {
            return mBitmap.getHeight();
        }
        return mFallback != null ? mFallback.getIntrinsicHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        if (mFallback != null) {
            mFallback.setAlpha(alpha);
        }
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        if (mFallback != null) {
            mFallback.setColorFilter(colorFilter);
        }
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
