/*
 * Runs three server requests (driver registration, picture upload and a uniqueness check) and
 * posts each reply into its own LiveData for the UI to observe through the matching getter. Each
 * method wraps a ServerUtils callback in an Observable that starts on the io scheduler, emits once
 * for each callback, and is delivered on the main thread. Every call creates a new subscription,
 * so calling a method twice sends two requests, and both replies go to the same LiveData.
 */
package com.melbetra.forest.register.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melbetra.forest.base.entity.HttpMsg
import com.melbetra.forest.base.service.ServerUtils
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class RegisterViewModel : ViewModel() {
    /**
     * All three request methods share this single ServerUtils instance.
     */
    private val mServerUtils = ServerUtils.getInstance()
    private val mRegisterLiveData = MutableLiveData<HttpMsg>()
    private val mUploadPicLiveData = MutableLiveData<HttpMsg>()

    fun getRegisterLiveData(): MutableLiveData<HttpMsg> {
        return mRegisterLiveData
    }

    fun registerDriver(groupId: Int, driverName: String, carLincense: String, certificate: String) {
        // The ServerUtils call is made on an io thread; the reply is moved to the main thread by
        // observeOn, whichever thread the callback uses.
        Observable.create(ObservableOnSubscribe<HttpMsg> {
            mServerUtils.registerDriver(groupId, driverName, carLincense, certificate, object :
                ServerUtils.OnHttpListener {
                override fun onHttpResult(msg: HttpMsg) {
                    it.onNext(msg)
                }
            })
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<HttpMsg> {
            // postValue keeps only the latest value, so two replies posted before the main thread
            // handles them reach observers as the second one only.
            getRegisterLiveData().postValue(it)
        })
    }

    /**
     * Declared here, but it is created with the other fields when the ViewModel is constructed.
     */
    private val mUniqueLiveData = MutableLiveData<HttpMsg>()

    fun getUploadPicLiveData(): MutableLiveData<HttpMsg> {
        return mUploadPicLiveData
    }

    fun uploadPic(imageBase64Str: String) {
        Observable.create(ObservableOnSubscribe<HttpMsg> {
            mServerUtils.uploadPic(imageBase64Str, object : ServerUtils.OnHttpListener {
                override fun onHttpResult(msg: HttpMsg) {
                    it.onNext(msg)
                }
            })
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<HttpMsg> {
            getUploadPicLiveData().postValue(it)
        })
    }

    fun getUniqueLiveData(): MutableLiveData<HttpMsg> {
        return mUniqueLiveData
    }

    /**
     * Sends value to ServerUtils.unique and publishes its reply on getUniqueLiveData.
     */
    fun unique(value: String) {
        Observable.create(ObservableOnSubscribe<HttpMsg> {
            mServerUtils.unique(value, object : ServerUtils.OnHttpListener {
                override fun onHttpResult(msg: HttpMsg) {
                    it.onNext(msg)
                }
            })
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<HttpMsg> {
            getUniqueLiveData().postValue(it)
        })
    }
}
