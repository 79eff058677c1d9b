/*
 * Tests the upload-token messages at the wire level. A response body encoded on its own must
 * decode through the adapter that ResponseBody's envelope registry holds under 2003. A request
 * holding an enum number the code does not know must still re-encode to its original bytes.
 */
package com.bytedance.im.core.proto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.squareup.wire.ProtoAdapter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadTokenMessageTest {

    @Test
    @SuppressWarnings("unchecked")
    public void responseBodyEncodedAndDecodedThroughTheEnvelopeRegistry() throws Exception {
        // The repeated "h1" host checks that the list keeps duplicates rather than collapsing
        // them.
        GetUploadTokenResponseBody body = new GetUploadTokenResponseBody.Builder()
                .setAccessKey("ak").setHosts(Arrays.asList("h1", "h1")).setToken("t")
                .setTokenType(MediaTokenType.VSDK).setSpaceName("space").buildBody();
        byte[] bytes = GetUploadTokenResponseBody.ADAPTER.encode(body);

        // The registry hands back an untyped adapter, hence the unchecked cast and the suppressed
        // warning.
        ProtoAdapter<GetUploadTokenResponseBody> adapter =
                (ProtoAdapter<GetUploadTokenResponseBody>) ResponseBody.BodyAdapter.extensionAdapters.get(2003);
        GetUploadTokenResponseBody decoded = adapter.decode(bytes);

        assertEquals("ak", decoded.access_key);
        assertEquals(Arrays.asList("h1", "h1"), decoded.hosts);
        assertEquals(MediaTokenType.VSDK, decoded.token_type);
        assertEquals("space", decoded.space_name);
        // service_id was never set, so it decodes as null.
        assertNull(decoded.service_id);
    }

    @Test
    public void unknownTokenTypeIsKeptAndSentAgain() throws Exception {
        byte[] wire = {0x0a, 0x01, 'v', 0x10, 0x63}; // vsdk_version "v", token_type 99
        GetUploadTokenRequestBody decoded = GetUploadTokenRequestBody.ADAPTER.decode(wire);

        assertEquals("v", decoded.vsdk_version);
        // Token type 99 matches no known enum constant, so the field reads as null. The following
        // assertion shows the 99 is still kept, because the message encodes back to the same five
        // bytes.
        assertNull(decoded.token_type);
        assertArrayEquals(wire, GetUploadTokenRequestBody.ADAPTER.encode(decoded));
    }
}
