/*
 * Mutable record of fourteen strings with the same fields and order as CosBest, filled either
 * through the fourteen-argument constructor or through the setters. No value is parsed or
 * validated, and the type is independent of CosBest, so converting between them means copying
 * field by field.
 */
package de.greenrobot.daoexample.model;

public class CosTrailer {
				private String uid;
				private String rp_id;
				private String dp_id;
				private String cp_id;
				private String work;
				private String character;
				private String title;
				private String ctime;
				private String contentAddress;
				/**
				 * commentNum, videoNum and picNum hold counts as text; callers doing arithmetic
				 * must parse them and cope with null or non-numeric values.
				 */
				private String commentNum;
				private String videoNum;
				private String picNum;				
				private String uName;				
				private String headAddress;
				
				/**
				 * Every field stays null until set.
				 */
				public CosTrailer()
				{
					super();
				}
				/**
				 * Arguments follow declaration order from uid to headAddress; since all are
				 * strings, the compiler cannot catch two arguments given in the wrong order.
				 */
				public CosTrailer(String uid, String rp_id, String dp_id,
						String cp_id, String work, String character,
						String title, String ctime, String contentAddress,
						String commentNum, String videoNum, String picNum,
						String uName, String headAddress) {
					super();
					this.uid = uid;
					this.rp_id = rp_id;
					this.dp_id = dp_id;
					this.cp_id = cp_id;
					this.work = work;
					this.character = character;
					this.title = title;
					this.ctime = ctime;
					this.contentAddress = contentAddress;
					this.commentNum = commentNum;
					this.videoNum = videoNum;
					this.picNum = picNum;
					this.uName = uName;
					this.headAddress = headAddress;
				}

				/**
				 * Getters hand back the stored reference and setters replace it; nothing checks
				 * for null or format.
				 */
				public String getUid() {
					return uid;
				}

				public void setUid(String uid) {
					this.uid = uid;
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

				public String getCtime() {
					return ctime;
				}

				public void setCtime(String ctime) {
					this.ctime = ctime;
				}

				public String getContentAddress() {
					return contentAddress;
				}

				public void setContentAddress(String contentAddress) {
					this.contentAddress = contentAddress;
				}

				/**
				 * An unset count is returned as null, not as 0 or an empty string.
				 */
				public String getCommentNum() {
					return commentNum;
				}

				public void setCommentNum(String commentNum) {
					this.commentNum = commentNum;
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

				public String getUName() {
					return uName;
				}

				/**
				 * setUName writes the uName field even though its parameter is spelled uname.
				 */
				public void setUName(String uname) {
					this.uName = uname;
				}

				public String getHeadAddress() {
					return headAddress;
				}

				public void setHeadAddress(String headAddress) {
					this.headAddress = headAddress;
				}				
}
