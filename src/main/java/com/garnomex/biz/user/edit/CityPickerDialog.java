/*
 * Builds a two-wheel province and city picker dialog from a JSON list of provinces bundled in the
 * app assets. The builder parses that list once in its constructor. createDialog inflates the
 * layout, binds both wheels and the buttons, and returns a new dialog. Scrolling the province
 * wheel installs a fresh city adapter for that province, and confirm reads both wheel positions
 * back into the same list to fill the selected codes and name before notifying the listener. Most
 * methods first ask PatchProxy whether a replacement handles the call and, if so, return early
 * with its result instead of running the body.
 */
package com.garnomex.biz.user.edit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvito.bcywebview.base.view.wheel.OnWheelChangedListener;
import com.calvito.bcywebview.base.view.wheel.WheelView;
import com.calvito.bcywebview.base.view.wheel.WheelViewAdapter;
import com.garnomex.biz.user.R;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.City;
import de.greenrobot.daoexample.model.Province;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * A Dialog subclass with no behaviour of its own; CityPickerBuilder creates and configures its
 * instances.
 */
public class CityPickerDialog extends Dialog {
    public CityPickerDialog(Context context) {
        super(context);
    }

    public CityPickerDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CityPickerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    /**
     * Holds the parsed province list, the two wheels and the last confirmed selection. Adapters
     * and click handlers read these fields at the moment they run, not when they were created.
     */
    public static class CityPickerBuilder {
        public static ChangeQuickRedirect patchRedirect;

        protected Context context;
        /**
         * loadProvinces replaces this with the parsed list, which can be null if the asset holds
         * no JSON value; that is why bindViews checks for null.
         */
        protected List<Province> provinces = new ArrayList<>();
        protected WheelView provinceWheel;
        protected WheelView cityWheel;
        /**
         * These keep their defaults until the first confirm, then hold the codes and the joined
         * name of the chosen province and city.
         */
        protected String selectedProvinceCode = "1";
        protected String selectedCityCode = "2";
        protected String selectedCityName = "";
        protected OnCityChangedListener listener;
        protected File locationFile;
        /**
         * This is the most recent dialog built by createDialog; the dismiss handlers read this
         * field when they are clicked.
         */
        protected CityPickerDialog dialog;

        /**
         * The asset is read and parsed synchronously, so each new builder costs a file read and a
         * JSON parse on the calling thread.
         */
        public CityPickerBuilder(Context context) {
            this.context = context;
            loadProvinces(context);
        }

        /**
         * Reads location.json from assets as a JSON array of Province objects; the TypeToken
         * carries the generic List<Province> type that a plain class literal cannot express. On
         * IOException the list keeps its initial empty value and onDataLoaded is not called. Each
         * stream is closed in finally only if it was opened.
         */
        private void loadProvinces(Context context) {
            if (PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 14480).isSupported) {
                return;
            }
            InputStream assetsStream = null;
            InputStreamReader streamReader = null;
            try {
                assetsStream = context.getResources().getAssets().open("location.json");
                streamReader = new InputStreamReader(assetsStream, Charset.defaultCharset());
                Gson gson = new Gson();
                Type listType = new TypeToken<List<Province>>() {
                }.getType();
                provinces = gson.fromJson(streamReader, listType);
                // This runs only after a successful parse, so overrides see the filled list.
                onDataLoaded();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (streamReader != null) {
                        streamReader.close();
                    }
                    if (assetsStream != null) {
                        assetsStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        /**
         * Empty hook for subclasses, called from the constructor after parsing. Because it runs
         * during construction, a subclass's own field initialisers have not yet run when it is
         * called.
         */
        public void onDataLoaded() {

        }

        public OnCityChangedListener getListener() {
            return listener;
        }

        public void setListener(OnCityChangedListener listener) {
            this.listener = listener;
        }


        /**
         * Each call builds a new dialog with fresh views and overwrites the dialog field, so every
         * dismiss handler acts on the most recently created dialog.
         */
        public CityPickerDialog createDialog() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 14476);
            if (result.isSupported) {
                return (CityPickerDialog) result.result;
            }
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new CityPickerDialog(context, R.style.PcHeadDialog);
            View rootLayout = inflater.inflate(R.layout.dialog_select_city, null);
            bindViews(rootLayout);
            // A tap on the root that no child view consumes closes the dialog without reporting a
            // selection.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect patchRedirect;
                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 14466).isSupported) {
                        return;
                    }
                    dialog.dismiss();
                }
            });
            dialog.setContentView(rootLayout);
            return dialog;
        }

        private void bindViews(View rootLayout) {
            if (PatchProxy.proxy(new Object[]{rootLayout}, this, patchRedirect, false, 14481).isSupported) {
                return;
            }
            // The wheels are kept in fields because the confirm handler and updateCityAdapter read
            // them later.
            provinceWheel = (WheelView) rootLayout.findViewById(R.id.lv_province);
            cityWheel = (WheelView) rootLayout.findViewById(R.id.lv_city);
            rootLayout.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onClick(View view) {
                    if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 14467).isSupported) {
                        return;
                    }
                    dialog.dismiss();
                }
            });

            rootLayout.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect patchRedirect;
                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 14468).isSupported) {
                        return;
                    }
                    // Both wheel positions index the same provinces list that the adapters render;
                    // for example, province wheel at 3 and city wheel at 1 gives
                    // provinces.get(3).getChildren().get(1).
                    int provinceIndex = provinceWheel.getCurrentItem();
                    int cityIndex = cityWheel.getCurrentItem();
                    selectedProvinceCode = provinces.get(provinceIndex).getCode();
                    selectedCityCode = provinces.get(provinceIndex).getChildren().get(cityIndex).getCode();
                    // The province and city names are joined by one space, so "A" and "B" give "A
                    // B".
                    selectedCityName = provinces.get(provinceIndex).getName() + " " + provinces.get(provinceIndex).getChildren().get(cityIndex).getName();
                    // The listener is optional; without one, the selection is still stored in the
                    // fields before the dialog is dismissed.
                    if (listener != null) {
                        listener.onCityChanged(selectedCityName, selectedProvinceCode, selectedCityCode);
                    }
                    dialog.dismiss();
                }
            });

            // With a null list no adapters are installed; otherwise the city wheel starts with the
            // first province's cities.
            if (provinces != null) {
                setupProvinceWheel();
                updateCityAdapter(0);
            }
        }

        /**
         * A new adapter is built on each call because CityAdapter fixes its province index at
         * construction. Resetting to item 0 keeps the city position inside the new, possibly
         * shorter, city list.
         */
        private void updateCityAdapter(int newIndex) {
            if (PatchProxy.proxy(new Object[]{new Integer(newIndex)}, this, patchRedirect, false, 14478).isSupported) {
                return;
            }
            CityAdapter adapter = new CityAdapter(newIndex);
            cityWheel.setViewAdapter(adapter);
            cityWheel.setCurrentItem(0);
        }

        /**
         * Installs the province adapter and links the province wheel to the city wheel.
         */
        private void setupProvinceWheel() {
            if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 14477).isSupported) {
                return;
            }
            provinceWheel.setBottom(20);
            provinceWheel.setTop(20);
            ProvinceAdapter provinceAdapter = new ProvinceAdapter();
            provinceWheel.setViewAdapter(provinceAdapter);
            // Reload the city wheel whenever another province is selected
            provinceWheel.addChangingListener(new OnWheelChangedListener() {
                public static ChangeQuickRedirect patchRedirect;
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    if (PatchProxy.proxy(new Object[]{wheel, new Integer(oldValue), new Integer(newValue)}, this, patchRedirect, false, 14469).isSupported) {
                        return;
                    }
                    // newValue is the index of the province just selected.
                    updateCityAdapter(newValue);
                }
            });
        }

        /**
         * Renders one TextView per province from the builder's list. Observer registration is
         * ignored, so the wheel is not notified if the list changes.
         */
        class ProvinceAdapter implements WheelViewAdapter {

            public static ChangeQuickRedirect patchRedirect;
            @Override
            public void registerDataSetObserver(DataSetObserver dataSetObserver) {

            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

            }

            @Override
            public View getItem(int i, View convertView, ViewGroup viewGroup) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(i), convertView, viewGroup}, this, patchRedirect, false, 14473);
                if (result.isSupported) {
                    return (View) result.result;
                }
                // A new view is inflated for every item, whatever convertView holds.
                TextView provinceTv = (TextView) LayoutInflater.from(context).inflate(R.layout.selected_city_view, viewGroup, false);
                provinceTv.setText(provinces.get(i).getName());
                return provinceTv;
            }

            @Override
            public int getItemsCount() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 14474);
                if (result.isSupported) {
                    return ((Integer) result.result).intValue();
                }
                return provinces.size();
            }

            @Override
            public View getEmptyItem(View view, ViewGroup viewGroup) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{view, viewGroup}, this, patchRedirect, false, 14475);
                if (result.isSupported) {
                    return (View) result.result;
                }
                // Wheel slots with no item get the same layout with no text.
                TextView provinceTv = (TextView) LayoutInflater.from(context).inflate(R.layout.selected_city_view, viewGroup, false);
                return provinceTv;
            }
        }

        /**
         * Renders the cities of the one province chosen by provinceIndex, which stays fixed for
         * the adapter's lifetime.
         */
        class CityAdapter implements WheelViewAdapter {
            public static ChangeQuickRedirect patchRedirect;
            private final int provinceIndex;

            public CityAdapter(int provinceIndex) {
                this.provinceIndex = provinceIndex;
            }

            @Override
            public void registerDataSetObserver(DataSetObserver dataSetObserver) {

            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

            }

            @Override
            public View getItem(int i, View convertView, ViewGroup viewGroup) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(i), convertView, viewGroup}, this, patchRedirect, false, 14470);
                if (result.isSupported) {
                    return (View) result.result;
                }
                TextView provinceTv = (TextView) LayoutInflater.from(context).inflate(R.layout.selected_city_view, viewGroup, false);
                provinceTv.setText(provinces.get(provinceIndex).getChildren().get(i).getName());
                return provinceTv;
            }

            @Override
            public int getItemsCount() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 14471);
                if (result.isSupported) {
                    return ((Integer) result.result).intValue();
                }
                // The isEmpty guard stops the initial updateCityAdapter(0) from calling get(0) on
                // an empty list; in that case the wheel shows no cities.
                return provinces.isEmpty() ? 0 : provinces.get(provinceIndex).getChildren().size();
            }

            @Override
            public View getEmptyItem(View view, ViewGroup viewGroup) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{view, viewGroup}, this, patchRedirect, false, 14472);
                if (result.isSupported) {
                    return (View) result.result;
                }
                TextView provinceTv = (TextView) LayoutInflater.from(context).inflate(R.layout.selected_city_view, viewGroup, false);
                return provinceTv;
            }
        }


        /**
         * Receives the joined display name and the province and city codes when the user confirms.
         */
        public interface OnCityChangedListener {
            void onCityChanged(String city, String provinceCode, String cityCode);
        }
    }
}
