/*
 * Wires EvidenceCenterActivity to its layout. The constructor looks up each required view under
 * the given root and stores it in the activity's fields. It also attaches listeners that send the
 * two header icons' clicks and the two radio buttons' checked changes to activity methods. Views
 * that carry a listener are kept in this object's own fields so unbind can detach them later.
 * unbind may run at most once, and afterwards the activity's view fields are null.
 */
package com.melbetra.forest.activesafe.view;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melbetra.forest.redforest.R;

public class EvidenceCenterActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; unbind sets it to null, which is how a second unbind call is
     * detected.
     */
    private EvidenceCenterActivity target;

    /**
     * The header right image view, kept only so unbind can remove its collect click listener.
     */
    private View view2131230905;

    /**
     * The two radio button views, kept so unbind can remove their checked-change listeners.
     */
    private View view2131230926;

    private View view2131230923;

    private View view2131230903;

    @UiThread
    public EvidenceCenterActivity_ViewBinding(EvidenceCenterActivity target) {
        // Searches the whole window from its decor view, so the content view must be set first or
        // every required lookup fails.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EvidenceCenterActivity_ViewBinding(final EvidenceCenterActivity target, View source) {
        this.target = target;

        View view;
        target.mEvidenceRadioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup_evidence, "field 'mEvidenceRadioGroup'", RadioGroup.class);
        target.mLinearContentLeft = Utils.findRequiredViewAsType(source, R.id.linear_content_left, "field 'mLinearContentLeft'", LinearLayout.class);
        target.mLinearContentRight = Utils.findRequiredViewAsType(source, R.id.linear_content_right, "field 'mLinearContentRight'", LinearLayout.class);
        target.mLinearContentBottom = Utils.findRequiredViewAsType(source, R.id.linear_content_bottom, "field 'mLinearContentBottom'", LinearLayout.class);
        target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.linear_bottom, "field 'mBottomLayout'", LinearLayout.class);
        target.mLinearImage = Utils.findRequiredViewAsType(source, R.id.linear_image, "field 'mLinearImage'", LinearLayout.class);
        target.mScrollViewImage = Utils.findRequiredViewAsType(source, R.id.scrollView_image, "field 'mScrollViewImage'", ScrollView.class);
        // One lookup serves both the field and the collect click handler, and the description
        // names both uses in the error for a missing view.
        view = Utils.findRequiredView(source, R.id.header_right_iv, "field 'mCollectImageView' and method 'collect'");
        target.mCollectImageView = Utils.castView(view, R.id.header_right_iv, "field 'mCollectImageView'", ImageView.class);
        view2131230905 = view;
        // The debouncing listener drops a click that arrives before an earlier debounced click is
        // released on the main thread, so a quick double tap calls collect once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.collect(p0);
            }
        });
        target.mEvidenceVideoAndMapView = Utils.findRequiredViewAsType(source, R.id.evidenceVideoAndMapView, "field 'mEvidenceVideoAndMapView'", EvidenceVideoAndMapView.class);
        target.mProgressView = Utils.findRequiredView(source, R.id.progress_view, "field 'mProgressView'");
        view = Utils.findRequiredView(source, R.id.rbtn_video, "method 'OnCheckedChangeListener'");
        view2131230926 = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.OnCheckedChangeListener(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.rbtn_image, "method 'OnCheckedChangeListener'");
        view2131230923 = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.OnCheckedChangeListener(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.header_left_iv, "method 'headerLeft'");
        view2131230903 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.headerLeft(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        EvidenceCenterActivity target = this.target;
        // Because target is cleared first, any later unbind throws here instead of touching stale
        // views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
         this.target = null;

        target.mEvidenceRadioGroup = null;
        target.mLinearContentLeft = null;
        target.mLinearContentRight = null;
        target.mLinearContentBottom = null;
        target.mBottomLayout = null;
        target.mLinearImage = null;
        target.mScrollViewImage = null;
        target.mCollectImageView = null;
        target.mEvidenceVideoAndMapView = null;
        target.mProgressView = null;

        // Removing the listeners releases the anonymous classes that capture the activity, so the
        // views no longer reach it.
        view2131230905.setOnClickListener(null);
        view2131230905 = null;
        ((CompoundButton) view2131230926).setOnCheckedChangeListener(null);
        view2131230926 = null;
        ((CompoundButton) view2131230923).setOnCheckedChangeListener(null);
        view2131230923 = null;
        view2131230903.setOnClickListener(null);
        view2131230903 = null;
    }
}
