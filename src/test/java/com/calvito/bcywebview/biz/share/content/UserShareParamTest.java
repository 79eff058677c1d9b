/*
 * Checks which share parameter UserShareFactory builds for one profile. The result depends on
 * whether a screenshot bitmap is passed and on the target platform. All three calls use the user
 * built in setUp.
 */
package com.calvito.bcywebview.biz.share.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.garnomex.commonbiz.model.UserDetail;
import com.garnomex.commonbiz.share.param.IShareParam;
import com.garnomex.commonbiz.share.param.ShareImageOnlyParam;
import com.garnomex.commonbiz.share.param.ShareTextWithImageParam;
import com.garnomex.commonbiz.share.platforms.SharePlatforms;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The profile share that the user screens' share menus build (ShareParamFactory.UserShareFactory). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class UserShareParamTest {
    /**
     * setUp rebuilds this before each test, so the calls never share changed state.
     */
    private UserDetail user;

    @Before
    public void setUp() {
        // The link assertion resolves its expected string through App.context(), which needs App
        // set up first.
        App.onCreate(RuntimeEnvironment.getApplication());
        user = new UserDetail();
        user.setUid("42");
        user.setUname("Ann");
        user.setSelf_intro("hello");
        user.setAvatar("http://127.0.0.1/a.png");
    }

    @Test
    public void sharesCardImageOrWeiboText() {
        // With no bitmap, WeChat gets a card whose title holds the user name, whose content is the
        // self intro and whose link comes from the profile path.
        ShareTextWithImageParam card = (ShareTextWithImageParam) ShareParamFactory.UserShareFactory.createUserShareParam(user, null, SharePlatforms.WECHAT);
        assertTrue(card.getTitle().contains("Ann"));
        assertEquals("hello", card.getContent());
        // The expected link is the user_path resource formatted with the uid "42".
        assertEquals(App.context().getString(com.garnomex.biz.base.R.string.user_path, "42"), card.getLink());

        // A 4×4 bitmap is enough to select the image-only result; its pixels are never checked.
        Bitmap shot = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        IShareParam image = ShareParamFactory.UserShareFactory.createUserShareParam(user, shot, SharePlatforms.WECHAT);
        assertTrue(image instanceof ShareImageOnlyParam);

        // For Weibo the same bitmap still yields text. The title and link are empty and the
        // content holds both the name and the intro.
        ShareTextWithImageParam weibo = (ShareTextWithImageParam) ShareParamFactory.UserShareFactory.createUserShareParam(user, shot, SharePlatforms.WEIBO);
        assertEquals("", weibo.getTitle());
        assertEquals("", weibo.getLink());
        assertTrue(weibo.getContent().contains("Ann") && weibo.getContent().contains("hello"));
    }
}
