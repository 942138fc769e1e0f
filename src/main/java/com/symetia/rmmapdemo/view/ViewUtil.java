/*
 * Builds the Android views and bitmaps used as map overlays: a vehicle marker whose icon depends
 * on GPS status and heading, a numbered cluster badge, and info-window content that varies by
 * marker type. Each instance keeps a Context, used to reach the layout inflater and to show
 * toasts. getVehicleView is a static entry point that makes a throwaway instance for this. Layouts
 * are inflated with no parent. createClusterDrawableFromView measures and lays out a view itself
 * before drawing it into a Bitmap.
 */
package com.symetia.rmmapdemo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.simple.spiderman.R;
import com.symetia.rmmapdemo.api.RMMap;
import com.symetia.rmmapdemo.entity.RMGPSData;

/*
 * 资源视图工具类
 */
public class ViewUtil {
	/**
	 * Used by every instance method to get the inflater service. The click listeners also use it
	 * for toasts long after the method has returned.
	 */
	private Context mContext;
    public ViewUtil(Context context) {
        this.mContext = context;
    }
    
    /*
     * 车辆覆盖物
     * @param ctx
     * @param mGpsData
     * @param convertView
     * @return
     */
    public static View getVehicleView(Context ctx, RMGPSData mGpsData, View convertView) {
        // Null data gives a null view instead of a marker, so callers must check the result.
        if (mGpsData == null) {
            return null;
        }
        // Name, GPS status and angle are the only fields of the data object used for the marker.
        ViewUtil viewUtil = new ViewUtil(ctx);
        return viewUtil.getNoClusterBitView(
                convertView, mGpsData.getVehicleName(),
                mGpsData.getGPSStatus(), mGpsData.getAngle()); 
    }

    /*
     * 车辆图标
     * @param convertView
     * @param name
     * @param status
     * @param angle
     * @return
     */
	@SuppressLint("InflateParams")
    public View getNoClusterBitView(View convertView, String name, int status, int angle) {
        // A view that is passed in gets reused as is. It must come from the vehicle_item layout,
        // because the two ids below are looked up on it without any check.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.vehicle_item, null);
        }
        TextView vehicleShowName = convertView
                .findViewById(R.id.vehicle_show_name);
        ImageView imagView = convertView
                .findViewById(R.id.vehicleicon);
        
        vehicleShowName.setText(name);

        // Status 2 picks the gps2 icon set, status 1 the gps1 set, and any other value the gps0
        // set. Within a set, 0, 90, 180 and 270 pick the four exact compass icons, and the open
        // ranges between them pick the diagonal ones. For example, 135 falls between 90 and 180
        // and gets the south-east icon.
        if (status == 2) {
            if (angle == 0) {
                imagView.setBackgroundResource(R.drawable.rmmap_vehicle_gps2_n);
            } else if (angle > 0 && angle < 90) {
                imagView.setBackgroundResource(R.drawable.rmmap_vehicle_gps2_ne);
            } else if (angle == 90) {
                imagView.setBackgroundResource(R.drawable.rmmap_vehicle_gps2_e);
            } else if (angle > 90 && angle < 180) {
                imagView.setBackgroundResource(R.drawable.rmmap_vehicle_gps2_se);
            } else if (angle == 180) {
                imagView.setBackgroundResource(R.drawable.rmmap_vehicle_gps2_s);
            } else if (angle > 180 && angle < 270) {
                imagView.setBackgroundResource(R.drawable.rmmap_vehicle_gps2_sw);
            } else if (angle == 270) {
                imagView.setBackgroundResource(R.drawable.rmmap_vehicle_gps2_w);
            } else if (angle > 270 && angle < 360) {
                imagView.setBackgroundResource(R.drawable.rmmap_vehicle_gps2_nw);
            } else {
                // Negative angles and angles of 360 or more land here and show the north icon.
                // Headings are not wrapped modulo 360, so 450 shows north, not east.
                imagView.setBackgroundResource(R.drawable.rmmap_vehicle_gps2_n);
            }
        } else if (status == 1) {
            if (angle == 0) {
                imagView.setBackgroundResource(R.drawable.rmmap_vehicle_gps1_n);
            } else if (angle > 0 && angle < 90) {
                imagView.setBackgroundResource(R.drawable.rmmap_vehicle_gps1_ne);
            } else if (angle == 90) {
                imagView.setBackgroundResource(R.drawable.rmmap_vehicle_gps1_e);
            } else if (angle > 90 && angle < 180) {
                imagView.setBackgroundResource(R.drawable.rmmap_vehicle_gps1_se);
            } else if (angle == 180) {
                imagView.setBackgroundResource(R.drawable.rmmap_vehicle_gps1_s);
            } else if (angle > 180 && angle < 270) {
                imagView.setBackgroundResource(R.drawable.rmmap_vehicle_gps1_sw);
            } else if (angle == 270) {
                imagView.setBackgroundResource(R.drawable.rmmap_vehicle_gps1_w);
            } else if (angle > 270 && angle < 360) {
                imagView.setBackgroundResource(R.drawable.rmmap_vehicle_gps1_nw);
            } else {
                imagView.setBackgroundResource(R.drawable.rmmap_vehicle_gps1_n);
            }
        } else {
            if (angle == 0) {
                imagView.setBackgroundResource(R.drawable.rmmap_vehicle_gps0_n);
            } else if (angle > 0 && angle < 90) {
                imagView.setBackgroundResource(R.drawable.rmmap_vehicle_gps0_ne);
            } else if (angle == 90) {
                imagView.setBackgroundResource(R.drawable.rmmap_vehicle_gps0_e);
            } else if (angle > 90 && angle < 180) {
                imagView.setBackgroundResource(R.drawable.rmmap_vehicle_gps0_se);
            } else if (angle == 180) {
                imagView.setBackgroundResource(R.drawable.rmmap_vehicle_gps0_s);
            } else if (angle > 180 && angle < 270) {
                imagView.setBackgroundResource(R.drawable.rmmap_vehicle_gps0_sw);
            } else if (angle == 270) {
                imagView.setBackgroundResource(R.drawable.rmmap_vehicle_gps0_w);
            } else if (angle > 270 && angle < 360) {
                imagView.setBackgroundResource(R.drawable.rmmap_vehicle_gps0_nw);
            } else {
                imagView.setBackgroundResource(R.drawable.rmmap_vehicle_gps0_n);
            }
        }

        // When a view was passed in, that same view comes back, so the caller can keep reusing it.
        return convertView;

    }
	
	/*
	 * 从视图到Bitmap
	 * @param view
	 * @return
	 */
    public Bitmap createClusterDrawableFromView(View view) {
        // An UNSPECIFIED spec with size 0 lets the view measure itself to its content size in both
        // directions.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);  
        // The cache has to be enabled before buildDrawingCache, or getDrawingCache below has
        // nothing to return.
        view.setDrawingCacheEnabled(true);
        view.measure(spec, spec);
        // A detached view is never laid out by a window. Without this layout call at the origin it
        // would have no size and nothing to draw.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache(true);
        // The drawing cache stays enabled on the view after this returns.
        return Bitmap.createBitmap(view.getDrawingCache());
    }
    
    /*
     * 获取集群点覆盖物
     * @param nums
     * @param resId
     * @return
     */
    @SuppressLint("InflateParams")
    public View getClusterView(int nums, int resId) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every call inflates a new view; nothing is reused.
        View view = inflater.inflate(R.layout.rmmap_cluster_item, null);
        TextView tv = view.findViewById(R.id.cloud_item_num);
        RelativeLayout cloudLayout = view.findViewById(R.id.layout_group_cloud_item);
        // resId is a drawable resource used as the badge background. nums is shown as plain
        // decimal text, so 12 shows "12".
        cloudLayout.setBackgroundResource(resId);
        tv.setText(String.valueOf(nums));
        return view;
    }
    
    /*
     * 信息窗覆盖物
     * @param markerType
     * @param msg
     * @param convertView
     * @return
     */
    @SuppressLint("InflateParams")
    public View getDefaultInfoWindowView(int markerType, String msg, View convertView) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The station case throws this inflated view away, and the cluster case or any other type
        // returns it empty.
        View view = inflater.inflate(R.layout.info_window_custom, null);
        switch (markerType) {
            // Vehicle windows show msg as the name and wire three click handlers onto the newly
            // inflated view. convertView is ignored here.
            case RMMap.MARKER_VEHICLE: {
                LinearLayout ydLayout = view.findViewById(R.id.yd_layout);
                ydLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(mContext, "this is a Infowindow view", Toast.LENGTH_SHORT).show();
                    }
                });
                TextView tv = view.findViewById( R.id.yd_name);
                tv.setText(msg);
                // Declared final so the geo button's anonymous listener can capture it and write
                // into it.
                final TextView weizhi = view.findViewById(R.id.weizhi);
                Button geoBtn = view.findViewById(R.id.GeoButton);
                geoBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Writes a fixed text into the weizhi view and shows the same text in a
                        // toast.
                        weizhi.setText("xxxxxxxxxgeoBtn");
                        Toast.makeText(mContext, "xxxxxxxxxgeoBtn", Toast.LENGTH_SHORT).show();
                    }
                });
                Button testBtn = view.findViewById(R.id.TestButton);
                testBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(mContext, "xxxxxxxxxtestBtn", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            break;
            case RMMap.MARKER_CLUSTER:
                break;
            case RMMap.MARKER_STATION:
                // With no reusable view, the title layout is inflated and filled with msg. A given
                // convertView is returned untouched, so its title is not updated to the new msg.
                if (convertView == null) {
                    view = inflater.inflate(R.layout.info_window_title, null);
                    TextView titleTv = view.findViewById(R.id.info_window_title);
                    titleTv.setText(msg);
                } else {
                    view = convertView;
                }
                break;
        }
        return view;
    }
}
