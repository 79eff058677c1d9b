package com.calvito.bcywebview.biz.setting;

import android.app.Dialog;
import android.content.Context;

import com.garnomex.biz.user.edit.CityPickerDialog.CityPickerBuilder;

/**
 * The older profile editor's city picker: the tree's province and city wheels (user.edit.CityPickerDialog); a pick
 * tells the listener the shown city name with the province and city codes.
 */
public class CityPickerDialog {
    public static class Builder {
        private final CityPickerBuilder builder;

        public Builder(Context context) {
            builder = new CityPickerBuilder(context);
        }

        public void setOnCityPickListener(OnCityPickListener listener) {
            builder.setListener(listener::onCityPicked);
        }

        public Dialog create() {
            return builder.createDialog();
        }

        public interface OnCityPickListener {
            void onCityPicked(String city, String prov, String region);
        }
    }
}
