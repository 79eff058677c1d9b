/*
 * Maps bracketed emoji names, as they appear in text, to bundled drawable ids, and turns a name
 * into a Drawable on request. The table is built once when the object is first used and is only
 * read after that. getEmoji looks up the exact key and, on a hit, loads the drawable through the
 * Resources the caller passes in. Several names share one drawable, so the map is many-to-one and
 * can't be reversed to get a single name back from an id.
 */
package com.bytedance.awemeopen.emojires

import android.content.res.Resources
import android.graphics.drawable.Drawable

import com.bytedance.awemeopen.ao_infra.ao_base_ext.ao_emoji_res.R

/**
 * 本地 emoji 资源
 */
object EmojiValueRes {

    /**
     * A key must match the whole token, brackets included, and case matters, which is why both
     * "[OK]" and "[ok]" are listed. Values are R.drawable ids from the emoji resource module
     * imported above. One id can sit under more than one key; for example, aos_im_e2 is reached
     * from two names. mapOf builds a read-only map that keeps insertion order. When the same key
     * occurs in more than one pair, the value from the later pair is the one stored, so adding an
     * entry with an existing key silently replaces the earlier id.
     */
    private val DEFAULT_NAME_NAD_ID = mapOf(
        "[微笑]" to R.drawable.aos_im_e1,
        "[色]" to R.drawable.aos_im_e2,
        "[爱慕]" to R.drawable.aos_im_e2,
        "[发呆]" to R.drawable.aos_im_e3,
        "[惊呆]" to R.drawable.aos_im_e3,
        "[酷拽]" to R.drawable.aos_im_e4,
        "[抠鼻]" to R.drawable.aos_im_e5,
        "[流泪]" to R.drawable.aos_im_e6,
        "[发怒]" to R.drawable.aos_im_e7,
        "[呲牙]" to R.drawable.aos_im_e8,
        "[睡]" to R.drawable.aos_im_e9,
        "[酣睡]" to R.drawable.aos_im_e9,
        "[害羞]" to R.drawable.aos_im_e10,
        "[调皮]" to R.drawable.aos_im_e11,
        "[可爱]" to R.drawable.aos_im_e11,
        "[晕]" to R.drawable.aos_im_e12,
        "[衰]" to R.drawable.aos_im_e13,
        "[闭嘴]" to R.drawable.aos_im_e14,
        "[机智]" to R.drawable.aos_im_e15,
        "[来看我]" to R.drawable.aos_im_e16,
        "[灵机一动]" to R.drawable.aos_im_e17,
        "[灵光一闪]" to R.drawable.aos_im_e17,
        "[耶]" to R.drawable.aos_im_e18,
        "[捂脸]" to R.drawable.aos_im_e19,
        "[打脸]" to R.drawable.aos_im_e20,
        "[大笑]" to R.drawable.aos_im_e21,
        "[哈欠]" to R.drawable.aos_im_e22,
        "[震惊]" to R.drawable.aos_im_e23,
        "[送心]" to R.drawable.aos_im_e24,
        "[困]" to R.drawable.aos_im_e25,
        "[what]" to R.drawable.aos_im_e26,
        "[泣不成声]" to R.drawable.aos_im_e27,
        "[小鼓掌]" to R.drawable.aos_im_e28,
        "[大金牙]" to R.drawable.aos_im_e29,
        "[偷笑]" to R.drawable.aos_im_e30,
        "[石化]" to R.drawable.aos_im_e31,
        "[思考]" to R.drawable.aos_im_e32,
        "[吐血]" to R.drawable.aos_im_e33,
        "[可怜]" to R.drawable.aos_im_e34,
        "[嘘]" to R.drawable.aos_im_e35,
        "[撇嘴]" to R.drawable.aos_im_e36,
        "[尴尬]" to R.drawable.aos_im_e37,
        "[黑线]" to R.drawable.aos_im_e37,
        "[笑哭]" to R.drawable.aos_im_e38,
        "[生病]" to R.drawable.aos_im_e39,
        "[雾霾]" to R.drawable.aos_im_e39,
        "[奸笑]" to R.drawable.aos_im_e40,
        "[得意]" to R.drawable.aos_im_e41,
        "[坏笑]" to R.drawable.aos_im_e42,
        "[抓狂]" to R.drawable.aos_im_e43,
        "[泪奔]" to R.drawable.aos_im_e44,
        "[钱]" to R.drawable.aos_im_e45,
        "[亲亲]" to R.drawable.aos_im_e46,
        "[吻]" to R.drawable.aos_im_e46,
        "[惊恐]" to R.drawable.aos_im_e47,
        "[愉快]" to R.drawable.aos_im_e48,
        "[笑]" to R.drawable.aos_im_e48,
        "[快哭了]" to R.drawable.aos_im_e49,
        "[翻白眼]" to R.drawable.aos_im_e50,
        "[互粉]" to R.drawable.aos_im_e51,
        "[赞]" to R.drawable.aos_im_e52,
        "[鼓掌]" to R.drawable.aos_im_e53,
        "[祈祷]" to R.drawable.aos_im_e54,
        "[嘴唇]" to R.drawable.aos_im_e55,
        "[kiss]" to R.drawable.aos_im_e55,
        "[去污粉]" to R.drawable.aos_im_e56,
        "[666]" to R.drawable.aos_im_e57,
        "[玫瑰]" to R.drawable.aos_im_e58,
        "[胡瓜]" to R.drawable.aos_im_e59,
        "[啤酒]" to R.drawable.aos_im_e60,
        "[我想静静]" to R.drawable.aos_im_e61,
        "[委屈]" to R.drawable.aos_im_e62,
        "[舔屏]" to R.drawable.aos_im_e63,
        "[鄙视]" to R.drawable.aos_im_e64,
        "[飞吻]" to R.drawable.aos_im_e65,
        "[再见]" to R.drawable.aos_im_e66,
        "[紫薇别走]" to R.drawable.aos_im_e67,
        "[听歌]" to R.drawable.aos_im_e68,
        "[拥抱]" to R.drawable.aos_im_e69,
        "[求抱抱]" to R.drawable.aos_im_e69,
        "[绝望的凝视]" to R.drawable.aos_im_e70,
        "[不失礼貌的微笑]" to R.drawable.aos_im_e71,
        "[吐舌]" to R.drawable.aos_im_e72,
        "[呆无辜]" to R.drawable.aos_im_e73,
        "[看]" to R.drawable.aos_im_e74,
        "[白眼]" to R.drawable.aos_im_e75,
        "[熊吉]" to R.drawable.aos_im_e76,
        "[骷髅]" to R.drawable.aos_im_e77,
        "[黑脸]" to R.drawable.aos_im_e78,
        "[吃瓜群众]" to R.drawable.aos_im_e79,
        "[绿帽子]" to R.drawable.aos_im_e80,
        "[流汗]" to R.drawable.aos_im_e81,
        "[汗]" to R.drawable.aos_im_e81,
        "[摸头]" to R.drawable.aos_im_e82,
        "[皱眉]" to R.drawable.aos_im_e83,
        "[擦汗]" to R.drawable.aos_im_e84,
        "[脸红]" to R.drawable.aos_im_e85,
        "[尬笑]" to R.drawable.aos_im_e86,
        "[做鬼脸]" to R.drawable.aos_im_e87,
        "[强]" to R.drawable.aos_im_e88,
        "[如花]" to R.drawable.aos_im_e89,
        "[吐]" to R.drawable.aos_im_e90,
        "[惊喜]" to R.drawable.aos_im_e91,
        "[敲打]" to R.drawable.aos_im_e92,
        "[奋斗]" to R.drawable.aos_im_e93,
        "[吐彩虹]" to R.drawable.aos_im_e94,
        "[大哭]" to R.drawable.aos_im_e95,
        "[比心]" to R.drawable.aos_im_e96,
        "[强壮]" to R.drawable.aos_im_e97,
        "[加油]" to R.drawable.aos_im_e97,
        "[碰拳]" to R.drawable.aos_im_e98,
        "[OK]" to R.drawable.aos_im_e99,
        "[ok]" to R.drawable.aos_im_e99,
        "[击掌]" to R.drawable.aos_im_e100,
        "[左上]" to R.drawable.aos_im_e101,
        "[握手]" to R.drawable.aos_im_e102,
        "[18禁]" to R.drawable.aos_im_e103,
        "[菜刀]" to R.drawable.aos_im_e104,
        "[V5]" to R.drawable.aos_im_e105,
        "[给力]" to R.drawable.aos_im_e106,
        "[心]" to R.drawable.aos_im_e107,
        "[心碎]" to R.drawable.aos_im_e108,
        "[伤心]" to R.drawable.aos_im_e108,
        "[便便]" to R.drawable.aos_im_e109,
        "[屎]" to R.drawable.aos_im_e109,
        "[礼物]" to R.drawable.aos_im_e110,
        "[蛋糕]" to R.drawable.aos_im_e111,
        "[派对]" to R.drawable.aos_im_e112,
        "[撒花]" to R.drawable.aos_im_e112,
        "[不看]" to R.drawable.aos_im_e113,
        "[炸弹]" to R.drawable.aos_im_e114,
        "[憨笑]" to R.drawable.aos_im_e115,
        "[悠闲]" to R.drawable.aos_im_e116,
        "[嘿哈]" to R.drawable.aos_im_e117,
        "[加好友]" to R.drawable.aos_im_e118,
        "[惊讶]" to R.drawable.aos_im_e119,
        "[囧]" to R.drawable.aos_im_e120,
        "[阴险]" to R.drawable.aos_im_e121,
        "[惊恐]" to R.drawable.aos_im_e122,
        "[难过]" to R.drawable.aos_im_e123,
        "[斜眼]" to R.drawable.aos_im_e124,
        "[左哼哼]" to R.drawable.aos_im_e125,
        "[右哼哼]" to R.drawable.aos_im_e126,
        "[咒骂]" to R.drawable.aos_im_e127,
        "[咖啡]" to R.drawable.aos_im_e128,
        "[西瓜]" to R.drawable.aos_im_e129,
        "[太阳]" to R.drawable.aos_im_e130,
        "[月亮]" to R.drawable.aos_im_e131,
        "[发]" to R.drawable.aos_im_e132,
        "[猪头]" to R.drawable.aos_im_e133,
        "[凋谢]" to R.drawable.aos_im_e134,
        "[红包]" to R.drawable.aos_im_e135,
        "[拳头]" to R.drawable.aos_im_e136,
        "[勾引]" to R.drawable.aos_im_e137,
        "[胜利]" to R.drawable.aos_im_e138,
        "[抱拳]" to R.drawable.aos_im_e139,
        "[弱]" to R.drawable.aos_im_e140,
        "[左边]" to R.drawable.aos_im_e141,
        "[右边]" to R.drawable.aos_im_e142
    )

    @JvmStatic
    fun getEmoji(string: String, resources: Resources): Drawable? {
        // The containsKey check and the indexed read use the same read-only map, so a key found
        // here also yields a non-null id on the next line. The safe call only deals with the
        // nullable type that the map's get returns.
        return if (DEFAULT_NAME_NAD_ID.containsKey(string)) {
            // Resources.getDrawable(int) applies no theme. It throws Resources.NotFoundException
            // instead of returning null when the id has no matching resource in the package behind
            // the given Resources, so a null result from this method only ever means the name was
            // unknown.
            DEFAULT_NAME_NAD_ID[string]?.let { resources.getDrawable(it) }
        } else null
    }


}
