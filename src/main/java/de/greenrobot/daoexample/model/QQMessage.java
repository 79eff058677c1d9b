/*
 * Holds four public, unvalidated string fields of QQ account data.
 */
package de.greenrobot.daoexample.model;

public class QQMessage {

    public String unid;
    public String qqToken; //验证token
    public String qqName;
    public String expires; //过期时间
}
