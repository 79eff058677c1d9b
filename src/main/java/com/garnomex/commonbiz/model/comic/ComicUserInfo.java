package com.garnomex.commonbiz.model.comic;

import java.io.Serializable;

/**
 * 作品关联用户信息对应的实体
 */
public class ComicUserInfo implements Serializable {
}
