/*
 * Collects the link trail of one page into a StayPageLinkObject and uploads it as a stay_page_link
 * event. addItemId grows the buffered item list and merges consecutive visits to the same item.
 * end or startOrSend turns that list into summary fields and hands the object to AppLogger. The
 * list is cleared right away when there is nothing to report, and otherwise only after the upload
 * callback runs.
 */
package com.calvito.bcywebview.base.applog.logobject.stay;

import android.text.TextUtils;

import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.utils.string.StringUtils2;
import com.garnomex.commonbiz.model.ChannelInfo;
import com.garnomex.lib.base.utils.BCYGson;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

public class StayLinkManager {

    public static ChangeQuickRedirect changeQuickRedirect;

    private StayPageLinkObject stayPageLinkObject;

    public StayLinkManager(String source_page) {
        this(source_page, null);
    }

    /**
     * The page name and channel fields are fixed at construction; a null channel leaves the
     * channel fields unset.
     */
    public StayLinkManager(String source_page, ChannelInfo channelInfo) {
        stayPageLinkObject = new StayPageLinkObject();
        stayPageLinkObject.setCurrent_page(source_page);
        stayPageLinkObject.setChannelInfo(channelInfo);
    }

    public void startOrSend() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 149, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 149, new Class[0], Void.TYPE);
            return;
        }
        // Sends only when items are buffered, so a call with an empty list does nothing.
        if (!stayPageLinkObject.getItemList().isEmpty()) {
            end();
        }
    }

    public void end() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 150, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 150, new Class[0], Void.TYPE);
            return;
        }
        // Worked example: entries A with stay time 3000 and B with 2000 give stay_time_all 5000,
        // link_cnt 2 and item_id_first A, with A's request id copied onto the page object.
        List<LinkItem> tempLinkList = stayPageLinkObject.getItemList();
        long stay_time_all = 0;
        for (int i = 0; i < tempLinkList.size(); i++) {
            if (i == 0) {
                stayPageLinkObject.setRequestID(tempLinkList.get(i).getRequestID());
                stayPageLinkObject.setItem_id_first(tempLinkList.get(i).getItem_id());
            }
            stay_time_all += tempLinkList.get(i).getStay_time();
        }
        stayPageLinkObject.setStay_time_all(stay_time_all);
        stayPageLinkObject.setLink_cnt(tempLinkList.size());
        String link_list = BCYGson.get().toJson(tempLinkList);
        stayPageLinkObject.setLink_list(link_list);
        // An empty first item id means nothing is uploaded and the list is just cleared. Otherwise
        // the list is kept until AppLogger runs the callback, so items added in the meantime are
        // cleared along with it.
        if (TextUtils.isEmpty(stayPageLinkObject.getItem_id_first())) {
            stayPageLinkObject.getItemList().clear();
        } else {
            AppLogger.upload("stay_page_link", stayPageLinkObject, () -> stayPageLinkObject.getItemList().clear());
        }
    }

    public void addItemId(LinkItem item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, 151, new Class[]{LinkItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false, 151, new Class[]{LinkItem.class}, Void.TYPE);
            return;
        }
        List<LinkItem> list = stayPageLinkObject.getItemList();
        if (list != null) {
            // Only the last entry is compared: adding A 1000, A 500, B 200, then A 100 gives A at
            // position 1 with 1500, B at 2 with 200, and A again at 3 with 100.
            if (stayPageLinkObject.getItemList().size() > 0) {
                LinkItem linkItem = stayPageLinkObject.getItemList().get(list.size() - 1);
                // When both id and type match, the incoming item is not stored; only its stay time
                // is added to the last entry.
                if (StringUtils2.equalsSafe(linkItem.getItem_id(), item.getItem_id()) && StringUtils2.equalsSafe(linkItem.getItem_type(), item.getItem_type())) {
                    linkItem.setStay_time(linkItem.getStay_time() + item.getStay_time());
                } else {
                    item.setLink_position(stayPageLinkObject.getItemList().size() + 1);
                    stayPageLinkObject.getItemList().add(item);
                }
            } else {
                item.setLink_position(stayPageLinkObject.getItemList().size() + 1);
                stayPageLinkObject.getItemList().add(item);
            }

        }
    }
}
