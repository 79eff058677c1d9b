/*
 * Debug screen where a tester picks one of five feed ad slot ids from a radio group, and the
 * choice is kept across launches. onCreate fills slotIdMap, which maps radio button ids to slot id
 * strings, so it must run before onCreateView reads the map. The view checks the button whose
 * string matches the stored id. Changing the selection pushes the new id to AdManager and then
 * saves it in the debug_ad_config preferences. loadAdSlotId is public and static and needs only a
 * Context.
 */
package com.calvito.bcywebview.biz.debug;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.garnomex.biz.base.R;
import com.garnomex.biz.feed.main.ad.AdManager;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AdSlotConfigFragment extends Fragment {
    /**
     * When PatchProxy.proxy reports isSupported for this redirect, each method returns the proxy's
     * result, or just returns, and skips its own body.
     */
    public static ChangeQuickRedirect redirect;
    /**
     * The five values are distinct, so at most one key can match a saved id.
     */
    private Map<Integer, String> slotIdMap = new HashMap();

    @Override
    public void onCreate(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, redirect, false, 350).isSupported) {
            return;
        }
        super.onCreate(bundle);
        this.slotIdMap.put(Integer.valueOf(R.id.slot1), "AD_SLOT_ID_1");
        this.slotIdMap.put(Integer.valueOf(R.id.slot2), "AD_SLOT_ID_2");
        this.slotIdMap.put(Integer.valueOf(R.id.slot3), "AD_SLOT_ID_3");
        this.slotIdMap.put(Integer.valueOf(R.id.slot4), "AD_SLOT_ID_4");
        this.slotIdMap.put(Integer.valueOf(R.id.slot5), "AD_SLOT_ID_5");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{layoutInflater, viewGroup, bundle}, this, redirect, false, 355);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        View inflate = layoutInflater.inflate(R.layout.fragment_debug_config_ad, viewGroup, false);
        RadioGroup radioGroup = (RadioGroup) inflate.findViewById(R.id.id_group);
        // When nothing is stored this is AD_SLOT_ID_5, which maps to slot5, the same button as the
        // fallback below.
        String savedSlotId = loadAdSlotId(getContext());
        // Check the button of the saved slot, falling back to the last one
        int checkedId = R.id.slot5;
        // HashMap order is unspecified, but the values are unique, so the loop finds the same key
        // in any order; e.g. a saved AD_SLOT_ID_3 selects R.id.slot3.
        Iterator<Integer> it = this.slotIdMap.keySet().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            int slotViewId = it.next().intValue();
            if (savedSlotId.equals(this.slotIdMap.get(Integer.valueOf(slotViewId)))) {
                checkedId = slotViewId;
                break;
            }
        }
        // The button is checked before the listener is attached, so restoring the saved choice
        // neither re-applies nor re-saves it.
        radioGroup.check(checkedId);
        radioGroup.setOnCheckedChangeListener((group, id) -> onSlotChecked(group, id));
        return inflate;
    }

    private void onSlotChecked(RadioGroup radioGroup, int i) {
        if (PatchProxy.proxy(new Object[]{radioGroup, new Integer(i)}, this, redirect, false, 353).isSupported) {
            return;
        }
        // Both calls look up the same map value by the checked button id; AdManager is updated
        // first and the value is persisted second.
        applyAdSlot(this.slotIdMap.get(Integer.valueOf(i)));
        saveAdSlotId(this.slotIdMap.get(Integer.valueOf(i)), getContext());
    }

    private void applyAdSlot(String slotId) {
        if (PatchProxy.proxy(new Object[]{slotId}, this, redirect, false, 354).isSupported) {
            return;
        }
        AdManager.INSTANCE.setFeedSlotId(slotId);
    }

    private static void saveAdSlotId(String slotId, Context context) {
        if (!PatchProxy.proxy(new Object[]{slotId, context}, null, redirect, true, 351).isSupported) {
            SharedPreferences.Editor edit = context.getSharedPreferences("debug_ad_config", Context.MODE_PRIVATE).edit();
            edit.putString("slotid", slotId);
            // commit writes synchronously, so the value is stored before the listener returns.
            edit.commit();
        }
    }

    public static String loadAdSlotId(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, redirect, true, 352);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return context.getSharedPreferences("debug_ad_config", Context.MODE_PRIVATE).getString("slotid", "AD_SLOT_ID_5");
    }
}
