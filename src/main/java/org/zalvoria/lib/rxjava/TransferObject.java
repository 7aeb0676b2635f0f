package org.zalvoria.lib.rxjava;

/**
 * The result of one background call: a code in what and a payload in obj. Only SUCCEED reaches
 * the data callback; every other code goes to AsyncTaskListener.onError(TransferObject).
 */
public class TransferObject {

	/** No network: the request was not sent. */
	public static final int NETWORK_ERROR = 251658241;
	/** Error status from the server; obj holds the body text. */
	public static final int SERVER_ERROR = 251658242;
	/** The reply could not be wrapped; obj holds the exception. */
	public static final int WRAPPER_ERROR = 251658243;
	public static final int TIMEOUT = 251658244;
	/** The request failed; obj holds the exception. */
	public static final int EXCEPTION = 251658245;
	public static final int SUCCEED = 251658246;
	/** A failure whose obj is the message to show. */
	public static final int ERROR = 251658247;

	public int what;
	public Object obj;

	public TransferObject(int what, Object obj) {
		this.what = what;
		this.obj = obj;
	}

	public static TransferObject create(int what, Object obj) {
		return new TransferObject(what, obj);
	}

	public static TransferObject success(Object obj) {
		return new TransferObject(SUCCEED, obj);
	}

	public static TransferObject error(Object message) {
		return new TransferObject(ERROR, message);
	}

	public static TransferObject errorNetwork() {
		return new TransferObject(NETWORK_ERROR, "网络连接错误");
	}

	public boolean isOk() {
		return what == SUCCEED;
	}
}
