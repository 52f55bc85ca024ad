/*
 * A Handler that reaches its owner only through a WeakReference. Subclasses fetch the owner with
 * getOwner when handling a message and have to deal with null once it was collected.
 */
package com.dorbedor.util;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * 只弱引用其主人的 Handler，主人（如 Activity）销毁后不被消息拖住
 */
public abstract class WeakHandler<T> extends Handler {

	private final WeakReference<T> mOwner;

	public WeakHandler(T owner) {
		mOwner = new WeakReference<T>(owner);
	}

	/** 主人已被回收时为 null */
	public T getOwner() {
		return mOwner.get();
	}
}
