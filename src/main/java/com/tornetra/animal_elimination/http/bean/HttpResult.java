/*
 * Common envelope of server replies, holding a status code, a message and a typed data payload,
 * parsed by HttpClient using the type argument read from the callback, for example
 * HttpResult<CheckUpdateResponse>.
 */
package com.tornetra.animal_elimination.http.bean;

/**
 * 服务器返回的统一结构
 */
public class HttpResult<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
