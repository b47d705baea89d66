/*
 * Generic reply envelope: msg, code and url strings plus a typed data payload.
 */
package com.daldaria.model.Response;

public class BaseResponse<T> {
    public String msg;
    public String code;
    public String url;
    public T data;
}
