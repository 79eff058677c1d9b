/*
 * Declares storage for novel index records: insert, delete and update one record, and read all
 * records or those matching an item set id, optionally also a uid.
 */
package com.garnomex.commonbiz.history.novel;

import java.util.List;

interface INovelIndexDao {
    public abstract void insert(NovelIndexRecord record);

    public abstract void delete(NovelIndexRecord record);

    public abstract void update(NovelIndexRecord record);

    public abstract List<NovelIndexRecord> getAllRecords();

    public abstract List<NovelIndexRecord> getRecord(String itemSetId,String uid);

    public abstract List<NovelIndexRecord> getRecord(String itemSetId);
}
