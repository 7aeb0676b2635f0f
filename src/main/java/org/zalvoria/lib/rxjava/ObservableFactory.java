/*
 * Runs RxAsyncTask work on RxJava 1 schedulers and delivers results to the Android main thread.
 * executeAsyncTask subscribes to an observable that runs on the io scheduler, calls the optional
 * cache processor and then the data processor, and emits each result. The subscriber, observing on
 * the main thread, sends TransferObject results to the callback or to the listener according to
 * their code.
 */
package org.zalvoria.lib.rxjava;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class ObservableFactory {
	/**
	 * Work runs on the io pool and events are delivered on the main thread.
	 */
	public static <T> Observable<T> createAsyncObservable(Observable.OnSubscribe<T> onSubscribe) {
		return Observable.create(onSubscribe).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Both the work and the delivery stay on io threads.
	 */
	public static <T> Observable<T> createSyncIoObservable(Observable.OnSubscribe<T> onSubscribe) {
		return Observable.create(onSubscribe).subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
	}

	public static <T> Observable<T> createSyncAndroidObservable(Observable.OnSubscribe<T> onSubscribe) {
		return Observable.create(onSubscribe).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
	}

	public static Observable<Long> createTimer(long interval, TimeUnit unit) {
		return Observable.timer(interval, unit).observeOn(AndroidSchedulers.mainThread());
	}

	@SuppressWarnings("unchecked")
	public static void executeAsyncTask(final RxAsyncTask objTask) {
		if (objTask == null) {
			return;
		}
		createAsyncObservable(new Observable.OnSubscribe<Object>() {
			@Override
			public void call(Subscriber<? super Object> subscriber) {
				subscriber.onStart();
				try {
					// A failing cache processor is skipped, so the main processor still runs
					// afterwards.
					if (objTask.getCacheProcessor() != null) {
						// The cache value is emitted first, so the callback can run twice: once
						// with the cached value, then with the network result.
						subscriber.onNext(objTask.getCacheProcessor().onProcessor());
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				try {
					DataProcessor processor = objTask.getDataProcessor();
					if (processor != null) {
						subscriber.onNext(processor.onProcessor());
					}
				} catch (Throwable e) {
					// Only a throwing data processor reaches the listener's onError(Throwable);
					// failure codes inside a TransferObject arrive through onNext instead.
					subscriber.onError(e);
				}
				subscriber.onCompleted();
			}
		}).subscribe(new Subscriber<Object>() {
			@Override
			public void onStart() {
				if (objTask.getTaskListener() != null) {
					objTask.getTaskListener().onStart();
				}
			}

			@Override
			public void onCompleted() {
				if (objTask.getTaskListener() != null) {
					objTask.getTaskListener().onCompleted();
				}
			}

			@Override
			public void onError(Throwable e) {
				if (objTask.getTaskListener() != null) {
					objTask.getTaskListener().onError(e);
				}
			}

			@Override
			public void onNext(Object result) {
				DataCallback callback = objTask.getDataCallback();
				// A TransferObject reaches the callback as its obj only with code SUCCEED;
				// other codes go to the listener. Other results, such as cache values, are
				// passed as they are.
				if (result instanceof TransferObject) {
					TransferObject rep = (TransferObject) result;
					if (rep.what == TransferObject.SUCCEED) {
						if (callback != null) {
							callback.callback(rep.obj);
						}
					} else {
						if (objTask.getTaskListener() != null) {
							objTask.getTaskListener().onError(rep);
						}
					}
				} else if (callback != null) {
					callback.callback(result);
				}
			}
		});
	}
}
