/*
 * Contract for loading one circle's status and submitting edits to its profile and cover.
 */
package com.garnomex.biz.circle.edit.action;

import com.garnomex.biz.circle.utils.net.ImageSize;

public interface CircleEditAction {
    void fetchCircle(long circleId);

    void updateCircle(String circleName, String circleIntroduce, String avatar, ImageSize cover);
}
