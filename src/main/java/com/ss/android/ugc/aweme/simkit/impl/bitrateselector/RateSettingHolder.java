/*
 * Supplies the rate settings used for bitrate selection, resolved through a fallback chain: the
 * common config's live response, then the config's default response, then a region-specific
 * bundled JSON asset parsed with Gson. The live result and the fallback result are cached in
 * separate fields. Because the live cache is only filled when config returns a value, config is
 * queried again on every call until it provides one. parseLocalRateSetting is only called from the
 * synchronized getter, so both caches are guarded by the same lock.
 */
package com.ss.android.ugc.aweme.simkit.impl.bitrateselector;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ss.android.ugc.aweme.simkit.SimKitService;
import com.ss.android.ugc.aweme.simkit.model.bitrateselect.RateSettingsResponse;
import com.ss.android.ugc.playerkit.simapicommon.SimApiProvider;

import java.io.IOException;
import java.io.InputStream;

public class RateSettingHolder {
    /**
     * Fallback settings from the default config or the asset; once non-null it is reused and never
     * replaced.
     */
    private RateSettingsResponse mLocalRateSettingResponse;
    /**
     * Live settings from config; stays null while config returns null, so each call retries
     * config.
     */
    private RateSettingsResponse mRateSettingsResponse;

    // Lazily initialized singleton holder.
    private static class Holder {
        /**
         * Created on the first getInstance call; JVM class initialization makes this creation
         * thread-safe without explicit locking.
         */
        private static final RateSettingHolder INSTANCE = new RateSettingHolder();
    }

    private RateSettingHolder() {
    }

    public static RateSettingHolder getInstance() {
        return Holder.INSTANCE;
    }

    public synchronized RateSettingsResponse getRateSettingsResponse() {
        if (this.mRateSettingsResponse == null) {
            RateSettingsResponse rateSettingsResponse = SimKitService.INSTANCE().getConfig().getCommonConfig().getRateSettingsResponse();
            if (rateSettingsResponse == null) {
                // The fallback is returned without being stored in mRateSettingsResponse, so
                // settings that config provides later still take effect.
                return parseLocalRateSetting();
            }
            this.mRateSettingsResponse = rateSettingsResponse;
        }
        return this.mRateSettingsResponse;
    }

    // Falls back to the configured default, then to the region-specific bundled asset.
    private RateSettingsResponse parseLocalRateSetting() {
        if (this.mLocalRateSettingResponse == null) {
            this.mLocalRateSettingResponse = SimKitService.INSTANCE().getConfig().getCommonConfig().getDefaultRateSettingsResponse();
            if (this.mLocalRateSettingResponse == null) {
                // If the asset cannot be read, getContent returns null, Gson yields null for null
                // input, and the whole chain runs again on the next call.
                this.mLocalRateSettingResponse = (RateSettingsResponse) new Gson().fromJson(getContent(SimApiProvider.getContext(), RateSettingRegions.chooseRateSettingAsset()), new TypeToken<RateSettingsResponse>() {}.getType());
            }
        }
        return this.mLocalRateSettingResponse;
    }

    private static String getContent(Context context, String assetsName) {
        try (InputStream inputStream = context.getAssets().open(assetsName)) {
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            // A missing or unreadable asset is reported as null rather than thrown.
            return null;
        }
    }
}
