package com.melbetra.forest.setting.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.melbetra.forest.login.model.LoginUtils;
import com.melbetra.forest.register.utils.FaceDetectImpl;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Native face-detection calls run one after another on the single scheduler, so callers on the UI
 * thread never block on them and the detector is never released while a call still uses it.
 */
public class SettingViewModel extends ViewModel {
    private LoginUtils loginUtils = new LoginUtils();
    private FaceDetectImpl mFaceDetectImpl;
    public MutableLiveData<Integer> mImgCheckData;

    public SettingViewModel() {
        mFaceDetectImpl = FaceDetectImpl.Companion.newInstance();
        mImgCheckData = new MutableLiveData<>();
    }

    /*
   * 退出账号
   * */
    public void logoutServer() {
        loginUtils.logoutServer();
    }

    /*退出账号的LiveData监听*/
    public LiveData<Integer> getLogoutLiveData() {
        return loginUtils.getLogoutLiveData();
    }


    public void init(String path) {
        mFaceDetectImpl.init(path);
    }

    public void setRoi(final int left, final int top, final int right, final int bottom) {
        // Fire-and-forget: no result or error handler is attached, so a failure here surfaces only
        // as an RxJava error.
        Observable.fromCallable(() -> mFaceDetectImpl.setRoi(left, top, right, bottom)).
                subscribeOn(Schedulers.single()).subscribe();
    }

    public void imgCheck(final byte[] data, final int width, final int height) {
        // The result is delivered on the main thread and then posted to mImgCheckData, so
        // observers see it on the UI thread.
        Observable.fromCallable(() -> mFaceDetectImpl.imgCheck(data, width, height)).
                subscribeOn(Schedulers.single()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> mImgCheckData.postValue(integer));
    }

    /**
     * Queued behind any earlier setRoi or imgCheck, so it runs only once they have finished.
     */
    public void release() {
        Observable.fromCallable(() -> mFaceDetectImpl.release()).
                subscribeOn(Schedulers.single()).subscribe();
    }
}
