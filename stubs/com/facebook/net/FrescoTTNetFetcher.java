package com.facebook.net;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for the vendor's Fresco network fetcher over its network stack (not served by any
 * registry): downloads the fetch state's URI with the served HTTP client and hands the body to Fresco;
 * a cancelled request cancels the call.
 */
public class FrescoTTNetFetcher extends BaseNetworkFetcher<FrescoTTNetFetcher.TTNetFetchState> {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static class TTNetFetchState extends FetchState {
        public TTNetFetchState(Consumer<EncodedImage> consumer, ProducerContext producerContext) {
            super(consumer, producerContext);
        }
    }

    @Override
    public TTNetFetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext producerContext) {
        return new TTNetFetchState(consumer, producerContext);
    }

    @Override
    public void fetch(TTNetFetchState fetchState, final NetworkFetcher.Callback callback) {
        final Call call = CLIENT.newCall(new Request.Builder().url(fetchState.getUri().toString()).get().build());
        fetchState.getContext().addCallbacks(new BaseProducerContextCallbacks() {
            @Override
            public void onCancellationRequested() {
                call.cancel();
            }
        });
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (c.isCanceled()) {
                    callback.onCancellation();
                } else {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        callback.onFailure(new IOException("HTTP " + response.code() + " for " + c.request().url()));
                        return;
                    }
                    callback.onResponse(body.byteStream(), (int) body.contentLength());
                } catch (Exception e) {
                    callback.onFailure(e);
                }
            }
        });
    }
}
