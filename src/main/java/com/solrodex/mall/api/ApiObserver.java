/*
 * RxJava observer that hands each emitted ApiResult to the callback's onSuccess and a stream error
 * to onFail; subscribe and complete events do nothing.
 */
package com.solrodex.mall.api;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 把接口结果交给 ApiCallback
 */
public class ApiObserver<T> implements Observer<ApiResult<T>> {

    private final ApiCallback<T> callback;

    public ApiObserver(ApiCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(ApiResult<T> result) {
        // There is no rtnCode check here, so onSuccess also receives results whose code is not
        // 200.
        callback.onSuccess(result);
    }

    @Override
    public void onError(Throwable e) {
        callback.onFail(e);
    }

    @Override
    public void onComplete() {
    }
}
