/*
 * Plain holder for one video_record row: a vid string and an int recordTime. The constructor does
 * not set id, so it stays 0 until setId is called.
 */
package com.garnomex.commonbiz.history.video;

class VideoRecordTime {

    private int id;
    private String vid;
    private int recordTime;

    public VideoRecordTime(String vid , int recordTime) {
        this.vid = vid;
        this.recordTime = recordTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(int recordTime) {
        this.recordTime = recordTime;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }
}
