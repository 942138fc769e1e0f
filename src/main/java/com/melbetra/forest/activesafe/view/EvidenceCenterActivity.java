/*
 * Shows one evidence record from three intent extras: a summary, a detail and a list of locations.
 * doBusiness reads them and sets the favourite icon. It then builds the portrait panels, the
 * two-per-row image grid, the landscape pager and the info list, and hands the detail and
 * locations to the video and map view. initLinearImage fills mImageArray, which the landscape
 * pager adapter and the image browser both read. The favourite toggle stores the summary as JSON
 * in a shared-preferences map keyed by record uuid and user name, and leaving through the header
 * or back key recycles the video and map view off the main thread before finishing.
 */
package com.melbetra.forest.activesafe.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.melbetra.forest.activesafe.entity.AlarmType;
import com.melbetra.forest.adapter.ImagePagerLandAdapter;
import com.melbetra.forest.base.activity.BaseActivity;
import com.melbetra.forest.base.view.HackyViewPager;
import com.melbetra.forest.listener.OnLoadListener;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.utils.GlideUtils;
import com.melbetra.forest.utils.MangroveUtils;
import com.melbetra.forest.utils.PathMap;
import com.melbetra.forest.utils.ScreenUtil;
import com.melbetra.forest.utils.SharedPreferencesUtil;
import com.melbetra.forest.video.base.utils.VideoUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

/**
 * Shows one evidence record. The portrait and landscape views, the videos and the map are filled
 * once in doBusiness. Rotation only swaps visibility through onConfigurationChanged.
 */
public class EvidenceCenterActivity extends BaseActivity implements OnLoadListener {

  private static final String TAG = "EvidenceCenterActivity";

  /**
   * Gap in pixels between each row's icon and its text, as setCompoundDrawablePadding takes
   * pixels.
   */
  private static final int DRAWABLE_PADDING = 10;

  @BindView(R.id.radioGroup_evidence)
  public RadioGroup mEvidenceRadioGroup;

  @BindView(R.id.linear_content_bottom)
  public LinearLayout mLinearContentBottom;

  @BindView(R.id.linear_content_right)
  public LinearLayout mLinearContentRight;

  @BindView(R.id.linear_content_left)
  public LinearLayout mLinearContentLeft;

  @BindView(R.id.scrollView_image)
  public ScrollView mScrollViewImage;

  @BindView(R.id.linear_image)
  public LinearLayout mLinearImage;

  @BindView(R.id.evidenceVideoAndMapView)
  public EvidenceVideoAndMapView mEvidenceVideoAndMapView;

  @BindView(com.test.lakemvspplus.redforest.R.id.progress_view)
  public View mProgressView;

  @BindView(R.id.linear_bottom)
  public LinearLayout mBottomLayout;

  private LinearLayout mLinearLandLeft;

  @BindView(com.test.lakemvspplus.redforest.R.id.header_right_iv)
  public ImageView mCollectImageView;

  private PathMap mPathMapInfor;
  private PathMap mPathMapDetail;

  private List<PathMap> mMapListLocation;
  private String[] mImageArray;

  /**
   * Read in step with mLeftKeys by index; initContentLeft shows index 1 as the first ten
   * characters of startTime and index 3 as an alarm type name, so reordering either array means
   * changing those index checks.
   */
  private int[] mLeftDrawbles = new int[] {
    R.drawable.img_carlicense,
    R.drawable.img_date,
    R.drawable.img_group,
    R.drawable.img_alarm
  };

  private String[] mLeftKeys = new String[] {
    "carLicense",
    "startTime",
    "groupName",
    "alarmType"
  };

  /**
   * Paired with mRightKeys by index: 0 gets a KM/H suffix, 1 shows startTime from character 11 on,
   * and 2 is the driver row, kept even when its value is null.
   */
  private int[] mRightDrawbles = new int[] {
    R.drawable.img_speed,
    R.drawable.img_time,
    R.drawable.img_driver
  };

  private String[] mRightKeys = new String[] {
    "speed",
    "startTime",
    "driverName"
  };

  //横屏字段
  private LinearLayout mLinearContentLand;
  private HackyViewPager mLandPager;
  /**
   * Eight icons paired by index with mLandKeys; startTime appears twice because initLandContent
   * shows its first ten characters at index 2 and the rest from character 11 at index 3.
   */
  private int[] mLandDrawables = new int[] {
    R.drawable.img_carlicense,
    R.drawable.img_speed,
    R.drawable.img_date,
    R.drawable.img_time,
    R.drawable.img_group,
    R.drawable.img_driver,
    R.drawable.img_alarm,
    R.drawable.img_location
  };

  private String[] mLandKeys = new String[] {
    "carLicense",
    "speed",
    "startTime",
    "startTime",
    "groupName",
    "driverName",
    "alarmType",
    "location"
  };

  /**
   * Favourite key made of the record uuid, an underscore and the user name, so uuid abc for user
   * u1 gives abc_u1 and each user keeps separate favourites.
   */
  private String mEvidenceId;

  /**
   * True while the record is stored in the favourites map; collect flips it after each save.
   */
  private boolean isSave;

  /**
   * Maps favourite id to summary JSON, as loaded from SharedPreferencesUtil; collect reloads it
   * before each change.
   */
  private Map<String, String> mEvidenceMap;

  private MangroveUtils mMangroveUtils;

  /**
   * 初始化竖屏view
   */
  @Override
  public void findViews() {
    //竖屏
    initPortViews();
  }

  private void initPortViews() {
    // This is a programmatic check, so the button is not pressed and OnCheckedChangeListener
    // ignores it; the initial visibility of the image and video areas stays as the layout defines
    // it.
    mEvidenceRadioGroup.check(R.id.rbtn_video);
  }

  /**
   * 初始化竖屏数据
   *
   * @param context
   */
  @Override
  public void doBusiness(Context context) {
    mPathMapInfor = new PathMap(getIntent().getSerializableExtra("pathMap"));

    mPathMapDetail = new PathMap(getIntent().getSerializableExtra("pathMapDetail"));
    // Unchecked cast; the extra must be a List of PathMap or a later read of its elements fails.
    mMapListLocation = (List<PathMap>) getIntent().getSerializableExtra("mapListLocation");

    String username = mGlobalDataUtils.getUserName();

    mEvidenceMap = SharedPreferencesUtil.getInstance().getEvidenceMap();
    mEvidenceId = mPathMapInfor.getString("uuid") + "_" + username;
    // Any non-null entry counts as saved, whatever JSON it holds.
    isSave = mEvidenceMap.get(mEvidenceId) != null;

    mMangroveUtils = MangroveUtils.getInstance();
    mCollectImageView.setImageResource(isSave ? R.drawable.safety_collect_select :
      R.drawable.safety_collect_default);

    getDetails();
  }

  private void getDetails() {
    //竖屏
    doBusinessPort();
    //初始化数据
    doBusinessLand();
    //初始化地图与视频
    mEvidenceVideoAndMapView.setData(this, mPathMapDetail, mMapListLocation);
  }

  private void doBusinessPort() {
    //填入数据
    if (null == mPathMapDetail) {
      return;
    }
    initContentLeft();
    initContentRight();
    initBottom();
    initLinearImage();
  }

  private void initBottom() {
    // Returns before removeAllViews, so with no location the bottom panel keeps whatever it
    // already had.
    if (null == mPathMapDetail.getString("location")) {
      return;
    }
    mLinearContentBottom.removeAllViews();
    TextView textView = new TextView(this);
    textView.setText(mPathMapDetail.getString("location"));
    drawableLeft(textView, R.drawable.img_location);
    mLinearContentBottom.addView(textView);
  }

  /**
   * Each row is a square pair sized from the screen width minus four surface margins, halved; with
   * 1080 px and a 20 px margin that is (1080 - 80) / 2 = 500 px. Five images give rows 0 and 1, 2
   * and 3, and 4 with the right slot invisible. Each image's tag is its index into mImageArray,
   * which the click listener passes to the browser.
   */
  private void initLinearImage() {
    mLinearImage.removeAllViews();
    List<PathMap> imageList = mPathMapDetail.getList("imageArray", PathMap.class);
    mImageArray = new String[imageList.size()];
    int width = (ScreenUtil.getScreenWidthPix(this)
      - getResources().getDimensionPixelSize(R.dimen.surface_margin) * 4) / 2;

    for (int i = 0; i < imageList.size(); i++) {
      View view = View.inflate(this, R.layout.layout_evidence_image, null);
      // Both images of the row share this one square LayoutParams.
      ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
      ImageView imageView1 = view.findViewById(R.id.image1);
      ImageView imageView2 = view.findViewById(R.id.image2);

      GlideUtils.getInstance().loadImage(this, imageList.get(i).getString("mediaPath"), imageView1);

      imageView1.setTag(i);
      imageView1.setLayoutParams(layoutParams);
      imageView2.setLayoutParams(layoutParams);

      mImageArray[i] = imageList.get(i).getString("mediaPath");

      // each row shows two images; the second one consumes the next index
      if (i + 1 < imageList.size()) {
        imageView2.setVisibility(View.VISIBLE);
        GlideUtils.getInstance().loadImage(this, imageList.get(i + 1).getString("mediaPath"),
          imageView2);
        mImageArray[i + 1] = imageList.get(i + 1).getString("mediaPath");
        imageView2.setTag(i + 1);
        // Together with the loop's own increment, this skips the index just shown on the right.
        i++;
      } else {
        imageView2.setVisibility(View.INVISIBLE);
      }

      mLinearImage.addView(view);

      imageView1.setOnClickListener(onImageClickListener);
      imageView2.setOnClickListener(onImageClickListener);
    }
  }

  private void initContentRight() {
    mLinearContentRight.removeAllViews();

    for (int i = 0; i < mRightDrawbles.length; i++) {
      TextView textView = new TextView(this);
      // A missing driver still gets its row, with the no-driver text.
      if (i != 2 && mPathMapDetail.getString(mRightKeys[i]) == null) {
        continue;
      }
      if (i == 0) {
        // Shows the raw speed with a space and KM/H after it, so 60 becomes 60 KM/H.
        textView.setText(String.format("%s %s", mPathMapDetail.getString(mRightKeys[i]), "KM/H"));
      }
      else if (i == 1) {
        // Needs startTime to be at least 11 characters long; substring(11) keeps everything after
        // the first 11 characters, while the left panel shows the first ten.
        textView.setText(mPathMapDetail.getString(mRightKeys[i]).substring(11));
      }
      else if (i == 2) {
        textView.setText((mPathMapDetail.getString(mRightKeys[i]) == null) ?
          getResources().getString(R.string.gpsback_no_driver) : mPathMapDetail.getString(mRightKeys[i]));
      }

      drawableLeft(textView, mRightDrawbles[i]);

      mLinearContentRight.addView(textView);
    }
  }

  private void initContentLeft() {
    mLinearContentLeft.removeAllViews();

    for (int i = 0; i < mLeftDrawbles.length; i++) {
      TextView textView = new TextView(this);
      // Unlike the right panel, every left field with a null value is left out, the alarm type
      // included.
      if (mPathMapDetail.getString(mLeftKeys[i]) == null) {
        continue;
      }
      if (i == 1) {
        textView.setText(mPathMapDetail.getString(mLeftKeys[i]).substring(0, 10));
      }
      else if (i == 3) {
        // The alarm type is read as an int and turned into display text by AlarmType.
        textView.setText(AlarmType.getAlramString(this, mPathMapDetail.getInt(mLeftKeys[i])));
      }
      else {
        textView.setText(mPathMapDetail.getString(mLeftKeys[i]));
      }

      drawableLeft(textView, mLeftDrawbles[i]);

      mLinearContentLeft.addView(textView);
    }
  }

  /**
   * Styles a built row: icon at its intrinsic size on the left, white text, and a text size from a
   * dimension resource. getDimension already returns pixels, hence COMPLEX_UNIT_PX so the size is
   * not scaled again.
   */
  private void drawableLeft(TextView textView, int resid) {
    Drawable drawable = getResources().getDrawable(resid);
    textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    textView.setCompoundDrawablePadding(DRAWABLE_PADDING);
    textView.setTextColor(getResources().getColor(R.color.white));
    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
      getResources().getDimension(R.dimen.text_size_content_small));
  }

  /**
   * The tag set in initLinearImage holds the image index, and the browser opens at that index
   * within mImageArray.
   */
  private View.OnClickListener onImageClickListener = view -> {
    ImageBrowseWindow window = new ImageBrowseWindow(this, Integer.valueOf(view.getTag().toString())
      , mImageArray);
    window.showPopupWindow(view);
  };

  /**
   * Handles only user taps: isChecked drops the callback for the button being unchecked, and
   * isPressed drops programmatic changes such as the one in initPortViews. Image mode shows the
   * scroll grid and hides the video and map view; video mode does the reverse.
   */
  @OnCheckedChanged({R.id.rbtn_video, R.id.rbtn_image})
  public void OnCheckedChangeListener(CompoundButton button, boolean isChecked) {
    if (!isChecked || !button.isPressed()) {
      return;
    }
    switch (button.getId()) {
      case R.id.rbtn_image:
        mScrollViewImage.setVisibility(View.VISIBLE);
        hideView(R.id.evidenceVideoAndMapView);
        break;
      case R.id.rbtn_video:
        mScrollViewImage.setVisibility(View.GONE);
        showView(R.id.evidenceVideoAndMapView);
        break;
      default:
        break;
    }
  }

  @Override
  public int bindLayout() {
    return R.layout.activity_evidence_center;
  }

  @OnClick(R.id.header_left_iv)
  public void headerLeft(View view) {
    //竖屏时
    if (VideoUtils.isPortrait(this)) {
      backPrevious();
    } else {
      //横屏时 点击恢复竖屏
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
  }

  /**
   * Shows the progress view, recycles the video and map view on an IO thread, then hides the
   * progress and finishes on the main thread; the single onNext signals that recycling is done.
   */
  private void backPrevious() {
    showLoadDialog();
    Observable.create(emitter -> {
      mEvidenceVideoAndMapView.recycle();
      emitter.onNext(0);
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
      .subscribe(o -> {
        dismissLoadDialog();
        finish();
      });
  }

  @OnClick(R.id.header_right_iv)
  public void collect(View view) {
    // Reloaded so that entries saved elsewhere since doBusiness are kept when the map is written
    // back.
    mEvidenceMap = SharedPreferencesUtil.getInstance().getEvidenceMap();

    // The icon is set for the state about to be stored, so a tap on an unsaved record shows the
    // selected icon.
    mCollectImageView.setImageResource(isSave ? R.drawable.safety_collect_default : R.drawable.safety_collect_select);

    if (isSave) {
      mEvidenceMap.remove(mEvidenceId);
    } else {
      // Stores the summary record, not the detail, converted to JSON by MangroveUtils.
      String pathMapInforStr = mMangroveUtils.map2Json(mPathMapInfor);
      mEvidenceMap.put(mEvidenceId, pathMapInforStr);
    }

    SharedPreferencesUtil.getInstance().putEvidenceMap(mEvidenceMap);

    // Flipped last, after the preferences write, so a second tap undoes the first.
    isSave = !isSave;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    // Nothing is rebuilt here; the portrait and landscape views both already exist, so only their
    // visibility changes.
    super.onConfigurationChanged(newConfig);

    boolean isLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;

    setViewVisibility(isLand);

  }

  /**
   * 初始化横屏view和数据
   */
  private void doBusinessLand() {
    initLandViews();
    initLandImage();
    initLandContent();
  }

  /**
   * Adds rows without clearing mLinearContentLand first.
   */
  private void initLandContent() {

    // As in the portrait panels, a missing field leaves out its row, except the driver, whose row
    // shows the no-driver text.
    for (int i = 0; i < mLandDrawables.length; i++) {
      TextView textView = new TextView(this);
      if (i != 5 && mPathMapDetail.getString(mLandKeys[i]) == null) {
        continue;
      }

      if (i == 1) {
        textView.setText(String.format("%s %s", mPathMapDetail.getString(mLandKeys[i]), "KM/H"));
      }
      else if (i == 2) {
        textView.setText(mPathMapDetail.getString(mLandKeys[i]).substring(0, 10));
      }
      else if (i == 3) {
        textView.setText(mPathMapDetail.getString(mLandKeys[i]).substring(11));
      }
      else if (i == 5) {
        textView.setText((mPathMapDetail.getString(mLandKeys[i]) == null) ?
          getResources().getString(R.string.gpsback_no_driver) : mPathMapDetail.getString(mLandKeys[i]));
      }
      else if (i == 6) {
        textView.setText(AlarmType.getAlramString(this, mPathMapDetail.getInt(mLandKeys[i])));
      }
      else {
        textView.setText(mPathMapDetail.getString(mLandKeys[i]));
      }

      drawableLeft(textView, mLandDrawables[i]);

      mLinearContentLand.addView(textView);
    }
  }

  private void initLandImage() {
    int screenWidth = ScreenUtil.getScreenWidthPix(this);
    // Screen width minus ScreenUtil.dip2px(this, 40), quartered: 1920 px with 120 px from dip2px
    // gives 450 px. The width is read once, in whatever orientation the screen had when doBusiness
    // ran.
    int width = (int) ((screenWidth - ScreenUtil.dip2px(this, 40.0F) * 1.0) / 4.0);
    //强制改变大小
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
    // These rules take effect only inside a RelativeLayout parent.
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    mLandPager.setLayoutParams(layoutParams);
  }

  private void initLandViews() {
    // These landscape views are looked up directly rather than bound like the fields above.
    mLinearContentLand = findViewById(R.id.linear_content_land);
    mLandPager = findViewById(R.id.pager_land);
    mLinearLandLeft = findViewById(R.id.lay_left_land);

    // This uses mImageArray, which initLinearImage has filled just before.
    ImagePagerLandAdapter adapter = new ImagePagerLandAdapter(this, mImageArray);
    mLandPager.setAdapter(adapter);
    mLandPager.setOffscreenPageLimit(0);
    mLandPager.setCurrentItem(0);
  }

  private void setViewVisibility(boolean isLand) {
    // Landscape hides the radio group and bottom layout and shows the left landscape panel;
    // portrait does the opposite.
    mEvidenceRadioGroup.setVisibility(isLand ? View.GONE : View.VISIBLE);
    mBottomLayout.setVisibility(isLand ? View.GONE : View.VISIBLE);
    mLinearLandLeft.setVisibility(isLand ? View.VISIBLE : View.GONE);
  }

  @Override
  public void showLoadDialog() {
    // Only a GONE progress view is shown, so calling this twice has no further effect;
    // dismissLoadDialog mirrors this for VISIBLE.
    if (View.GONE == mProgressView.getVisibility()) {
      mProgressView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void dismissLoadDialog() {
    if (View.VISIBLE == mProgressView.getVisibility()) {
      mProgressView.setVisibility(View.GONE);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key goes through backPrevious instead of the default handling, and super is skipped
    // for it, so the activity finishes only after recycling.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      backPrevious();
      return false;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onDestroy() {
    // Before super.onDestroy, whose unbind clears the bound views.
    mEvidenceVideoAndMapView.recycleMap();

    super.onDestroy();
  }

}
