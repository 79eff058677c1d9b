/*
 * Holds one timeline entry in nine private String fields plus a Detail reference. Serializing an
 * entry fails unless detail is null or is itself serializable.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;

/**
 * 新时间轴接口
 */
public class NewTimeLine implements Serializable{
    private String uid;
    private String uname;
    private String avatar;
    private String tl_id;
    private String ouid;
    private String ouname;
    private String ctime;
    private String otype;
    private String otype_data;
    private Detail detail;    // 对应时间轴接口中的detail
}
