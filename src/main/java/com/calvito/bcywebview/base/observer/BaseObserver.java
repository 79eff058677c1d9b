/*
 * Broadcasts integer event codes to registered watchers across the app. Components register a
 * BaseWatcher under their class on the shared instance from getInstance. Any notifyWatchers call
 * then passes the code, an optional sender class name and an optional payload to every registered
 * watcher. Watchers live in a concurrent map keyed by class name, so other threads can add and
 * remove them while a notification is iterating. Each method first offers the call to PatchProxy
 * and skips its own body when the proxy result reports isSupported.
 */
package com.calvito.bcywebview.base.observer;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BaseObserver {

	/**
	 * Event codes passed as the operation argument. Watchers compare against these values, so a
	 * new code must not reuse a number already listed here.
	 */
	public static final int COMMENT_EVENT = 100;
	public static final int LIKE_EVENT = 101;
	public static final int RECOMMEND_EVENT = 102;
	public static final int FOLLOW_EVENT = 103;
	public static final int UNFOLLOW_EVENT = 104;
	public static final int MESSAGE_EVENT = 105;
	public static final int MAINSETTING_EVENT = 106;
	public static final int MAINSETTING_NOTICE_EVENT = 107;
	public static final int MAINSETTING_UNNOTICE_EVENT = 108;
	public static final int COMMENT_REFRESH_EVENT = 110;
	public static final int USER_DATA_CHANGE_EVENT = 111;
	public static final int USER_NEED_RECOMMEND_EVENT = 112;
	public static final int GROUP_COUNT_CLEAR = 113;
	public static final int TEAM_FOCUSED_CLEAR = 115;
	public static final int FOLLOW_EVENT_REFRESH = 120;
	public static final int DELETE_EVENT = 121;
	public static final int FINISH_EVENT = 122;
	public static final int CHARGE_EVENT = 123;
	public static final int SHARE_EVENT = 124;
	public static final int CHARGE_RANK = 125;
	public static final int DELELE_COMMENT_EVENT = 126;
	public static final int DELELE_REPLY_EVENT = 180;
	public static final int NOVEL_GO_INDEX = 186;
	public static final int NOVEL_DO_BOOK = 181;
	public static final int NOVEL_DONOT_BOOK = 182;
	public static final int NOVEL_GO_NEXT = 183;
	public static final int NOVEL_GO_PRE = 184;
	public static final int LIGHT = 185;
	public static final int Collection_GO_NEXT = 188;
	public static final int Collection_GO_PRE = 187;
	public static final int TAKE_PHOTO = 190;
	public static final int PHOTO_PERVIEW = 191;
	public static final int PHOTO_SELECT = 192;
	public static final int CHANGE_NUM = 193;
	public static final int ASK_REFRESH = 201;
	public static final int REPORT_SUCCESS = 202;
	public static final int RANK_REFREASH = 203;
	public static final int VIDEO_PLAY = 300;
	public static final int VIDEO_PAUSE = 301;

	public static final int GO_PERSON = 129;
	public static final int COPY = 130;
	public static final int CHANNAL_GODISCUSS = 131;

	public static final int USER_FOLLOW = 1003;
	public static final int USER_UNFOLLOW = 1004;

	public static final int CITY_CILICK = 140;

	public static final int COMPELATE = 150;
	public static final int CIRCLE_GODISCUSS = 151;
	public static final int CIRCLE_GOGOODS = 152;
	public static final int CIRCLE_GONEWEST = 153;
	public static final int CIRCLE_GOTOPUSER = 154;
	public static final int REFRESH_PERSON = 155;
	public static final int GOTO_TABCIRCLE = 157;
	public static final int CIRCLE_GOTOPUSER_INNER = 158;
	public static final int CIRCLE_MOSTZAN_INNER = 159;

	public static final int DOUBLE_CLICK_LIKE = 1104;

	public static final int SHARE_EVENT_QQ = 1241;
	public static final int SHARE_EVENT_QZONE = 1242;
	public static final int SHARE_EVENT_WEIBO = 1243;
	public static final int SHARE_EVENT_WEIXIN = 1244;
	public static final int SHARE_EVENT_MEMONET = 1245;

	public static final int FOCUS_USER_HAS_POST = 501;
	public static final int DELETE_DOWNLOAD_ITEM = 601;



	// 小说
	public static final int NOVEL_ANALYSIS = 701;
	public static final int NOVEL_FORMART_STATUS = 702;
	public static final int NOVEL_EDIT_FOCUS = 703;
	public static final int NOVEL_CONTENT_REFRESH = 704;
	public static final int NOVEL_CHECK_BACK = 706;
	public static final int NOVEL_AUTO_SAVE = 708;
	public static final int NOVEL_AUTO_SAVE_FINISH = 709;
	public static final int NOVEL_GET_IMAGE_COUNT = 710;
	public static final int NOVEL_DELETE_IMAGE = 711;
	public static final int NOVEL_GET_LENGTH = 707;
	public static final int NOVEL_INSERT_SAY = 712;


	public static final int DRAFT_DELETE_ALL = 801;
	public static final int CHANGE_PAY_METHOD = 901;


	// 弹幕
	public static final int  SHOW_DANMAKU_INPUT = 302;
    /**
     * Hotfix redirect handed to PatchProxy at the top of each method; a supported proxy result
     * replaces the method's body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Lazily created shared instance. It is volatile so the double-checked locking in getInstance
     * publishes a fully built object to other threads.
     */
    private static volatile BaseObserver myOb = null;

    /**
     * Keyed by class name, so each class holds at most one watcher; a second addWatcher for the
     * same class replaces the first.
     */
    private Map<String , BaseWatcher> list;


	public BaseObserver(){
	    list = new ConcurrentHashMap<>();
    }

    /**
     * Rechecks for null under the class lock, so two threads that both pass the first test still
     * build only one instance.
     */
    public static BaseObserver getInstance(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 81);
        if (result.isSupported) {
            return (BaseObserver) result.result;
        }
		if(null == myOb){
			synchronized (BaseObserver.class) {
				if(null == myOb){
					myOb = new BaseObserver();
				}
			}
		}
		return myOb;
	}

    /**
     * ConcurrentHashMap rejects a null value, so a null wa throws instead of being stored.
     */
    public void addWatcher(Class className ,final BaseWatcher wa){
        if (PatchProxy.proxy(new Object[]{className, wa}, this, changeQuickRedirect, false, 80).isSupported) {
            return;
        }
        list.put(className.getName() ,wa);
    }


    /**
     * Removing a class that was never registered does nothing.
     */
    public void removeWatcher(Class className){
        if (PatchProxy.proxy(new Object[]{className}, this, changeQuickRedirect, false, 84).isSupported) {
            return;
        }
        list.remove(className.getName());
    }


    public void notifyWatchers(int Operation){
        if (PatchProxy.proxy(new Object[]{new Integer(Operation)}, this, changeQuickRedirect, false, 79).isSupported) {
            return;
        }
    	// The null literal selects the String overload over the Object one, because String is more
    	// specific. The call therefore reaches the three-argument form with both sender and data
    	// null.
    	notifyWatchers(Operation, null);
    }


    public void notifyWatchers(int Operation , String orginClassName ){
        if (PatchProxy.proxy(new Object[]{new Integer(Operation), orginClassName}, this, changeQuickRedirect, false, 82).isSupported) {
            return;
        }
    	notifyWatchers(Operation, orginClassName, null);
    }
    public void notifyWatchers(int Operation , Object data ){
        if (PatchProxy.proxy(new Object[]{new Integer(Operation), data}, this, changeQuickRedirect, false, 83).isSupported) {
            return;
        }
    	notifyWatchers(Operation, null, data);
    }

    public void notifyWatchers(int Operation , String orginClassName ,Object data){
        if (PatchProxy.proxy(new Object[]{new Integer(Operation), orginClassName, data}, this, changeQuickRedirect, false, 85).isSupported) {
            return;
        }
        // values() is a live view with a weakly consistent iterator. Watchers added or removed
        // during dispatch raise no ConcurrentModificationException and may or may not be called in
        // this round.
        Collection<BaseWatcher> col = list.values();
        for( BaseWatcher watcher : col){
            // Runs on the caller's thread in map order, not registration order. An exception
            // thrown by one watcher stops delivery to the rest.
            watcher.onEventHappen(Operation , orginClassName, data);
        }
    }
}
