/*
 * Shows a live camera preview in a SurfaceView and hands the bytes of every preview frame to an
 * OnPreviewListener. openCamera opens the camera and registers the frame callback. The surface
 * callbacks then attach and rotate the display (surfaceCreated), apply fixed size, quality and
 * focus settings and restart the preview (surfaceChanged), or stop it (surfaceDestroyed).
 * openCamera must run before the surface is created, since each callback returns early while
 * mCamera is null. releaseCamera frees the camera and lets openCamera open it again.
 */
package com.melbetra.forest.register.view

import android.content.Context
import android.hardware.Camera
import android.os.Build
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.melbetra.forest.utils.LogManager

class CameraPreview @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null,defStyleAttr:Int=0)
    : SurfaceView(context,attrs,defStyleAttr), SurfaceHolder.Callback, Camera.PreviewCallback {

    private var mCamera: Camera? = null
    private  var mHolder: SurfaceHolder? = null
    private var mOnPreviewListener: OnPreviewListener? = null

    /**
     * Runs for each frame while the callback is registered; setOnPreviewListener must have been
     * called first, or the !! throws.
     */
    override fun onPreviewFrame(data: ByteArray, camera: Camera?) {
        mOnPreviewListener!!.onPreviewBitMap(data)
    }

    fun setOnPreviewListener(onPreviewListener: OnPreviewListener ){
        mOnPreviewListener = onPreviewListener
    }

    fun openCamera() {
        // Repeat calls keep the camera that is already open.
        if (mCamera != null) {
            return
        }
        try {
            when{
                // If opening fails, the error is only logged and mCamera stays null, so the start,
                // surface and release calls become no-ops.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD -> mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT)
                else -> mCamera = Camera.open()
            }
            mCamera!!.setPreviewCallback(this)
        } catch (exception: Exception) {
            LogManager.e(   "initCamera camera exception")
        }
    }

    init {
        mHolder = holder
        mHolder!!.addCallback(this)
        // Push buffers are required for camera preview on older Android versions and ignored on
        // newer ones.
        mHolder!!.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
    }

    fun startPreview() {
        if (mCamera == null) {
            return
        }
        mCamera!!.startPreview()
    }

    /**
     * The preview is stopped while the parameters are applied, then restarted; if applying or
     * starting fails the camera is released, not retried.
     */
    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
        if (mCamera == null) {
            return
        }
        try {
            mCamera!!.stopPreview()
            setCameraParams(mCamera!!)
            mCamera!!.startPreview()
        } catch (exception: Exception) {
            releaseCamera()
        }
    }

    fun releaseCamera() {
        if (mCamera == null) {
            return
        }
        // The callback is cleared before release, so no frame reaches a released camera; nulling
        // mCamera afterwards lets openCamera reopen it.
        mCamera!!.setPreviewCallback(null)
        // 停止预览
        mCamera!!.stopPreview()
        mCamera!!.release()
        mCamera = null
    }

    /**
     * Only the preview stops; the camera stays open until releaseCamera is called.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        if (mCamera == null) {
            return
        }
        mCamera!!.stopPreview()
    }

    override fun surfaceCreated(holder: SurfaceHolder?) {
        if (mCamera == null) {
            return
        }
        // 竖屏
        mCamera!!.setDisplayOrientation(90)
        mCamera!!.setPreviewDisplay(holder)
        mCamera!!.setPreviewCallback(this)
    }

    /**
     * 设置相机参数
     * @param camera     传递mCamera
     */
    private fun setCameraParams(camera: Camera) {
        // Height is passed as width: 640x480 landscape, which the 90 degree rotation shows as
        // portrait. setParameters throws if the device lacks this size, and surfaceChanged then
        // releases the camera.
        val parameters = camera.parameters
        //设置拍照大小
        parameters.setPictureSize(PIC_HEIGHT, PIC_WIDTH)
        //设置预览大小
        parameters.setPreviewSize(PIC_HEIGHT, PIC_WIDTH)
        //设置照片质量
        parameters.jpegQuality = 100
        //设置持续自动对焦
        when{
            // Continuous focus is set only when supported; otherwise the current focus mode is
            // kept.
            parameters.supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) -> parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
        }
        mCamera!!.cancelAutoFocus()
        mCamera!!.parameters = parameters
    }

    interface OnPreviewListener {
        //预览帧数据回调
        fun onPreviewBitMap(data: ByteArray)
    }

    companion object {
        val PIC_HEIGHT = 640
        val PIC_WIDTH = 480
    }

}
