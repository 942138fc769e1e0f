/*
 * A compound form row that inflates a label, an edit field and a star marker into itself, then
 * configures them from the SettingPara XML attributes: label text, star visibility and maximum
 * input length. The view registers itself as the field's TextWatcher, so every edit reaches
 * onTextChanged, which forwards the whole current text to the listener if one is set. The getters
 * and setters all force-unwrap the field, which init fills during construction.
 */
package com.melbetra.forest.register.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.melbetra.forest.redforest.R
import kotlin.jvm.JvmOverloads

class SettingParaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr),
    TextWatcher {

    private var mLeftTextView: TextView? = null
    private var mRightTextView: TextView? = null
    private var mValueEditText: EditText? = null

    private var mOnEditTextListener: OnEditTextListener? = null

    init {
        // attrs is force-unwrapped, so creating this view in code with the one-argument
        // constructor throws; inflating it from XML supplies an attribute set.
        initView(attrs!!)
    }

    private fun initView(attrs: AttributeSet) {
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.SettingPara, 0,0)
        val rootView = LayoutInflater.from(context).inflate(R.layout.setting_para_view, this)
        mLeftTextView = rootView.findViewById(R.id.tv_setting_name)
        mValueEditText = rootView.findViewById(R.id.et_setting_value)
        mValueEditText?.addTextChangedListener(this)
        mRightTextView = rootView.findViewById(R.id.tv_setting_star)

        val leftText : String? = typeArray.getString(R.styleable.SettingPara_leftText)
        // When these attributes are absent, the star is shown and the limit is 100 characters.
        val haveStar : Boolean = typeArray.getBoolean(R.styleable.SettingPara_haveStar, true)
        val maxNumber : Int = typeArray.getInt(R.styleable.SettingPara_maxNumber, 100)

        // The new array replaces any filters set in the layout, leaving one length limit; for
        // example, maxNumber 11 stops input at 11 characters.
        mValueEditText!!.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxNumber))

        mLeftTextView?.text = leftText
        // INVISIBLE still takes up the star's space in the row, unlike GONE.
        mRightTextView?.visibility = if(haveStar) View.VISIBLE else View.INVISIBLE

        // The values are read before this point because the TypedArray must not be used after it
        // is recycled.
        typeArray.recycle()
    }

    fun getCenterEditStr() : String {
        return mValueEditText!!.text.toString()
    }

    fun setValueEditText(str : String) {
        mValueEditText!!.setText(str)
    }

    fun setEditTextEnable(state : Boolean) {
        mValueEditText!!.isEnabled = state
    }

    fun getValueEditText() : EditText {
        return mValueEditText!!
    }

    fun setOnEditTextListener(onEditTextListener: SettingParaView.OnEditTextListener) {
        this.mOnEditTextListener = onEditTextListener
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * This runs for typed input and also for setValueEditText, because setText notifies text
     * watchers; the listener always gets the whole current text, not just the changed part.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if(mOnEditTextListener == null) {
            return
        }
        mOnEditTextListener!!.onEditTextChanged(s.toString())
    }

    interface OnEditTextListener {
        fun onEditTextChanged(str : String)
    }
}
