/*
 * Receives one API call's outcome: the parsed result, or the failure.
 */
package com.solrodex.mall.api;

public interface ApiCallback<T> {
    void onSuccess(ApiResult<T> result);

    void onFail(Throwable e);
}
