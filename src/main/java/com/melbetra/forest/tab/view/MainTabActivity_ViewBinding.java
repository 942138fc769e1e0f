/*
 * Binds a MainTabActivity to its layout. It assigns the tab radio buttons, drawer, list views,
 * progress view and search controls to activity fields by id. All five tab buttons share one
 * checked-change handler, and three search and refresh views get debounced click handlers. unbind
 * clears every field and listener set here and throws on a second call. The class is not final and
 * unbind is @CallSuper, so a subclass binding must call super.unbind().
 */
package com.melbetra.forest.tab.view;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melbetra.forest.redforest.R;

public class MainTabActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; null after unbind, and the guard in unbind checks for that.
   */
  private MainTabActivity target;

  /**
   * The five tab-button views are kept so unbind can remove their checked-change listeners.
   */
  private View realTimeView;

  private View realBackView;

  private View sofetyView;

  private View realVideoView;

  private View settingView;

  /**
   * The three views with click listeners are kept so unbind can detach them.
   */
  private View searchEditView;

  private View searchImageView;

  private View refreshView;

  @UiThread
  public MainTabActivity_ViewBinding(MainTabActivity target) {
    // Uses the window's decor view as the search root. The activity's content view must already be
    // set, or the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainTabActivity_ViewBinding(final MainTabActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType does the lookup and the cast together and throws if the id is absent
    // or the view has another type.
    target.mTabRadioGroup = Utils.findRequiredViewAsType(source, R.id.tab_radio_group, "field 'mTabRadioGroup'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.rb_realtime, "field 'mRealTimeButton' and method 'OnCheckedChangeListener'");
    target.mRealTimeButton = Utils.castView(view, R.id.rb_realtime, "field 'mRealTimeButton'", RadioButton.class);
    // Every tab button forwards to the same OnCheckedChangeListener method with the button and its
    // new state, so the activity has to tell the tabs apart by the button passed. Switching tabs
    // inside a RadioGroup unchecks the old button as well, so one switch gives two calls, for
    // example (old, false) and (new, true).
    realTimeView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.OnCheckedChangeListener(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_realback, "field 'mRealBackButton' and method 'OnCheckedChangeListener'");
    target.mRealBackButton = Utils.castView(view, R.id.rb_realback, "field 'mRealBackButton'", RadioButton.class);
    realBackView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.OnCheckedChangeListener(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_sofety, "field 'mSofetyButton' and method 'OnCheckedChangeListener'");
    target.mSofetyButton = Utils.castView(view, R.id.rb_sofety, "field 'mSofetyButton'", RadioButton.class);
    sofetyView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.OnCheckedChangeListener(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_realvideo, "field 'mRealVideoButton' and method 'OnCheckedChangeListener'");
    target.mRealVideoButton = Utils.castView(view, R.id.rb_realvideo, "field 'mRealVideoButton'", RadioButton.class);
    realVideoView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.OnCheckedChangeListener(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_setting, "field 'mSettingButton' and method 'OnCheckedChangeListener'");
    target.mSettingButton = Utils.castView(view, R.id.rb_setting, "field 'mSettingButton'", RadioButton.class);
    settingView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.OnCheckedChangeListener(p0, p1);
      }
    });
    // Views that get no listener are only assigned to fields, so no extra reference is kept for
    // unbind.
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mTreeListView = Utils.findRequiredViewAsType(source, R.id.car_ListView, "field 'mTreeListView'", PullToRefreshListView.class);
    target.mSearchListView = Utils.findRequiredViewAsType(source, R.id.car_search_ListView, "field 'mSearchListView'", ListView.class);
    // mProgressView is looked up without a cast, so any view type works for that id.
    target.mProgressView = Utils.findRequiredView(source, com.test.lakemvspplus.redforest.R.id.progress_view, "field 'mProgressView'");
    view = Utils.findRequiredView(source, R.id.carlist_search_et, "field 'mSearchEditText' and method 'searchEdit'");
    target.mSearchEditText = Utils.castView(view, R.id.carlist_search_et, "field 'mSearchEditText'", EditText.class);
    searchEditView = view;
    // The edit text gets a click listener, not a text watcher; searchEdit runs on taps, not on
    // typing.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchEdit(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.carlist_search_imageview, "field 'mSearchImageView' and method 'searchByKey'");
    target.mSearchImageView = Utils.castView(view, R.id.carlist_search_imageview, "field 'mSearchImageView'", ImageView.class);
    searchImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchByKey(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.carlist_refresh, "field 'mRefreshButton' and method 'refresh'");
    target.mRefreshButton = Utils.castView(view, R.id.carlist_refresh, "field 'mRefreshButton'", Button.class);
    refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refresh(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainTabActivity target = this.target;
    // Stops a repeated unbind before it dereferences the view fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields lets it drop its references to the views once unbinding is
    // done.
    target.mTabRadioGroup = null;
    target.mRealTimeButton = null;
    target.mRealBackButton = null;
    target.mSofetyButton = null;
    target.mRealVideoButton = null;
    target.mSettingButton = null;
    target.mDrawerLayout = null;
    target.mTreeListView = null;
    target.mSearchListView = null;
    target.mProgressView = null;
    target.mSearchEditText = null;
    target.mSearchImageView = null;
    target.mRefreshButton = null;

    ((CompoundButton) realTimeView).setOnCheckedChangeListener(null);
    // The tab buttons are detached through setOnCheckedChangeListener(null) because that is the
    // listener type bound to them; each saved reference is then dropped.
    realTimeView = null;
    ((CompoundButton) realBackView).setOnCheckedChangeListener(null);
    realBackView = null;
    ((CompoundButton) sofetyView).setOnCheckedChangeListener(null);
    sofetyView = null;
    ((CompoundButton) realVideoView).setOnCheckedChangeListener(null);
    realVideoView = null;
    ((CompoundButton) settingView).setOnCheckedChangeListener(null);
    settingView = null;
    // The click listeners on the search field, search icon and refresh button are removed so they
    // no longer reference the activity.
    searchEditView.setOnClickListener(null);
    searchEditView = null;
    searchImageView.setOnClickListener(null);
    searchImageView = null;
    refreshView.setOnClickListener(null);
    refreshView = null;
  }
}
