package com.c.a.a;

import android.view.Gravity;

import com.c.a.c;

/**
 * Stand-in for the toast library's base style (a renamed third-party toast helper that no registry
 * serves): a dark background, shown at the bottom centre; subclasses override either.
 */
public class a_2 implements c {

    @Override
    public int a() {
        return 0x88000000;
    }

    @Override
    public int b() {
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }
}
