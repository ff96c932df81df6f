/*
 * Generic helpers that wrap an object in a SoftReference or a WeakReference.
 */
package com.valmetor.yixiulive.common;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

/**
 * 创建软引用和弱引用的工具方法
 */
public class References {

    /**
     * Soft references are cleared only under memory pressure; weak ones once strong references are
     * gone.
     */
    public static <E> SoftReference<E> newSoftReference(E referent) {
        return new SoftReference<E>(referent);
    }

    public static <E> WeakReference<E> newWeakReference(E referent) {
        return new WeakReference<E>(referent);
    }

}
