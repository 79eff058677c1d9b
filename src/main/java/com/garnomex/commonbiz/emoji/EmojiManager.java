/*
 * Keeps one process-wide emoji catalogue built from JSON supplied by an EmojiDataProvider.
 * getInstance creates the single manager lazily. init or initialize stores the application
 * context, provider and image loader, then calls parseEmojis, which fills the groups and a
 * key-to-emoji map that getGroups and getEmojiItem read. Image loading and error reporting are
 * handed to the optional loader and listener and do nothing while those are null.
 */
package com.garnomex.commonbiz.emoji;

import android.content.Context;
import android.widget.ImageView;

import com.garnomex.commonbiz.emoji.api.Emoji;
import com.garnomex.commonbiz.emoji.api.EmojiCollection;
import com.garnomex.commonbiz.emoji.api.EmojiDataProvider;
import com.garnomex.commonbiz.emoji.api.EmojiImageLoader;
import com.garnomex.commonbiz.emoji.api.EmojiInitializer;
import com.garnomex.commonbiz.emoji.api.ErrorCallback;
import com.garnomex.commonbiz.emoji.impl.EmojiItemWrapper2;
import com.garnomex.commonbiz.emoji.impl.EmojiUtils;
import com.garnomex.commonbiz.emoji.model.EmojiPackage;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class EmojiManager implements EmojiInitializer {

    private EmojiManager() {
    }

    @Override
    public EmojiInitializer initialize(Context context, EmojiDataProvider source, EmojiImageLoader imageLoader) {
        return init(context, source, imageLoader);
    }


    public static EmojiManager getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 18530);
        if (result.isSupported) {
            return (EmojiManager) result.result;
        }
        // Double-checked creation: the lock is only taken while no instance exists yet.
        if (instance == null) {
            synchronized (EmojiManager.class) {
                if (instance == null) {
                    instance = new EmojiManager();
                }
            }
        }
        return instance;
    }

    public EmojiManager init(Context context, EmojiDataProvider source, EmojiImageLoader imageLoader) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, source, imageLoader}, this, changeQuickRedirect, false, 18529);
        if (result.isSupported) {
            return (EmojiManager) result.result;
        }
        // Only the application context is kept, so the manager does not hold onto the caller's
        // context.
        appContext = context.getApplicationContext();
        this.source = source;
        this.imageLoader = imageLoader;

        parseEmojis();
        return this;
    }


    @Override
    public void parseEmojis() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18533).isSupported) {
            return;
        }
        // Parses only when the provider's update time is newer than the last one seen; lastVersion
        // starts at Long.MIN_VALUE, so the first call parses for any later time, and a repeat call
        // with an unchanged time does nothing.
        if (source != null && source.getLastUpdateTime() > lastVersion) {
            // Recorded before parsing, so a parse that throws is not retried until the update time
            // advances again.
            lastVersion = source.getLastUpdateTime();
            try {
                String data = source.getCachedEmojiList();
                EmojiPackage emojiPackage = new Gson().fromJson(data, EmojiPackage.class);
                // An empty or missing group list leaves the previous groups and itemMap in place.
                if (emojiPackage != null && emojiPackage.groups != null && emojiPackage.groups.size() > 0) {
                    groups = new ArrayList<EmojiCollection>();
                    for (EmojiPackage.EmojiGroup item : emojiPackage.groups) {
                        groups.add(new EmojiItemWrapper2(item));
                    }

                    EmojiUtils.processGroups(groups);
                    itemMap = new ConcurrentHashMap<>();
                    for (EmojiCollection m : groups) {
                        List<Emoji> v = m.getEmojis();
                        if (v != null) {
                            for (Emoji i : v) {
                                // For duplicate keys the emoji seen last is kept; a null key makes
                                // ConcurrentHashMap throw, which the catch below swallows.
                                itemMap.put(i.getKey(), i);
                            }
                        }
                    }

                }

            } catch (Exception e) {
                // Any failure, including malformed JSON rejected by Gson, is printed and swallowed
                // here.
                e.printStackTrace();
            }
        }
    }

    public static ChangeQuickRedirect changeQuickRedirect;
    private static EmojiManager instance;
    private EmojiDataProvider source;
    private List<EmojiCollection> groups;
    private ConcurrentHashMap<String, Emoji> itemMap;

    private EmojiImageLoader imageLoader;

    private ErrorCallback errorListener;

    private long lastVersion = Long.MIN_VALUE;

    private Context appContext;


    @Override
    public Emoji getEmojiItem(String uniqueKey) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{uniqueKey}, this, changeQuickRedirect, false, 18531);
        if (result.isSupported) {
            return (Emoji) result.result;
        }
        // itemMap is null until a parse succeeds, so lookups return null before then; once it
        // exists, a null uniqueKey makes ConcurrentHashMap throw.
        if (itemMap != null) {
            return itemMap.get(uniqueKey);
        } else {
            return null;
        }
    }

    public void loadImage(String url, ImageView view) {
        if (PatchProxy.proxy(new Object[]{url, view}, this, changeQuickRedirect, false, 18535).isSupported) {
            return;
        }
        if (imageLoader == null)
            return;
        imageLoader.loadImage(url, view);
    }

    @Override
    public List<EmojiCollection> getGroups() {
        // Returns the stored list itself, which is null until the first successful parse.
        return groups;
    }

    public static Context getAppContext() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 18532);
        if (result.isSupported) {
            return (Context) result.result;
        }
        // Goes through getInstance, so it returns null until init has run.
        return getInstance().appContext;
    }

    public void setErrorListener(ErrorCallback errorCallback) {
        errorListener = errorCallback;
    }

    public void reportError(Throwable throwable, String s) {
        if (PatchProxy.proxy(new Object[]{throwable, s}, this, changeQuickRedirect, false, 18534).isSupported) {
            return;
        }
        if (errorListener != null)
            errorListener.onError(throwable, s);
    }


}
