package com.valmetor.yixiulive.model;

/**
 * The "data" part of an answer, typed by the caller.
 */
public class Resource<T> {
    private T data;

    public T getData() {
        return data;
    }
}
