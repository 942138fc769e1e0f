/*
 * Shows a message with OK and Cancel buttons in a dialog fragment and forwards each button press
 * to the registered listener.
 */
package com.melbetra.forest.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.melbetra.forest.redforest.R;

/**
 * A question with OK and Cancel; the listener decides what each does.
 */
public class FragmentCommonDialog extends DialogFragment {
    /**
     * Argument key under which getInstance() stores the message for onCreateView() to read.
     */
    private static final String KEY_MESSAGE = "message";
    private OnSelectListener mOnSelectListener;

    public interface OnSelectListener {
        void onOkClick();

        void onCancle();
    }

    public static FragmentCommonDialog getInstance(String message) {
        // The message travels in the arguments bundle, which the framework keeps if it recreates
        // the fragment. Build instances here, since onCreateView() reads the arguments without a
        // null check.
        FragmentCommonDialog dialog = new FragmentCommonDialog();
        Bundle arguments = new Bundle();
        arguments.putString(KEY_MESSAGE, message);
        dialog.setArguments(arguments);
        return dialog;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_dialog, container, false);
        ((TextView) view.findViewById(R.id.tv_dialog_message)).setText(getArguments().getString(KEY_MESSAGE));
        // Neither button dismisses the dialog, so the listener must call dismiss() when it wants
        // it closed. With no listener set, the clicks do nothing.
        view.findViewById(R.id.btn_dialog_ok).setOnClickListener(v -> {
            if (mOnSelectListener != null) {
                mOnSelectListener.onOkClick();
            }
        });
        view.findViewById(R.id.btn_dialog_cancel).setOnClickListener(v -> {
            if (mOnSelectListener != null) {
                mOnSelectListener.onCancle();
            }
        });
        return view;
    }
}
