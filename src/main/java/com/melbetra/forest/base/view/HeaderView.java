/*
 * A custom title bar that inflates a header layout into itself and finds its left image, centre
 * title, right image and background views. It then fills them from XML attributes. Every
 * constructor funnels into initViews, so the child views are populated as soon as the view is
 * built. Callers can then change them through the public fields.
 */
package com.melbetra.forest.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melbetra.forest.redforest.R;

public class HeaderView extends RelativeLayout {
	private String mTitle;

	private Drawable mLeftImageDrawable;
	private Drawable mRightImageDrawable;
	private boolean isShowleftImg;
	private boolean isShowRightImg;
	/**
	 * Holds a resolved ARGB color from getColor, not a resource id.
	 */
	private int mHeaderViewColorId;

	public ImageView mLeftImageView;
	public ImageView mRightImageView;
	public TextView mTitleText;

	public RelativeLayout mHeaderView;

	public HeaderView(Context context, AttributeSet attrs, int defStyleAttr,
					  int defStyleRes) {
		super(context, attrs, defStyleAttr);
		initViews(attrs);
	}
	public HeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(attrs);
	}

	public HeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(attrs);
	}

	public HeaderView(Context context) {
		super(context);
		// With no attribute set, the defaults in initViews apply.
		initViews(null);
	}

	/**
	 * 初始化控件
	 */
	private void initViews(AttributeSet attrs) {
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HeaderView, 0, 0);
		// Inflating with this as root attaches the layout's children to this view, so the lookups
		// below search inside the header.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_header, this);
		mHeaderView = view.findViewById(R.id.header_view);
		mLeftImageView = view.findViewById(R.id.header_left_iv);
		mTitleText = view.findViewById(R.id.header_center_title);
		mRightImageView = view.findViewById(com.test.lakemvspplus.redforest.R.id.header_right_iv);

		if (typedArray != null) {
			mTitle = typedArray.getString(R.styleable.HeaderView_centerTitle);
			mLeftImageDrawable = typedArray.getDrawable(R.styleable.HeaderView_leftImage);
			mRightImageDrawable = typedArray.getDrawable(R.styleable.HeaderView_rightImage);
			// Falls back to black when headerBackground is not set.
			mHeaderViewColorId = typedArray.getColor(R.styleable.HeaderView_headerBackground, Color.BLACK);
			// Both images are shown unless their flag is false.
			isShowleftImg = typedArray.getBoolean(R.styleable.HeaderView_leftShow, true);
			isShowRightImg = typedArray.getBoolean(R.styleable.HeaderView_rightShow, true);

			//赋值
			mTitleText.setText(mTitle);
			mLeftImageView.setImageDrawable(mLeftImageDrawable);
			// A hidden image uses INVISIBLE, so it still takes up its space in the layout.
			mLeftImageView.setVisibility(isShowleftImg?VISIBLE:INVISIBLE);
			mRightImageView.setImageDrawable(mRightImageDrawable);
			mRightImageView.setVisibility(isShowRightImg?VISIBLE:INVISIBLE);
			mHeaderView.setBackgroundColor(mHeaderViewColorId);
		}
	}
}
