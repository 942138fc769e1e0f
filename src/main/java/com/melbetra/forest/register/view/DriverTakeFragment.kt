/*
 * Runs a camera capture screen inside DriverRegisterActivity that waits for an image check to
 * accept a frame, then lets the user keep or retake it. Once storage permission is granted, a
 * config folder on external storage is filled from assets if it is empty, and
 * SettingViewModel.init loads it. After that, preview frames are throttled and turned into upright
 * bitmaps. Each one is sent to imgCheck with a square region of interest, one frame at a time. The
 * result arrives through mImgCheckData and either updates a tip or freezes the accepted frame,
 * which takePicOk writes to disk. The back key logs out through the same view model, whose logout
 * signal opens LoginActivity.
 */
package com.melbetra.forest.register.view

import android.Manifest
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.Rect
import android.graphics.YuvImage
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.melbetra.forest.base.fragment.BaseFragment
import com.melbetra.forest.constant.Constant
import com.melbetra.forest.login.view.LoginActivity
import com.melbetra.forest.redforest.R
import com.melbetra.forest.register.entity.DriverType
import com.melbetra.forest.setting.viewmodel.SettingViewModel
import com.melbetra.forest.utils.FileUtils
import com.melbetra.forest.utils.LogManager
import com.melbetra.forest.utils.PermissionsChecker
import com.melbetra.forest.utils.ScreenUtil
import com.melbetra.forest.utils.SharedPreferencesUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.HashMap
import java.util.concurrent.TimeUnit

class DriverTakeFragment : BaseFragment(), DriverRegisterActivity.OnBackHandleKeyDown, CameraPreview.OnPreviewListener,
        PermissionsChecker.PermissionCheckListener {

    /**
     * If the config folder already has entries, the model is set up at once. Otherwise the asset
     * copy runs on an io thread and initConfig runs back on the main thread. Either way initConfig
     * closes the loading indicator that doBusiness opened.
     */
    override fun permissionAccess(permission: String?) {
        val rootPath = String.format("%smvsp/config",Constant.SDCARD_ROOT_PATH)
        FileUtils.createFile(rootPath)
        val files = File(rootPath)
        if (files.list().size > 0) {
            initConfig()
            return
        }
        Observable.fromCallable {
            FileUtils.copyFolderFromAssets(context,"config", rootPath)
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    initConfig()
                }
    }

    /**
     * Without storage access initConfig never runs, so isLoadCompletedModel stays false and every
     * preview frame is ignored.
     */
    override fun permissionDenied() {
        mDriverRegisterActivity!!.dismissLoading()
        showToast(getString(R.string.capture_tip_please_open_the_storage))
    }

    companion object {
        private const val DELAY_TIME = 1000L
        private const val TAG = "DriverTakeFragment"
    }

    /**
     * isLoadCompletedModel blocks frame processing until initConfig finishes. isCheckingImg keeps
     * more than one imgCheck from running at a time.
     */
    private var isLoadCompletedModel: Boolean = false
    private var isCheckingImg: Boolean = false
    /**
     * This is the side length of the square check region, in picture pixels. It stays zero until
     * setDetectFaceImgAttrs first runs.
     */
    private var mDetectAreaSize: Int = 0

    /**
     * This holds the last frame sent to imgCheck. The same bitmap is shown to the user after a
     * successful check and written to disk by takePicOk.
     */
    private var mDetectBitMap: Bitmap? = null


    private var mDriverRegisterActivity: DriverRegisterActivity? = null
    private var mSettingViewModel: SettingViewModel? = null

    @BindView(R.id.btn_takepic_ok)
    lateinit var mTakePicOkButton: Button

    @BindView(R.id.btn_takepic_retake)
    lateinit var mReTakePicButton: Button

    @BindView(R.id.tv_detect_box_tip)
    lateinit var mDetectBoxTipText: TextView


    @BindView(R.id.iv_camera_view)
    lateinit var mCameraImageView: ImageView

    @BindView(R.id.camera_view)
    lateinit var mCameraView: View

    @BindView(R.id.camera_preview)
    lateinit var mCameraPrewView: CameraPreview

    @BindView(R.id.circle_progressView)
    lateinit var mCircleProgressView: CircleProgressView

    /**
     * The timer starts at construction, so no frame is checked within DELAY_TIME of the fragment
     * being created.
     */
    private var mDealPicTime: Long = System.currentTimeMillis()
    /**
     * mStartCoordinatePoint is the top-left corner of the check region. mCheckImgSizePoint is the
     * width and height passed to imgCheck. Both are in picture pixels.
     */
    private val mStartCoordinatePoint: Point = Point()
    private val mCheckImgSizePoint: Point = Point()


    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Activity callbacks only work when the host is a DriverRegisterActivity. Every later use
        // dereferences this field with !!.
        if (context is DriverRegisterActivity) {
            mDriverRegisterActivity = context
        }
    }

    override fun initViews(v: View) {
        mDriverRegisterActivity!!.setOnBackHandleKeyDown(this)
        initSettingViewModel()
        mCameraPrewView.setOnPreviewListener(this)
    }

    private fun initSettingViewModel() {
        mSettingViewModel = ViewModelProviders.of(this).get(SettingViewModel::class.java)
        mSettingViewModel!!.logoutLiveData.observe(this, Observer {
            gotoLoginActivity()
        })

        mSettingViewModel!!.mImgCheckData.observe(this, Observer { result ->
            afterCheckImg(result)
        })

    }


    /**
     * The views are sized before the permission check starts. The loading indicator shown here is
     * closed by initConfig or by permissionDenied.
     */
    override fun doBusiness(context: Context?) {
        setCameraPreviewSize()
        mDriverRegisterActivity!!.showLoading()
        mDriverRegisterActivity!!.permissionsChecker.doCheck(mDriverRegisterActivity!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,this)
    }

    /**
     * The view model is pointed at the mvsp root, the parent of the config folder that
     * permissionAccess fills.
     */
    private fun initConfig() {
        val rootPath = String.format("%smvsp/",Constant.SDCARD_ROOT_PATH)
        LogManager.e(TAG, "start initConfig")
        mSettingViewModel?.init(rootPath)
        LogManager.e(TAG, "end initConfig")
        isLoadCompletedModel = true
        LogManager.e(TAG, "initConfig time is " + System.currentTimeMillis())
        mDriverRegisterActivity!!.dismissLoading()
    }

    private fun setCameraPreviewSize() {
        val layoutParam = mCameraPrewView.layoutParams as RelativeLayout.LayoutParams
        val heightPix = ScreenUtil.getScreenHeightPix(mDriverRegisterActivity).toDouble()
        val widthPix = ScreenUtil.getScreenWidthPix(mDriverRegisterActivity).toDouble()
        // The preview takes three quarters of the screen width at a 3:4 aspect. On a 1080 px wide
        // screen that gives 810 by 1080, and the container spans the full 1080 width at the same
        // height.
        layoutParam.width = (widthPix * 3 / 4).toInt()
        layoutParam.height = (layoutParam.width * 4.0 / 3).toInt()
        mCameraPrewView.layoutParams = layoutParam
        mCameraImageView.layoutParams = layoutParam

        val layoutParamView = mCameraView.layoutParams as RelativeLayout.LayoutParams
        layoutParamView.height = layoutParam.height
        layoutParamView.width = widthPix.toInt()
        mCameraView.layoutParams = layoutParamView

        val paramTextView = mDetectBoxTipText.layoutParams as RelativeLayout.LayoutParams
        // The tip is placed one circle radius above the preview centre. For example, 1080 / 2 −
        // 1080 × 2 / 8 = 540 − 270 = 270 px.
        paramTextView.topMargin = layoutParam.height / 2 - ScreenUtil.getScreenWidthPix(context) * 2 / 8
        mDetectBoxTipText.layoutParams = paramTextView

    }


    @OnClick(R.id.btn_takepic_retake)
    fun reTakePic(v: View) {
        // Both buttons stay disabled until detectFaceSuccess enables them. Clearing isCheckingImg
        // lets onPreviewBitMap start checking frames again.
        mTakePicOkButton.isEnabled = false
        mReTakePicButton.isEnabled = false
        isCheckingImg = false
        setProgressViewPro(0, 0)
        setViewStatus(true)
    }


    @OnClick(R.id.btn_takepic_ok)
    fun takePicOk(v: View) {
        // Navigation happens first. Camera release and the file write run on io, so the UI is not
        // blocked; a failed write is logged.
        mDriverRegisterActivity!!.addFragment(DriverType.SETTING)
        Observable.create<Any> {
            mCameraPrewView.releaseCamera()
            // saveTakePic also records the new file path on the activity as takePicPath.
            saveTakePic(mDetectBitMap)
        }.subscribeOn(Schedulers.io())
                .subscribe({}, { e -> LogManager.e(TAG, "saving the picture failed: $e") })
    }


    override fun bindLayout(): Int {
        return R.layout.fragment_driver_takepic
    }

    override fun onResume() {
        super.onResume()
        // The camera opens on every resume. It is released in takePicOk and gotoLoginActivity.
        mCameraPrewView.openCamera()
    }


    override fun onDestroy() {
        super.onDestroy()
        mSettingViewModel!!.release()
    }

    /**
     * The back key starts a server logout. When logoutLiveData fires, gotoLoginActivity closes the
     * loading indicator shown here.
     */
    override fun onKeyDownByFragment() {
        mDriverRegisterActivity!!.showLoading()
        mSettingViewModel!!.logoutServer()
    }

    /**
     * invoke every time get preview bitmap from camera,
     * start check img , if check ok show the bitmap to user
     */
    override fun onPreviewBitMap(data: ByteArray) {
        if (!isLoadCompletedModel) {
            return
        }
        val curTime = System.currentTimeMillis()
        // At most one frame per DELAY_TIME is handled, and only when no check is pending. For
        // example, a frame at 1500 ms after the last handled one at 1000 ms is dropped. A frame at
        // 2000 ms is taken.
        if ((curTime - mDealPicTime) >= DELAY_TIME && !isCheckingImg) {
            mDealPicTime = curTime
            Observable.fromCallable {
                bytes2BitMap(data)
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { it ->
                        startDetectFace(it!!)
                    }
        }
    }

    /**
     * The region is computed lazily on the first frame because it depends on screen size only.
     * isCheckingImg is set before imgCheck, so frames that arrive while the check is pending are
     * skipped.
     */
    private fun startDetectFace(bitmap: Bitmap) {
        mDetectBitMap = bitmap
        val jpegBytes = bitmap2Bytes(bitmap)
        LogManager.e(TAG, "start setRoi")
        if ((mStartCoordinatePoint.x == 0 && mStartCoordinatePoint.y == 0) || mDetectAreaSize == 0) {
            setDetectFaceImgAttrs()
        }
        mSettingViewModel!!.setRoi(mStartCoordinatePoint.x, mStartCoordinatePoint.y, mDetectAreaSize, mDetectAreaSize)
        LogManager.e(TAG, "end setRoi")
        isCheckingImg = true
        LogManager.e(TAG, "start imgCheck isCheckingImg is " + isCheckingImg)
        mSettingViewModel!!.imgCheck(jpegBytes, mCheckImgSizePoint.x, mCheckImgSizePoint.y)
    }


    /**
     * The region is a square of side two circle radii, centred on the preview and scaled from
     * screen to picture pixels. With a 1080 px wide screen, the radius is 270, the preview is 810
     * by 1080, and the corner is (135, 270) with side 540. All of these are then multiplied by
     * proportion.
     */
    private fun setDetectFaceImgAttrs() {
        val circleWidth = (ScreenUtil.getScreenWidthPix(mDriverRegisterActivity) * 2.0 / 8).toInt();
        val cameraWidth = (ScreenUtil.getScreenWidthPix(mDriverRegisterActivity) * 3.0 / 4).toInt()
        val cameraHeight = (cameraWidth * 4.0 / 3).toInt()
        val proportion = 1.0f * CameraPreview.PIC_WIDTH / cameraWidth

        val startX = cameraWidth / 2 - circleWidth
        val startY = cameraHeight / 2 - circleWidth
        mStartCoordinatePoint.x = (startX * proportion).toInt()
        mStartCoordinatePoint.y = (startY * proportion).toInt()
        mDetectAreaSize = (circleWidth * 2 * proportion).toInt()

        mCheckImgSizePoint.x = (cameraWidth * proportion).toInt()
        mCheckImgSizePoint.y = (cameraHeight * proportion).toInt()

    }


    private fun setViewStatus(isShowSurface: Boolean) {
        mCameraPrewView.visibility = if (isShowSurface) View.VISIBLE else View.GONE
        mCameraImageView.visibility = if (isShowSurface) View.GONE else View.VISIBLE
        mDetectBoxTipText.visibility = if (isShowSurface) View.VISIBLE else View.GONE
    }

    /**
     * covert yuv to bitmap
     */
    private fun bytes2BitMap(byteArray: ByteArray): Bitmap? {
        // The sensor frame is laid out with PIC_HEIGHT as its width and PIC_WIDTH as its height.
        // After the 270° turn below, the bitmap is PIC_WIDTH wide.
        val width = CameraPreview.PIC_HEIGHT
        val height = CameraPreview.PIC_WIDTH
        if (width == 0 || height == 0) {
            return null
        }
        val image = YuvImage(byteArray, ImageFormat.NV21, width, height, null)
        val baos = ByteArrayOutputStream(byteArray.size)
        if (!image.compressToJpeg(Rect(0, 0, width, height), 100, baos)) {
            return null
        }
        val jdata = baos.toByteArray()
        val btMp = BitmapFactory.decodeByteArray(jdata, 0, jdata.size)

        val matrix = Matrix()
        //Specifies that the picture is rotated 270 degrees
        matrix.postRotate(270f)
        // Mirroring after the rotation flips the frame horizontally, so the saved picture matches
        // what the user saw in the preview.
        matrix.postScale(-1f, 1f)

        return Bitmap.createBitmap(btMp, 0, 0, btMp.width, btMp.height, matrix, true)
    }

    /**
     * The bitmap is re-encoded as a quality 100 JPEG, which is the format imgCheck receives.
     */
    private fun bitmap2Bytes(bitmap: Bitmap): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
        return byteArrayOutputStream.toByteArray()
    }


    @Throws(IOException::class)
    private fun saveTakePic(bitmap: Bitmap?) {
        val rootPath = String.format("%smvsp/register/",Constant.SDCARD_ROOT_PATH)
        // The register folder is cleared first, so only the newest picture remains. The file is
        // named after the current milliseconds.
        FileUtils.deleteFile(rootPath)
        FileUtils.createFile(rootPath)

        val imgName = String.format("%s.jpg", System.currentTimeMillis())
        val file = File(rootPath, imgName)
        val filePath = String.format("%s%s", rootPath, imgName)
        mDriverRegisterActivity!!.takePicPath = filePath
        BufferedOutputStream(FileOutputStream(file)).use { bos ->
            bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, bos)
            bos.flush()
        }
    }

    private fun afterCheckImg(result: Int?) {
        LogManager.e(TAG, "end imgCheck result " + result)
        // Only 37 counts as a pass. For any other value, isCheckingImg is cleared so the next
        // throttled frame is checked, and a tip is shown. A pass leaves isCheckingImg set, so
        // checking pauses until reTakePic.
        if (result == 37) {
            detectFaceSuccess()
        } else {
            isCheckingImg = false
            setDetectTipText(result!!)
        }
    }


    private fun detectFaceSuccess() {
        mDetectBoxTipText.text = getString(R.string.capture_tip_stay_still)
        LogManager.e(TAG, "start time is " + System.currentTimeMillis())
        // The user is asked to stay still for DELAY_TIME. Then the accepted frame replaces the
        // live preview, the progress ring shows 90 of 100, and both buttons are enabled.
        Observable.timer(DELAY_TIME, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    LogManager.e(TAG, "end time is " + System.currentTimeMillis())
                    mCameraImageView.setImageBitmap(mDetectBitMap)
                    setProgressViewPro(100, 90)
                    setViewStatus(false)
                    mTakePicOkButton.isEnabled = true
                    mReTakePicButton.isEnabled = true
                }
    }

    private fun setProgressViewPro(maxValue: Int, currentValue: Int) {
        mCircleProgressView.setMaxValue(maxValue)
        mCircleProgressView.currentValue = currentValue
    }

    /**
     * A negative result, or a result with bit 0 clear, shows the no-face tip. If bit 2 is clear,
     * bit 3 picks "close a little" (for example 9) or "farther away" (for example 1). If bit 2 is
     * set, as in 5, the user is asked to move the face into the circle.
     */
    private fun setDetectTipText(ret: Int) {
        if (ret < 0) {
            mDetectBoxTipText.text = getString(R.string.capture_tip_no_face_detected)
            return
        }
        val setBits = HashMap<Int,Boolean>()
        // Bits 0 to 6 are collected, but only bits 0, 2 and 3 affect the tip.
        for (i in 0..6){
            if(((ret shr i) and 1) != 0) {
                setBits[i] = true
            }
        }
        if(setBits[0] ==null){
            mDetectBoxTipText.text = getString(R.string.capture_tip_no_face_detected)
            return
        }
        if(setBits[2] ==null){
            if(setBits[3] !=null){
                mDetectBoxTipText.text = getString(R.string.capture_tip_close_alittle)
            }else{
                mDetectBoxTipText.text = getString(R.string.capture_tip_farther_away)
            }
            return
        }
        mDetectBoxTipText.text = getString(R.string.capture_tip_move_face_tocircle)
    }

    /**
     * goto LoginActivity
     */
    private fun gotoLoginActivity() {
        mDriverRegisterActivity!!.dismissLoading()
        val sp = SharedPreferencesUtil.getInstance()
        // The logout flag is stored and the camera is released before LoginActivity starts.
        sp.setLogout(true)
        mCameraPrewView.releaseCamera()
        val intentToLoginActivity = Intent(mDriverRegisterActivity, LoginActivity::class.java)
        mDriverRegisterActivity!!.startActivity(intentToLoginActivity)
    }


}
