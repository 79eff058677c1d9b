// Stand-in for the ConvenientBanner library (JCenter only, not served by any registry): a tap on a banner page.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
