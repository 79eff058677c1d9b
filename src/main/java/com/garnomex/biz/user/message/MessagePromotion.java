package com.garnomex.biz.user.message;

/**
 * One promotion of the message page, as the message API's ad-info call lists them; the app reads
 * no field of it.
 */
public class MessagePromotion {
}
