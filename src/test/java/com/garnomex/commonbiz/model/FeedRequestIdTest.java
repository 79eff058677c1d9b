package com.garnomex.commonbiz.model;

import static org.junit.Assert.assertEquals;

import com.garnomex.lib.base.utils.BCYGson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A feed page as the network layer parses it: the request id given to the page reaches each feed
 * and each user recommended inside a feed, so their events name the request they came from.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedRequestIdTest {

    @Test
    public void pageRequestIdReachesFeedsAndRecommendedUsers() {
        FeedResponseData page = BCYGson.get().fromJson("{\"data\":["
                + "{\"tl_type\":\"user_recommend\",\"user_recommend\":[{\"uid\":\"11\"},{\"uid\":\"12\"}]},"
                + "{\"tl_type\":\"item\"}]}", FeedResponseData.class);

        page.setRequestID("req-7");

        assertEquals("req-7", page.feedList.get(0).getRequestID());
        assertEquals("req-7", page.feedList.get(1).getRequestID());
        assertEquals(2, page.feedList.get(0).getUser_recommend().size());
        for (RecommendUser user : page.feedList.get(0).getUser_recommend()) {
            assertEquals("req-7", user.getRequestID());
        }
    }
}
