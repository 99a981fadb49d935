/*
 * Part of the small replacement for xUtils 2, which no registry here serves: the request methods
 * that HttpUtils.send takes.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        POST
    }
}
