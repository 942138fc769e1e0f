/*
 * Shows one piece of evidence on a full-screen map. doBusiness reads the track points and the
 * alarm record from the starting intent, wraps them as PathMap objects and passes both to the map
 * view. A double tap on the map or the header back button closes the screen.
 */
package com.melbetra.forest.activesafe.view;

import android.content.Context;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.melbetra.forest.base.activity.BaseActivity;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.utils.PathMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击地图，显示的地图界面
 */
public class EvidenceMapActivity extends BaseActivity {

    @BindView(R.id.evidenceMapView)
    public EvidenceMapView mEvidenceMapView;
    @Override
    public void findViews() {
        // A double tap on the map finishes the activity.
        mEvidenceMapView.setOnMapListener(() -> finish());
    }

    @OnClick(R.id.header_left_iv)
    public void back(View view) {
        onBackPressed();
    }
    private List<PathMap> mMapListLocation = new ArrayList<>();
    @Override
    public void doBusiness(Context mContext) {
        // Each element of the serialized list is wrapped in its own PathMap, in list order, before
        // the whole list is passed on.
        List location = (List) getIntent().getSerializableExtra("mapListLocation");
        for (int i = 0; i < location.size(); i++) {
            mMapListLocation.add(new PathMap(location.get(i)));
        }
        PathMap pathMapDetail = new PathMap(getIntent().getSerializableExtra("pathMapDetail"));
        mEvidenceMapView.setData(mMapListLocation, pathMapDetail);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_evidence_map;
    }

    @Override
    protected void onDestroy() {
        // Before super.onDestroy, whose unbind clears mEvidenceMapView.
        mEvidenceMapView.recycleMap();
        super.onDestroy();
    }

}
