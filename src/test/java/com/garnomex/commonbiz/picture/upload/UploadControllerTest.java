/*
 * Each test supplies the chain's steps as lambdas that record their own name in steps and answer
 * at once. A listener records each callback it gets in the same list, so the order of the whole
 * run reads off one string. Because every lambda calls back synchronously, start has run the chain
 * through before the assertion.
 */
package com.garnomex.commonbiz.picture.upload;

import static org.junit.Assert.assertEquals;

import com.garnomex.commonbiz.picture.upload.add.AddPictureUploader;
import com.garnomex.commonbiz.picture.upload.task.UploadResult2;
import com.garnomex.commonbiz.picture.upload.task.Uploader;
import com.garnomex.commonbiz.picture.upload.token.TokenData;
import com.garnomex.commonbiz.picture.upload.token.TokenFetcher;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture upload runs token, upload, add in turn, telling the listener each step; a failed token
 * ends the chain before any upload.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadControllerTest {
    /**
     * A field rather than a local, so both the step lambdas and the listener's anonymous class can
     * append to it.
     */
    private final List<String> steps = new ArrayList<>();

    @Test
    public void tokenThenUploadThenAdd() {
        TokenFetcher fetcher = callback -> { steps.add("fetch"); callback.onSuccess(new TokenData()); };
        Uploader uploader = (token, callback) -> { steps.add("upload"); callback.onSuccess(new UploadResult2(new JSONObject())); };
        AddPictureUploader add = (result, callback) -> { steps.add("add"); callback.onSuccess("https://127.0.0.1/p.jpg"); };

        UploadController.create(fetcher, uploader, add).setListener(listener()).start();

        // Each step's own entry comes before the listener's: fetch then token, upload then
        // uploaded, add then added with the url the add step returned.
        assertEquals("[fetch, token, upload, uploaded, add, added https://127.0.0.1/p.jpg]", steps.toString());
    }

    @Test
    public void aTokenFailureStopsTheChain() {
        // The token fetch fails at once with code 401; the uploader would record upload if it were
        // reached.
        TokenFetcher fetcher = callback -> callback.onError(new PictureException(401, "no token"));
        Uploader uploader = (token, callback) -> steps.add("upload");

        // This create overload takes no add step.
        UploadController.create(fetcher, uploader).setListener(listener()).start();

        // Only the error is recorded: there is no fetch entry because this fetcher records
        // nothing, and no upload entry.
        assertEquals("[error 401]", steps.toString());
    }

    private UploadCallbackAdapter listener() {
        return new UploadCallbackAdapter() {
            @Override
            public void onSuccess(TokenData data) { steps.add("token"); }

            @Override
            public void onSuccess(UploadResult2 result) { steps.add("uploaded"); }

            @Override
            public void onSuccess(String url) { steps.add("added " + url); }

            @Override
            public void handleError(PictureException error) { steps.add("error " + error.getCode()); }
        };
    }
}
