/*
 * Result callback: onSuccess carries the typed result, onFailure a message.
 */
package com.galratro.core.interfaces;

/**
 * SDK 回调
 */
public interface UnionCallBack<T> {
    void onSuccess(T t);

    void onFailure(String msg);
}
