/*
 * Room data access for the video_record table, whose rows hold id, vid and recordTime. The
 * constructor builds three statement adapters once, each pairing an SQL string with a bind method
 * that fills its parameters from a VideoRecordTime. Insert, delete and update each run their
 * adapter inside a transaction on the shared database. Two queries read rows back, one for all
 * records and one filtered by vid, mapping each row into a new VideoRecordTime.
 */
package com.garnomex.commonbiz.history.video;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

public final class VideoRecordTimeDaoImpl implements IVideoRecordTimeDao {
  public static ChangeQuickRedirect quickRedirect;
  
  private final RoomDatabase __db;
  
  private final EntityInsertionAdapter __insertionAdapterOfVideoRecordTime;
  
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfVideoRecordTime;
  
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfVideoRecordTime;
  
  public VideoRecordTimeDaoImpl(RoomDatabase database) {
    this.__db = database;
    this.__insertionAdapterOfVideoRecordTime = new EntityInsertionAdapter<VideoRecordTime>(database) {
        public static ChangeQuickRedirect quickRedirect;
        
        public String createQuery() {
          // nullif turns an id of 0 into NULL, so a record built with id 0 gets its key from the
          // database; OR ABORT makes a conflicting insert fail.
          return "INSERT OR ABORT INTO `video_record`(`id`,`vid`,`recordTime`) VALUES (nullif(?, 0),?,?)";
        }
        
        public void bind(SupportSQLiteStatement statement, VideoRecordTime videoRecordTime) {
          if (PatchProxy.proxy(new Object[] { statement, videoRecordTime }, this, quickRedirect, false, 19650).isSupported)
            return; 
          // Parameter indexes 1 to 3 follow the column order id, vid, recordTime in the insert
          // string.
          statement.bindLong(1, videoRecordTime.getId());
          // A null vid is bound as SQL NULL.
          if (videoRecordTime.getVid() == null) {
            statement.bindNull(2);
          } else {
            statement.bindString(2, videoRecordTime.getVid());
          } 
          statement.bindLong(3, videoRecordTime.getRecordTime());
        }
      };
    this.__deletionAdapterOfVideoRecordTime = new EntityDeletionOrUpdateAdapter<VideoRecordTime>(database) {
        public static ChangeQuickRedirect quickRedirect;
        
        public String createQuery() {
          // Rows are matched by id alone; vid and recordTime of the passed object play no part.
          return "DELETE FROM `video_record` WHERE `id` = ?";
        }
        
        public void bind(SupportSQLiteStatement statement, VideoRecordTime videoRecordTime) {
          if (PatchProxy.proxy(new Object[] { statement, videoRecordTime }, this, quickRedirect, false, 19651).isSupported)
            return; 
          statement.bindLong(1, videoRecordTime.getId());
        }
      };
    this.__updateAdapterOfVideoRecordTime = new EntityDeletionOrUpdateAdapter<VideoRecordTime>(database) {
        public static ChangeQuickRedirect quickRedirect;
        
        public String createQuery() {
          return "UPDATE OR ABORT `video_record` SET `id` = ?,`vid` = ?,`recordTime` = ? WHERE `id` = ?";
        }
        
        public void bind(SupportSQLiteStatement statement, VideoRecordTime videoRecordTime) {
          if (PatchProxy.proxy(new Object[] { statement, videoRecordTime }, this, quickRedirect, false, 19652).isSupported)
            return; 
          // The same getId() fills both the SET id and the WHERE id, so update never changes a
          // row's id; if no row has that id, nothing changes.
          statement.bindLong(1, videoRecordTime.getId());
          if (videoRecordTime.getVid() == null) {
            statement.bindNull(2);
          } else {
            statement.bindString(2, videoRecordTime.getVid());
          } 
          statement.bindLong(3, videoRecordTime.getRecordTime());
          // Parameter 4 is the WHERE id and must stay last to line up with the fourth placeholder.
          statement.bindLong(4, videoRecordTime.getId());
        }
      };
  }
  
  public void insert(VideoRecordTime videoRecordTime) {
    if (PatchProxy.proxy(new Object[] { videoRecordTime }, this, quickRedirect, false, 19655).isSupported)
      return; 
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in finally
    // rolls the change back.
    this.__db.beginTransaction();
    try {
      this.__insertionAdapterOfVideoRecordTime.insert(videoRecordTime);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    } 
  }
  
  public void delete(VideoRecordTime videoRecordTime) {
    if (PatchProxy.proxy(new Object[] { videoRecordTime }, this, quickRedirect, false, 19654).isSupported)
      return; 
    this.__db.beginTransaction();
    try {
      // handle binds this entity's id into the delete statement and runs it.
      this.__deletionAdapterOfVideoRecordTime.handle(videoRecordTime);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    } 
  }
  
  public void update(VideoRecordTime videoRecordTime) {
    if (PatchProxy.proxy(new Object[] { videoRecordTime }, this, quickRedirect, false, 19653).isSupported)
      return; 
    this.__db.beginTransaction();
    try {
      this.__updateAdapterOfVideoRecordTime.handle(videoRecordTime);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    } 
  }
  
  public List<VideoRecordTime> getAllRecords() {
    String sql = "SELECT * FROM video_record";
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 19656);
    if (patchProxyResult.isSupported)
      return (List<VideoRecordTime>)patchProxyResult.result; 
    // Zero arguments are bound; the query object is released in finally after the cursor closes.
    RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire(sql, 0);
    Cursor cursor = this.__db.query(roomSQLiteQuery);
    try {
      ArrayList<VideoRecordTime> arrayList;
      // Each index lookup throws if the column is absent from the result.
      int idIndex = cursor.getColumnIndexOrThrow("id");
      int vidIndex = cursor.getColumnIndexOrThrow("vid");
      int recordTimeIndex = cursor.getColumnIndexOrThrow("recordTime");
      // Sized from the row count; an empty table gives an empty list, not null.
      arrayList = new ArrayList<VideoRecordTime>(cursor.getCount());
      while (cursor.moveToNext()) {
        VideoRecordTime videoRecordTime;
        String recordVid = cursor.getString(vidIndex);
        int recordTime = cursor.getInt(recordTimeIndex);
        videoRecordTime = new VideoRecordTime(recordVid, recordTime);
        // The id is set after construction because the constructor takes only vid and recordTime.
        videoRecordTime.setId(cursor.getInt(idIndex));
        arrayList.add(videoRecordTime);
      } 
      return arrayList;
    } finally {
      // Closing and releasing happen in finally, so they run even when reading a row throws.
      cursor.close();
      roomSQLiteQuery.release();
    } 
  }
  
  public List<VideoRecordTime> getRecordById(String vid) {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[] { vid }, this, quickRedirect, false, 19657);
    if (patchProxyResult.isSupported)
      return (List<VideoRecordTime>)patchProxyResult.result; 
    String sql = "SELECT * FROM video_record WHERE vid = ?";
    RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire(sql, 1);
    // A null vid binds NULL, and in SQL vid = NULL matches no row, so the result is an empty list.
    if (vid == null) {
      roomSQLiteQuery.bindNull(1);
    } else {
      roomSQLiteQuery.bindString(1, vid);
    } 
    Cursor cursor = this.__db.query(roomSQLiteQuery);
    try {
      ArrayList<VideoRecordTime> arrayList;
      int idIndex = cursor.getColumnIndexOrThrow("id");
      int vidIndex = cursor.getColumnIndexOrThrow("vid");
      int recordTimeIndex = cursor.getColumnIndexOrThrow("recordTime");
      arrayList = new ArrayList<VideoRecordTime>(cursor.getCount());
      while (cursor.moveToNext()) {
        VideoRecordTime videoRecordTime;
        String recordVid = cursor.getString(vidIndex);
        int recordTime = cursor.getInt(recordTimeIndex);
        videoRecordTime = new VideoRecordTime(recordVid, recordTime);
        videoRecordTime.setId(cursor.getInt(idIndex));
        arrayList.add(videoRecordTime);
      } 
      // Several rows can share one vid, so all matches are returned in a list.
      return arrayList;
    } finally {
      cursor.close();
      roomSQLiteQuery.release();
    } 
  }
}
