// Plain stand-in for the native half of Android's face detector (android.media.FaceDetector),
// which Robolectric does not implement: the face is the bounding box of the frame's foreground,
// the pixels that differ from the average colour of the frame's border.
package shadows;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(FaceDetector.class)
public class ShadowFaceDetector {
    /** Sum of the channel differences from the background that makes a pixel foreground. */
    private static final int THRESHOLD = 60;
    private Rect mFace;

    @Implementation
    protected int fft_detect(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        long[] sum = new long[3];
        int count = 0;
        for (int i = 0; i < pixels.length; i++) {
            int x = i % width;
            int y = i / width;
            if (x == 0 || y == 0 || x == width - 1 || y == height - 1) {
                sum[0] += Color.red(pixels[i]);
                sum[1] += Color.green(pixels[i]);
                sum[2] += Color.blue(pixels[i]);
                count++;
            }
        }
        Rect face = null;
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int difference = Math.abs(Color.red(p) - (int) (sum[0] / count))
                    + Math.abs(Color.green(p) - (int) (sum[1] / count))
                    + Math.abs(Color.blue(p) - (int) (sum[2] / count));
            if (difference > THRESHOLD) {
                if (face == null) {
                    face = new Rect(i % width, i / width, i % width + 1, i / width + 1);
                }
                face.union(i % width, i / width);
            }
        }
        mFace = face;
        // Reports at most one face, whatever maxFaces was, unlike Android's detector, which can
        // find several; fft_get_face ignores index and always gives confidence 1.
        return face == null ? 0 : 1;
    }

    @Implementation
    protected void fft_get_face(FaceDetector.Face face, int index) {
        ReflectionHelpers.setField(face, "mConfidence", 1f);
        ReflectionHelpers.setField(face, "mMidPointX", mFace.exactCenterX());
        ReflectionHelpers.setField(face, "mMidPointY", mFace.exactCenterY());
        // The eyes are about half a face's width apart.
        ReflectionHelpers.setField(face, "mEyesDist", mFace.width() / 2f);
    }
}
