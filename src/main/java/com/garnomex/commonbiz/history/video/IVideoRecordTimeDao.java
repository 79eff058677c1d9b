/*
 * Data-access contract for VideoRecordTime: three single-row writes and two list-returning reads,
 * one of which takes a vid string.
 */
package com.garnomex.commonbiz.history.video;

import java.util.List;

interface IVideoRecordTimeDao {
    void insert(VideoRecordTime videoRecordTime);

    void delete(VideoRecordTime videoRecordTime);

    void update(VideoRecordTime videoRecordTime);

    List<VideoRecordTime> getAllRecords();

    List<VideoRecordTime> getRecordById (String vid);
}
