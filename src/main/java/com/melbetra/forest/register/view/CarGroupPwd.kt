/*
 * Pops up a list of group names below an anchor view and reports the tapped name to an
 * OnGroupListener. Everything is built in the constructor: the list adapter, a size of 1/2.5 of
 * the screen width by 1/4 of its height, and a touchable background. showPopupWindow toggles
 * between showing and dismissing. The names list is held by reference, not copied.
 */
package com.melbetra.forest.register.view

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import com.melbetra.forest.adapter.CommonAdapter
import com.melbetra.forest.adapter.ViewHolder
import com.melbetra.forest.redforest.R

class CarGroupPwd(context: Context? , parentV: View? ,
                  carGroupList: MutableList<String>
                  ):PopupWindow(),AdapterView.OnItemClickListener{

    /**
     * Throws if context is null or not an Activity, since the Activity's window manager supplies
     * the screen metrics.
     */
    private val mContext:Activity = context as Activity

    private val mParentV = parentV!!

    private val mCarGroupList  = carGroupList

    private var mScreenWidth = 0

    private lateinit var mListView:ListView

    private var mOnGroupListener:OnGroupListener? = null

    init {
        initViews()
    }

    private fun initViews() {
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popView = inflater.inflate(R.layout.pop_window_cargroup, null)
        mListView = popView.findViewById(R.id.listview_cargroup)
        setCarGroupListAdapter()
        val metrics = DisplayMetrics()
        //获取屏幕的宽度
        mContext.windowManager.defaultDisplay.getMetrics(metrics)
        mScreenWidth = metrics.widthPixels
        val screenHeight = metrics.heightPixels
        // For a 1080x1920 screen this gives 432x480 pixels.
        width = (mScreenWidth * 1 / 2.5f).toInt()
        height = (screenHeight*1/4f).toInt()
        // 设置弹出窗体的内容
        contentView = popView
        // 设置外部可以点击
        isTouchable = true
        // Together with the background drawable set below, touches outside the popup dismiss it.
        isOutsideTouchable = true
        // 实例化一个ColorDrawable
        val dw = ColorDrawable(mContext.resources.getColor(R.color.deep_blue_shadow))
        // 设置弹出窗体的背景
        setBackgroundDrawable(dw)
        // 刷新状态
        update()
    }
    //显示PopupWindow
     fun showPopupWindow() = when{
        // The x offset equals the popup width, 432 px on a 1080-wide screen; a second call while
        // showing dismisses instead.
        !isShowing -> showAsDropDown(mParentV,(mScreenWidth / 2.5f).toInt(),0,Gravity.BOTTOM)
         else -> dismiss()
    }

    private fun setCarGroupListAdapter() {
        val adapter = CarGroupAdapter()
        mListView.onItemClickListener = this
        mListView.adapter = adapter
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Without a listener, a tap does nothing and the popup stays open.
        mOnGroupListener?: return
        dismiss()
        // Position indexes the same list the adapter shows, so it names the tapped row.
        mOnGroupListener!!.onGroupSelected(mCarGroupList[position])
        }

    private inner class CarGroupAdapter : CommonAdapter<String>(mContext, mCarGroupList, R.layout.item_cargroup_name) {
        override fun convert(helper: ViewHolder?, item: String?, position: Int) {
            val textView = helper!!.convertView.findViewById<TextView>(R.id.tv_cargroup_name)
            textView.text = item
        }
    }

     fun setOnGroupListener(onGroupListener: OnGroupListener){
        mOnGroupListener = onGroupListener
    }

    interface OnGroupListener{
        fun onGroupSelected(groupName:String)
    }
}
