/*
 * Mutable holder for four strings, filled either all at once through the four-argument constructor
 * or field by field through the setters; nothing is checked or converted.
 */
package de.greenrobot.daoexample.model;

public class BannerItem {
	private String cover_link;//图片路径
	private String intro;//简介
	private String special_id;//专题id
	private String title;//专题名称
	
	/**
	 * Arguments go in the order cover_link, intro, special_id, title; the no-argument constructor
	 * leaves all four null.
	 */
	public BannerItem(String cover_link, String intro, String special_id,
			String title) {
		super();
		this.cover_link = cover_link;
		this.intro = intro;
		this.special_id = special_id;
		this.title = title;
	}
	public BannerItem() {
		super();
	}
	public String getCover_link() {
		return cover_link;
	}
	public void setCover_link(String cover_link) {
		this.cover_link = cover_link;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getSpecial_id() {
		return special_id;
	}
	public void setSpecial_id(String special_id) {
		this.special_id = special_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
