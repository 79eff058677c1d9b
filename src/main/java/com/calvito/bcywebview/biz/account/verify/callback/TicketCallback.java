package com.calvito.bcywebview.biz.account.verify.callback;

/**
 * Gets the ticket a solved captcha gave, which the account request is sent again with.
 */
public interface TicketCallback {
    void onTicket(String ticket);
}
