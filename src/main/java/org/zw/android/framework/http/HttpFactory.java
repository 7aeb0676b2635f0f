/*
 * Static entry point that runs HTTP calls through a shared, replaceable HttpExecutor and a shared
 * filter list. Each verb has a callback form, which goes through doHttp either inline or on
 * AsyncTaskExecutor, and a synchronous form that returns the raw ResponseBean. doProcessing sends
 * the request, runs normal filters when the request asks for them, then passes the body text to
 * the HttpWrapper and returns its result. Exceptions go to the handler, or to the exception
 * filters when there is no handler. downloadFile is a separate streaming path into a
 * DownloadCallback.
 */
package org.zw.android.framework.http;

import java.util.ArrayList;
import java.util.List;

import org.zw.android.framework.async.AsyncTaskExecutor;
import org.zw.android.framework.async.AsyncTaskRunnable;
import org.zw.android.framework.http.ResponseBean.Status;
import org.zw.android.framework.log.Debug;
import org.zw.android.framework.util.StringUtils;

public final class HttpFactory {

    static final String TAG = "HttpService";

    private enum HttpMethod {
        GET, POST, PUT, DELETE
    }

    /**
     * Registration order decides which filter answers first, since both filter passes stop at the
     * first filter returning true.
     */
    private static final List<FilterResponse> mFilters = new ArrayList<FilterResponse>();
    private static HttpExecutor mExecutor = new HttpExecutorApache();

    public static void setHttpExecutor(HttpExecutor executor) {
        mExecutor = executor;
    }

    public static void clearFilters() {
        mFilters.clear();
    }

    public static void addFilter(FilterResponse filter) {
        if (filter == null) {
            return;
        }
        // contains uses equals, so the same or an equal filter is added only once.
        if (!mFilters.contains(filter)) {
            mFilters.add(filter);
        }
    }

    public static void downloadFile(String url, final DownloadCallback callback,
            final HttpUIHandlerDownload handler) {
        // An empty URL or a missing callback returns without any handler message; only the missing
        // callback is logged.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        if (callback == null) {
            Debug.e(TAG, "jdoe >> Download file callback is null");
            return;
        }
        // A fresh request with default settings: filtering on, no parameters or headers, and no
        // timeouts.
        final HttpRequest req = new HttpRequest(url);
        AsyncTaskExecutor.execute(new AsyncTaskRunnable(handler) {

            @Override
            public Object onProcessing() {
                try {
                    ResponseBean response = mExecutor.downloadFile(req);
                    // The callback reads the open stream. A non-null return is sent to the handler
                    // as the finished result, and null is sent as an error message.
                    if (response != null) {
                        Object obj = callback.download(req, response, handler);
                        if (handler != null) {
                            if (obj != null) {
                                Debug.d(TAG, "jdoe >> file download finish");
                                handler.sendDownloadFinish(obj);
                            } else {
                                handler.sendErrorMessage("Callback return is null");
                            }
                            return obj;
                        } else {
                            Debug.w(TAG, "jdoe >> file download failed");
                        }
                    } else {
                        notifyException(new NullPointerException(req.getUrl() + " response is null"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // With a handler, the exception goes to notifyException. Without one, a FAILED
                    // bean carrying the exception text is given to the exception filters.
                    if (handler != null) {
                        notifyException(e);
                    } else {
                        ResponseBean responseBean = new ResponseBean();
                        responseBean.setStatus(Status.FAILED);
                        responseBean.setResponse(e.toString());
                        doExceptionFilter(req, responseBean, handler);
                    }
                }
                return null;
            }
        });
    }

    private static void sendMessage(HttpUIHandler handler, int msgType, Object obj) {
        if (handler != null) {
            handler.sendMessage(msgType, obj);
        }
    }

    private static void sendMessage(HttpUIHandler handler, int msgType) {
        if (handler != null) {
            handler.sendMessage(msgType);
        }
    }

    public static void doGet(HttpRequest request, HttpWrapper wrapper, HttpUIHandler handler) {
        doGet(request, wrapper, handler, false);
    }

    /**
     * With sync false the request runs on AsyncTaskExecutor. With true, doProcessing runs on the
     * calling thread and blocks it for the whole request.
     */
    public static void doGet(HttpRequest request, HttpWrapper wrapper, HttpUIHandler handler,
            boolean sync) {
        doHttp(HttpMethod.GET, request, wrapper, handler, sync);
    }

    /**
     * Synchronous form: no filters, wrapper or handler are involved; the raw ResponseBean is
     * returned and exceptions are thrown to the caller.
     */
    public static ResponseBean doGet(HttpRequest request) throws Exception {
        return doSyncProcessing(HttpMethod.GET, request);
    }

    public static void doPost(HttpRequest request, HttpWrapper wrapper, HttpUIHandler handler) {
        doPost(request, wrapper, handler, false);
    }

    public static void doPost(HttpRequest request, HttpWrapper wrapper, HttpUIHandler handler,
            boolean sync) {
        doHttp(HttpMethod.POST, request, wrapper, handler, sync);
    }

    public static ResponseBean doPost(HttpRequest request) throws Exception {
        return doSyncProcessing(HttpMethod.POST, request);
    }

    public static void doPut(HttpRequest request, HttpWrapper wrapper, HttpUIHandler handler) {
        doPut(request, wrapper, handler, false);
    }

    public static void doPut(HttpRequest request, HttpWrapper wrapper, HttpUIHandler handler,
            boolean sync) {
        doHttp(HttpMethod.PUT, request, wrapper, handler, sync);
    }

    public static ResponseBean doPut(HttpRequest request) throws Exception {
        return doSyncProcessing(HttpMethod.PUT, request);
    }

    public static void doDelete(HttpRequest request, HttpWrapper wrapper, HttpUIHandler handler) {
        doDelete(request, wrapper, handler, false);
    }

    public static void doDelete(HttpRequest request, HttpWrapper wrapper, HttpUIHandler handler,
            boolean sync) {
        doHttp(HttpMethod.DELETE, request, wrapper, handler, sync);
    }

    public static ResponseBean doDelete(HttpRequest request) throws Exception {
        return doSyncProcessing(HttpMethod.DELETE, request);
    }

    private static void doHttp(final HttpMethod method, final HttpRequest request,
            final HttpWrapper parser, final HttpUIHandler handler, boolean sync) {
        if (request == null) {
            return;
        }
        // The wrapper gets the handler before anything else, so its onStart and later callbacks
        // can report through it.
        if (parser != null) {
            parser.attachUiHandler(handler);
        }
        // Inline mode sends its own messages in the fixed order start, result, finish. A null
        // result skips only the middle message.
        if (sync) {
            if (parser != null && !parser.onStart()) {
                // start refused by the parser
                sendMessage(handler, 1044483);
                return;
            }
            // loading started
            sendMessage(handler, 1044481);
            Object object = doProcessing(method, request, parser, handler);
            if (object != null) {
                // result available
                sendMessage(handler, 1044482, object);
            }
            // loading finished
            sendMessage(handler, 1044485);
        } else {
            // Async mode leaves onStart and the message sequence to AsyncTaskRunnable, which
            // receives the handler; a missing wrapper never blocks the start.
            AsyncTaskExecutor.execute(new AsyncTaskRunnable(handler) {
                @Override
                public boolean onStart() {
                    return parser != null ? parser.onStart() : true;
                }

                @Override
                public Object onProcessing() {
                    return doProcessing(method, request, parser, handler);
                }
            });
        }
    }

    /**
     * Any method other than GET, POST or DELETE falls through to PUT. A null method or request
     * returns null without calling the executor.
     */
    public static ResponseBean doSyncProcessing(HttpMethod method,
            HttpRequest request) throws Exception {
        if (method == null || request == null) {
            return null;
        }
        if (method == HttpMethod.GET) {
            return mExecutor.doGet(request);
        } else if (method == HttpMethod.POST) {
            return mExecutor.doPost(request);
        } else if (method == HttpMethod.DELETE) {
            return mExecutor.doDelete(request);
        } else {
            return mExecutor.doPut(request);
        }
    }

    /**
     * Sends the request, then picks the result. It returns null after a failed filter or an
     * exception, the raw response text when there is no wrapper, and the wrapper's converted
     * object otherwise. The timings are only logged.
     */
    private static Object doProcessing(HttpMethod method, HttpRequest request,
            HttpWrapper parser, HttpUIHandler handler) {
        Object object = null;
        try {
            ResponseBean responseBean = null;
            long timeMillisFrom = System.currentTimeMillis();
            if (method == HttpMethod.GET) {
                responseBean = mExecutor.doGet(request);
            } else if (method == HttpMethod.POST) {
                responseBean = mExecutor.doPost(request);
            } else if (method == HttpMethod.DELETE) {
                responseBean = mExecutor.doDelete(request);
            } else if (method == HttpMethod.PUT) {
                responseBean = mExecutor.doPut(request);
            }
            long timeMillisEnd = System.currentTimeMillis();
            Debug.d(TAG, "jdoe >> Server Response time = " + (timeMillisEnd - timeMillisFrom));
            // Filtering runs only when the request allows it, and it needs at least one
            // FilterNormal to accept. With none registered the check fails, so a filtered request
            // with an empty filter list never reaches the wrapper.
            if (request.isFilter() && !doNormalFilter(request, responseBean, handler)) {
                Debug.w(TAG, "jdoe >> filter process failed");
                // When a wrapper is present, it receives the failure instead of the handler.
                if (parser != null) {
                    parser.onError(responseBean.getResponse());
                } else if (handler != null) {
                    handler.sendNormalFilterFailed(responseBean != null ? responseBean.getResponse()
                            : null);
                }
                return null;
            }
            String response = responseBean != null ? responseBean.getResponse() : null;
            // Without a wrapper, the handler is told parsing failed, yet the raw text is still
            // returned; in inline mode doHttp then sends that text as the result.
            if (parser == null) {
                Debug.w(TAG, "jdoe >> http request parser filter is null");
                if (handler != null) {
                    handler.sendParserFilterFailed("parser filter is null");
                }
                return response;
            } else {
                timeMillisFrom = System.currentTimeMillis();
                object = parser.wrapper(response);
                timeMillisEnd = System.currentTimeMillis();
                Debug.d(TAG, "jdoe >> FilterParser time = "
                        + (timeMillisEnd - timeMillisFrom));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions are not rethrown. A handler receives the exception object itself; without
            // one, the exception filters get a FAILED bean holding the exception's text.
            if (handler != null) {
                handler.sendErrorMessage(e);
            } else {
                ResponseBean responseBean = new ResponseBean();
                responseBean.setStatus(Status.FAILED);
                responseBean.setResponse(e.toString());
                doExceptionFilter(request, responseBean, handler);
            }
        }
        return object;
    }

    /**
     * Returns true as soon as one FilterNormal accepts, in registration order, skipping the rest
     * and ignoring FilterException entries. With no FilterNormal registered it returns false.
     */
    private static boolean doNormalFilter(HttpRequest request, ResponseBean response,
            HttpUIHandler handler) {
        for (FilterResponse filter : mFilters) {
            if (filter instanceof FilterNormal) {
                if (filter.doFilter(request, response, handler)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Offers the failure to each FilterException in order until one returns true. If none does,
     * the failure gets no further report.
     */
    private static void doExceptionFilter(HttpRequest request, ResponseBean response,
            HttpUIHandler handler) {
        for (FilterResponse filter : mFilters) {
            if (filter instanceof FilterException) {
                if (filter.doFilter(request, response, handler)) {
                    return;
                }
            }
        }
    }

}
