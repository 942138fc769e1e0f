package com.melbetra.forest.register.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.graphics.Rect
import android.media.FaceDetector
import java.io.File

/**
 * Checks a camera frame for one face inside the detection square, with Android's face detector.
 * imgCheck answers -1 without a face, else flags: bit 0 face found, bit 2 size right, bit 3 too
 * small (come closer), bit 5 centred in the square; 37 is a good face.
 */
class FaceDetectImpl private constructor() {
    private var mModelPath: String? = null
    private val mRoi = Rect()

    companion object {
        const val FACE_FOUND = 1
        const val SIZE_OK = 1 shl 2
        const val TOO_SMALL = 1 shl 3
        const val IN_ROI = 1 shl 5

        fun newInstance(): FaceDetectImpl = FaceDetectImpl()
    }

    /** Keeps the model folder; answers whether it exists. */
    fun init(path: String): Any {
        mModelPath = path
        // Only checks that a config folder exists under path, and answers a Boolean.
        return File(path, "config").isDirectory
    }

    /** The detection square: left, top, width and height in frame pixels. */
    fun setRoi(x: Int, y: Int, width: Int, height: Int): Any {
        // The square is set here and copied in imgCheck under the same lock, so a check never
        // reads a half-set square.
        synchronized(mRoi) {
            mRoi.set(x, y, x + width, y + height)
        }
        // Returns the live Rect, not a copy.
        return mRoi
    }

    fun imgCheck(jpeg: ByteArray, width: Int, height: Int): Int {
        val options = BitmapFactory.Options()
        options.inPreferredConfig = Bitmap.Config.RGB_565
        // A JPEG that does not decode counts as no face.
        val decoded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size, options) ?: return -1
        // The detector needs an even width and RGB_565 pixels.
        val frame = Bitmap.createScaledBitmap(decoded, width and 1.inv(), height, false)
            .copy(Bitmap.Config.RGB_565, false)
        val faces = arrayOfNulls<FaceDetector.Face>(1)
        // Finds at most one face. None found gives -1.
        if (FaceDetector(frame.width, frame.height, 1).findFaces(frame, faces) == 0 || faces[0] == null) {
            return -1
        }
        val face = faces[0]!!
        val middle = PointF()
        face.getMidPoint(middle)
        // A face is about two eye distances wide.
        val faceWidth = face.eyesDistance() * 2
        // Works on a copy, so one check uses one square even if setRoi runs meanwhile.
        val roi = synchronized(mRoi) { Rect(mRoi) }
        var result = FACE_FOUND
        when {
            // With a 400 px square, a face under 140 px is too small and one up to 360 px is the
            // right size. Above 360 it gets neither flag, so it cannot reach 37 (1 + 4 + 32).
            faceWidth < roi.width() * 0.35f -> result = result or TOO_SMALL
            faceWidth <= roi.width() * 0.9f -> result = result or SIZE_OK
        }
        if (roi.contains(middle.x.toInt(), middle.y.toInt())) {
            result = result or IN_ROI
        }
        return result
    }

    fun release(): Any {
        mModelPath = null
        return true
    }
}
