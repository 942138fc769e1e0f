/*
 * Wraps a video surface together with a cover image and a progress text. init inflates the layout
 * and keeps the three child views. Callers draw video into getSurfaceView and use the other
 * methods to switch between the cover image and the progress text.
 */
package com.melbetra.forest.activesafe.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbetra.forest.redforest.R;
import com.melbetra.forest.utils.GlideUtils;

/**
 * 视频画面，带封面图和进度文字
 */
public class EvidenceSurfaceView extends LinearLayout {

    private Context mContext;
    private XSurfaceView mSurfaceView;
    private ImageView mSurfaceViewImage;
    private TextView mSurfaceViewTextProgress;

    public EvidenceSurfaceView(Context context) {
        super(context);
        init(context);
    }

    public EvidenceSurfaceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EvidenceSurfaceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Inflated without a parent, so the layout root's own layout_ attributes are dropped and
        // addView gives it default LinearLayout parameters.
        View viewMain = LayoutInflater.from(context).inflate(R.layout.layout_evidence_surface_view, null);
        mSurfaceView = viewMain.findViewById(R.id.surfaceView);
        mSurfaceViewImage = viewMain.findViewById(R.id.surfaceView_image);
        mSurfaceViewTextProgress = viewMain.findViewById(R.id.surfaceView_text_progress);
        addView(viewMain);
    }

    public XSurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    public void setImage(String url) {
        GlideUtils.getInstance().loadImage(mContext, url, mSurfaceViewImage);
    }

    /**
     * The change is posted to the view's queue, so this may be called from a worker thread and
     * takes effect on a later main-thread pass. setText, showText and hideText work the same way.
     */
    public void hideImage() {
        mSurfaceViewImage.post(() -> mSurfaceViewImage.setVisibility(GONE));
    }

    /**
     * Unlike hideImage, this changes visibility directly, so call it on the main thread. A
     * hideImage posted earlier still runs afterwards and hides the image again.
     */
    public void showImage() {
        mSurfaceViewImage.setVisibility(VISIBLE);
    }

    public void setText(String text) {
        mSurfaceViewTextProgress.post(() -> mSurfaceViewTextProgress.setText(text));
    }

    public void showText() {
        mSurfaceViewTextProgress.post(() -> mSurfaceViewTextProgress.setVisibility(VISIBLE));
    }

    public void hideText() {
        mSurfaceViewTextProgress.post(() -> mSurfaceViewTextProgress.setVisibility(GONE));
    }

    /**
     * Only makes the progress text visible; its content stays as last set by setText.
     */
    public void setTextLoading() {
        showText();
    }

}
