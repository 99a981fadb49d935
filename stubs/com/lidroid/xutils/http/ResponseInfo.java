/*
 * Part of the small replacement for xUtils 2, which no registry here serves: a reply's body.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
