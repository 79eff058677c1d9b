/*
 * Mutable model of a post's content and publishing settings: text fields, ids, media paths, tags,
 * a draft key, a post token, scheduling data and two nested groups, Optional and Authority. Lists
 * and nested objects start as empty or default instances, so a fresh item can be read without null
 * checks. Every setter replaces its value wholesale, null included. The three timing predicates
 * read only timingTime and afterTimingTime. Authority bundles a view setting with Save, Transmit
 * and Danmaku sub-objects, all inner classes bound to their enclosing instance, and several
 * toString methods first ask PatchProxy and return its result when it reports support.
 */
package com.garnomex.commonbiz.model;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PostItem implements Serializable {

    /**
     * Text fields are independent strings. Nothing here derives one from another, so summary or
     * plain must be set separately from content.
     */
    private String title;
    private String intro;
    private String work;
    private String content;
    /**
     * content and content_new have their own accessors, and nothing in this class keeps them in
     * step.
     */
    private String content_new;
    private String summary;
    private String plain;

    /**
     * The three *_id strings and type are stored as given, with no validation or parsing.
     */
    private String cp_id;
    private String dp_id;
    private String wp_id;
    private String type;

    private String item_set_id;
    private String collection_id;
    private String old_collection_id;
    /**
     * Starts empty, so getArrayImage returns a list on a fresh item. setArrayImage stores the
     * caller's list itself, so that caller's later edits show here.
     */
    private List<String> arrayImage = new ArrayList<>();
    private String item_collection_title;
    private String videoId;
    private String videoLocalPath;
    private String chapterCount;
    private String coverId;
    private String set_name;
    private String path;

    /**
     * Plain stored key, read and written only through getDraftKey and setDraftKey.
     */
    private String draftKey;

    private String post_token;

    /**
     * Public field with no accessor, as are item_id, video_info and cover below; code reads and
     * writes these fields directly.
     */
    public String session_key;

    public String item_id;

    public UploadVideoInfo video_info;

    /**
     * Gson maps this from "is_offline". The annotated fields below likewise take their JSON names
     * from the annotation, not the field name; videoMakeType, for instance, comes from
     * "video_type".
     */
    @SerializedName("is_offline")
    public boolean isOffline;

    /**
     * int field, so it is 0 when never assigned.
     */
    @SerializedName("video_type")
    public int videoMakeType;

    @SerializedName("song_id")
    public String songId;

    /**
     * 0, the default, means no schedule. Any value at or below 0 makes all three timing predicates
     * false.
     */
    @SerializedName("timing_time")
    public long timingTime = 0;

    /**
     * Defaults to true. An item given a positive timingTime with this flag left alone therefore
     * has isTimingOvertime true and isTimingNoOvertime false.
     */
    @SerializedName("after_timing_time")
    public boolean afterTimingTime = true;

    /**
     * True for any positive timingTime, whatever afterTimingTime holds.
     */
    public boolean isTiming() {
        return timingTime > 0;
    }

    /**
     * Needs a positive timingTime and afterTimingTime false. For example, timingTime 1000 with
     * false gives true, while timingTime 0 gives false whatever the flag. Together with
     * isTimingOvertime, it splits isTiming into two cases that never both hold.
     */
    public boolean isTimingNoOvertime() {
        return timingTime > 0 && !afterTimingTime;
    }

    /**
     * Needs a positive timingTime and afterTimingTime true. With the defaults (0, true) it returns
     * false, because the timingTime check fails first.
     */
    public boolean isTimingOvertime() {
        return timingTime > 0 && afterTimingTime;
    }

    /**
     * multi, optional, authority, tag_names and tags all start non-null. Their setters accept
     * null, and the matching getters then return null.
     */
    private List<Multi> multi = new ArrayList<>();
    /**
     * Optional and Authority are inner classes, so these initializers build them with this
     * PostItem as the enclosing instance.
     */
    private Optional optional = new Optional();
    private Authority authority = new Authority();
    private List<String> tag_names = new ArrayList<>();
    private List<String> tags = new ArrayList<>();

    /**
     * Stored as given; this class never computes or updates it except through the setter.
     */
    private long sinceModify;

    public long getSinceModify() {
        return sinceModify;
    }

    public void setSinceModify(long sinceModify) {
        this.sinceModify = sinceModify;
    }

    /**
     * Public field without an initializer, so it is null until assigned, unlike the list and
     * nested-object fields.
     */
    public CoverInfo cover;

    public List<String> getArrayImage() {
        return arrayImage;
    }

    public String getVideoLocalPath() {
        return videoLocalPath;
    }

    public void setVideoLocalPath(String videoLocalPath) {
        this.videoLocalPath = videoLocalPath;
    }

    public void setArrayImage(List<String> arrayImage) {
        this.arrayImage = arrayImage;
    }

    public String getDraftKey() {
        return draftKey;
    }

    public void setDraftKey(String draftKey) {
        this.draftKey = draftKey;
    }

    public String getCp_id() {
        return cp_id;
    }

    public String getPost_token() {
        return post_token;
    }

    public String getType() {
        return type;
    }

    public String getWork() {
        return work;
    }

    /**
     * Returns the stored list itself, not a copy; adding to it changes this item.
     */
    public List<Multi> getMulti() {
        return multi;
    }

    public Optional getOptional() {
        return optional;
    }

    /**
     * Returns the stored Authority, so callers can edit save, transmit and danmaku in place
     * without calling setAuthority.
     */
    public Authority getAuthority() {
        return authority;
    }

    public void setCp_id(String cp_id) {
        this.cp_id = cp_id;
    }

    public void setPost_token(String post_token) {
        this.post_token = post_token;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public void setMulti(List<Multi> multi) {
        this.multi = multi;
    }

    public void setOptional(Optional optional) {
        this.optional = optional;
    }

    public void setAuthority(Authority authority) {
        this.authority = authority;
    }

    public String getDp_id() {
        return dp_id;
    }

    public void setDp_id(String dp_id) {
        this.dp_id = dp_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWp_id() {
        return wp_id;
    }

    public void setWp_id(String wp_id) {
        this.wp_id = wp_id;
    }

    public String getItem_set_id() {
        return item_set_id;
    }

    public void setItem_set_id(String item_set_id) {
        this.item_set_id = item_set_id;
    }

    /**
     * The accessor is named item_collection_id, but it reads the collection_id field.
     */
    public String getItem_collection_id() {
        return collection_id;
    }

    /**
     * Writes collection_id only. old_collection_id is left unchanged, so a caller that needs the
     * previous value must set it itself.
     */
    public void setItem_collection_id(String collection_id) {
        this.collection_id = collection_id;
    }

    public String getOld_collection_id() {
        return old_collection_id;
    }

    public void setOld_collection_id(String old_collection_id) {
        this.old_collection_id = old_collection_id;
    }

    public String getItem_collection_title() {
        return item_collection_title;
    }

    public void setItem_collection_title(String item_collection_title) {
        this.item_collection_title = item_collection_title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPlain() {
        return plain;
    }

    public void setPlain(String plain) {
        this.plain = plain;
    }

    /**
     * chapterCount is a String; callers that need a number must parse it.
     */
    public String getChapterCount() {
        return chapterCount;
    }


    public String getCoverId() {
        return coverId;
    }

    public void setCoverId(String coverId) {
        this.coverId = coverId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setChapterCount(String chapterCount) {
        this.chapterCount = chapterCount;
    }


    public void setSet_name(String set_name) {
        this.set_name = set_name;
    }

    public String getSet_name() {
        return this.set_name;
    }

    public List<String> getTag_names() {
        return this.tag_names;
    }

    public void setTag_names(List<String> tag_names) {
        this.tag_names = tag_names;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getContent_new() {
        return content_new;
    }

    public void setContent_new(String content_new) {
        this.content_new = content_new;
    }

    /**
     * Inner (non-static) class. Each Authority holds a reference to its enclosing PostItem, so
     * code outside must create it as item.new Authority(), and Java serialization of an Authority
     * also writes out that enclosing item.
     */
    public class Authority implements Serializable {
        /**
         * Passed to PatchProxy.proxy on every toString call; nothing in this class assigns it.
         */
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Defaults: view is "all", save allows download with watermark, transmit has both flags
         * false, and danmaku starts with danmaku_close false.
         */
        private String view = "all";
        private Save save = new Save();
        private Transmit transmit = new Transmit();
        private Danmaku danmaku=new Danmaku();

        public String getView() {
            return view;
        }

        public Save getSave() {
            return save;
        }

        public Transmit getTransmit() {
            return transmit;
        }

        public void setView(String view) {
            this.view = view;
        }

        public void setSave(Save save) {
            this.save = save;
        }

        public void setTransmit(Transmit transmit) {
            this.transmit = transmit;
        }

        public Danmaku getDanmaku() {
            return danmaku;
        }

        public void setDanmaku(Danmaku danmaku) {
            this.danmaku = danmaku;
        }

        @Override
        public String toString() {
            // Asks PatchProxy first, passing an empty argument array, this object and a fixed
            // integer. If it reports isSupported, its result is cast to String and returned in
            // place of the text built below.
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 19841);
            if (proxy.isSupported) {
                return (String) proxy.result;
            }
            // The fallback text covers view, save and transmit, printing each nested object
            // through its own toString.
            return "Authority{" +
                    "view='" + view + '\'' +
                    ", save=" + save +
                    ", transmit=" + transmit +
                    '}';
        }

        /**
         * Inner class of Authority, so it is bound to an Authority instance; both flags default to
         * true.
         */
        public class Save implements Serializable {
            public static ChangeQuickRedirect changeQuickRedirect;

            private boolean download = true;
            private boolean water_mark = true;

            public boolean isDownload() {
                return download;
            }

            public boolean isWater_mark() {
                return water_mark;
            }

            public void setDownload(boolean download) {
                this.download = download;
            }

            public void setWater_mark(boolean water_mark) {
                this.water_mark = water_mark;
            }

            @Override
            public String toString() {
                // Same PatchProxy check as Authority.toString, with its own integer.
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 19839);
                if (proxy.isSupported) {
                    return (String) proxy.result;
                }
                return "Save{" +
                        "download=" + download +
                        ", water_mark=" + water_mark +
                        '}';
            }
        }

        /**
         * Inner class of Authority; both flags default to false.
         */
        public class Transmit implements Serializable {
            public static ChangeQuickRedirect changeQuickRedirect;

            private boolean no_trans = false;
            private boolean no_modify = false;

            public boolean isNo_trans() {
                return no_trans;
            }

            public boolean isNo_modify() {
                return no_modify;
            }

            public void setNo_trans(boolean no_trans) {
                this.no_trans = no_trans;
            }

            public void setNo_modify(boolean no_modify) {
                this.no_modify = no_modify;
            }

            @Override
            public String toString() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 19840);
                if (proxy.isSupported) {
                    return (String) proxy.result;
                }
                return "Transmit{" +
                        "no_trans=" + no_trans +
                        ", no_modify=" + no_modify +
                        '}';
            }
        }

        /**
         * danmaku_close has no initializer, so it starts at Java's boolean default, false. Unlike
         * Save and Transmit, this class has no toString override and no PatchProxy hook.
         */
        public class Danmaku implements Serializable {

            //true 为弹幕关闭，false为开启
           private boolean danmaku_close;

            public boolean isDanmaku_close() {
                return danmaku_close;
            }

            public void setDanmaku_close(boolean danmaku_close) {
                this.danmaku_close = danmaku_close;
            }
        }


    }

    /**
     * Inner class of PostItem. title and content start as empty strings and tags and character as
     * empty lists, while intro has no initializer and stays null until set.
     */
    public  class  Optional implements  Serializable{

        private String title = "";
        private String content = "";
        private List<String> tags = new ArrayList<>();
        private List<String> character = new ArrayList<>();
        private String intro;
        public static ChangeQuickRedirect changeQuickRedirect;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public List<String> getTags() {
            return tags;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }

        public List<String> getCharacter() {
            return character;
        }

        public void setCharacter(List<String> character) {
            this.character = character;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        @Override
        public String toString() {
            // Same PatchProxy short-circuit as the Authority classes. The fallback text prints
            // title, content and tags.
            PatchProxyResult proxy=PatchProxy.proxy(new Object[]{},this,changeQuickRedirect,false,19842);
            if(proxy.isSupported){
                return (String) proxy.result;
            }
            return "Optional{" +
                    "title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    ", tags=" + tags +
                    '}';
        }
    }



}
