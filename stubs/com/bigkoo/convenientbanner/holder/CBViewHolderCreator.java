// Stand-in for the ConvenientBanner library (JCenter only, not served by any registry): makes a page holder.
package com.bigkoo.convenientbanner.holder;

import com.bigkoo.convenientbanner.b.b;

public interface CBViewHolderCreator {
    b createHolder();
}
