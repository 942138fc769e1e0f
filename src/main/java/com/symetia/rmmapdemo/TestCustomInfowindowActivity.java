/*
 * Shows an inflated view on top of a Google MapView as a custom info window that stays attached to
 * a marker. The view is added to the MapView in onCreate. A global layout listener measures it
 * once to get the offsets used to place it above a point. A marker click stores the marker's
 * position, places the view there and makes it visible; a map click hides it again. Once the map
 * is ready, a Handler loop runs about every 16 ms. It projects the stored position to screen
 * coordinates and moves the view when that point changes, so the view follows the marker while the
 * camera moves. onResume and onPause start and stop this loop.
 */
package com.symetia.rmmapdemo;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.simple.spiderman.R;

public class TestCustomInfowindowActivity extends FragmentActivity implements
		View.OnClickListener, OnMapReadyCallback,
		GoogleMap.InfoWindowAdapter, GoogleMap.OnMarkerClickListener,
		GoogleMap.OnMapClickListener, GoogleMap.OnInfoWindowClickListener {

	/**
	 * Delay in milliseconds between runs of the position loop.
	 */
	private static final int POPUP_POSITION_REFRESH_INTERVAL = 16;
	/**
	 * A single params object shared by onMarkerClick and the position loop; both set its margins,
	 * then reapply it to the container.
	 */
	private FrameLayout.LayoutParams mOverlayLayoutParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
	/**
	 * Half the container's measured width, so the popup is centered horizontally on the point. It
	 * stays 0 until the first layout pass.
	 */
	private int popupXOffset;
	/**
	 * Full measured height of the container, so the popup's bottom edge sits at the anchor; it is
	 * 0 before the first layout.
	 */
	private int popupYOffset;
	private int markerHeight = 60;
	private MapView mMapView;
	private GoogleMap mGoogleMap = null;
	/**
	 * Null until a marker is clicked; until then the position loop only reschedules itself.
	 */
	private LatLng trackedPosition;
	private Handler mMapHandler;
	private Runnable positionUpdaterRunnable;
	private View mInfoWindowContainer;

	private class PositionUpdaterRunnable implements Runnable {

		/**
		 * Starting both values at Integer.MIN_VALUE makes the first projected point always count
		 * as a change.
		 */
		private int lastXPosition = Integer.MIN_VALUE;
		private int lastYPosition = Integer.MIN_VALUE;

		@Override
		public void run() {
			// Reschedules itself before doing any work, so the loop continues from onMapReady
			// until onPause, even while the popup is hidden.
			mMapHandler.postDelayed(this, POPUP_POSITION_REFRESH_INTERVAL);
			if (trackedPosition != null
					&& mInfoWindowContainer
							.getVisibility() == View.VISIBLE) {
				Point targetPoint = mGoogleMap
						.getProjection().toScreenLocation(trackedPosition);
				// Layout params are reapplied only when the projected point moves. For example,
				// with target (500, 800), width 200 and height 100 the margins become left 400 and
				// top 800 − 100 − 60 − 30 = 610.
				if (lastXPosition != targetPoint.x || lastYPosition != targetPoint.y) {
					mOverlayLayoutParams.leftMargin = targetPoint.x - popupXOffset;
					mOverlayLayoutParams.topMargin = targetPoint.y - popupYOffset
							- markerHeight - 30;

					mInfoWindowContainer
							.setLayoutParams(mOverlayLayoutParams);
					lastXPosition = targetPoint.x;
					lastYPosition = targetPoint.y;
				}
			}
		}
	}

	private class InfoWindowLayoutListener implements
			ViewTreeObserver.OnGlobalLayoutListener {

		@SuppressLint("NewApi")
		@Override
		public void onGlobalLayout() {

			// The listener removes itself on its first call, so the offsets are measured once and
			// later size changes of the container are not picked up.
			mInfoWindowContainer
					.getViewTreeObserver()
					.removeOnGlobalLayoutListener(this);

			popupXOffset = mInfoWindowContainer
					.getMeasuredWidth() / 2;
			popupYOffset = mInfoWindowContainer
					.getMeasuredHeight();
			
			Log.e("InfoWindowDemo","onGlobalLayout()" + popupXOffset + "--"+ popupYOffset);


		}
	}

	private ViewTreeObserver.OnGlobalLayoutListener mInfoWindowLayoutListener;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.rmmap_activity_custom_infowindow);

		mMapView = this
				.findViewById(R.id.googlemap);
		mMapView.onCreate(bundle);
		mMapView.getMapAsync(this);

		final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, then added to the MapView further down using the shared
		// params.
		mInfoWindowContainer = inflater
				.inflate(R.layout.custom_info_window, null);
		Button button = mInfoWindowContainer
				.findViewById(R.id.test);

		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(TestCustomInfowindowActivity.this,
						"xxxx", Toast.LENGTH_SHORT).show();
			}
		});
		mInfoWindowLayoutListener = new InfoWindowLayoutListener();
		mInfoWindowContainer
				.getViewTreeObserver()
				.addOnGlobalLayoutListener(
						mInfoWindowLayoutListener);

		mMapView.addView(mInfoWindowContainer,
				mOverlayLayoutParams);
		
		Log.e("InfoWindowDemo","onCreate()");

	}

	private static final LatLng SYDNEY = new LatLng(-33.87365, 151.20689);

	@Override
	public boolean onMarkerClick(Marker marker) {

		if (marker != null) {
			LatLng geo = marker.getPosition();
			// The position is stored so the position loop can keep the popup on this marker after
			// the camera moves.
			trackedPosition = marker.getPosition();
			if (geo != null) {

				Point targetPoint = mGoogleMap.getProjection()
						.toScreenLocation(geo);
				mOverlayLayoutParams.leftMargin = targetPoint.x - popupXOffset;
				mOverlayLayoutParams.topMargin = targetPoint.y - popupYOffset
						- markerHeight - 30;
				mInfoWindowContainer.setLayoutParams(mOverlayLayoutParams);

				if (mInfoWindowContainer != null) {
					// 显示infowindow自定义container
					mInfoWindowContainer.setVisibility(View.VISIBLE);
				}

			}
		}
		// Returning true consumes the click, so the map does not run its default handling, such as
		// opening its own info window for the marker.
		return true;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		Toast.makeText(this, "Info window", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// 点击地图后，隐藏Info窗口
		if (mInfoWindowContainer != null && mInfoWindowContainer.getVisibility() == View.VISIBLE) {
			// INVISIBLE keeps the view in the layout; the position loop checks for VISIBLE, so it
			// stops moving the popup until the next marker click.
			mInfoWindowContainer.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("InfoWindowDemo","onResume()");
		mMapView.onResume();
		// Once the map is ready the popup position loop runs again; removing it first keeps a
		// single loop when onMapReady came before this.
		if (mMapHandler != null) {
			mMapHandler.removeCallbacks(positionUpdaterRunnable);
			mMapHandler.post(positionUpdaterRunnable);
		}
	}

	@Override
	public void onPause() {
		// The popup position loop stops while the screen is not shown.
		if (mMapHandler != null) {
			mMapHandler.removeCallbacks(positionUpdaterRunnable);
		}
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {

		mGoogleMap = googleMap;

		mGoogleMap.setInfoWindowAdapter(this);
		mGoogleMap.setOnInfoWindowClickListener(this);
		mGoogleMap.setOnMapClickListener(this);
		mGoogleMap.setOnMarkerClickListener(this);

		// Bound to the main looper because the runnable changes view layout params.
		mMapHandler = new Handler(Looper.getMainLooper());
		positionUpdaterRunnable = new PositionUpdaterRunnable();
		// Starts the position loop; onResume removes it before posting again, so only one loop
		// runs.
		mMapHandler.post(positionUpdaterRunnable);

		// Add a marker
		mGoogleMap.addMarker(new MarkerOptions()
				.position(SYDNEY)
				.title("Brisbane")
				.snippet("Population: 2,074,200")
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.rmmap_infowindow_marker)));
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Returning null here and from getInfoWindow leaves the map's default info window content
		// in place.
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

}
