/*
 * Mutable record of thirty strings, filled by the thirty-argument constructor in declaration order
 * or through the setters. Every value, including counts and flags, stays text, and nothing is
 * parsed, checked or defaulted.
 */
package de.greenrobot.daoexample.model;

public class Ground {

	// 地列表实体
	private String tl_id;
	/**
	 * The o-prefixed fields ouid, oUName and oHeadAddress are stored apart from uid, uName and
	 * headAddress, and no accessor copies one into the other.
	 */
	private String uid;
	private String ouid;
	private String otype;
	/**
	 * otype_data sits beside otype as a free string; nothing here keeps the two consistent.
	 */
	private String otype_data;
	private String pushtime;
	private String rp_id;
	private String dp_id;
	private String cp_id;
	private String type;
	private String work;
	private String character;
	private String title;
	private String octime;
	private String contentAddress;
	private String intro;
	/**
	 * commentNum, likeNum, videoNum and picNum are strings, so a caller adding or comparing them
	 * must parse them first and handle null or non-numeric text.
	 */
	private String commentNum;
	private String likeNum;
	private String videoNum;
	private String picNum;
	/**
	 * haveDing through hideAdmin are strings as well; code testing them must compare the text,
	 * since nothing here turns them into booleans.
	 */
	private String haveDing;
	private String haveRecommend;
	private String needLogin;
	private String needFans;
	private String followState;
	private String hideAdmin;
	private String uName;
	private String oUName;
	private String headAddress;
	private String oHeadAddress;

	/**
	 * Thirty positional string arguments: a swapped pair compiles and is stored silently, so call
	 * sites must follow the declaration order exactly.
	 */
	public Ground(String tl_id, String uid, String ouid, String otype,
			String otype_data, String pushtime, String rp_id, String dp_id,
			String cp_id, String type, String work, String character,
			String title, String octime, String contentAddress, String intro,
			String commentNum, String likeNum, String videoNum, String picNum,
			String haveDing, String haveRecommend, String needLogin,
			String needFans, String followState, String hideAdmin, String uName,
			String oUName, String headAddress, String oHeadAddress) {
		super();
		this.tl_id = tl_id;
		this.uid = uid;
		this.ouid = ouid;
		this.otype = otype;
		this.otype_data = otype_data;
		this.pushtime = pushtime;
		this.rp_id = rp_id;
		this.dp_id = dp_id;
		this.cp_id = cp_id;
		this.type = type;
		this.work = work;
		this.character = character;
		this.title = title;
		this.octime = octime;
		this.contentAddress = contentAddress;
		this.intro = intro;
		this.commentNum = commentNum;
		this.likeNum = likeNum;
		this.videoNum = videoNum;
		this.picNum = picNum;
		this.haveDing = haveDing;
		this.haveRecommend = haveRecommend;
		this.needLogin = needLogin;
		this.needFans = needFans;
		this.followState = followState;
		this.hideAdmin = hideAdmin;
		this.uName = uName;
		this.oUName = oUName;
		this.headAddress = headAddress;
		this.oHeadAddress = oHeadAddress;
	}

	/**
	 * Leaves all thirty fields null.
	 */
	public Ground() {
		super();
	}

	/**
	 * Each getter returns the stored reference and each setter replaces it, with no null or format
	 * check.
	 */
	public String getTl_id() {
		return tl_id;
	}

	public void setTl_id(String tl_id) {
		this.tl_id = tl_id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getOuid() {
		return ouid;
	}

	public void setOuid(String ouid) {
		this.ouid = ouid;
	}

	public String getOtype() {
		return otype;
	}

	public void setOtype(String otype) {
		this.otype = otype;
	}

	public String getOtype_data() {
		return otype_data;
	}

	public void setOtype_data(String otype_data) {
		this.otype_data = otype_data;
	}

	public String getPushtime() {
		return pushtime;
	}

	public void setPushtime(String pushtime) {
		this.pushtime = pushtime;
	}

	public String getRp_id() {
		return rp_id;
	}

	public void setRp_id(String rp_id) {
		this.rp_id = rp_id;
	}

	public String getDp_id() {
		return dp_id;
	}

	public void setDp_id(String dp_id) {
		this.dp_id = dp_id;
	}

	public String getCp_id() {
		return cp_id;
	}

	public void setCp_id(String cp_id) {
		this.cp_id = cp_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * octime has no unprefixed ctime partner in this class, unlike ouid, oUName and oHeadAddress.
	 */
	public String getOctime() {
		return octime;
	}

	public void setOctime(String octime) {
		this.octime = octime;
	}

	public String getContentAddress() {
		return contentAddress;
	}

	public void setContentAddress(String contentAddress) {
		this.contentAddress = contentAddress;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	/**
	 * Returned as stored, so an unset like count is null rather than 0.
	 */
	public String getLikeNum() {
		return likeNum;
	}

	public void setLikeNum(String likeNum) {
		this.likeNum = likeNum;
	}

	public String getVideoNum() {
		return videoNum;
	}

	public void setVideoNum(String videoNum) {
		this.videoNum = videoNum;
	}

	public String getPicNum() {
		return picNum;
	}

	public void setPicNum(String picNum) {
		this.picNum = picNum;
	}

	/**
	 * Returns exactly the text that was stored, or null if it was never set.
	 */
	public String getHaveDing() {
		return haveDing;
	}

	public void setHaveDing(String haveDing) {
		this.haveDing = haveDing;
	}

	public String getHaveRecommend() {
		return haveRecommend;
	}

	public void setHaveRecommend(String haveRecommend) {
		this.haveRecommend = haveRecommend;
	}

	public String getNeedLogin() {
		return needLogin;
	}

	public void setNeedLogin(String needLogin) {
		this.needLogin = needLogin;
	}

	public String getNeedFans() {
		return needFans;
	}

	public void setNeedFans(String needFans) {
		this.needFans = needFans;
	}

	public String getFollowState() {
		return followState;
	}

	public void setFollowState(String followState) {
		this.followState = followState;
	}

	public String getHideAdmin() {
		return hideAdmin;
	}

	public void setHideAdmin(String hideAdmin) {
		this.hideAdmin = hideAdmin;
	}

	/**
	 * getUName and getOUName read two separate fields; setting one never changes the other.
	 */
	public String getUName() {
		return uName;
	}

	public void setUName(String uName) {
		this.uName = uName;
	}

	public String getOUName() {
		return oUName;
	}

	public void setOUName(String oUName) {
		this.oUName = oUName;
	}

	public String getHeadAddress() {
		return headAddress;
	}

	public void setHeadAddress(String headAddress) {
		this.headAddress = headAddress;
	}

	/**
	 * Like every other accessor here, it touches only its own field; setOHeadAddress accepts null
	 * without complaint.
	 */
	public String getOHeadAddress() {
		return oHeadAddress;
	}

	public void setOHeadAddress(String oHeadAddress) {
		this.oHeadAddress = oHeadAddress;
	}

}
