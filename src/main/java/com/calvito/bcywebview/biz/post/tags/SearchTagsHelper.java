/*
 * Turns typed search keys into suggestion lists for a UI callback using RxJava. setSubjectAndPopup
 * must run first. It builds a PublishSubject pipeline that waits 200 ms after the last key, drops
 * empty keys, switches to a search observable for each key, and delivers results on the main
 * thread. actionSearch feeds keys into that subject and does nothing before setup. clearDisposable
 * disposes the subscribed observer, which ends delivery. getSearchObservable wraps
 * CircleSearchHelper.searchCircleTips so that one network answer becomes one emission.
 */
package com.calvito.bcywebview.biz.post.tags;

import android.content.Context;

import com.garnomex.lib.net.BCYNetError;
import com.calvito.bcywebview.biz.post.CircleSearchHelper;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SearchTagsHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created in setSubjectAndPopup and holds only the observer, so clearing it stops results from
     * reaching the callback.
     */
    private CompositeDisposable mCompositeDisposable;
    private Context mContext;
    private DisposableObserver<List<CircleSearchTips>> mDisposableObserver;
    private PublishSubject<String> mPublishSubject;

    public interface OnNextCallback {
        boolean isEditEmpty();

        void resetUI(List<CircleSearchTips> list);
    }

    public SearchTagsHelper(Context mContext) {
        this.mContext = mContext;
    }

    public void actionSearch(String key) {
        // Keys passed before setSubjectAndPopup has created the subject are silently dropped.
        if (!PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 1859).isSupported && this.mPublishSubject != null) {
            this.mPublishSubject.onNext(key);
        }
    }

    public void clearDisposable() {
        // clear disposes the observer inside but leaves the container reusable for a later add.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1858).isSupported && this.mCompositeDisposable != null) {
            this.mCompositeDisposable.clear();
        }
    }

    public void setSubjectAndPopup(final OnNextCallback callback) {
        if (!PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 1860).isSupported) {
            // Each call replaces the subject, the observer and the container with new ones.
            this.mPublishSubject = PublishSubject.create();
            this.mDisposableObserver = new DisposableObserver<List<CircleSearchTips>>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onNext(List<CircleSearchTips> tips) {
                    handleResult(tips);
                }

                public void handleResult(List<CircleSearchTips> tips) {
                    if (!PatchProxy.proxy(new Object[]{tips}, this, changeQuickRedirect, false, 1852).isSupported) {
                        // Results that arrive after the edit field was emptied are dropped, so a
                        // late response cannot repopulate the list.
                        if (!callback.isEditEmpty()) {
                            callback.resetUI(tips);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {
                }
            };
            // For example, typing a, then ab, then abc with less than 200 ms between keys emits
            // only abc, 200 ms after the last key.
            this.mPublishSubject.debounce(200, TimeUnit.MILLISECONDS).filter(new Predicate<String>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public boolean test(String key) throws Exception {
                    return isNotEmpty(key);
                }

                public boolean isNotEmpty(String key) throws Exception {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 1854);
                    if (proxyResult.isSupported) {
                        return ((Boolean) proxyResult.result).booleanValue();
                    }
                    // Empty strings stop here, so clearing the field starts no search.
                    if (key.length() <= 0) {
                        return false;
                    }
                    return true;
                }
            }).switchMap(new Function<String, ObservableSource<List<CircleSearchTips>>>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public ObservableSource<List<CircleSearchTips>> apply(String key) throws Exception {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 1853);
                    if (proxyResult.isSupported) {
                        return (ObservableSource) proxyResult.result;
                    }
                    return SearchTagsHelper.this.getSearchObservable(key);
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(this.mDisposableObserver);
            this.mCompositeDisposable = new CompositeDisposable();
            // Adding the observer here is what lets clearDisposable cancel the chain.
            this.mCompositeDisposable.add(this.mDisposableObserver);
        }
    }

    private Observable<List<CircleSearchTips>> getSearchObservable(final String key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 1862);
        if (proxyResult.isSupported) {
            return (Observable) proxyResult.result;
        }
        // Each subscription starts one searchCircleTips call, and subscribeOn(Schedulers.io())
        // makes that start on an io thread.
        return Observable.create(new ObservableOnSubscribe<List<CircleSearchTips>>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void subscribe(final ObservableEmitter<List<CircleSearchTips>> emitter) throws Exception {
                if (!PatchProxy.proxy(new Object[]{emitter}, this, changeQuickRedirect, false, 1857).isSupported) {
                    CircleSearchHelper.searchCircleTips(key, new CircleSearchHelper.CircleSearchCallback() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onSuccess(List<CircleSearchTips> lists) {
                            if (!PatchProxy.proxy(new Object[]{lists}, this, changeQuickRedirect, false, 1855).isSupported) {
                                // One list is emitted and then the stream completes.
                                emitter.onNext(lists);
                                emitter.onComplete();
                            }
                        }

                        @Override
                        public void onError(BCYNetError error) {
                            if (!PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 1856).isSupported) {
                                // A network error completes without a value rather than signalling
                                // an error. The outer chain therefore stays alive for the next
                                // key, and the UI keeps its current tips.
                                emitter.onComplete();
                            }
                        }
                    });
                }
            }
        }).subscribeOn(Schedulers.io());
    }
}
