/*
 * Produces one result value, called on an io thread by ObservableFactory.
 */
package org.zalvoria.lib.rxjava;

public interface DataProcessor {
	public Object onProcessor();
}
