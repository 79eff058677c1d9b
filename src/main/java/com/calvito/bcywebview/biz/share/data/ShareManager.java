package com.calvito.bcywebview.biz.share.data;

/**
 * The older share screens' share state; the block list only keeps a field of this type.
 */
public class ShareManager {
}
