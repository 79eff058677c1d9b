/*
 * Declares a search service on top of ICMCService: gotoSearch opens search with a SearchParam,
 * getHotWords delivers hot-search data through HotWordsCallback, and getSearchTabs returns the tab
 * list. SearchParam is the argument bundle for gotoSearch, and each overloaded constructor fills a
 * different subset of fields, leaving the rest null or false. It implements Parcelable:
 * writeToParcel and the Parcel constructor agree on one fixed field order, and CREATOR rebuilds
 * instances from a Parcel.
 */
package com.garnomex.commonbiz.service.search;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.garnomex.commonbiz.model.HotSearchData;
import com.garnomex.commonbiz.model.HotSearchItem;
import com.garnomex.commonbiz.model.search.SearchTab;
import com.garnomex.lib.cmc.service.ICMCService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

public interface ISearchService extends ICMCService {
    void gotoSearch(Context context, SearchParam param);

    void getHotWords(HotWordsCallback hotWordsCallback);

    List<SearchTab> getSearchTabs();

    /**
     * Single-method callback, so it can be given as a lambda; it receives the whole HotSearchData
     * in one call.
     */
    interface HotWordsCallback {
        void onResult(HotSearchData hotSearchData);
    }

    class SearchParam implements Parcelable {
        public static final String SEARCH_TYPE_ALL = "all";
        /**
         * 作品
         */
        public static final String SEARCH_TYPE_NOTE = "note";
        /**
         * 用户
         */
        public static final String SEARCH_TYPE_USER = "user";

        public static final String SEARCH_TYPE_CIRCLE = "circle";
        /**
         * 新闻
         */
        public static final String SEARCH_TYPE_NEWS = "news";
        /**
         * 专栏
         */
        public static final String SEARCH_TYPE_COLLECTION = "collection";
        /**
         * 玩法
         */
        public static final String SEARCH_TYPE_GAME = "game";

        public static final String SEARCH_TYPE_VIDEO = "video";

        public static final String SEARCH_TYPE_ARTICLE = "article";
        public static final String SEARCH_TYPE_GROUP = "group";

        /**
         * tab类型
         */
        public String tabType;

        /**
         * 搜索类型
         */
        public String searchType;

        public String keyword;
        public ArrayList<String> hotSearchWords;
        public List<HotSearchItem> hotSearchItems;
        public String preLoadText;
        /**
         * Initialized to false, which is the value the constructor taking only hotSearchWords
         * leaves it at.
         */
        public boolean isSearchDirectly = false;

        /**
         * Fills hot words, preload text and the flag; keyword, searchType, tabType and
         * hotSearchItems stay null.
         */
        public SearchParam(ArrayList<String> hotSearchWords, String preLoadText, boolean isSearchDirectly) {
            this.isSearchDirectly = isSearchDirectly;
            this.preLoadText = preLoadText;
            this.hotSearchWords = hotSearchWords;
        }

        /**
         * Chains to the keyword constructor for keyword and flag, then adds preload text and
         * hot-search items; hotSearchWords stays null.
         */
        public SearchParam(List<HotSearchItem> hotSearchItems, String keyword, String preLoadText, boolean isSearchDirectly) {
            this(keyword, isSearchDirectly);
            this.preLoadText = preLoadText;
            this.hotSearchItems = hotSearchItems;
        }

        /**
         * Builds on the keyword constructor and adds both type strings, leaving every list and
         * preLoadText null.
         */
        public SearchParam(String keyword, boolean isSearchDirectly, String searchType, String tabType) {
            this(keyword, isSearchDirectly);
            this.tabType = tabType;
            this.searchType = searchType;
        }

        public SearchParam(String keyword, boolean isSearchDirectly) {
            this.keyword = keyword;
            this.isSearchDirectly = isSearchDirectly;
        }

        public SearchParam(ArrayList<String> hotSearchWords) {
            this.hotSearchWords = hotSearchWords;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Redirect hook read by PatchProxy.proxy; when the proxied call reports isSupported,
         * writeToParcel returns without writing anything.
         */
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            if (PatchProxy.proxy(new Object[]{dest, flags}, this, changeQuickRedirect, false, 20517).isSupported) {
                return;
            }
            // Write order must match the Parcel constructor field by field: swapping two
            // writeString calls on this side alone would put, for example, preLoadText into
            // tabType on the reading side.
            dest.writeString(this.tabType);
            dest.writeString(this.preLoadText);
            dest.writeString(this.searchType);
            dest.writeString(this.keyword);
            dest.writeStringList(this.hotSearchWords);
            dest.writeTypedList(this.hotSearchItems);
            // The boolean travels as a single byte, 1 or 0.
            dest.writeByte((byte) (this.isSearchDirectly ? 1 : 0));
        }

        public SearchParam(Parcel in) {
            this.tabType = in.readString();
            this.preLoadText = in.readString();
            this.searchType = in.readString();
            this.keyword = in.readString();
            // A list written as null reads back as null; a non-null hotSearchItems of any List
            // type comes back as an ArrayList.
            this.hotSearchWords = in.createStringArrayList();
            this.hotSearchItems = in.createTypedArrayList(HotSearchItem.CREATOR);
            this.isSearchDirectly = in.readByte() != 0;
        }

        public static final Parcelable.Creator<SearchParam> CREATOR = new Parcelable.Creator<SearchParam>() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public SearchParam createFromParcel(Parcel source) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{source}, this, quickRedirect, false, 20516);
                if (proxy.isSupported) {
                    return (SearchParam) proxy.result;
                }
                // Unless the redirect supplies a result, rebuilds through the Parcel constructor,
                // which consumes the fields in write order.
                return new SearchParam(source);
            }

            @Override
            public SearchParam[] newArray(int size) {
                // Returns an array of nulls of the requested size.
                return new SearchParam[size];
            }
        };
    }
}
