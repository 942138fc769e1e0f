package com.melbetra.forest.tab.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.drawerlayout.widget.DrawerLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melbetra.forest.base.activity.BaseActivity;
import com.melbetra.forest.redforest.R;

/**
 * Main screen after a login: bottom tabs over the monitor, playback, safety, video and settings
 * screens, and the car list in a side drawer.
 */
public class MainTabActivity extends BaseActivity {
    private static final String TAG = "MainTabActivity";

    public RadioGroup mTabRadioGroup;
    public RadioButton mRealTimeButton;
    public RadioButton mRealBackButton;
    public RadioButton mSofetyButton;
    public RadioButton mRealVideoButton;
    public RadioButton mSettingButton;
    public DrawerLayout mDrawerLayout;
    public PullToRefreshListView mTreeListView;
    public ListView mSearchListView;
    public View mProgressView;
    public EditText mSearchEditText;
    public ImageView mSearchImageView;
    public Button mRefreshButton;

    @Override
    public int bindLayout() {
        return R.layout.activity_main_tab;
    }

    @Override
    public void findViews() {
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    public void OnCheckedChangeListener(CompoundButton button, boolean checked) {
    }

    public void searchEdit(View view) {
    }

    public void searchByKey(View view) {
    }

    public void refresh(View view) {
    }
}
