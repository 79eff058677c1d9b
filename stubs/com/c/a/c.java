package com.c.a;

/**
 * Stand-in for the toast library's style interface (a renamed third-party toast helper that no
 * registry serves): the background colour and the gravity a toast shows with.
 */
public interface c {

    int a();

    int b();
}
