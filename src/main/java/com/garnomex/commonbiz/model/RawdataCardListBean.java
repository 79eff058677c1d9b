/*
 * Maps a paged card list from JSON: a total count plus cards that each carry an id, an int card
 * type and a raw_data string holding a second JSON document. ListBean.getRaw_data parses that
 * string with Gson into a RawDataBean and caches the result. RawDataBean.getActionObject parses
 * its own action_info string into an org.json JSONObject. Both methods first call
 * PatchProxy.proxy, and when that result reports isSupported they return its result instead of
 * running their own body.
 */
package com.garnomex.commonbiz.model;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RawdataCardListBean {

    /**
     * Gson fills this from the "total" key and leaves it 0 when the key is absent; nothing here
     * ties it to the size of list.
     */
    @SerializedName("total")
    private int total;
    /**
     * No default list is assigned, so this is null when the JSON has no "list" key.
     */
    @SerializedName("list")
    private List<ListBean> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One card, keeping the JSON text in raw_data and its parsed form in rawDataBean side by side.
     * Gson writes only the text, getRaw_data turns it into the bean, and setRaw_data replaces the
     * bean without touching the text.
     */
    public static class ListBean {
        /**
         * Static and shared by every ListBean; getRaw_data passes it to PatchProxy.proxy, and it
         * stays null unless other code assigns it.
         */
        public static ChangeQuickRedirect changeQuickRedirect;

        @SerializedName("id")
        private String id;
        @SerializedName("card_type")
        private int card_type;

        /**
         * Has no getter of its own, because getRaw_data returns the parsed RawDataBean, not this
         * string.
         */
        @SerializedName("raw_data")
        private String raw_data;

        /**
         * Parsed cache of raw_data; null means it has not been parsed yet, was parsed from a null
         * string, or was cleared through setRaw_data.
         */
        private RawDataBean rawDataBean = null;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getCard_type() {
            return card_type;
        }

        public void setCard_type(int card_type) {
            this.card_type = card_type;
        }

        /**
         * Returns the cached bean once a parse has produced a non-null one. If raw_data is null,
         * Gson returns null, the cache stays null and the next call parses again. Malformed text
         * makes Gson throw, and that exception leaves this method uncaught.
         */
        public RawDataBean getRaw_data() {
            // When the proxy result reports isSupported, its result is cast to RawDataBean and
            // returned, and neither the cache nor raw_data is read.
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19851);
            if (result.isSupported) {
                return (RawDataBean) result.result;
            }
            Gson gson = new Gson();
            // parse the raw JSON lazily and cache it
            if (rawDataBean == null) {
                // Runs only while the cache is null, so a bean handed in through setRaw_data takes
                // precedence over raw_data and is never overwritten by a parse.
                rawDataBean = gson.fromJson(raw_data, RawDataBean.class);
            }
            return rawDataBean;
        }

        /**
         * Takes a parsed bean, not text. It fills the cache that getRaw_data returns and leaves
         * raw_data unchanged, so the two can disagree afterwards. Passing null makes the next
         * getRaw_data parse raw_data again.
         */
        public void setRaw_data(RawDataBean rawDataBean) {
            this.rawDataBean = rawDataBean;
        }

        /**
         * Parsed card body. Keys missing from the JSON leave the int fields at 0, score at 0.0,
         * has_reserve false and the object fields null.
         */
        public static class RawDataBean {
            /**
             * A separate static from the one in ListBean; getActionObject passes this one to
             * PatchProxy.proxy.
             */
            public static ChangeQuickRedirect changeQuickRedirect;
            @SerializedName("name")
            private String name;
            @SerializedName("icon")
            private String icon;
            @SerializedName("package_name")
            private String package_name;
            @SerializedName("package_size")
            private String package_size;
            @SerializedName("download_url")
            private String download_url;
            @SerializedName("version_code")
            private int version_code;
            /**
             * File length and package size are kept as strings, so callers that need numbers must
             * parse them.
             */
            @SerializedName("file_length")
            private String file_length;
            @SerializedName("ttmd5")
            private String ttmd5;
            @SerializedName("download_status")
            private int download_status;

            @SerializedName("platform")
            private int platform;
            @SerializedName("score")
            private double score;
            @SerializedName("game_station_url")
            private String game_station_url;
            @SerializedName("order_info")
            private String order_info;
            @SerializedName("has_reserve")
            private boolean has_reserve;
            /**
             * Null when the JSON has no "tags" key; each entry maps to a TagsBean.
             */
            @SerializedName("tags")
            private List<TagsBean> tags;
            /**
             * Unlike the int fields this is a boxed Long, so it can be null, and unboxing it
             * without a check throws NullPointerException.
             */
            @SerializedName("game_id")
            private Long game_id;
            @SerializedName("vid")
            private String vid;
            @SerializedName("game_center_icon_uri")
            private String game_center_icon_uri;
            @SerializedName("desc")
            private String desc;
            @SerializedName("req_id")
            private String req_id;
            @SerializedName("show_red_dot_main_window")
            private int show_red_dot_main_window;
            @SerializedName("show_red_dot_game_center")
            private int show_red_dot_game_center;
            @SerializedName("show_bubble")
            private int show_bubble;
            @SerializedName("show_game_center")
            private int show_game_center;
            /**
             * The JSON key is the capitalized "BaseResp", the same as the field name; its content
             * is read into a BaseRespBean.
             */
            @SerializedName("BaseResp")
            private BaseRespBean BaseResp;
            @SerializedName("jump_url")
            private String jump_url;
            @SerializedName("unified_game_id")
            private String unified_game_id;
            @SerializedName("action_info")
            private String action_info;

            public int getShow_game_center() {
                return show_game_center;
            }

            public void setShow_game_center(int show_game_center) {
                this.show_game_center = show_game_center;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getJump_url() {
                return jump_url;
            }

            public void setJump_url(String jump_url) {
                this.jump_url = jump_url;
            }

            public int getShow_red_dot_main_window() {
                return show_red_dot_main_window;
            }

            public void setShow_red_dot_main_window(int show_red_dot_main_window) {
                this.show_red_dot_main_window = show_red_dot_main_window;
            }

            public int getShow_red_dot_game_center() {
                return show_red_dot_game_center;
            }

            public void setShow_red_dot_game_center(int show_red_dot_game_center) {
                this.show_red_dot_game_center = show_red_dot_game_center;
            }

            public int getShow_bubble() {
                return show_bubble;
            }

            public void setShow_bubble(int show_bubble) {
                this.show_bubble = show_bubble;
            }

            public String getVid() {
                return vid;
            }

            public void setVid(String vid) {
                this.vid = vid;
            }

            public String getGame_center_icon_uri() {
                return game_center_icon_uri;
            }

            public void setGame_center_icon_uri(String game_center_icon_uri) {
                this.game_center_icon_uri = game_center_icon_uri;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getReq_id() {
                return req_id;
            }

            public void setReq_id(String req_id) {
                this.req_id = req_id;
            }

            public BaseRespBean getBaseResp() {
                return BaseResp;
            }

            public void setBaseResp(BaseRespBean BaseResp) {
                this.BaseResp = BaseResp;
            }

            public String getAction_info() {
                return action_info;
            }

            private JSONObject actionObject;

            /**
             * Parses action_info into a new JSONObject on every call. Changes a caller makes to a
             * returned object are therefore not carried into the object returned by the next call.
             * Returns null when action_info is null.
             */
            public JSONObject getActionObject() {
                // When the proxy result reports isSupported, its result is returned as the
                // JSONObject and action_info is not parsed.
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19850);
                if (result.isSupported) {
                    return (JSONObject) result.result;
                }
                if (action_info == null) {
                    return null;
                }
                try {
                    // The field is assigned only after the constructor succeeds, so a parse
                    // failure keeps the earlier actionObject.
                    actionObject = new JSONObject(action_info);
                } catch (JSONException e) {
                    // The JSONException is printed and swallowed, so the caller sees no error. For
                    // text such as "not json", the caller receives whatever an earlier successful
                    // call stored, or null if none did.
                    e.printStackTrace();
                }
                return actionObject;
            }

            /**
             * Does not reset actionObject, but the next getActionObject call parses the new text,
             * or returns null if the new text is null.
             */
            public void setAction_info(String action_info) {
                this.action_info = action_info;
            }

            public Long getGame_id() {
                return game_id;
            }

            public void setGame_id(Long game_id) {
                this.game_id = game_id;
            }

            public String getUnified_game_id() {
                return unified_game_id;
            }

            public void setUnified_game_id(String unified_game_id) {
                this.unified_game_id = unified_game_id;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getPackage_name() {
                return package_name;
            }

            public void setPackage_name(String package_name) {
                this.package_name = package_name;
            }

            public String getPackage_size() {
                return package_size;
            }

            public void setPackage_size(String package_size) {
                this.package_size = package_size;
            }

            public String getDownload_url() {
                return download_url;
            }

            public void setDownload_url(String download_url) {
                this.download_url = download_url;
            }

            public int getVersion_code() {
                return version_code;
            }

            public void setVersion_code(int version_code) {
                this.version_code = version_code;
            }

            public String getFile_length() {
                return file_length;
            }

            public void setFile_length(String file_length) {
                this.file_length = file_length;
            }

            public String getTtmd5() {
                return ttmd5;
            }

            public void setTtmd5(String ttmd5) {
                this.ttmd5 = ttmd5;
            }

            public int getDownload_status() {
                return download_status;
            }

            public void setDownload_status(int download_status) {
                this.download_status = download_status;
            }

            public int getPlatform() {
                return platform;
            }

            public void setPlatform(int platform) {
                this.platform = platform;
            }

            public double getScore() {
                return score;
            }

            public void setScore(double score) {
                this.score = score;
            }

            public String getGame_station_url() {
                return game_station_url;
            }

            public void setGame_station_url(String game_station_url) {
                this.game_station_url = game_station_url;
            }

            public String getOrder_info() {
                return order_info;
            }

            public void setOrder_info(String order_info) {
                this.order_info = order_info;
            }

            public boolean isHas_reserve() {
                return has_reserve;
            }

            public void setHas_reserve(boolean has_reserve) {
                this.has_reserve = has_reserve;
            }

            public List<TagsBean> getTags() {
                return tags;
            }

            public void setTags(List<TagsBean> tags) {
                this.tags = tags;
            }

            /**
             * One tag: an int id, a name and a schema string, all taken from the JSON as given.
             */
            public static class TagsBean {

                @SerializedName("tag_id")
                private int tag_id;
                @SerializedName("tag_name")
                private String tag_name;
                @SerializedName("schema")
                private String schema;

                public int getTag_id() {
                    return tag_id;
                }

                public void setTag_id(int tag_id) {
                    this.tag_id = tag_id;
                }

                public String getTag_name() {
                    return tag_name;
                }

                public void setTag_name(String tag_name) {
                    this.tag_name = tag_name;
                }

                public String getSchema() {
                    return schema;
                }

                public void setSchema(String schema) {
                    this.schema = schema;
                }
            }

            /**
             * These fields carry no SerializedName annotations, so under Gson's default naming the
             * keys are the field names StatusMessage and StatusCode as written. StatusCode stays 0
             * when absent.
             */
            public static class BaseRespBean {

                private String StatusMessage;
                private int StatusCode;

                public String getStatusMessage() {
                    return StatusMessage;
                }

                public void setStatusMessage(String StatusMessage) {
                    this.StatusMessage = StatusMessage;
                }

                public int getStatusCode() {
                    return StatusCode;
                }

                public void setStatusCode(int StatusCode) {
                    this.StatusCode = StatusCode;
                }
            }
        }

    }
}
