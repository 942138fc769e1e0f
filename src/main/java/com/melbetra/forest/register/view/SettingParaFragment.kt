/*
 * Collects a driver's registration parameters (fleet group, driver name, car license, certificate
 * and a fixed capture resolution) and submits them in two network steps. The register click saves
 * the fields into a SettingParaEntity, shows loading and uploads the taken picture as base64. The
 * upload LiveData then triggers driver registration, and the registration LiveData moves on to the
 * take-picture fragment when it succeeds. The host DriverRegisterActivity supplies the group list
 * and id map, the picture path, the loading dialog and storage for the saved entity, so onAttach
 * must find that activity before initViews and doBusiness run.
 */
package com.melbetra.forest.register.view

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.Button

import butterknife.BindView
import butterknife.OnClick

import com.melbetra.forest.base.entity.HttpMsg
import com.melbetra.forest.base.fragment.BaseFragment
import com.melbetra.forest.redforest.R
import com.melbetra.forest.register.entity.DriverType
import com.melbetra.forest.register.entity.SettingParaEntity
import com.melbetra.forest.register.utils.RegisterUtils
import com.melbetra.forest.register.viewmodel.RegisterViewModel
import com.melbetra.forest.utils.InputMethodManagerUtils
import com.melbetra.forest.utils.LogManager
import com.melbetra.forest.utils.StringUtil

import org.json.JSONObject

class SettingParaFragment : BaseFragment(), SettingParaView.OnEditTextListener,
  DriverRegisterActivity.OnBackHandleKeyDown, CarGroupPwd.OnGroupListener , View.OnTouchListener{

  companion object {
    /**
     * Log lines from this fragment carry the activity's simple name as their tag.
     */
    private val TAG = DriverRegisterActivity::class.java.simpleName
  }

  private var mDriverRegisterActivity: DriverRegisterActivity? = null
  @BindView(R.id.btn_setting_para_register)
  lateinit var mSettingRegisterBtn: Button

  @BindView(R.id.spv_tree)
  lateinit var mSpvFleetTree: SettingParaView

  @BindView(R.id.spv_drivername)
  lateinit var mSpvDriverName: SettingParaView

  @BindView(R.id.spv_carlincense)
  lateinit var mSpvCarLincense: SettingParaView

  @BindView(R.id.spv_quacer)
  lateinit var mSpvCertificate: SettingParaView

  @BindView(R.id.spv_capturereso)
  lateinit var mSpvCapResolution: SettingParaView

  private lateinit var mSettingParaEntity: SettingParaEntity

  private var mRegisterViewModel: RegisterViewModel? = null
  private lateinit var mGroupNameList: MutableList<String>
  /**
   * Keys are group names shown in the fleet field and values are numeric id strings, which
   * afterUploadPic parses with toInt.
   */
  private var mGroupIdMap: Map<String, String>? = null

  /**
   * Built in doBusiness, after initViews has set the click listener, so the listener reads it only
   * when the fleet field is tapped.
   */
  private lateinit var mCarGroupPwd: CarGroupPwd

  override fun onAttach(context: Context?) {
    super.onAttach(context)
    if (context is DriverRegisterActivity) {
      mDriverRegisterActivity = context
    }
  }

  override fun onEditTextChanged(str: String) {
    setSettingOkBtnStatus()
  }

  override fun initViews(v: View?) {
    v!!.setOnTouchListener(this)
    mSpvFleetTree.setOnEditTextListener(this)
    mSpvDriverName.setOnEditTextListener(this)
    mSpvCertificate.setOnEditTextListener(this)
    // Resolution is a fixed, non-editable value, so its non-empty check in setSettingOkBtnStatus
    // passes.
    mSpvCapResolution.setValueEditText("640*480")
    mSpvCapResolution.setEditTextEnable(false)
    mGroupNameList = mDriverRegisterActivity!!.getGroupNameList()
    mGroupIdMap = mDriverRegisterActivity!!.getGroupIdMap()
    // Not focusable, so a tap opens the group popup instead of the keyboard.
    mSpvFleetTree.getValueEditText().isFocusable = false
    var firstGroupName = ""
    // An empty group list leaves the fleet field blank, which keeps the register button disabled.
    if (mGroupNameList.size > 0) {
      firstGroupName = mGroupNameList[0]
    }
    mSpvFleetTree.setValueEditText(firstGroupName)
    mSpvFleetTree.getValueEditText().setOnClickListener(object : View.OnClickListener{
      override fun onClick(v: View) {
        mCarGroupPwd.showPopupWindow()
      }
    })
  }

  override fun bindLayout(): Int = R.layout.fragment_setting_para

    /**
     * setEditTextValue runs after initViews, so a saved entity's group overrides the default first
     * group.
     */
    override fun doBusiness(context: Context?) {
    mDriverRegisterActivity!!.setOnBackHandleKeyDown(this)
    setEditTextValue()
    initRegisterViewModel()
    mCarGroupPwd = CarGroupPwd(mDriverRegisterActivity,mSpvFleetTree,mGroupNameList)
    mCarGroupPwd.setOnGroupListener(this)
  }

  private fun initRegisterViewModel() {
    mRegisterViewModel = ViewModelProviders.of(this).get(RegisterViewModel::class.java)
    val uploadPicLiveData = mRegisterViewModel!!.getUploadPicLiveData()

    // Uses the fragment as lifecycle owner, and the not-null assertion expects every posted value
    // to be non-null.
    uploadPicLiveData.observe(this, Observer { t ->
      afterUploadPic(t!!)
    })

    mRegisterViewModel!!.getRegisterLiveData().observe(this, Observer { t ->
      afterRegisterDriver(t!!)
    })

  }

  private fun afterRegisterDriver(httpMsg: HttpMsg) {
    dismissLoad()
    // A what of -1 marks a request failure; any other value means msg holds a JSON body with an
    // integer code.
    if (-1 == httpMsg.what) {
      showToast(R.string.register_tip_failed)
    }else{
      val jsonObject = JSONObject(httpMsg.msg.toString())
      val code = jsonObject.getInt("code")

      if (200 == code) {
        addTakePicFragment()
        showToast(getString(R.string.register_tip_success))
      } else {
        val msg = jsonObject.getString("message")
        showToast(getRegisterToastStr(code,msg))
      }
    }
  }

  /**
   * 提示注册失败的错误内容
   */
  private fun getRegisterToastStr(code: Int,msg:String): String {
    var toastText = getString(R.string.register_tip_failed)
    // Only code 204 appends the server message, for example 204 with "exists" gives "<failed
    // text>,exists"; every other code shows the generic failure text.
    when(code){
      204 ->{
        toastText = String.format("%s,%s",getString(R.string.register_tip_failed),  msg)
      }
    }
    return toastText
  }

  private fun afterUploadPic(httpMsg: HttpMsg) {
    if (-1 == httpMsg.what) {
      dismissLoad()
      showToast(R.string.register_tip_uploadpic_failed)
    }else{
      val jsonObject = JSONObject(httpMsg.msg.toString())
      val code = jsonObject.getInt("code")
      // Loading is dismissed here only on failure; on success it stays up until
      // afterRegisterDriver dismisses it.
      if(code != 200){
        dismissLoad()
        showToast(R.string.register_tip_uploadpic_failed)
        return
      }else{
        // The group id is looked up by the fleet name saved at click time, so that name must be a
        // key of mGroupIdMap.
        mRegisterViewModel!!.registerDriver(mGroupIdMap!![mSettingParaEntity.mFleetTree]!!.toInt(),mSettingParaEntity.mDriverName,mSettingParaEntity.mCarLicense
            ,mSettingParaEntity.mCertificate)
      }
    }
  }

  private fun showLoad() {
    mDriverRegisterActivity!!.showLoading()
  }

  private fun dismissLoad() {
    mDriverRegisterActivity!!.dismissLoading()
  }

  private fun setEditTextValue() {
    val settingParaEntity = mDriverRegisterActivity!!.settingParaEntity ?: return
    mSpvFleetTree.setValueEditText(settingParaEntity.mFleetTree)
    mSpvDriverName.setValueEditText(settingParaEntity.mDriverName)
    mSpvCarLincense.setValueEditText(settingParaEntity.mCarLicense)
    mSpvCertificate.setValueEditText(settingParaEntity.mCertificate)
  }

  private fun setSettingOkBtnStatus() {
    // The car license is not checked, so it can be empty while the button is enabled.
    val fleetTree = StringUtil.isNotEmpty(mSpvFleetTree.getCenterEditStr())
    val driverName = StringUtil.isNotEmpty(mSpvDriverName.getCenterEditStr())
    val certificate = StringUtil.isNotEmpty(mSpvCertificate.getCenterEditStr())
    val capResolution = StringUtil.isNotEmpty(mSpvCapResolution.getCenterEditStr())
    mSettingRegisterBtn.isEnabled = fleetTree && driverName && certificate && capResolution
  }

  @OnClick(R.id.btn_setting_para_register)
  fun settingParaRegister(v: View) {
    // Runs before the upload so that mSettingParaEntity is set when afterUploadPic reads it.
    saveSettingParaEntity()
    LogManager.d(TAG, mSettingParaEntity.toString())

    showLoad()

    val imageToBase64 = RegisterUtils.imageToBase64(mDriverRegisterActivity!!.takePicPath)
    // No picture to read (its saving failed) ends as a failed upload.
    if (imageToBase64 == null) {
      dismissLoad()
      showToast(R.string.register_tip_uploadpic_failed)
      return
    }
    mRegisterViewModel!!.uploadPic(imageToBase64)
  }

  @OnClick(R.id.header_left_iv)
  fun backPre(v: View) {
    this.addTakePicFragment()
  }

  private fun saveSettingParaEntity() {
    InputMethodManagerUtils.closeInputMethod(mDriverRegisterActivity, mContextView)
    val fleetTree = mSpvFleetTree.getCenterEditStr()
    val driverName = mSpvDriverName.getCenterEditStr()
    val carLicense = mSpvCarLincense.getCenterEditStr()
    val certificate = mSpvCertificate.getCenterEditStr()
    val capResolution = mSpvCapResolution.getCenterEditStr()
    mSettingParaEntity = SettingParaEntity(fleetTree, driverName, carLicense, certificate, capResolution)
    // Kept on the activity so setEditTextValue can refill the fields when this fragment is built
    // again.
    mDriverRegisterActivity!!.settingParaEntity = mSettingParaEntity
  }

  private fun addTakePicFragment() {
    mDriverRegisterActivity!!.addFragment(DriverType.TAKEPIC)
  }

  /**
   * The back key returns to the take-picture step, the same as the header back button.
   */
  override fun onKeyDownByFragment() {
    this.addTakePicFragment()
  }

  override fun onPause() {
    super.onPause()
    // Saving on pause keeps typed values when the user leaves this step without registering.
    saveSettingParaEntity()

  }

  override fun onGroupSelected(groupName: String) {
    mSpvFleetTree.setValueEditText(groupName)
  }

  override fun onTouch(v: View?, event: MotionEvent?): Boolean {
    // Returning true consumes touches on the root view that no child handles, so they do not pass
    // to views underneath.
    return true
  }
}
