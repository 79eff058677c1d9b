package com.calvito.bcywebview.biz.main.mineinfo.mark;

/**
 * The work circles the signed-in user follows: the same list as another user's, for the user's own uid.
 */
public class MyCircleFragment extends OtherCircleFragment {
}
