/*
 * Serializable record of one comment: eight strings, a count, a boxed flag and a role list, set
 * through either constructor or the setters, with no checks or conversions.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Comment implements Serializable {
	private String id;

	private String content;

	/**
	 * cTime and ctime are two separate fields: getcTime/setcTime and getCtime/setCtime reach
	 * different values, and only the eleven-argument constructor sets ctime.
	 */
	private String cTime;

	private String type;

	private String replayedContent;

	private String uid;

	private String userName;

	private String headAddress;

	private String ctime;
	/**
	 * Starts at 0, and have_ding starts at false, when the no-argument or eight-argument
	 * constructor is used.
	 */
	private int ding_num;

	/**
	 * Boxed, so the eleven-argument constructor or setHave_ding can store null, and callers that
	 * unbox getHave_ding must allow for that.
	 */
	private Boolean have_ding=false;


	public Comment() {
	}


	/**
	 * Leaves ctime null, ding_num 0, have_ding false and roles an empty list.
	 */
	public Comment(String id, String content, String cTime, String type,
                   String replayedContent, String uid, String userName,
                   String headAddress) {
		super();
		this.id = id;
		this.content = content;
		this.cTime = cTime;
		this.type = type;
		this.replayedContent = replayedContent;
		this.uid = uid;
		this.userName = userName;
		this.headAddress = headAddress;
	}

	public Comment(String id, String content, String cTime, String type,
                   String replayedContent, String uid, String userName,
                   String headAddress, String ctime, int ding_num, Boolean have_ding) {
		super();
		this.id = id;
		this.content = content;
		this.cTime = cTime;
		this.type = type;
		this.replayedContent = replayedContent;
		this.uid = uid;
		this.userName = userName;
		this.headAddress = headAddress;
		this.ctime = ctime;
		this.ding_num = ding_num;
		this.have_ding = have_ding;
	}
	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getcTime() {
		return cTime;
	}

	public String getType() {
		return type;
	}

	public String getReplayedContent() {
		return replayedContent;
	}

	public String getUid() {
		return uid;
	}

	public String getUserName() {
		return userName;
	}

	public String getHeadAddress() {
		return headAddress;
	}

	public String getCtime() {
		return ctime;
	}

	public int getDing_num() {
		return ding_num;
	}

	public Boolean getHave_ding() {
		return have_ding;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setcTime(String cTime) {
		this.cTime = cTime;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setReplayedContent(String replayedContent) {
		this.replayedContent = replayedContent;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setHeadAddress(String headAddress) {
		this.headAddress = headAddress;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public void setDing_num(int ding_num) {
		this.ding_num = ding_num;
	}

	public void setHave_ding(Boolean have_ding) {
		this.have_ding = have_ding;
	}

	/**
	 * Starts as an empty ArrayList, so getRoles returns non-null until setRoles replaces it,
	 * possibly with null. The list itself is returned, so a caller's changes show up in this
	 * Comment. Serializing a Comment needs every Role it holds to be Serializable.
	 */
	private List<Role> roles = new ArrayList<>();

	public List<Role> getRoles() {
		return roles;
	}

	public void setRoles(List<Role> roles) {
		this.roles = roles;
	}
}
