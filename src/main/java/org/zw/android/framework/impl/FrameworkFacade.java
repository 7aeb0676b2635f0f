/*
 * Eagerly created, process-wide singleton that hands code without a Context of its own the
 * application from AppApplication.getInstance().
 */
package org.zw.android.framework.impl;

import android.content.Context;

import org.zw.android.framework.app.AppApplication;

/**
 * 框架入口：为没有Context的工具类提供应用Context
 */
public final class FrameworkFacade {

	private static final FrameworkFacade _instance = new FrameworkFacade();

	private FrameworkFacade() {
	}

	public static FrameworkFacade getFrameworkFacade() {
		return _instance;
	}

	/**
	 * The application, or null before it is created.
	 */
	public Context getContext() {
		return AppApplication.getInstance();
	}
}
