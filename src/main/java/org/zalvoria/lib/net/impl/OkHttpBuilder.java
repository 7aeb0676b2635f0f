/*
 * Builds and runs HTTP requests in the background through a fluent builder. A static factory (get,
 * post, delete, put) creates an HttpBuilder, which collects headers, parameters, files, bodies and
 * handlers. Then request() installs a DataProcessor on the builder's own RxAsyncTask and executes
 * it. On a worker thread that processor turns the builder into an OkHttpParameter, sends it
 * through OkHttpFactory and maps the outcome to a TransferObject, and a DataWrapper converts the
 * text of a successful result. Headers set through the static header method live in one shared map
 * and are added to every request built after that.
 */
package org.zalvoria.lib.net.impl;

import java.io.File;
import java.lang.reflect.Method;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

import org.zalvoria.lib.net.OkHttpFactory;
import org.zalvoria.lib.net.OkHttpParameter;
import org.zalvoria.lib.net.OkHttpUtils;
import org.zalvoria.lib.net.OkRequestBodyListener;
import org.zalvoria.lib.rxjava.AsyncTaskListener;
import org.zalvoria.lib.rxjava.DataCallback;
import org.zalvoria.lib.rxjava.DataProcessor;
import org.zalvoria.lib.rxjava.RxAsyncTask;
import org.zalvoria.lib.rxjava.TransferObject;

public final class OkHttpBuilder {
	private static String tag = OkHttpBuilder.class.getSimpleName();

	/**
	 * Shared by every HttpBuilder and read on io threads by buildOkHttpParameter while callers may
	 * change it, hence the concurrent map.
	 */
	private static Map<String, String> Headers = new ConcurrentHashMap<String, String>();

	/**
	 * A name or value that OkHttpUtils.isEmpty rejects is dropped silently; entries are removed
	 * only through clearHeader.
	 */
	public static void header(String name, String value) {
		if (OkHttpUtils.isEmpty(name) || OkHttpUtils.isEmpty(value))
			return;
		Headers.put(name, value);
	}

	public static void clearHeader() {
		Headers.clear();
	}

	public static HttpBuilder get(String url) {
		return new HttpBuilder(url, "GET");
	}

	public static HttpBuilder post(String url) {
		return new HttpBuilder(url, "POST");
	}

	public static HttpBuilder delete(String url) {
		return new HttpBuilder(url, "DELETE");
	}

	public static HttpBuilder put(String url) {
		return new HttpBuilder(url, "PUT");
	}

	/**
	 * Holds one request's settings; its fields are read on a worker thread after request()
	 * returns, not when request() is called.
	 */
	public static class HttpBuilder {
		private String url;
		private String method;
		private Map<String, String> headers;
		private Map<String, Object> param;
		private Map<String, File> files;
		private String bodyJson;
		private String bodyString;
		private OkRequestBodyListener reqListener;
		private DataFilter dataFilter;
		private DataWrapper wrapper;
		/**
		 * Each builder owns one task; the listener, callback and cache processor setters forward
		 * to it, while request() supplies its data processor.
		 */
		private final RxAsyncTask syncTask;

		private HttpBuilder(String url, String method) {
			headers = new HashMap<String, String>();
			param = new HashMap<String, Object>();
			files = new HashMap<String, File>();
			syncTask = RxAsyncTask.builder();
			this.url = url;
			this.method = method;
		}

		public HttpBuilder putHeader(String name, String value) {
			if (OkHttpUtils.isEmpty(name) || OkHttpUtils.isEmpty(value))
				return this;
			headers.put(name, value);
			return this;
		}

		/**
		 * Null values are dropped, and a repeated name replaces the earlier value.
		 */
		public HttpBuilder putParameter(String name, Object value) {
			if (OkHttpUtils.isEmpty(name) || value == null)
				return this;
			param.put(name, value);
			return this;
		}

		/**
		 * Files are attached only when the method is POST; buildOkHttpParameter ignores them for
		 * the other methods.
		 */
		public HttpBuilder postFile(String name, File value) {
			if (OkHttpUtils.isEmpty(name) || value == null)
				return this;
			files.put(name, value);
			return this;
		}

		public HttpBuilder setRequestBodyListener(OkRequestBodyListener val) {
			reqListener = val;
			return this;
		}

		public HttpBuilder postJsonBody(String val) {
			bodyJson = val;
			return this;
		}

		public HttpBuilder postStringBody(String val) {
			bodyString = val;
			return this;
		}

		public HttpBuilder setListener(AsyncTaskListener val) {
			syncTask.setTaskListener(val);
			return this;
		}

		public HttpBuilder setDataFilter(DataFilter val) {
			dataFilter = val;
			return this;
		}

		/**
		 * Optional: when unset, buildOkHttpParameter chooses one from the callback's parameter
		 * type.
		 */
		public HttpBuilder setDataWrapper(DataWrapper val) {
			wrapper = val;
			return this;
		}

		public HttpBuilder setCallback(DataCallback val) {
			syncTask.setDataCallback(val);
			return this;
		}

		public HttpBuilder setCacheProcessor(DataProcessor val) {
			syncTask.setCacheProcessor(val);
			return this;
		}

		/**
		 * Returns false only when url or method is empty; true means the task was started, not
		 * that the request succeeded, since network work and all callbacks happen later.
		 */
		public boolean request() {
			if (OkHttpUtils.isEmpty(url) || OkHttpUtils.isEmpty(method)) {
				OkHttpUtils.e(tag, "url or method is null");
				return false;
			}
			final HttpBuilder builder = this;
			syncTask.setDataProcessor(new DataProcessor() {
				@Override
				public Object onProcessor() {
					// Runs on the io scheduler and must come before the wrapper is used, because
					// it fills builder.wrapper when none was set.
					OkHttpParameter http = buildOkHttpParameter(builder);
					TransferObject obj = okHttpDoing(http, builder);
					try {
						// Only a result with this code is wrapped. An exception thrown by the
						// wrapper becomes a WRAPPER_ERROR result instead of reaching the subscriber.
						if (obj.what == TransferObject.SUCCEED)
							return builder.wrapper.wrapper(obj.obj.toString());
					} catch (Exception e) {
						return TransferObject.create(TransferObject.WRAPPER_ERROR, e);
					}
					return obj;
				}
			}).execute();
			return true;
		}
	}

	// Picks a wrapper from the parameter type of the callback's "callback" method:
	// Object or String gives plain text, any other type gets parsed as JSON.
	private static final DataWrapper callbackType(DataCallback callback) {
		Class<?> cls = Object.class;
		if (callback != null) {
			Class<?> callback_cls = callback.getClass();
			Method[] methods = callback_cls.getDeclaredMethods();
			// Java adds a bridge callback(Object) to a class implementing DataCallback with a
			// concrete type; skipping Object parameters finds the typed method in any declaration
			// order.
			for (Method method : methods) {
				if (method.getName().equals("callback")) {
					Class<?> c = method.getParameterTypes()[0];
					String name = c.getName();
					if (name.equals(Object.class.getName()))
						continue;
					cls = c;
					break;
				}
			}
		}
		// Example: a DataCallback<String> yields DataWrapperString, while a DataCallback<Foo>
		// yields a DataWrapperJson given Foo.class.
		String name = cls.getName();
		if (name.equals(Object.class.getName()) || name.equals(String.class.getName()))
			return new DataWrapperString();
		else
			return new DataWrapperJson(cls);
	}

	/**
	 * Maps the method string to an OkHttpParameter of that kind; the string is one of the four set
	 * by the factories, since the HttpBuilder constructor is private.
	 */
	public static final OkHttpParameter buildOkHttpParameter(HttpBuilder builder) {
		OkHttpParameter http = null;
		if (builder.method.equals("GET"))
			http = OkHttpParameter.newGet(builder.url);
		else if (builder.method.equals("POST"))
			http = OkHttpParameter.newPost(builder.url);
		else if (builder.method.equals("DELETE"))
			http = OkHttpParameter.newDelete(builder.url);
		else if (builder.method.equals("PUT"))
			http = OkHttpParameter.newPut(builder.url);
		if (builder.wrapper == null)
			builder.wrapper = callbackType(builder.syncTask.getDataCallback());
		// Global headers are added before the builder's own, so a name set in both is put twice,
		// with the per-request value last.
		for (Map.Entry<String, String> entry : Headers.entrySet())
			http.putHeader(entry.getKey(), entry.getValue());
		for (String key : builder.headers.keySet())
			http.putHeader(key, builder.headers.get(key));
		for (String key : builder.param.keySet())
			http.putParameter(key, builder.param.get(key));
		if (builder.method.equals("POST")) {
			for (String key : builder.files.keySet())
				http.putFile(key, builder.files.get(key));
		}
		// Null bodies and a null listener are passed on as they are.
		http.setBodyJson(builder.bodyJson);
		http.setBodyString(builder.bodyString);
		http.setListtener(builder.reqListener);
		return http;
	}

	/**
	 * Network availability is checked first, so an offline device gets an errorNetwork result and
	 * no request is sent.
	 */
	public static final TransferObject okHttpDoing(OkHttpParameter parameter, HttpBuilder builder) {
		try {
			if (!OkHttpUtils.isNetworkAvailable())
				return TransferObject.errorNetwork();
			OkHttpUtils.e("HttpParameter", parameter.toString());
			Response response = null;
			OkHttpParameter.Method method = parameter.getMethod();
			if (method == OkHttpParameter.Method.GET)
				response = OkHttpFactory.doGet(parameter);
			else if (method == OkHttpParameter.Method.POST)
				response = OkHttpFactory.doPost(parameter);
			else if (method == OkHttpParameter.Method.DELETE)
				response = OkHttpFactory.doDelete(parameter);
			else if (method == OkHttpParameter.Method.PUT)
				response = OkHttpFactory.doPut(parameter);
			if (response != null) {
				// The body is read before the status check so its text serves both the filter and
				// the error result.
				String repWrapper = response.body().string();
				OkHttpUtils.e("OnProcessing", repWrapper);
				if (response.isSuccessful()) {
					// The filter's result replaces the plain success; if its code is still
					// SUCCEED, request() then hands its obj to the wrapper.
					if (builder.dataFilter != null)
						return builder.dataFilter.filter(repWrapper);
					else
						return TransferObject.success(repWrapper);
				} else {
					// An error status gives a SERVER_ERROR result that carries the body text, or a
					// fixed message if there is none.
					if (repWrapper == null)
						repWrapper = "服务器返回错误";
					return TransferObject.create(TransferObject.SERVER_ERROR, repWrapper);
				}
			} else {
				return TransferObject.create(TransferObject.SERVER_ERROR, "服务器返回错误");
			}
		} catch (Exception e) {
			OkHttpUtils.e("task", e.toString());
			// Timeouts get a TIMEOUT code with a fixed message; any other exception, including one
			// thrown by the filter, becomes EXCEPTION carrying the exception.
			if (e instanceof SocketTimeoutException)
				return TransferObject.create(TransferObject.TIMEOUT, "网络请求超时");
			else
				return TransferObject.create(TransferObject.EXCEPTION, e);
		}
	}

	private OkHttpBuilder() {
	}
}
