package de.greenrobot.daoexample.model;

/**
 * A banner the server sends: its picture, the link it opens, its md5 (its id) and whether it is to be shown.
 */
public class BangumiBanner {
    private String pic;
    private String link;
    private String md5;
    private boolean show;

    public BangumiBanner(String pic, String link, String md5, boolean show) {
        this.pic = pic;
        this.link = link;
        this.md5 = md5;
        this.show = show;
    }

    public String getPic() {
        return pic;
    }

    public String getLink() {
        return link;
    }

    public String getMd5() {
        return md5;
    }

    public boolean isShow() {
        return show;
    }
}
