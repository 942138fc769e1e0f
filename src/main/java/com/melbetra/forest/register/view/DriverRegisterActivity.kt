/*
 * Hosts the driver register screens in one container and holds the data they share. doBusiness
 * checks the camera permission, and either result swaps in the photo fragment. Meanwhile a
 * background fetch fills the group name list and the name-to-id map that the getters expose. A
 * fragment can register an OnBackHandleKeyDown to take over the back key, and settingParaEntity
 * and takePicPath carry values between screens.
 */
package com.melbetra.forest.register.view

import android.Manifest
import android.content.Context
import android.view.KeyEvent
import android.view.View
import butterknife.BindView
import com.melbetra.forest.base.activity.BaseActivity
import com.melbetra.forest.monitor.entity.CargroupBean
import com.melbetra.forest.redforest.R
import com.melbetra.forest.register.entity.DriverType
import com.melbetra.forest.register.entity.SettingParaEntity
import com.melbetra.forest.utils.LogManager
import com.melbetra.forest.utils.PermissionsChecker
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DriverRegisterActivity:BaseActivity(),PermissionsChecker.PermissionCheckListener {

    /**
     * A denial still shows the photo fragment, after the toast.
     */
    override fun permissionDenied() {
        showToast(getString(R.string.capture_tip_please_open_the_camera))
        addFragment(DriverType.TAKEPIC)
    }

    override fun permissionAccess(permission: String?) {
        addFragment(DriverType.TAKEPIC)
    }

    fun addFragment(driverType: DriverType){
        LogManager.d(TAG,driverType.name)
        val beginTransaction = supportFragmentManager.beginTransaction()
        // replace leaves one fragment in the container, and no back stack entry is added, so back
        // does not return to the previous fragment.
        beginTransaction.replace(R.id.driver_register_container,
            if (DriverType.SETTING == driverType) SettingParaFragment() else DriverTakeFragment())
        beginTransaction.commit()
    }

    companion object {
        private const val TAG = "DriverRegisterActivity"
    }

    @BindView(R.id.driver_progress_view)
    lateinit var mProgressView :View

    private  var mOnBackHandleKeyDown: OnBackHandleKeyDown? = null

    var settingParaEntity:SettingParaEntity? =  null//设置信息

    var takePicPath =""//拍照之后保存图片的路径

    private val mCarGroupList = mutableListOf<String>()

    private val mCarGroupMap = mutableMapOf<String,String>()

    override fun bindLayout(): Int {
      return R.layout.activity_setting_para
    }

    override fun findViews() {

    }

    override fun doBusiness(context: Context?) {
        permissionsChecker.doCheck(this,Manifest.permission.CAMERA,this)
        // The fetch starts alongside the permission check, so a fragment can see the lists before
        // they are filled.
        searchCarGroup()
    }

    fun showLoading() = when{
        mProgressView.visibility == View.VISIBLE -> {}
        else ->  mProgressView.visibility = View.VISIBLE
    }

    fun dismissLoading() = when{
        View.GONE == mProgressView.visibility-> {}
        else ->  mProgressView.visibility = View.GONE
    }

      /**
       * Returns the live list, which may still be empty while the fetch runs.
       */
      fun getGroupNameList() = mCarGroupList

      /**
       * Maps each group name to its group id.
       */
      fun getGroupIdMap() = mCarGroupMap

      /**
       * Every key down is reported as handled without calling super, so the default key-down
       * handling never runs; back reaches the registered handler, and without one it gets no
       * handling here.
       */
      override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean = when{
          mOnBackHandleKeyDown == null -> true
          else ->{
              when {
                  keyCode == KeyEvent.KEYCODE_BACK -> mOnBackHandleKeyDown!!.onKeyDownByFragment()
              }
              true
          }
      }

    private fun searchCarGroup() {
        // Fetches on an IO thread and fills the lists on the main thread; a failure is logged.
        Observable.fromCallable {mServerUtils.carGroups }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ cargroupBean: CargroupBean -> createCarGroupList(cargroupBean)},
                { e -> LogManager.e(TAG, "car groups failed: $e") })
    }

    private fun createCarGroupList(cargroupBean: CargroupBean) {
        val param = cargroupBean.param
        val groupList = param.groupList
        // Runs on the main thread. An empty group list leaves both collections empty, and a
        // repeated name is listed twice while the map keeps the last id.
        for (group in groupList) {
            val groupName = group.groupName
            mCarGroupList.add(groupName)
            mCarGroupMap[groupName] = group.groupId
        }
    }

    fun setOnBackHandleKeyDown(onBackHandleKeyDown: OnBackHandleKeyDown ){
        mOnBackHandleKeyDown = onBackHandleKeyDown
    }

    interface OnBackHandleKeyDown{
        fun onKeyDownByFragment()
    }
}
