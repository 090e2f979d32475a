// xUtils 2 replacement (real work): the answer HttpUtils hands to RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    public final T result;
    public ResponseInfo(T result) {
        this.result = result;
    }
}
