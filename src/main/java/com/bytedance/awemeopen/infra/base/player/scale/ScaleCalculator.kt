/*
 * Does the size arithmetic the scale strategies use to turn a video size and a target view size
 * into a display size. fitToTarget, fitWithin and coverTarget scale by one uniform ratio and floor
 * each scaled side to a multiple of 4. overflowRatio reuses the cover math to measure how far a
 * cover spills past the target. The aspect-ratio helpers and computeBoundedSize instead pick a
 * target side by ratio thresholds and derive the other side from the video proportions. The object
 * holds no fields, so calls can be made in any order.
 */
package com.bytedance.awemeopen.infra.base.player.scale

import android.util.Size
import kotlin.math.max
import kotlin.math.min

object ScaleCalculator {

    /**
     * 计算将视频适配到目标区域的尺寸（fit to target）
     *
     * 按比例缩放视频，使视频的宽或高其中一边与目标区域对齐。
     * 尺寸宽度和高度都向下取整为4的倍数。
     *
     * @param width 视频的宽度
     * @param height 视频的高度
     * @param targetWidth 目标区域的宽度
     * @param targetHeight 目标区域的高度
     * @return 返回视频适配到目标区域的尺寸（宽度和高度都已调整为4的倍数）
     */

    fun fitToTarget(width: Int, height: Int, targetWidth: Int, targetHeight: Int): Size {
        // A non-positive target side returns the input size unchanged and unrounded.
        if (targetWidth <= 0 || targetHeight <= 0) return Size(width, height)
        //宽高都在区域内或都超出区域时，取较大的缩放比例radio
        return if (width < targetWidth && height < targetHeight) {
            // Every branch ends up dividing by max(width / targetWidth, height / targetHeight), so
            // the result fits inside the target with one side meeting it before flooring; in this
            // branch that ratio is below 1, so the video is enlarged.
            val radio = max(1.0f * width / targetWidth, 1.0f * height / targetHeight)
            // Dividing by 4, truncating and multiplying back floors each side to a multiple of 4,
            // for example 203 becomes 200; the side that meets the target is floored too.
            Size((width / radio / 4).toInt() * 4, (height / radio / 4).toInt() * 4)
        } else if (width >= targetWidth && height >= targetHeight) {
            val radio = max(1.0f * width / targetWidth, 1.0f * height / targetHeight)
            Size((width / radio / 4).toInt() * 4, (height / radio / 4).toInt() * 4)
        } else if (width >= targetWidth) {
            // Width is at least the target while height is below it, so width / targetWidth is the
            // larger ratio: 800x400 into 400x800 gives ratio 2.0 and 400x200.
            val radio = 1.0f * width / targetWidth
            Size((width / radio / 4).toInt() * 4, (height / radio / 4).toInt() * 4)
        } else {
            // Only height reaches the target here, so height / targetHeight is the larger ratio
            // and the height lands on targetHeight.
            val radio = 1.0f * height / targetHeight
            Size((width / radio / 4).toInt() * 4, (height / radio / 4).toInt() * 4)
        }
    }


    /**
     * 计算将视频适配到目标区域的尺寸（fit within target）
     *
     * 该方法与 fitToTarget 类似，但视频宽高都小于目标区域时保持原尺寸，不做放大。
     * 即，选择一个缩放比例，使得视频的宽和高都小于或等于目标区域（如果超过则调整为匹配目标区域）。
     *
     * @param width 视频的宽度
     * @param height 视频的高度
     * @param targetWidth 目标区域的宽度
     * @param targetHeight 目标区域的高度
     * @return 返回适应目标区域的尺寸（宽度和高度都已调整为4的倍数）
     */
    fun fitWithin(width: Int, height: Int, targetWidth: Int, targetHeight: Int): Size {
        if (targetWidth <= 0 || targetHeight <= 0) {
            return Size(width, height) // 如果目标宽高不合法，直接返回原尺寸
        }

        // 情况1: 如果视频的宽高都小于目标宽高，直接返回原尺寸
        if (width < targetWidth && height < targetHeight) {
            // Unlike the scaled cases, this size is not floored to a multiple of 4.
            return Size(width, height) // 视频本身小于目标，无需放大
        }

        // 情况2: 如果视频的宽高都大于等于目标宽高，缩小视频以适应目标
        if (width >= targetWidth && height >= targetHeight) {
            val scaleX = 1.0f * width / targetWidth
            val scaleY = 1.0f * height / targetHeight
            // Example: 1600x1200 into 800x800 gives scales 2.0 and 1.5; dividing by 2.0 yields
            // 800x600.
            val scale = max(scaleX, scaleY) // 取较大的缩放比例，确保视频完全适应目标
            val newWidth = (width / scale / 4).toInt() * 4
            val newHeight = (height / scale / 4).toInt() * 4
            return Size(newWidth, newHeight)
        }

        // 情况3: 如果视频的宽度大于目标宽度，但高度小于目标高度，仅按宽度缩小
        if (width >= targetWidth) {
            val scaleX = 1.0f * width / targetWidth
            val newWidth = (width / scaleX / 4).toInt() * 4
            val newHeight = (height / scaleX / 4).toInt() * 4
            return Size(newWidth, newHeight)
        }

        // 情况4: 如果视频的高度大于目标高度，但宽度小于目标宽度，仅按高度缩小
        val scaleY = 1.0f * height / targetHeight
        // Only this case is left (height at least targetHeight, width below targetWidth), so
        // scaleY is at least 1 and the video never grows here.
        val newWidth = (width / scaleY / 4).toInt() * 4
        val newHeight = (height / scaleY / 4).toInt() * 4
        return Size(newWidth, newHeight)
    }

    /**
     * 计算视频的缩放尺寸，以使其覆盖目标区域（crop to fill）
     *
     * 该方法计算视频的缩放尺寸，使得视频的宽和高都大于等于目标区域的宽和高。
     * 如果视频的宽或高小于目标区域，则按比例缩放视频，使其至少完全覆盖目标区域。
     * 缩放后的尺寸也会被调整为 4 的倍数。
     *
     * - 如果宽和高都小于目标区域，按比例放大。
     * - 如果宽和高都大于目标区域，按比例缩小。
     * - 如果宽小于目标宽度，按宽度缩放。
     * - 如果高小于目标高度，按高度缩放。
     *
     * @param width 视频的宽度
     * @param height 视频的高度
     * @param targetWidth 目标区域的宽度
     * @param targetHeight 目标区域的高度
     * @return 返回缩放后的视频尺寸（宽高都为 4 的倍数）
     */
    fun coverTarget(
        width: Int,
        height: Int,
        targetWidth: Int,
        targetHeight: Int,
    ): Size {
        // 如果目标宽度或高度无效，直接返回原始宽高
        if (targetWidth <= 0 || targetHeight <= 0) {
            return Size(width, height)
        }
        // Each branch divides by min(width / targetWidth, height / targetHeight), so one side
        // meets the target and the other reaches or passes it before flooring; the <= also sends
        // an exact match here, with ratio 1.
        return if (width <= targetWidth && height <= targetHeight) {
            //当视频在区域内，按较小的缩放比例放大
            val radio = min(1.0f * width / targetWidth, 1.0f * height / targetHeight)
            Size((width / radio / 4).toInt() * 4, (height / radio / 4).toInt() * 4)
        } else if (width >= targetWidth && height >= targetHeight) {
            // Example: 1600x1200 into 800x800 takes min(2.0, 1.5) = 1.5, giving 1066.67 floored to
            // 1064, by 800.
            val radio = min(1.0f * width / targetWidth, 1.0f * height / targetHeight)
            Size((width / radio / 4).toInt() * 4, (height / radio / 4).toInt() * 4)
        } else if (width < targetWidth) {
            // Height already exceeds the target, so scaling the width up to targetWidth makes the
            // height overflow further.
            val radio = 1.0f * width / targetWidth
            Size((width / radio / 4).toInt() * 4, (height / radio / 4).toInt() * 4)
        } else {
            // Mirror case: height is below targetHeight and width is above targetWidth, so the
            // height is brought up to targetHeight.
            val radio = 1.0f * height / targetHeight
            Size((width / radio / 4).toInt() * 4, (height / radio / 4).toInt() * 4)
        }
    }


    /**
     * 计算视频铺满目标区域后，超出区域的部分占区域宽或高的比例
     */
    fun overflowRatio(
        width: Int,
        height: Int,
        targetWidth: Int,
        targetHeight: Int,

        ): Float {
        // 如果目标宽度或高度无效，返回 0
        if (targetWidth <= 0 || targetHeight <= 0) {
            return 0f
        }
        return if (width < targetWidth && height < targetHeight) {
            // A video smaller than the target on both sides reports no overflow, although
            // coverTarget would enlarge it.
            0f
        } else if (width >= targetWidth && height >= targetHeight) {
            // Same cover size as the second branch of coverTarget; only the side with the larger
            // ratio can pass the target, for example 1600x1200 into 800x800 covers to 1064x800 and
            // returns 264 / 800 = 0.33.
            val radio = min(1.0f * width / targetWidth, 1.0f * height / targetHeight)
            val newWidth = (width / radio / 4).toInt() * 4
            val newHeight = (height / radio / 4).toInt() * 4
            if (newWidth > targetWidth) {
                (newWidth - targetWidth) * 1.0f / targetWidth
            } else {
                (newHeight - targetHeight) * 1.0f / targetHeight
            }

        } else if (width < targetWidth) {//按宽度铺满区域，计算高度溢出比例
            // Width is brought to targetWidth: 400x1000 into 800x800 scales by 0.5 to height 2000,
            // giving overflow 1200 / 800 = 1.5.
            val newHeight = (height / (1.0f * width / targetWidth) / 4).toInt() * 4
            (newHeight - targetHeight) * 1.0f / targetHeight
        } else {
            // Mirror case: the height is brought to targetHeight and the width overflow is
            // measured.
            val newWidth = (width / (1.0f * height / targetHeight) / 4).toInt() * 4
            (newWidth - targetWidth) * 1.0f / targetWidth
        }
    }

    /**
     * 根据视频的宽高比和目标视图的高宽比来计算视频的适应尺寸
     *
     * 视频宽高比大于 5/8、目标视图高宽比大于 5/8 或视频宽高比小于 0.47 时以 targetHeight 为基准，
     * 否则以 targetWidth 为基准，按视频比例计算另一边
     *
     * @param width 视频的宽度
     * @param height 视频的高度
     * @param targetWidth 目标视图的宽度
     * @param targetHeight 目标视图的高度
     * @return 返回适应目标视图的视频尺寸
     */
    fun fitAspectRatio(width: Int, height: Int, targetWidth: Int, targetHeight: Int): Size {

        // 计算视频的宽高比
        val videoRatio = width.toDouble() / height

        // 计算目标视图的高宽比
        val targetRatio = targetHeight.toDouble() / targetWidth.toDouble()

        // The else branch needs targetRatio at most 0.625 and videoRatio neither above 0.625 nor
        // below 0.47; for example 500x1000 into 1000x500 takes it and gives Size(500, 1000). The
        // first branch passes targetHeight as the Size width and height * targetHeight / width
        // (integer division) as its height. A zero height makes videoRatio infinite and a zero
        // width makes it 0, so both land in the first branch and return Size(targetHeight,
        // targetHeight).
        return if (videoRatio > (5f / 8f) || targetRatio > (5f / 8f) || videoRatio < (47f / 100f)) {
            // 固定 targetHeight，按比例计算另一边
            Size(
                targetHeight,
                if (width > 0 && height > 0) height * targetHeight / width else targetHeight
            )
        } else {
            // 否则固定 targetWidth，按比例计算另一边
            Size(
                if (width > 0 && height > 0) width * targetWidth / height else targetWidth,
                targetWidth
            )
        }
    }

    /**
     * Returns the same two forms as fitAspectRatio, but picks between them by comparing width /
     * targetHeight with height / targetWidth, with no fixed thresholds. Example: 1000x500 into
     * 1000x1000 compares 1.0 with 0.5 and returns Size(1000, 500); equal values take the second
     * form.
     */
    fun fitKeepRatio(width: Int, height: Int, targetWidth: Int, targetHeight: Int): Size {
        return if (width.toDouble() / targetHeight > height.toDouble() / targetWidth) {
            // 固定 targetHeight，按比例计算另一边
            Size(
                targetHeight,
                if (width > 0 && height > 0) height * targetHeight / width else targetHeight
            )
        } else {
            // 固定 targetWidth，按比例计算另一边
            Size(
                if (width > 0 && height > 0) width * targetWidth / height else targetWidth,
                targetWidth
            )
        }
    }

    /**
     * 根据视频的宽高比和目标视图的高宽比计算出适应目标视图的视频尺寸
     *
     * 此方法考虑了视频和目标视图的比例，特别针对 16:9 的比例进行处理
     * 它根据源素材的宽高比(videoRatio)与目标区域的高宽比(targetRatio)
     * 的关系来决定采用哪种调整策略
     *
     * @param width 源素材的宽度
     * @param height 源素材的高度
     * @param targetWidth 目标区域的宽度
     * @param targetHeight 目标区域的高度
     * @return 返回适应目标视图的视频尺寸
     */
    fun fitAspectRatio16x9(width: Int, height: Int, targetWidth: Int, targetHeight: Int): Size {
        // 计算源素材的宽高比
        val videoRatio = width.toDouble() / height
        // 计算目标区域的高宽比
        val targetRatio = targetHeight.toDouble() / targetWidth.toDouble()

        // 判断是否需要特殊处理
        return if (videoRatio > (9f / 16f) || targetRatio > (9f / 16f) || videoRatio < (47f / 100f)) {
            // 如果条件满足，固定 targetHeight，按比例计算另一边
            Size(
                targetHeight,
                if (width > 0 && height > 0) (height * targetHeight / width) else targetHeight
            )
        } else {
            // 否则，固定 targetWidth，按比例计算另一边
            Size(
                if (width > 0 && height > 0) (width * targetWidth / height) else targetWidth,
                targetWidth
            )
        }
    }

    /**
     * 根据视频与目标区域的比例以及四边的裁剪比例计算尺寸
     *
     * @param width          输入宽度
     * @param height         输入高度
     * @param targetWidth    目标宽度
     * @param targetHeight   目标高度
     * @param top            上边界
     * @param bottom         下边界
     * @param left           左边界
     * @param right          右边界
     * @return 计算得到的尺寸
     */
    fun computeBoundedSize(
        width: Int, height: Int,
        targetWidth: Int, targetHeight: Int,
        top: Double?, bottom: Double?,
        left: Double?, right: Double?
    ): Size {
        // 计算视频宽高比
        val videoRatio = width.toDouble() / height.toDouble()
        // 计算目标区域高宽比
        val targetRatio = targetHeight.toDouble() / targetWidth.toDouble()
        // The defaults swap the target sides, and a path that sets only one of newWidth and
        // newHeight keeps the other from here; the null-bounds path below therefore returns
        // Size(targetHeight, height * targetHeight / width), like fitAspectRatio.
        var newWidth = targetHeight
        var newHeight = targetWidth

        // 判断是否需要特殊处理
        if (videoRatio > 0.625 || targetRatio > 0.625 || videoRatio < 0.47f) {
            // This branch uses the fitAspectRatio thresholds and sizes against targetHeight; a
            // zero or negative side skips all bound handling and yields Size(targetHeight,
            // targetHeight).
            if (width > 0 && height > 0) {
                val ratio = targetHeight.toDouble() / width.toDouble()
                if (top == null || bottom == null || left == null || right == null) {
                    // 如果边界信息不完整，直接按比例调整
                    newHeight = (height * ratio).toInt()
                } else if (bottom == 0.0 || right == 1.0) {
                    // With bottom at 0.0 or right at 1.0, no margin enters the math; widthRatio is
                    // the scale that brings the height to targetWidth.
                    val widthRatio = targetWidth.toDouble() / height.toDouble()
                    // A video taller than targetWidth always scales its width by widthRatio, and
                    // newHeight keeps targetWidth.
                    if (height > targetWidth) {
                        newWidth = (widthRatio * width).toInt()
                    } else if (ratio < widthRatio || ratio - widthRatio <= 0.05) {
                        // ratio wins when it is below widthRatio or at most 0.05 above it; only a
                        // lead of more than 0.05 switches to widthRatio in the else branch.
                        newHeight = (height * ratio).toInt()
                    } else {
                        newWidth = (widthRatio * width).toInt()
                    }
                } else if (bottom > 0.0 && right < 1.0) {
                    // 裁剪比例取 bottom 与 1 - right 中较小者
                    var filterLR = bottom
                    if ((1.0 - right) < bottom) {
                        filterLR = 1.0 - right
                    }
                    val widthRatio = targetWidth.toDouble() / height.toDouble()
                    if (height <= targetWidth) {
                        // The factor is (1 + 2 * filterLR) * widthRatio: 1000x500 into 500x2000
                        // with bottom 0.25 and right 0.75 gives filterLR 0.25, widthRatio 1.0 and
                        // scale 1.5, against a ratio of 2.0.
                        val scale = (filterLR * 2.0 + 1.0) * widthRatio
                        // The negated tests mean scale is used only when ratio exceeds it by more
                        // than 0.05; in the example 2.0 - 1.5 = 0.5, so both sides scale to
                        // 1500x750.
                        if (!(ratio < scale) && !(ratio - scale <= 0.05)) {
                            newWidth = (width * scale).toInt()
                            newHeight = (height * scale).toInt()
                        } else {
                            // Otherwise only the height is computed, and newWidth keeps
                            // targetHeight.
                            newHeight = (height * ratio).toInt()
                        }
                    } else {
                        // realHeightFilter is the share of the height beyond targetWidth; for
                        // example, height 1000 with targetWidth 800 gives 0.2.
                        val realHeightFilter = (height - targetWidth) / height.toDouble()
                        // A share no larger than 2 * filterLR is subtracted from the margin
                        // factor; a larger share uses 1 minus the excess as the scale, without
                        // widthRatio, under the same 0.05 rule.
                        if (!(realHeightFilter > filterLR * 2.0)) {
                            val scale = (filterLR * 2.0 - realHeightFilter + 1.0) * widthRatio
                            if (!(ratio < scale) && !(ratio - scale <= 0.05)) {
                                newWidth = (width * scale).toInt()
                                newHeight = (height * scale).toInt()
                            } else {
                                newHeight = (height * ratio).toInt()
                            }
                        } else {
                            val scale = 1.0 - (realHeightFilter - filterLR * 2.0)
                            if (!(ratio < scale) && !(ratio - scale <= 0.05)) {
                                newHeight = (height * scale).toInt()
                                newWidth = (width * scale).toInt()
                            } else {
                                newHeight = (height * ratio).toInt()
                            }
                        }
                    }
                } else {
                    // 按比例调整整体高度
                    newHeight = (height * ratio).toInt()
                }
            } else {
                newHeight = targetHeight
            }
        } else {
            if (width > 0 && height > 0) {
                // This branch mirrors the first one against targetWidth, with ratio = targetWidth
                // / height; the null-bounds path returns Size(width * targetWidth / height,
                // targetWidth).
                val ratio = targetWidth.toDouble() / height.toDouble()
                if (top == null || bottom == null || left == null || right == null) {
                    // 如果边界信息不完整，直接按比例调整
                    newWidth = (ratio * width).toInt()
                } else if (top != 0.0 && left != 1.0) {
                    // Bound handling here runs only when top != 0.0 and left != 1.0, and the scale
                    // logic also needs top > 0.0 and left < 1.0; other values fall back to the
                    // proportional width.
                    if (top > 0.0 && left < 1.0) {
                        // 裁剪比例取 top 与 1 - left 中较小者
                        var filterUD = top
                        if ((1.0 - left) < top) {
                            filterUD = 1.0 - left
                        }
                        // heightWidthRatio is the scale that brings the width to targetHeight; the
                        // same rule as the first branch, a lead of more than 0.05, decides between
                        // a scale built on it and ratio.
                        val heightWidthRatio = targetHeight.toDouble() / width.toDouble()
                        if (width > targetHeight) {
                            // realWidthFilterUD is the share of the width beyond targetHeight; for
                            // example, width 1000 with targetHeight 800 gives 0.2.
                            val realWidthFilterUD = (width - targetHeight) / width.toDouble()
                            if (!(realWidthFilterUD > filterUD * 2.0)) {
                                val scale = (filterUD * 2.0 - realWidthFilterUD + 1.0) * heightWidthRatio
                                if (!(ratio < scale) && !(ratio - scale <= 0.05)) {
                                    newHeight = (height * scale).toInt()
                                    newWidth = (width * scale).toInt()
                                } else {
                                    newWidth = (ratio * width).toInt()
                                }
                            } else {
                                val scale = 1.0 - (realWidthFilterUD - filterUD * 2.0)
                                if (!(ratio < scale) && !(ratio - scale <= 0.05)) {
                                    newWidth = (width * scale).toInt()
                                    newHeight = (height * scale).toInt()
                                } else {
                                    newWidth = (ratio * width).toInt()
                                }
                            }
                        } else {
                            val scale = (filterUD * 2.0 + 1.0) * heightWidthRatio
                            if (!(ratio < scale) && !(ratio - scale <= 0.05)) {
                                newWidth = (width * scale).toInt()
                                newHeight = (height * scale).toInt()
                            } else {
                                newWidth = (ratio * width).toInt()
                            }
                        }
                    } else {
                        newWidth = (ratio * width).toInt()
                    }
                } else if (width > targetHeight) {
                    // With top at 0.0 or left at 1.0, a width above targetHeight always scales the
                    // height by targetHeight / width, and newWidth keeps targetHeight.
                    val heightWidthRatio = targetHeight.toDouble() / width.toDouble()
                    newHeight = (height * heightWidthRatio).toInt()
                } else {
                    val heightWidthRatio = targetHeight.toDouble() / width.toDouble()
                    // Otherwise heightWidthRatio is used only if ratio exceeds it by more than
                    // 0.05; if not, the width is computed from ratio and newHeight keeps
                    // targetWidth.
                    if (!(ratio < heightWidthRatio) && !(ratio - heightWidthRatio <= 0.05)) {
                        newHeight = (height * heightWidthRatio).toInt()
                    } else {
                        newWidth = (ratio * width).toInt()
                    }
                }
            } else {
                // 按目标宽度调整
                newWidth = targetWidth
                // A zero or negative side here gives a square of targetWidth by targetWidth.
                newHeight = targetWidth
            }
        }

        // Every double result is truncated with toInt and, unlike fitToTarget, is not floored to a
        // multiple of 4.
        return Size(newWidth, newHeight)
    }
}
