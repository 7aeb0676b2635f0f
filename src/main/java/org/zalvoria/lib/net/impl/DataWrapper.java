/*
 * Converts successful response text into the TransferObject that reaches the callback.
 */
package org.zalvoria.lib.net.impl;

import org.zalvoria.lib.rxjava.TransferObject;

public interface DataWrapper {
	public TransferObject wrapper(String data);
}
