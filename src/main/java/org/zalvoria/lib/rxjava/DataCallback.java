/*
 * Receives each delivered result value, typed by its parameter.
 */
package org.zalvoria.lib.rxjava;

public interface DataCallback<T> {
	public void callback(T data);
}
