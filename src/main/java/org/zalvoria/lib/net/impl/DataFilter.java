/*
 * Turns a raw successful response body into a TransferObject result.
 */
package org.zalvoria.lib.net.impl;

import org.zalvoria.lib.rxjava.TransferObject;

public interface DataFilter {
	public TransferObject filter(String data); 
}
