/*
 * Builds a focusable popup from the capture layout and adds an image and a path label for each
 * picture of the capture. It shows a failure view when there are no pictures, then shows itself
 * centred over the activity. Tapping its content dismisses it.
 */
package com.melbetra.forest.video.base.view;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melbetra.forest.redforest.R;
import com.melbetra.forest.video.base.entity.BackCapture;

/**
 * Shows the pictures of a capture, each with its file, in the middle of the screen; a tap closes
 * it.
 */
public class CapturePopWindow extends PopupWindow {

    public CapturePopWindow(Activity activity, BackCapture capture) {
        super(activity.getLayoutInflater().inflate(R.layout.capture_pop_window, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LinearLayout pictures = getContentView().findViewById(R.id.capture_pictures);
        for (BackCapture.PicInfo picture : capture.getPicInfos()) {
            ImageView image = new ImageView(activity);
            // Each file is decoded at full size from its path. A file that cannot be decoded gives
            // a null bitmap, which leaves the image empty.
            image.setImageBitmap(BitmapFactory.decodeFile(picture.getPath()));
            image.setAdjustViewBounds(true);
            // With adjustViewBounds on, the max width caps each picture's width and its height
            // follows the aspect ratio.
            image.setMaxWidth(activity.getResources().getDimensionPixelSize(R.dimen.capture_picture_width));
            pictures.addView(image);
            TextView file = new TextView(activity);
            file.setText(picture.getPath());
            pictures.addView(file);
        }
        getContentView().findViewById(R.id.capture_failed)
                .setVisibility(capture.getPicInfos().isEmpty() ? View.VISIBLE : View.GONE);
        getContentView().setOnClickListener(v -> dismiss());
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
