/*
 * Builds an item share for each of four item types at visible levels 0 and 1. The item has a user
 * name but no profile. Every case checks the link, and only level 1 checks the title.
 */
package com.calvito.bcywebview.biz.share.content.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garnomex.commonbiz.model.Complex;
import com.garnomex.commonbiz.share.param.ShareTextParam;
import com.garnomex.commonbiz.share.platforms.SharePlatforms;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The item share that the item detail's share menu builds (ShareParamFactory.createShareParam). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ShareParamFactoryTest {

    @Test
    public void anItemWithoutProfileIsSharedUnderItsUserName() {
        App.onCreate(RuntimeEnvironment.getApplication());
        // Four types times two levels gives eight cases. The type is the assertion message, so a
        // failure names the case.
        for (String type : new String[]{"note", "article", "ganswer", "video"}) {
            for (int level = 0; level <= 1; level++) {
                Complex complex = new Complex();
                complex.setType(type);
                complex.setUname("Ann");
                complex.setPlain("hi");
                complex.setItem_id("5");
                complex.setVisibleLevel(level);
                ShareTextParam param = (ShareTextParam) ShareParamFactory.createShareParam(complex, null, SharePlatforms.WECHAT);
                // The link is item_detail_path formatted with item id "5", whatever the type or
                // level.
                assertEquals(type, App.context().getString(com.garnomex.biz.base.R.string.item_detail_path, "5"), param.getLink());
                // At level 0 the title is not checked. At level 1 it must contain the user name.
                assertTrue(type, level == 0 || param.getTitle().contains("Ann"));
            }
        }
    }
}
