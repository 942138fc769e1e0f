/*
 * Runs a vehicle live-video screen: it builds one checkbox per camera channel, keeps a per-channel
 * ChannelInfo map, and passes channel, split-screen, mute and scale choices to a child
 * FragmentVideoView. Selected channels are held in mSelectChannel as a bitmask, where bit i means
 * channel i plays; the mask is kept in step with the checkboxes and written back to the car info
 * entity. onResume first rebuilds the channel row and map from the stored entity, then replaces
 * the child video fragment, which reads that map. Split-screen state is shared through
 * GlobalDataUtils.sCurrMaxChannels and the companion's sUpMaxChannels. EventBus page and frame
 * events refresh the page dots only between onResume and onPause.
 */
package com.melbetra.forest.singleCenter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.melbetra.forest.base.entity.ConnectedCarInfoEntity
import com.melbetra.forest.base.entity.MessageEvent
import com.melbetra.forest.base.fragment.BaseFragment
import com.melbetra.forest.listener.OnGroupListener
import com.melbetra.forest.listener.OnLoadListener
import com.melbetra.forest.redforest.R
import com.melbetra.forest.tab.view.MainTabActivity
import com.melbetra.forest.utils.GlobalDataUtils
import com.melbetra.forest.utils.LogManager
import com.melbetra.forest.utils.StringUtil
import com.melbetra.forest.video.base.entity.Account
import com.melbetra.forest.video.base.entity.ChannelInfo
import com.melbetra.forest.video.base.entity.VideoFrameType
import com.melbetra.forest.video.base.utils.VideoUtils
import com.melbetra.forest.video.base.view.VideoChannelHorizontalScrollView
import com.melbetra.forest.video.base.view.VideoPopWindow
import com.melbetra.forest.video.real.FragmentVideoView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 车辆视频模块，负责发送指令控制和显示视频
 */
class SingleCenterServerFragment : BaseFragment(), RadioGroup.OnCheckedChangeListener,
        OnGroupListener, OnLoadListener, VideoPopWindow.OnrefreshListener {

    /**
     * ButterKnife binds this header icon; initViews gives it the car folder image and toggleMenu
     * handles its clicks.
     */
    @BindView(R.id.header_left_iv)
    lateinit var mBackImageView: ImageView

    private  val TAG = "SingleCenterServerFragment"
    private var mFragmentVideoView: FragmentVideoView? = null
    /**
     * Current car's info; while it is null, initVideoData keeps the default count of 4 and mask of
     * 1, and with an empty device name all controls stay disabled.
     */
    private var mInfoEntity: ConnectedCarInfoEntity? = null
    /**
     * These three arrays are re-created by initScrollCheckBox with one slot per channel, and index
     * i always refers to channel i.
     */
    private var mChannelRelativeLayout: Array<RelativeLayout?>? = null
    private var mChannelCheckBox: Array<CheckBox?>? = null
    private var mChannelTextView: Array<TextView?>? = null
    /**
     * Default channel count, used until a car entity supplies its own.
     */
    private var mChannelCount = 4
    /*视频比例调整popupwindow*/
    protected var mVideoPopWindow: VideoPopWindow? = null

    // 视频工具类
    private var mVideoUtils: VideoUtils? = null

    /**
     * 选中的通道号
     */
    private var mSelectChannel = 1

    /**
     * 设备名称
     */
    private var mDeviceName = ""

    /**
     * 视频通道状态集合
     */
    private val mVideoStatusMap = LinkedHashMap<Int, ChannelInfo>()
    /**
     * Set only when the host is a MainTabActivity; initViews and doBusiness dereference it with
     * !!, so any other host makes them throw.
     */
    private var mainTabActivity: MainTabActivity? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is MainTabActivity) {
            mainTabActivity = context
        }
    }

    override fun onResume() {
        super.onResume()
        // Order matters: the channel map must be rebuilt from the entity before addVideoFragment
        // builds the child's channel list from it.
        registerEventBus()
        initVideoData(mInfoEntity)
        addVideoFragment()
    }

    override fun onPause() {
        super.onPause()
        // Pauses and silences the child before EventBus is unregistered, so a hidden screen keeps
        // no audio.
        pauseVideo(true)
        unRegisterEventBus()
    }

    override fun initViews(view: View) {

        requireView().findViewById<View>(R.id.lay_marker_bottom).setVisibility(View.INVISIBLE)
        mBackImageView.setImageResource(R.mipmap.car_folder_icon)
        requireView().findViewById<TextView>(R.id.tv_segment_full).setVisibility(View.GONE)

        val radioGroup = requireView().findViewById<RadioGroup>(R.id.video_rg)
        radioGroup.setOnCheckedChangeListener(this)

        mainTabActivity!!.setRadioButton(requireView().findViewById<RadioButton>(R.id.rb_segment1), R.drawable.video_segment1_selector, false)
        mainTabActivity!!.setRadioButton(requireView().findViewById<RadioButton>(R.id.rb_segment4), R.drawable.video_segment4_selector, false)
        val radioButton = requireView().findViewById<RadioButton>(R.id.rb_segment4)
        // The listener is already attached here, but this programmatic check is not pressed, so
        // onCheckedChanged returns at once.
        radioButton.isChecked = true
        mainTabActivity!!.setRadioButton(requireView().findViewById<RadioButton>(R.id.rb_segment9), R.drawable.video_segment9_selector, false)
        val checkBox = requireView().findViewById<CheckBox>(R.id.btn_open_all)
        // isAllPlay and isMute are companion fields, so these boxes show the state left by an
        // earlier instance in the same process.
        checkBox.isChecked = isAllPlay
        val voiceCheckBox = requireView().findViewById<CheckBox>(R.id.btn_open_voice)
        voiceCheckBox.isChecked = isMute

    }

    /**
     * 功能描述：设置视频播放界面的按钮可用
     */

    private fun setVideoViewEnable() {
        // Every control depends on having a device name; with no car entity mDeviceName stays
        // empty and the whole panel is disabled.
        val enable = !StringUtil.isEmpty(mDeviceName)
        /*控制全开按钮可用*/
        val checkBox = requireView().findViewById<CheckBox>(R.id.btn_open_all)
        checkBox.isEnabled = enable
        /*控制声音按钮可用*/
        val voiceCheckBox = requireView().findViewById<CheckBox>(R.id.btn_open_voice)
        voiceCheckBox.isEnabled = enable
        /*控制回放通道checkbox按钮单击可用*/
        val videoChannelHorizontalScrollView = requireView()
                .findViewById<VideoChannelHorizontalScrollView>(R.id.video_videochannelhorizontalscrollview)
        videoChannelHorizontalScrollView.isEnabled = enable
        var i = 0
        val length = mChannelCheckBox!!.size
        while (i < length) {
            mChannelCheckBox!![i]!!.isEnabled = enable
            i++
        }
        /*控制分屏按钮可用*/
        val radioGroup = requireView().findViewById<RadioGroup>(R.id.video_rg)
        radioGroup.isEnabled = enable

    }

    override fun doBusiness(mContext: Context) {
        mVideoUtils = VideoUtils.getInstance()
        // The popup reports the chosen scale back through onRefreshData on this fragment.
        mVideoPopWindow = VideoPopWindow(mainTabActivity)
        mVideoPopWindow!!.setOnrefreshListener(this)
    }

    /**
     * 功能描述：初始化视频数据
     */
    fun initVideoData(infoEntity: ConnectedCarInfoEntity?) {
        // A null entity keeps the previous count, mask and name, so the row is rebuilt from the
        // old values. Example: channelCount 4 and selectedChannel 5 (binary 0101) check channels 0
        // and 2.
        mInfoEntity = infoEntity
        if (mInfoEntity != null) {
            mChannelCount = mInfoEntity!!.channelCount
            mSelectChannel = mInfoEntity!!.selectedChannel
            mDeviceName = mInfoEntity!!.carName
        }

        // The checkboxes must exist first, because checkChannelStatus and setVideoViewEnable loop
        // over mChannelCheckBox.
        initScrollCheckBox(mChannelCount, mSelectChannel)
        checkChannelStatus(mSelectChannel)
        setVideoViewEnable()
    }

    override fun onCheckedChanged(radioGroup: RadioGroup, checkedId: Int) {
        /*防止因为代码修改RadioButton选中状态而触动监听事件*/
        val radioButton = radioGroup.findViewById<View>(checkedId)
        // Only touch-driven changes get through; isChecked set from initViews or
        // setSelectButtonStatus is ignored here.
        if (!radioButton.isPressed) {
            return
        }
        /**
         * 视频帧信息类
         */

        val account = Account(mDeviceName, mChannelCount, mSelectChannel, 0, mMangroveUtils.int2Bits(mChannelCount),
                VideoFrameType.GROUP_FOUR.get())
        val channelInfos = mVideoUtils!!.getAllChannels(mVideoStatusMap)
        val isFullScreen: Boolean
        // One split maps to SINGLE with 1 channel, four to GROUP_FOUR with 4, nine to GROUP_FOUR
        // with 9; only the single split posts false.
        when (checkedId) {
            R.id.rb_segment1 -> {
                isFullScreen = false
                addFragment(VideoFrameType.SINGLE, 1, account, channelInfos)
            }
            R.id.rb_segment4 -> {
                isFullScreen = true
                addFragment(VideoFrameType.GROUP_FOUR, 4, account, channelInfos)
            }
            R.id.rb_segment9 -> {
                isFullScreen = true
                addFragment(VideoFrameType.GROUP_FOUR, 9, account, channelInfos)
            }
            else -> isFullScreen = true
        }
        eventPostMsg(MessageEvent.SurfaceStatus(isFullScreen))
        // Records the count now in use, so tapping the same split again returns early inside
        // addFragment.
        sUpMaxChannels = GlobalDataUtils.sCurrMaxChannels
    }

    /**
     * 添加视频到Fragment
     */
    fun addVideoFragment() {
        //在这里添加视频显示相关界面
        val fragmentManager = childFragmentManager
        val ft = fragmentManager.beginTransaction()
        // The old child's video is stopped before it is removed, so only one instance plays in the
        // container.
        if (mFragmentVideoView != null) {
            mFragmentVideoView!!.stopVideo()
            ft.remove(mFragmentVideoView!!)
        }
        // The frame type is read from the shared GlobalDataUtils instance, so the last chosen
        // split comes back on resume.
        val videoFrameType = mGlobalDataUtils!!.getVideoFrameType()
        val account = Account(mDeviceName, mChannelCount, mSelectChannel, 0, mMangroveUtils.int2Bits(mChannelCount), videoFrameType.get())
        val channelProperties = mVideoUtils!!.getAllChannels(mVideoStatusMap)
        /**
         * 创建视频Fragment
         */
        mFragmentVideoView = FragmentVideoView.getInstance(account, channelProperties, isMute)
        mFragmentVideoView!!.setOnLoadListener(this)
        mFragmentVideoView!!.setGroupListener(this)
        mVideoUtils!!.addVideoTips(mainTabActivity, requireView().findViewById<RadioGroup>(R.id.rg_realvideo_tips), getPages(videoFrameType, 4))
        ft.replace(R.id.video_container, mFragmentVideoView!!, "fragmentvideo")
        // commitAllowingStateLoss avoids an exception if state was already saved, and
        // executePendingTransactions applies the replace now instead of on a later loop pass.
        ft.commitAllowingStateLoss()
        fragmentManager.executePendingTransactions()
        // The child is still created with zero channels; the user only sees a toast.
        if (mChannelCount == 0) showToast(R.string.map_tip_no_channel)
    }

    /**
     * Skips work when the channel count matches the last recorded one. Example: current 4, tap
     * nine, 4 differs from 9, so the frame type is saved and the child relays out;
     * onCheckedChanged then stores 9.
     */
    private fun addFragment(frameType: VideoFrameType, currMaxChannels: Int, account: Account, channelProperties: List<ChannelInfo>) {
        /**
         * 数据没有发生变化
         */
        if (sUpMaxChannels == currMaxChannels) return
        GlobalDataUtils.sCurrMaxChannels = currMaxChannels
        /** 更新Account的视频帧状态 */
        account.setFrameType(frameType.get())
        mGlobalDataUtils!!.setVideoFrameType(frameType)
        mFragmentVideoView!!.addFragment(frameType, account, channelProperties, currMaxChannels)
    }

    @SuppressLint("InflateParams")
    private fun initScrollCheckBox(channelCount: Int, channelProperty: Int) {
        val width = resources.getDimension(R.dimen.video_channel_select_width).toInt()
        val videoChannelHorizontalScrollView = requireView().findViewById<VideoChannelHorizontalScrollView>(R.id.video_videochannelhorizontalscrollview)
        // The scroll view gets item width and channel count so it can page the row.
        videoChannelHorizontalScrollView.setPagesScrollParms(width, channelCount)
        val linearLayout = requireView().findViewById<LinearLayout>(R.id.video_channelcount_contianer)
        linearLayout.removeAllViews()
        /*only this car's channels stay*/
        mVideoStatusMap.clear()
        mChannelRelativeLayout = arrayOfNulls(channelCount)
        mChannelCheckBox = arrayOfNulls(channelCount)
        mChannelTextView = arrayOfNulls(channelCount)
        for (i in 0 until channelCount) {
            mChannelRelativeLayout!![i] = layoutInflater.inflate(R.layout.video_channel_item, null) as RelativeLayout
            mChannelCheckBox!![i] = mChannelRelativeLayout!![i]!!.findViewById<CheckBox>(R.id.video_channel_cb)
            /*checkBox tag设置为视频通道*/
            mChannelCheckBox!![i]!!.tag = i
            mChannelTextView!![i] = mChannelRelativeLayout!![i]!!.findViewById<TextView>(R.id.video_channel_tv)
            // Labels are 1-based while indexes and bits are 0-based.
            mChannelTextView!![i]!!.text = (i + 1).toString()
            /**
             * 视频通道状态，添加 到Hashmap
             */
            val channelInfo = ChannelInfo()
            channelInfo.setChannel(i)
            /**
             * 判断该通道是否选中
             */
            val isPlay = channelProperty shr i and 1 == 1
            mChannelCheckBox!![i]!!.isChecked = isPlay
            // Playing channels start with the current time and others with 0; setChannelInfo
            // treats 0 as no time recorded.
            channelInfo.setTime(if (isPlay) System.currentTimeMillis() else 0)
            mVideoStatusMap[i] = channelInfo
            mChannelCheckBox!![i]!!.setOnClickListener(mChannelOnClickListener)
            linearLayout.addView(mChannelRelativeLayout!![i])
        }
    }

    override fun showLoadDialog() {
        // The visibility check runs now, but the change is posted so it is applied on the UI
        // thread whichever thread calls.
        if (View.GONE == requireView().findViewById<View>(R.id.progress_view).visibility) {
            requireView().findViewById<View>(R.id.progress_view).post(object : Runnable {
                override fun run() {
                    requireView().findViewById<View>(R.id.progress_view).visibility = View.VISIBLE
                }
            })

        }
    }

    override fun dismissLoadDialog() {
        if (View.VISIBLE == requireView().findViewById<View>(R.id.progress_view).visibility) {
            requireView().findViewById<View>(R.id.progress_view).post(object : Runnable {
                override fun run() {
                    requireView().findViewById<View>(R.id.progress_view).visibility = View.GONE
                }
            })

        }
    }

    /**
     * Callback from the child: page dots are always refreshed, and grouped layouts also sync the
     * split buttons.
     */
    override fun updateChannel(channelNums: Int, videoFrameType: VideoFrameType) {
        mVideoUtils!!.addVideoTips(mainTabActivity, requireView().findViewById<RadioGroup>(R.id.rg_realvideo_tips), getPages(videoFrameType, channelNums))
        if (videoFrameType == VideoFrameType.SINGLE) return
        //判断当前是否是需要切换到4
        if (4 == channelNums) {
            // A count of 4 selects the four-split button and any other count the nine-split one.
            setSelectButtonStatus(requireView().findViewById(R.id.rb_segment4) as? RadioButton, channelNums)
        } else {
            setSelectButtonStatus(requireView().findViewById(R.id.rb_segment9) as? RadioButton, channelNums)
        }
    }

    private fun setSelectButtonStatus(radioButton: RadioButton?, channelNums: Int) {
        if (radioButton != null) {
            // This programmatic check is filtered out by the isPressed guard, so it does not
            // re-enter addFragment.
            radioButton.isChecked = true
        }
        GlobalDataUtils.sCurrMaxChannels = channelNums
        // Both counters are updated so a later tap on this same split is treated as no change.
        sUpMaxChannels = channelNums
    }

    /**
     * 获取分页数量
     */
    protected fun getPages(videoFrameType: VideoFrameType, maxChannels: Int): Int {
        // Grouped layouts need ceil(channels / per-page) pages, e.g. 6 channels at 4 per page give
        // ceil(1.5) = 2; a single layout needs one page per channel.
        return if (videoFrameType == VideoFrameType.GROUP_FOUR) Math.ceil((mChannelCount * 1.0f / maxChannels).toDouble()).toInt() else mChannelCount
    }

    override fun onRefreshData(scale: Int) {
        // Passes the scale picked in the popup to the child with the other two arguments fixed.
        mFragmentVideoView!!.onChangeVideoSize(-1, scale, 0f)
    }

    /**
     * 功能描述：视频全开按钮onClick事件
     *
     * @param view [OnClick]
     */
    @OnClick(R.id.btn_open_all)
    fun openAllChannel(view: View) {
        /*全开所有视频*/
        isAllPlay = !isAllPlay
        // checkAllCheckBox updates each box and map entry, then getSelectChannels overwrites the
        // mask with all bits or zero, e.g. 4 channels give 15.
        checkAllCheckBox(isAllPlay)
        getSelectChannels()
        // Saving the mask in the entity lets the next initVideoData restore the same channels.
        mInfoEntity!!.selectedChannel = mSelectChannel
        mFragmentVideoView!!.controlAllVideo(mSelectChannel)
        /*更新全开按钮状态*/
        val checkBox = requireView().findViewById<CheckBox>(R.id.btn_open_all)
        checkBox.isChecked = isAllPlay
    }


    @OnClick(R.id.header_right_iv)
    fun videoScale(view: View) {
        videoScalePopWindow(requireView().findViewById<ImageView>(R.id.header_right_iv))
    }


    @OnClick(R.id.header_left_iv)
    fun toggleMenu(view: View) {
        // Without a menu listener the click does nothing.
        if (mOnToggleMenuListener == null) {
            return
        }
        mOnToggleMenuListener!!.onToggleMenu(view)
    }

    /**
     * 功能描述：视频通道checkbox单击事件监听
     */

    private val mChannelOnClickListener = View.OnClickListener { v ->
        val channelIndex = v.tag as Int
        LogManager.d(TAG, "channelIndex=$channelIndex")
        /*获取单击的选择通道的选中状态*/
        val isChecked = mChannelCheckBox!![channelIndex]!!.isChecked
        // Adds or removes this channel's bit in mSelectChannel and replaces its map entry.
        setChannelInfo(isChecked, channelIndex)
        LogManager.d(TAG, "mChannel = $mSelectChannel")
        mInfoEntity!!.selectedChannel = mSelectChannel
        mChannelCount = mInfoEntity!!.channelCount
        val channelProperties = mVideoUtils!!.getAllChannels(mVideoStatusMap)
        LogManager.d(TAG, channelProperties.toString())
        // The child gets the clicked index, the new mask and the rebuilt list, then the all-open
        // button is resynced from the mask.
        mFragmentVideoView!!.switchChannelPlay(channelIndex, mSelectChannel, channelProperties)
        //修正全选按钮的选择状态
        checkChannelStatus(mSelectChannel)
    }

    /**
     * 功能描述：设置视频回放的video通道选择checkbox按钮的状态
     */
    private fun checkChannelStatus(channelProperty: Int) {
        // Starts true and turns false for any unchecked channel; with zero channels the loop does
        // not run and the all-open flag ends true.
        var isAllChecked = true
        // With no device name every box is forced unchecked, whatever the mask says.
        val enable = !StringUtil.isEmpty(mDeviceName)
        for (i in mChannelCheckBox!!.indices) {
            /*判断指定位是否是1*/
            val checked = channelProperty shr i and 1 == 1
            /*设置checkbox 选中状态*/
            if (checked && enable) {
                mChannelCheckBox!![i]!!.isChecked = true
            } else {
                mChannelCheckBox!![i]!!.isChecked = false
                isAllChecked = false
            }
        }
        /*isAllChecked==true 全部选择  ==false 非全选*/
        isAllPlay = isAllChecked
        /*更新全开按钮状态*/
        val checkBox = requireView().findViewById<CheckBox>(R.id.btn_open_all)
        checkBox.isChecked = isAllChecked
    }

    /**
     * 功能描述：全选、全不选视频回放通道选择
     *
     * @param isAllCheck true 全选  false 全不选
     */
    fun checkAllCheckBox(isAllCheck: Boolean) {
        // Every box is set to the same state and setChannelInfo updates the mask and map entry for
        // each channel in turn.
        for (i in mChannelCheckBox!!.indices) {
            /*设置checkbox 选中状态*/
            mChannelCheckBox!![i]!!.isChecked = isAllCheck
            setChannelInfo(isAllCheck, i)
        }
        isAllPlay = isAllCheck
        /*更新全开按钮状态*/
        val checkBox = requireView().findViewById<CheckBox>(R.id.btn_open_all)
        checkBox.isChecked = isAllCheck
    }

    /**
     * 功能描述：设置视频通道状态信息
     *
     * @param isChecked    true 选中   false 未选中
     * @param channelIndex
     */
    private fun setChannelInfo(isChecked: Boolean, channelIndex: Int) {
        /*将视频通道信息保存到对象中*/
        val channelInfo = ChannelInfo()
        channelInfo.setChannel(channelIndex)
        /*保存该通道当前状态到集合*/
        if (!isChecked) {
            if (mSelectChannel == 0) {
                return
            }
            // Bit arithmetic on the mask: channel 2 weighs 4, so mask 5 becomes 1 when it is
            // unchecked and becomes 5 again when checked. With mask 0 an uncheck returns here and
            // leaves the map unchanged.
            mSelectChannel -= 1 shl channelIndex
        } else {
            mSelectChannel += 1 shl channelIndex
        }
        channelInfo.setPlay(isChecked)
        // The replacement entry gets a time: a stored non-playing entry keeps its time, or now if
        // that is 0; a playing or missing entry gets now.
        if (null != mVideoStatusMap[channelIndex]) {
            /*获取该通道是否播放状态*/
            val play = mVideoStatusMap[channelIndex]!!.isPlay
            if (!play) {
                /*保存该通道运行时间*/
                val time = if (mVideoStatusMap[channelIndex]!!.time == 0L)
                    System.currentTimeMillis()
                else
                    mVideoStatusMap[channelIndex]!!.time
                channelInfo.setTime(time)
                /*保存该通道播放状态*/
                mVideoStatusMap[channelIndex] = channelInfo

            } else {
                /*a playing channel changes state: its time starts now*/
                channelInfo.setTime(System.currentTimeMillis())
                mVideoStatusMap[channelIndex] = channelInfo
            }
        } else {
            channelInfo.setTime(System.currentTimeMillis())
            mVideoStatusMap[channelIndex] = channelInfo
        }
    }

    /**
     * 功能描述：获取选中的视频通道数量
     */
    private fun getSelectChannels() {
        // The mask is rebuilt from the flag alone, not from the boxes: all bits for the count or
        // zero, e.g. count 3 gives 1 + 2 + 4 = 7.
        mSelectChannel = 0
        /*获取选中的checkbox的数量*/
        if (!isAllPlay) {
            return
        }
        for (i in 0 until mChannelCount) {
            mSelectChannel += 1 shl i
        }
    }

    /**
     * 功能描述：视频声音按钮onClick事件
     *
     * @param view [OnClick]
     */
    @OnClick(R.id.btn_open_voice)
    fun openVoice(view: View) {
        // Mute lives in the companion, so it carries over to later instances and to the child
        // created in addVideoFragment.
        isMute = !isMute
        val checkBox = requireView().findViewById<CheckBox>(R.id.btn_open_voice)
        checkBox.isChecked = isMute
        mFragmentVideoView!!.setMute(isMute)

    }

    protected fun videoScalePopWindow(videoScaleImageView: View?) {
        // Before doBusiness has created the popup, the scale button does nothing.
        if (mVideoPopWindow != null) {
            mVideoPopWindow!!.showPopupWindow(videoScaleImageView)
        }
    }

    @OnClick(R.id.video_left)
    fun videoLeft(view: View) {
        val videoChannelHorizontalScrollView = requireView().findViewById<VideoChannelHorizontalScrollView>(R.id.video_videochannelhorizontalscrollview)
        // The left button passes 1 and the right button passes 2 to the scroll view.
        videoChannelHorizontalScrollView.onScrollPages(1)

    }

    @OnClick(R.id.video_right)
    fun videoRight(view: View) {
        val videoChannelHorizontalScrollView = requireView().findViewById<VideoChannelHorizontalScrollView>(R.id.video_videochannelhorizontalscrollview)
        videoChannelHorizontalScrollView.onScrollPages(2)

    }

    /**
     * 停止所有视频
     */

    fun closeAllVideo() {
        // Does nothing until addVideoFragment has created the child.
        if (mFragmentVideoView == null) return
        mFragmentVideoView!!.stopVideo()
    }

    fun pauseVideo(isPause: Boolean) {
        if (mFragmentVideoView == null) return
        // Sound is on only when resuming and not muted; pausing always silences the child.
        mFragmentVideoView!!.setSound(!isPause && !isMute)
        mFragmentVideoView!!.pauseVideo(isPause)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding pauses and showing resumes, the same path onPause uses.
        pauseVideo(hidden)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoFrameChangedListener(frameChangedEvent: MessageEvent.FrameChangedEvent) {
        // The event message must be a VideoFrameType; the dots are recounted with the current
        // shared page size.
        val frameType = frameChangedEvent.msg as VideoFrameType
        /**
         * 更新小圆点
         */
        mVideoUtils!!.addVideoTips(mainTabActivity, requireView().findViewById<RadioGroup>(R.id.rg_realvideo_tips), getPages(frameType, GlobalDataUtils.sCurrMaxChannels))
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPageScrolled(pageEvent: MessageEvent.PageEvent) {
        val flag = pageEvent.what
        // Other page events are ignored, and the message's text must parse as an integer, or
        // parseInt throws NumberFormatException.
        if (MessageEvent.PageEvent.PAGE_SCROLLED != flag) return
        val currPage = Integer.parseInt(pageEvent.msg.toString())
        // A page index with no matching dot is ignored.
        if (requireView().findViewById<RadioGroup>(R.id.rg_realvideo_tips) == null
                || requireView().findViewById<RadioGroup>(R.id.rg_realvideo_tips).getChildAt(currPage) == null) return
        val radioButton = requireView().findViewById<RadioGroup>(R.id.rg_realvideo_tips).getChildAt(currPage) as RadioButton
        radioButton.isChecked = true
    }

    fun recycle() {
        /**
         * 将相关的值还原到初始状态
         */
        GlobalDataUtils.sCurrMaxChannels = 4
        sUpMaxChannels = 4
        mFragmentVideoView!!.recycle()
        mGlobalDataUtils!!.setFocusChannel(0)
        mGlobalDataUtils!!.setVideoFrameType(VideoFrameType.GROUP_FOUR)
        isAllPlay = false
        isMute = false
    }

    /**
     * These fields belong to the class, not an instance, so every instance of this fragment shares
     * them and they outlive each one.
     */
    companion object {
        private var isAllPlay = false
        /**
         * 声音静音
         */
        var isMute = false
            /**
             * Other classes may read isMute but only this class may change it.
             */
            private set

        /**
         * 记录上次切换视频帧状态的最大频道数量
         */
        private var sUpMaxChannels = 4
    }

    /**
     * Layout inflated for this fragment; every findViewById id used here comes from it.
     */
    override fun bindLayout(): Int {
        return R.layout.activity_real_video
    }

}
