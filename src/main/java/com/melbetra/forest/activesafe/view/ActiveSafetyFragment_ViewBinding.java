/*
 * Looks up the fragment's list, search and filter views in a given view tree, stores them in the
 * fragment's fields, and routes taps on eight views to the fragment's handler methods. Each tapped
 * view is also kept in a field of its own so that unbind can detach its listener. The constructor
 * does all lookup and wiring at once. unbind then clears both the fragment's fields and these held
 * views, and it may be called only once: a second call finds target null and throws
 * IllegalStateException.
 */
package com.melbetra.forest.activesafe.view;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melbetra.forest.redforest.R;

public class ActiveSafetyFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which sets it to null; a null here marks the bindings as cleared.
   */
  private ActiveSafetyFragment target;

  /**
   * Like the seven fields after it, keeps a view that was given a click listener in the
   * constructor, so unbind can reach it again.
   */
  private View view7f0a02a8;

  private View view7f0a02a9;

  private View view7f0a02bb;

  private View view7f0a02bf;

  private View view7f0a02c0;

  private View view7f0a02c1;

  private View view7f0a02c2;

  private View view7f0a02c3;

  /**
   * Must run on the UI thread. Each Utils lookup throws if the id is absent from source or the
   * view has the wrong type, and the quoted description names the field or method in that error,
   * so a layout missing any of these ids fails here rather than later.
   */
  @UiThread
  public ActiveSafetyFragment_ViewBinding(final ActiveSafetyFragment target, View source) {
    this.target = target;

    // Reused for each clickable view; its value is copied into the matching field before the
    // listener is attached.
    View view;
    target.mRefreshListView = Utils.findRequiredViewAsType(source, R.id.active_safety_listview, "field 'mRefreshListView'", PullToRefreshListView.class);
    target.mSearchLayout = Utils.findRequiredView(source, R.id.lay_search, "field 'mSearchLayout'");
    target.mSearchEdit = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mSearchEdit'", EditText.class);
    target.mFilterHandledBox = Utils.findRequiredViewAsType(source, R.id.checkbox_filter_handled, "field 'mFilterHandledBox'", CheckBox.class);
    target.mTimeRadioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup_time, "field 'mTimeRadioGroup'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_evidence_center, "method 'evidenceCenter'");
    view7f0a02a8 = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // debounced, so fast repeated taps do not each reach the handler; p0 is the tapped view,
    // passed straight to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.evidenceCenter(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_favorite, "method 'favorite'");
    view7f0a02a9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.favorite(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_empty, "method 'linearEmpty'");
    view7f0a02bb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.linearEmpty(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rbtn_today, "method 'todaySearch'");
    view7f0a02bf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.todaySearch(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rbtn_7days, "method 'sevenDaySearch'");
    view7f0a02c0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sevenDaySearch(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rbtn_1month, "method 'monthSearch'");
    view7f0a02c1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.monthSearch(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rbtn_self, "method 'selfSearch'");
    view7f0a02c2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selfSearch(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.evidence_search_imageview, "method 'searchEvidence'");
    view7f0a02c3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchEvidence(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActiveSafetyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the views be released while the fragment object lives on.
    target.mRefreshListView = null;
    target.mSearchLayout = null;
    target.mSearchEdit = null;
    target.mFilterHandledBox = null;
    target.mTimeRadioGroup = null;

    // Removing each listener breaks the link from the view back to target, which the anonymous
    // listeners capture; each view is then dropped from this object too.
    view7f0a02a8.setOnClickListener(null);
    view7f0a02a8 = null;
    view7f0a02a9.setOnClickListener(null);
    view7f0a02a9 = null;
    view7f0a02bb.setOnClickListener(null);
    view7f0a02bb = null;
    view7f0a02bf.setOnClickListener(null);
    view7f0a02bf = null;
    view7f0a02c0.setOnClickListener(null);
    view7f0a02c0 = null;
    view7f0a02c1.setOnClickListener(null);
    view7f0a02c1 = null;
    view7f0a02c2.setOnClickListener(null);
    view7f0a02c2 = null;
    view7f0a02c3.setOnClickListener(null);
    view7f0a02c3 = null;
  }
}
