/*
 * Holds one list entry as seventeen String fields, exposed through plain getters and setters that
 * do no validation or conversion. Values that look numeric, such as pic_num and reply_count, stay
 * text, so callers must parse them themselves. Every field is a String, so the whole object can be
 * serialized through the Serializable interface.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;

public class ZanListItem implements Serializable {
	/**
	 * Fields are package-private-free plain state: nothing is final, so any holder of the item can
	 * change any value at any time through its setter.
	 */
	private String ctime;
	private String dp_id;
	private String img_src;
	private String pic_num;
	private String reply_count;
	private String rp_id;
	private String title;
	private String type;
	private String uid;
	private String work;
	private String character;
	private String cp_id;
	private String uname;
	private String avatar;
	private String plain;
	private String ud_id;
	private String tl_id;
	
	
	
	
	/**
	 * Fills only twelve fields; uname, avatar, plain, ud_id and tl_id stay null until their
	 * setters are called.
	 */
	public ZanListItem(String ctime, String dp_id, String img_src, String pic_num, String reply_count, String rp_id, String title, String type, String uid, String work, String character, String cp_id) {
		super();
		this.ctime = ctime;
		this.dp_id = dp_id;
		this.img_src = img_src;
		this.pic_num = pic_num;
		this.reply_count = reply_count;
		this.rp_id = rp_id;
		this.title = title;
		this.type = type;
		this.uid = uid;
		this.work = work;
		this.character = character;
		this.cp_id = cp_id;
	}
	/**
	 * Leaves every field null, for code that builds the item field by field through the setters.
	 */
	public ZanListItem() {
	}
	
	public String getCp_id() {
		return cp_id;
	}
	public void setCp_id(String cp_id) {
		this.cp_id = cp_id;
	}
	public String getWork() {
		return work;
	}
	public void setWork(String work) {
		this.work = work;
	}
	public String getCharacter() {
		return character;
	}
	public void setCharacter(String character) {
		this.character = character;
	}
	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	public String getDp_id() {
		return dp_id;
	}
	public void setDp_id(String dp_id) {
		this.dp_id = dp_id;
	}
	public String getImg_src() {
		return img_src;
	}
	public void setImg_src(String img_src) {
		this.img_src = img_src;
	}
	public String getPic_num() {
		return pic_num;
	}
	public void setPic_num(String pic_num) {
		this.pic_num = pic_num;
	}
	public String getReply_count() {
		return reply_count;
	}
	public void setReply_count(String reply_count) {
		this.reply_count = reply_count;
	}
	public String getRp_id() {
		return rp_id;
	}
	public void setRp_id(String rp_id) {
		this.rp_id = rp_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	/**
	 * uname, avatar, plain, ud_id and tl_id have no constructor parameter, so on an item built by
	 * either constructor their getters return null unless the matching setter has run.
	 */
	public String getUname() {
		return uname;
	}
	public String getAvatar() {
		return avatar;
	}
	/**
	 * Like every setter here, stores the argument as given, accepting null or an empty string
	 * without checks.
	 */
	public void setUname(String uname) {
		this.uname = uname;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getPlain() {
		return plain;
	}
	public void setPlain(String plain) {
		this.plain = plain;
	}
	public String getUd_id() {
		return ud_id;
	}
	public void setUd_id(String ud_id) {
		this.ud_id = ud_id;
	}
	public String getTl_id() {
		return tl_id;
	}
	public void setTl_id(String tl_id) {
		this.tl_id = tl_id;
	}
	
	
}
