/*
 * Wraps response text unchanged in a successful TransferObject, with no parsing.
 */
package org.zalvoria.lib.net.impl;

import org.zalvoria.lib.rxjava.TransferObject;

public class DataWrapperString implements DataWrapper{

	@Override
	public TransferObject wrapper(String data) {
		return TransferObject.success(data);
	}

}
