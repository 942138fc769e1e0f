/*
 * Stores a login history row's name text and delete icon, found by id in the row view, into its
 * holder. unbind() nulls them again and throws if it is called twice.
 */
package com.melbetra.forest.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melbetra.forest.redforest.R;

/**
 * Binds a history row's name and delete icon into LoginListAdapter.ViewHolder.
 */
public class LoginListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private LoginListAdapter.ViewHolder target;

    @UiThread
    public LoginListAdapter$ViewHolder_ViewBinding(LoginListAdapter.ViewHolder target, View source) {
        this.target = target;

        // Throws when the id is absent from the row or names a view of another type; the quoted
        // field name goes into that error.
        target.recordName = Utils.findRequiredViewAsType(source, R.id.login_record_name, "field 'recordName'", TextView.class);
        target.delRecord = Utils.findRequiredViewAsType(source, R.id.login_delete_record, "field 'delRecord'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginListAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recordName = null;
        target.delRecord = null;
    }
}
