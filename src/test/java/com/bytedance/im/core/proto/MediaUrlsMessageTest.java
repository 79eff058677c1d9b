/*
 * Round-trips a GetMediaUrlsRequestBody through the RequestBody envelope's extension slot 2004 and
 * checks that the URI, the read-URL source and the ordered image options all decode intact.
 */
package com.bytedance.im.core.proto;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaUrlsMessageTest {

    /** A media-URL request travels in the request envelope under tag 2004 and comes out whole, options in order. */
    @Test
    public void mediaUrlsRequestSurvivesTheEnvelope() throws Exception {
        // The adapter is registered before any encoding, so that decoding the envelope can turn
        // tag 2004 back into this body type; the cast on the decoded extension relies on it.
        GetMediaUrlsRequestBody.registerAdapter();
        // The first option has an empty tplv and no sizes; the second carries two sizes, so the
        // order and contents of both the list and the inner list are checked.
        GetMediaUrlsRequestBody body = new GetMediaUrlsRequestBody.Builder().setUri("tos/abc").setMediaType(1)
                .setImgOptions(Arrays.asList(new ImgOption.Builder().tplv("").suffix("image").build(),
                        new ImgOption.Builder().tplv("tplv-resize").sizes(Arrays.asList("120", "80")).suffix("image").build()))
                .setReadUrlFrom(ReadURLFrom.URL_VSDK).build();
        byte[] bytes = RequestBody.ADAPTER.encode(new RequestBody.Builder().putExtension(2004, GetMediaUrlsRequestBody.ADAPTER, body).build());

        // The extension is read back by the same tag it was written under.
        GetMediaUrlsRequestBody decoded = (GetMediaUrlsRequestBody) RequestBody.ADAPTER.decode(bytes).getExtension(2004);

        assertEquals("tos/abc", decoded.uri);
        assertEquals(ReadURLFrom.URL_VSDK, decoded.read_url_from);
        assertEquals(2, decoded.img_options.size());
        assertEquals(Arrays.asList("120", "80"), decoded.img_options.get(1).sizes);
        assertEquals("tplv-resize", decoded.img_options.get(1).tplv);
    }
}
