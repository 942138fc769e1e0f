/*
 * Fills list rows for alarm records held as PathMap entries, reusing each row view through a
 * ViewHolder stored as the row's tag. getView reads the keys hasEvidence, img, alarmType, handle,
 * carLicense, driverName, startTime, speed and location from the entry at the position and sets
 * icons, visibility and text from them. The isCollect flag switches rows between a favourites look
 * and a deal look. Taps on the arrow area, the row body and the image all report the position
 * through safetyCenterListener. Taps on the fast-deal area report through fastDealListener, and
 * both callbacks are skipped while no listener is set.
 */
package com.melbetra.forest.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melbetra.forest.activesafe.entity.AlarmType;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.utils.GlideUtils;
import com.melbetra.forest.utils.LogManager;
import com.melbetra.forest.utils.PathMap;

import java.util.List;

public class CloseLoopAdapter extends VTBaseAdapter {
    private static final String TAG = "CloseLoopAdapter";
    private Context mContext;
    private OnCloseLoopListener onCloseLoopListener;
    private boolean isCollect;//是否是收藏界面
    public CloseLoopAdapter(Context context, List<PathMap> list) {
        super(context, list);
        mContext = context;
    }

    /**
     * Redraws every visible row so each one picks up the new icon and the new status visibility.
     */
    public void setCollect(boolean isCollect) {
        this.isCollect = isCollect;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogManager.d(TAG,"getView");
        ViewHolder viewHolder;
        // A new row is inflated only when there is no view to reuse; its holder is stored as the
        // tag so later calls can skip the id lookups.
        if(convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_close_loop, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only a value of 1 shows the arrow; any other value hides it and frees its space.
        int hasEvidence = datas.get(position).getInt("hasEvidence");
        viewHolder.arrowRightImage.setVisibility(hasEvidence == 1 ? View.VISIBLE : View.GONE);

        //点击事件监听器，回调安全中心监听
        viewHolder.arrowRightLay.setOnClickListener(view -> onArrowRightClick(position,view));
        // Listeners are set again on every call because a reused row must report its current
        // position, not the one it was first built for.
        viewHolder.safeLayView.setOnClickListener(view -> onSafeLayClick(position,view));
        viewHolder.image.setOnClickListener(view -> onImageClick(position,view));

        // In collect mode the icon gets the favourite image and a square size of
        // evidence_image_size; otherwise only the image is changed.
        if (isCollect) {
            viewHolder.fastDealView.setImageResource(R.drawable.safety_collect_select);
            ViewGroup.LayoutParams layoutParams = viewHolder.fastDealView.getLayoutParams();
            layoutParams.width = mContext.getResources().getDimensionPixelOffset(R.dimen.evidence_image_size);
            layoutParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.evidence_image_size);
            viewHolder.fastDealView.setLayoutParams(layoutParams);
        } else {
            viewHolder.fastDealView.setImageResource(R.drawable.fast_deal);
        }

        // The icon view is tagged with its position and is the view handed to fastDealListener
        // below.
        viewHolder.fastDealView.setTag(position);
        viewHolder.fastDealLay.setOnClickListener(view -> onFastDealClick(position,viewHolder,view));

        String imgUrl = datas.get(position).getString("img");
        // The placeholder is set first, so a reused row does not keep showing the previous entry's
        // picture until the new load finishes.
        viewHolder.image.setImageResource(R.drawable.image_empty);
        viewHolder.image.setTag(imgUrl);
        // The tag was just set to imgUrl, so this check passes whenever imgUrl is non-null; a null
        // URL skips loading and leaves the placeholder.
        if (viewHolder.image.getTag() != null && viewHolder.image.getTag().equals(imgUrl)) {
            GlideUtils.getInstance().loadImage(mContext, viewHolder.image.getTag().toString(), viewHolder.image);
        }

        //警情类型
        viewHolder.mAlarmTypeText.setText(AlarmType.getAlramString(mContext, (int)datas.get(position).getFloat("alarmType")));
        // A handle of 1 shows the checked icon and hides the fast-deal icon; any other value shows
        // the alarm icon and the fast-deal icon.
        int handle = datas.get(position).getInt("handle");
        if(handle == 1) {
            drawableLeft(viewHolder.tv_deal_status, R.drawable.img_safety_checked);
            viewHolder.fastDealView.setVisibility(View.GONE);
        } else {
            drawableLeft(viewHolder.tv_deal_status, R.drawable.img_safety_alarm);
            viewHolder.fastDealView.setVisibility(View.VISIBLE);
        }
        // In collect mode the status line is hidden whatever the handle value.
        viewHolder.tv_deal_status.setVisibility(isCollect ? View.GONE : View.VISIBLE);
        //车牌号和司机
        String carLicense = datas.get(position).getString("carLicense");
        String driverName = datas.get(position).getString("driverName");
        // Only a null driver name is replaced by the no-driver string; an empty string is shown as
        // it is.
        if(driverName == null)
            driverName = mContext.getResources().getString(R.string.gpsback_no_driver);
        // For example, carLicense "A12" and driverName "Li" give "A12( Li )".
        viewHolder.tv_car_infor.setText(carLicense + "( " + driverName + " )");
        //时间
        viewHolder.tv_time.setText(datas.get(position).getString("startTime"));
        //时速
        viewHolder.tv_speed.setText(mContext.getResources().getString(R.string.evidence_speed) + " "
                + datas.get(position).getString("speed") + " KM/H");
        //位置
        viewHolder.tv_address.setText(datas.get(position).getString("location"));

        return convertView;
    }

    /**
     * The arrow, body and image handlers all route to the same safetyCenterListener callback with
     * the row position.
     */
    final void onArrowRightClick(int position, View v) {
        if (onCloseLoopListener != null) {
            onCloseLoopListener.safetyCenterListener(position);
        }
    }
    final void onSafeLayClick(int position, View v) {
        if (onCloseLoopListener != null) {
            onCloseLoopListener.safetyCenterListener(position);
        }
    }
    final void onImageClick(int position, View v) {
        if (onCloseLoopListener != null) {
            onCloseLoopListener.safetyCenterListener(position);
        }
    }
    /**
     * The holder captured when the row was bound supplies the icon view, and the current isCollect
     * value goes with it.
     */
    final void onFastDealClick(int position, ViewHolder holder, View v) {
        if (onCloseLoopListener != null) {
            onCloseLoopListener.fastDealListener(position,holder.fastDealView, isCollect);
        }
    }

    /**
     * Puts the icon on the left at intrinsic size with 10 px gap.
     */
    private void drawableLeft(TextView view, int img) {
        Drawable drawable = mContext.getResources().getDrawable(img);
        view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        view.setCompoundDrawablePadding(10);
    }

    public void setOnCloseLoopListener(OnCloseLoopListener onCloseLoopListener) {
        this.onCloseLoopListener = onCloseLoopListener;
    }

    /**
     * ButterKnife.bind fills each field from the row view by the id in its BindView annotation.
     */
    static class ViewHolder {
        @BindView(R.id.iv_arrow_right)
        public ImageView arrowRightImage;

        @BindView(R.id.rl_item_arrow_right)
        public View arrowRightLay;

        @BindView(R.id.tv_alarm_type)
        public TextView mAlarmTypeText;

        @BindView(R.id.tv_deal_status)
        public TextView tv_deal_status;

        @BindView(R.id.tv_car_infor)
        public TextView tv_car_infor;

        @BindView(R.id.tv_time)
        public TextView tv_time;

        @BindView(R.id.tv_address)
        public TextView tv_address;

        @BindView(R.id.tv_speed)
        public TextView tv_speed;

        @BindView(R.id.image)
        public ImageView image;

        @BindView(R.id.lay_sofe_item)
        public View safeLayView;

        @BindView(R.id.iv_fast_deal)
        public ImageView fastDealView;

        @BindView(R.id.rl_item_fast_deal)
        public View fastDealLay;


        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Callbacks for row taps; the position is an index into the adapter's data list.
     */
    public interface OnCloseLoopListener {
        void safetyCenterListener(int position);
        void fastDealListener(int position,View v, boolean isCollect);
    }
}
