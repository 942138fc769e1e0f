/*
 * Gives each fragment a fixed startup. onCreateView() inflates bindLayout() without attaching it
 * and binds the annotated views, then onViewCreated() calls initViews() and doBusiness() with the
 * host activity. Hosts plug in listeners for loading, playback and menu toggling. Helpers cover
 * toasts, starting activities, view visibility inside the fragment's root, the host's progress
 * overlay, EventBus registration and posting, and finding a node by id.
 */
package com.melbetra.forest.base.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.melbetra.forest.base.entity.MessageEvent;
import com.melbetra.forest.base.entity.Node;
import com.melbetra.forest.listener.OnLoadListener;
import com.melbetra.forest.listener.OnPlayBackListener;
import com.melbetra.forest.utils.GlobalDataUtils;
import com.melbetra.forest.utils.MangroveUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Base of the app's fragments: inflates bindLayout(), binds the views, then runs initViews() and
 * doBusiness() once the view belongs to the fragment.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Root view from onCreateView(). It is null before that call, so hideView() and showView()
     * need the view to exist first.
     */
    protected View mContextView;
    protected GlobalDataUtils mGlobalDataUtils = GlobalDataUtils.getInstance();
    protected MangroveUtils mMangroveUtils = MangroveUtils.getInstance();
    protected OnPlayBackListener onPlayBackListener;
    protected OnLoadListener mOnLoadListener;
    protected OnToggleMenuListener mOnToggleMenuListener;

    /** Opens or closes the host's car list. */
    public interface OnToggleMenuListener {
        void onToggleMenu(View view);
    }

    public abstract int bindLayout();

    public abstract void initViews(View root);

    public abstract void doBusiness(Context mContext);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mContextView = inflater.inflate(bindLayout(), container, false);
        ButterKnife.bind(this, mContextView);
        return mContextView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // This runs after initViews(), so business code can rely on the views set up there. It
        // receives getActivity(), which is the host at this point.
        doBusiness(getActivity());
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        mOnLoadListener = onLoadListener;
    }

    public void setOnPlayBackListener(OnPlayBackListener listener) {
        onPlayBackListener = listener;
    }

    public void setOnToggleMenuListener(OnToggleMenuListener listener) {
        mOnToggleMenuListener = listener;
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    public void push(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(getActivity(), clazz);
        // A null bundle starts the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void hideView(int id) {
        mContextView.findViewById(id).setVisibility(View.GONE);
    }

    public void showView(int id) {
        mContextView.findViewById(id).setVisibility(View.VISIBLE);
    }

    /** Shows the host activity's progress overlay, when it has one. */
    public void showLoading() {
        setProgressVisibility(View.VISIBLE);
    }

    public void dismissLoading() {
        setProgressVisibility(View.GONE);
    }

    private void setProgressVisibility(int visibility) {
        FragmentActivity activity = getActivity();
        // A detached fragment, or a host without the overlay view, makes this a no-op.
        View progress = activity == null ? null
                : activity.findViewById(com.test.lakemvspplus.redforest.R.id.progress_view);
        if (progress != null) {
            progress.setVisibility(visibility);
        }
    }

    public void registerEventBus() {
        // The check is needed because EventBus throws when a subscriber that is already registered
        // registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unRegisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /** Surface state is read by views created later, so it is posted sticky. */
    public void eventPostMsg(Object msg) {
        if (msg instanceof MessageEvent.SurfaceStatus) {
            // Sticky events stay cached in EventBus, and a subscriber that registers later with
            // sticky delivery receives the latest one of that type.
            EventBus.getDefault().postSticky(msg);
        } else {
            EventBus.getDefault().post(msg);
        }
    }

    public Node getNodeInfoById(String id, List<Node> nodes) {
        // Linear search by id. It returns the first match, so with duplicate ids the later nodes
        // are never found; a null id, a null list or no match all give null.
        if (id == null || nodes == null) {
            return null;
        }
        for (Node node : nodes) {
            if (id.equals(node.getId())) {
                return node;
            }
        }
        return null;
    }
}
