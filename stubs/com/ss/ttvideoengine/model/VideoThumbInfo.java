// Stand-in for the video engine's thumb-sprite info (vendor code no registry serves): the sprite sheet's URLs
// and layout: its image URL and how many thumbs it holds; value 3 is a cell's width, 4 its height, 5 the columns.
package com.ss.ttvideoengine.model;

import org.json.JSONObject;

public class VideoThumbInfo {
    public String[] urls;
    public int columns;
    public int rows;
    public String mImgUrl;
    public int mImgNum;
    private int cellWidth;
    private int cellHeight;

    /** Reads one sheet: "img_url", "img_num", "cell_width", "cell_height", "columns". */
    public void extractFields(JSONObject json) {
        mImgUrl = json.optString("img_url", null);
        mImgNum = json.optInt("img_num");
        cellWidth = json.optInt("cell_width");
        cellHeight = json.optInt("cell_height");
        columns = json.optInt("columns");
        urls = mImgUrl == null ? new String[0] : new String[]{mImgUrl};
    }

    public int getValueInt(int key) {
        switch (key) {
            case 3: return cellWidth;
            case 4: return cellHeight;
            case 5: return columns;
            default: return 0;
        }
    }
}
