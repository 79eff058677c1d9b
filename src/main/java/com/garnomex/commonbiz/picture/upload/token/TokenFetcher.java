/*
 * Asynchronous contract for obtaining TokenData, with the outcome reported through
 * TokenFetchCallback as data or a PictureException.
 */
package com.garnomex.commonbiz.picture.upload.token;

import com.garnomex.commonbiz.picture.upload.PictureException;

public interface TokenFetcher {

    /**
     * fetch token
     */
    void fetch(TokenFetchCallback callback);

    public interface TokenFetchCallback {
        void onSuccess(TokenData response);
        void onError(PictureException e);
    }
}
