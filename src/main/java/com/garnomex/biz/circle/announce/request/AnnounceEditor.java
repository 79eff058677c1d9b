/*
 * Contract for saving an announcement's content under an id and trade id.
 */
package com.garnomex.biz.circle.announce.request;

public interface AnnounceEditor {
    void updateAnnounce(long id, String content, String tradeId);
}
