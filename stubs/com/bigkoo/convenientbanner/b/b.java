// Stand-in for the ConvenientBanner library (JCenter only, not served by any registry): a banner page holder, under
// the renamed name the tree uses.
package com.bigkoo.convenientbanner.b;

import android.content.Context;
import android.view.View;

public interface b<T> {
    /** Makes the page's view. */
    View a(Context context);

    /** Shows the item at a position on the page. */
    void a(Context context, int position, T data);
}
