/*
 * Describes a post: its text, media, tags, series ids, and its optional and authority settings,
 * all as mutable fields with direct accessors. A new instance starts with empty multi, tag_names,
 * tags and character lists and fresh Optional and Authority objects, while content and every
 * String field start null. Optional and Authority, and the Save, Transmit and Payment inside
 * Authority, are non-static inner classes created in field initialisers. Each nested object
 * therefore holds a hidden reference to its outer object, and serializing a PostItem writes the
 * whole chain.
 */
package de.greenrobot.daoexample.model;

import com.garnomex.commonbiz.model.Multi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PostItem implements Serializable {
    private String work;
    private String title;
    private String type;
    private String cover;
    /**
     * content is a list of strings that starts null, while content_new is a single String.
     * getContent can therefore return null on a new instance even though the other lists start
     * empty.
     */
    private List<String> content;
    private List<Multi> multi = new ArrayList<>();
    private List<String> tag_names = new ArrayList<>();
    private List<String> tags = new ArrayList<>();
    private String dp_id;

    private String content_new;
    /**
     * Creating Optional here binds it to this PostItem as its enclosing instance. setOptional can
     * install one built from another PostItem, and that object's hidden outer reference then
     * points to the other PostItem.
     */
    private Optional optional = new Optional();
    private String item_set_id;
    private String wp_id;

    private String cp_id;
    private String post_token;
    private String summary;
    /**
     * Authority's own initialisers in turn create Save, Transmit and Payment, so each new PostItem
     * gets a complete permission tree. Its defaults are view "all", download and water_mark true,
     * and no_trans, no_modify and accept_pay false.
     */
    private Authority authority = new Authority();

    private String set_name;
    private String plain;
    private String path;
    /**
     * chapterCount is a String, unlike the int counters in NovelSet, so it reads null rather than
     * 0 when unset.
     */
    private String chapterCount;
    private String intro;
    private String wns_id;
    /**
     * character has a getter but no setter, so callers fill it by adding to the returned list.
     */
    private List<Character> character = new ArrayList<>();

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

    public List<Multi> getMulti() {
        return multi;
    }

    public Optional getOptional() {
        return optional;
    }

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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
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

    public String getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(String chapterCount) {
        this.chapterCount = chapterCount;
    }

    public void setSet_name(String set_name) {
        this.set_name = set_name;
    }

    public String getSet_name() {
        return set_name;
    }

    public List<String> getTag_names() {
        return tag_names;
    }

    public void setTag_names(List<String> tag_names) {
        this.tag_names = tag_names;
    }

    public List<Character> getCharacter() {
        return character;
    }

    public String getWns_id() {
        return wns_id;
    }

    public void setWns_id(String wns_id) {
        this.wns_id = wns_id;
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

    public List<String> getContent() {
        return content;
    }

    public void setContent(List<String> content) {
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
     * Setters exist for view, save and transmit, but payment is reachable only through getPayment,
     * so changes to it go through that returned object.
     */
    public class Authority implements Serializable {
        /**
         * setView stores any string without checks, null included.
         */
        private String view = "all"; //默认可见度为全部可看(all)
        private Save save = new Save();
        private Transmit transmit = new Transmit();
        private Payment payment = new Payment();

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

        public Payment getPayment() {
            return payment;
        }

        /**
         * The text covers view, save and transmit, and through them the Save and Transmit toString
         * output; payment does not appear in it.
         */
        @Override
        public String toString() {
            return "Authority{" +
                    "view='" + view + '\'' +
                    ", save=" + save +
                    ", transmit=" + transmit +
                    '}';
        }

        /**
         * Both flags start true and stay on unless a setter clears them.
         */
        public class Save implements Serializable {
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
                return "Save{" +
                        "download=" + download +
                        ", water_mark=" + water_mark +
                        '}';
            }
        }

        /**
         * no_trans and no_modify start false, the opposite default from Save's flags.
         */
        public class Transmit implements Serializable {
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
                return "Transmit{" +
                        "no_trans=" + no_trans +
                        ", no_modify=" + no_modify +
                        '}';
            }
        }

        /**
         * Whether readers may pay the author for the post; off until the author turns it on.
         */
        public class Payment implements Serializable {
            private boolean accept_pay;

            public boolean isAccept_pay() {
                return accept_pay;
            }

            public void setAccept_pay(boolean accept_pay) {
                this.accept_pay = accept_pay;
            }
        }
    }

    /**
     * title and content start as empty strings, and tags and character as empty lists, so all four
     * read non-null on a new instance; intro alone starts null.
     */
    public class Optional implements Serializable {
        private String title = "";
        private String content = "";
        private List<String> tags = new ArrayList<>();

        private List<String> character = new ArrayList<>();
        private String intro;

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

        /**
         * Shows title, content and tags only; character and intro are left out of the text.
         */
        @Override
        public String toString() {
            return "Optional{" +
                    "title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    ", tags=" + tags +
                    '}';
        }
    }
}
