package com.garnomex.commonbiz.model.publish;

/**
 * One album of the device's pictures: its name, how many pictures it holds, the path of the picture
 * shown as its cover, and whether it is the one chosen.
 */
public class AlbumModel {
    private String name;
    private int count;
    private String recent;
    private boolean isCheck;

    public AlbumModel(String name, int count, String recent) {
        this.name = name;
        this.count = count;
        this.recent = recent;
    }

    public AlbumModel(String name, int count, String recent, boolean isCheck) {
        this(name, count, recent);
        this.isCheck = isCheck;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void increaseCount() {
        count++;
    }

    public String getRecent() {
        return recent;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
