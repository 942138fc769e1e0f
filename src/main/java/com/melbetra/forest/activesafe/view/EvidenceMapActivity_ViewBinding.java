/*
 * Binds EvidenceMapActivity to its layout. The constructor finds the map view and the header back
 * button under the given root, fills mEvidenceMapView and sends back-button clicks to back. unbind
 * reverses both and may be called only once.
 */
package com.melbetra.forest.activesafe.view;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melbetra.forest.redforest.R;

public class EvidenceMapActivity_ViewBinding implements Unbinder {
    private EvidenceMapActivity target;

    private View view2131230903;

    @UiThread
    public EvidenceMapActivity_ViewBinding(EvidenceMapActivity target) {
        // Searches the whole window from its decor view, so the activity's content view must be
        // set before this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EvidenceMapActivity_ViewBinding(final EvidenceMapActivity target, View source) {
        this.target = target;

        View view;
        target.mEvidenceMapView = Utils.findRequiredViewAsType(source, R.id.evidenceMapView, "field 'mEvidenceMapView'", EvidenceMapView.class);
        view = Utils.findRequiredView(source, R.id.header_left_iv, "method 'back'");
        view2131230903 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        EvidenceMapActivity target = this.target;
        // A null target means unbind already ran, so a second call throws rather than reusing
        // cleared state.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
         this.target = null;

        target.mEvidenceMapView = null;

        view2131230903.setOnClickListener(null);
        view2131230903 = null;
    }
}
