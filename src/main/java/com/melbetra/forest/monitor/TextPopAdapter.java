/*
 * Fills each list row with a string and a swipeable DragView whose delete button is sized to match
 * the text, keeping at most one row swiped open. The open state lives in one shared field that
 * each row's drag listener updates. Clicks on a row's front or back are passed, with the row's
 * position, to the listener set through setOnDragListener.
 */
package com.melbetra.forest.monitor;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melbetra.forest.adapter.CommonAdapter;
import com.melbetra.forest.adapter.ViewHolder;
import com.melbetra.forest.monitor.view.DragView;
import com.melbetra.forest.redforest.R;

import java.util.List;

public class TextPopAdapter extends CommonAdapter<String> {

    /**
     * The row currently swiped open, shared by all rows and replaced in onOpened.
     */
    private DragView mDragViewOpened;
    private DragView.OnDragListener onDragListener;

    public TextPopAdapter(Context context, List<String> dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, String data, final int position) {
        View convertView = holder.getConvertView();

        //init
        final TextView textTv = convertView.findViewById(R.id.text_item_tv);
        textTv.setText(data);
        final Button textBtn = convertView.findViewById(R.id.text_btn_delete);
        // The measured height is only known after layout, so the copy is posted to run once the
        // row has been measured; the button then matches the text height.
        textTv.post(() -> textBtn.setHeight(textTv.getMeasuredHeight()));

        //drag
        DragView dragView = convertView.findViewById(R.id.text_drag_view);
        // Rows are recycled, so when a view is bound to new data, the open row is closed, be it
        // another row or this recycled one, so no item shows its delete button unasked.
        if (mDragViewOpened != null) {
            mDragViewOpened.closeAnim();
        }
        dragView.setOnDragStateListener(new DragView.DragStateListener() {
            @Override
            public void onOpened(DragView dragView) {
                // Opening a second row closes the first one, so only one row stays open.
                if (mDragViewOpened != null && mDragViewOpened != dragView) {
                    mDragViewOpened.closeAnim();
                }
                mDragViewOpened = dragView;
            }

            @Override
            public void onClosed(DragView dragView) {
            }

            @Override
            public void onForegroundViewClick(DragView dragView, View foregroundView) {
                // position is the value captured at this bind. A recycled view gets a new listener
                // on its next bind, so the value stays current. setOnDragListener must have been
                // called before any row is clicked, because the listener is called without a
                // check.
                onDragListener.onForegroundClick(position);
            }

            @Override
            public void onBackgroundViewClick(DragView dragView, View backgroundView) {
                onDragListener.onBackgroundClick(position);
            }
        });
    }

    public void setOnDragListener(DragView.OnDragListener onDragListener) {
        this.onDragListener = onDragListener;
    }
}
