/*
 * Keeps string-keyed parameters for a detail screen in a ViewModel, so values written by one
 * component can be read by others that resolve the same owner. The static from methods pick an
 * activity- or fragment-scoped instance, or a throwaway one when the owner is gone or lookup
 * fails, and the static get, getLong and getParams helpers route through them. Within one store,
 * each instance id selects its own HashMap in a SparseArray, and every access goes through
 * ensureStore so the map for the current id exists before use.
 */
package com.bytedance.article.common.model.ugc;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

/**
 * 详情页通用参数的ViewModel，按页面实例分开存放
 */

public class DetailCommonParamsViewModel extends ViewModel {
    /**
     * The LiveData serves only as a holder here; the constructor's ensureStore calls setValue on
     * it, which LiveData allows only on the main thread, so constructing an instance off that
     * thread throws.
     */
    private MutableLiveData<SparseArray<HashMap<String,Object>>> store;
    private int instanceId = 0; //用于标识hashmap所属的页面实例
    public DetailCommonParamsViewModel(){
        ensureStore();
    }

    public void putAll(HashMap<String, Object> map) {
        if (map == null) {
            return;
        }

        currentParams().putAll(map);
    }

    public void put(@NonNull String key, Object obj) {
        if (obj == null) {
            return;
        }

        currentParams().put(key, obj);
    }

    /**
     * A missing key yields an empty string, so callers cannot tell an absent key from one stored
     * as an empty string.
     */
    @NonNull
    public Object get(@NonNull String key) {
        Object obj = currentParams().get(key);
        return obj == null ? "" : obj;
    }

    /**
     * Only Long and String values convert: a stored "42" gives 42 and a stored Long 7 gives 7, but
     * an Integer 7 or a missing key gives defaultValue.
     */
    public long getLong(String key, long defaultValue) {
        return toLong(get(key),defaultValue);
    }

    @NonNull
    public String getString(@NonNull String key) {
        return "" + get(key);
    }

    /**
     * Returns the live map for the current id, so changes made through it are seen by every later
     * lookup of the same store and id.
     */
    @NonNull
    public HashMap<String, Object> getParams() {
        return currentParams();
    }

    private void ensureStore() {
        if (store == null) {
            store = new MutableLiveData<>();
        }

        if (store.getValue() == null) {
            SparseArray<HashMap<String,Object>> array = new SparseArray<>();
            store.setValue(array);
        }

        if (store.getValue().get(instanceId) == null) {
            store.getValue().put(instanceId, new HashMap<String,Object>());
        }
    }

    @NonNull
    private HashMap<String,Object> currentParams() {
        ensureStore();
        return store.getValue().get(instanceId);
    }

    @NonNull
    public static Object get(FragmentActivity activity, @NonNull String key) {
        return from(activity).get(key);
    }

    @NonNull
    public static Object get(FragmentActivity activity, int instanceId, @NonNull String key) {
        return from(activity,instanceId).get(key);
    }

    @NonNull
    public static Object get(Fragment fragment, String key) {
        return from(fragment).get(key);
    }

    public static long getLong(FragmentActivity activity, @NonNull String key, long defaultValue) {
        return from(activity).getLong(key, defaultValue);
    }

    public static long getLong(FragmentActivity activity, int instanceId, @NonNull String key, long defaultValue) {
        return from(activity,instanceId).getLong(key, defaultValue);
    }

    public static long getLong(Fragment fragment, String key, long defaultValue) {
        return from(fragment).getLong(key, defaultValue);
    }

    private static long toLong(Object obj, long defaultValue){
        long o = defaultValue;
        if(obj != null && obj instanceof Long){
            o = (Long)obj;
        }else if (obj != null && obj instanceof String){
            try {
                // An unparsable string such as "" or "12a" is caught here and leaves defaultValue
                // in place.
                o = Long.parseLong((String) obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return o;
    }

    @NonNull
    public static HashMap<String, Object> getParams(FragmentActivity activity) {
        return from(activity).getParams();
    }

    @NonNull
    public static HashMap<String, Object> getParams(FragmentActivity activity, int instanceId) {
        return from(activity,instanceId).getParams();
    }

    @NonNull
    public static HashMap<String, Object> getParams(Fragment fragment) {
        return from(fragment).getParams();
    }

    @NonNull
    public static DetailCommonParamsViewModel from(FragmentActivity activity) {
        return from(activity, 0);
    }

    @NonNull
    public static DetailCommonParamsViewModel from(FragmentActivity activity, int instanceId) {
        DetailCommonParamsViewModel viewModel;
        // Once the activity's fragment manager is destroyed, no provider lookup is tried and a
        // detached instance is used.
        if (activity != null && !activity.getSupportFragmentManager().isDestroyed()) {
            try {
                viewModel = new ViewModelProvider(activity).get(DetailCommonParamsViewModel.class);
            } catch (Exception e) {
                // A detached instance is not retained by any owner, so values put into it are not
                // seen by later from calls.
                viewModel = createDetached();
            }
        } else {
            viewModel = createDetached();
        }
        // An activity-scoped ViewModel is shared, so another instance id gets its own holder over
        // the same store and the shared one keeps its map.
        if (viewModel.instanceId != instanceId) {
            // The holder's constructor builds its own store, which is replaced at once by the
            // shared one; the holder is not retained, but its map lives on in the shared store, so
            // from(activity, 3) called twice reaches the same map.
            DetailCommonParamsViewModel holder = new DetailCommonParamsViewModel();
            holder.store = viewModel.store;
            holder.instanceId = instanceId;
            viewModel = holder;
        }
        viewModel.ensureStore();
        return viewModel;
    }

    @NonNull
    public static DetailCommonParamsViewModel from(Fragment fragment) {
        // A fragment-scoped ViewModel has its own store, separate from the activity's, and always
        // uses instance id 0.
        if (fragment != null && !fragment.isDetached()) {
            try {
                return new ViewModelProvider(fragment).get(DetailCommonParamsViewModel.class);
            } catch (Exception e) {
                return createDetached();
            }
        }
        return createDetached();
    }

    @NonNull
    private static DetailCommonParamsViewModel createDetached() {
        DetailCommonParamsViewModel viewModel = new DetailCommonParamsViewModel();
        viewModel.ensureStore();
        return viewModel;
    }

    @NonNull
    public static Bundle toBundle(HashMap<String, Object> params) {
        Bundle bundle = new Bundle();

        if (params == null) {
            return bundle;
        }

        for (Map.Entry<String, Object> entry:
                params.entrySet()) {
            // Every value is flattened to a String, e.g. a Long 42 becomes "42" and a null value
            // becomes "null".
            bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }

        return bundle;
    }

}
