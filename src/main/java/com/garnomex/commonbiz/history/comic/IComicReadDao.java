/*
 * Data operations on comic read records: lookup by comic id, listing all records, insert, update,
 * single delete, bulk delete by ids, and delete all.
 */
package com.garnomex.commonbiz.history.comic;

import java.util.List;

public interface IComicReadDao {

    List<ComicReadRecord> getRecord(String comicId);

    List<ComicReadRecord> getAllRecords();

    void insert(ComicReadRecord record);

    void update(ComicReadRecord record);

    void delete(ComicReadRecord record);

    void deleteAll();

    void deleteByIds(String[] ids);
}
