/*
 * Mutable holder of paging state for a list: cursor, page number, offset, total, page size limits,
 * and flags for refreshing, loading and whether more data exists. Its setters store values without
 * any checks, so callers must keep them consistent with one another.
 */
package com.garnomex.biz.item.detail.timing;

public class PageState {
    private int total;
    //加载状态
    private boolean refreshing;
    private boolean loading;
    private int offset;
    /**
     * Defaults to true, while the refreshing and loading flags start false.
     */
    private boolean hasMore = true;

    private int page = 0;
    /**
     * pageSize and maxPageSize both default to 1000; setPageSize does not clamp pageSize to
     * maxPageSize.
     */
    private int pageSize = 1000;
    private int maxPageSize = 1000;
    private String cursor;


    /**
     * Only the cursor comes from the caller and it is not checked, so it may be null. Total,
     * offset and page start at 0.
     */
    public PageState(String cursor) {
        this.cursor = cursor;
    }


    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public String getCursor() {
        return cursor;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getMaxPageSize() {
        return maxPageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setMaxPageSize(int maxPageSize) {
        this.maxPageSize = maxPageSize;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
