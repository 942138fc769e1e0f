/*
 * Fills a car-tree row holder with the row view, expand icon, check box, logo and label, each
 * found by id in the inflated row. unbind() clears them all again and is allowed only once.
 */
package com.melbetra.forest.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melbetra.forest.redforest.R;

/**
 * Binds a car tree row's views into CarListTreeAdapter.ViewHolder.
 */
public class CarListTreeAdapter$ViewHolder_ViewBinding implements Unbinder {
    private CarListTreeAdapter.ViewHolder target;

    @UiThread
    public CarListTreeAdapter$ViewHolder_ViewBinding(CarListTreeAdapter.ViewHolder target, View source) {
        this.target = target;

        // The row itself is kept as a plain View. The other four lookups also check the view's
        // type, and they throw on a missing id or a type mismatch.
        target.mTreeView = Utils.findRequiredView(source, R.id.treeview_item, "field 'mTreeView'");
        target.rootIcon = Utils.findRequiredViewAsType(source, R.id.id_treenode_icon, "field 'rootIcon'", ImageView.class);
        target.carMark = Utils.findRequiredViewAsType(source, R.id.car_mark, "field 'carMark'", CheckBox.class);
        target.carLogo = Utils.findRequiredViewAsType(source, R.id.id_treenode_logo, "field 'carLogo'", ImageView.class);
        target.carCodeName = Utils.findRequiredViewAsType(source, R.id.id_treenode_label, "field 'carCodeName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CarListTreeAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind() throw at the check above.
        this.target = null;

        target.mTreeView = null;
        target.rootIcon = null;
        target.carMark = null;
        target.carLogo = null;
        target.carCodeName = null;
    }
}
