package com.garnomex.commonbiz.service.circle.annotation;

/** Marks a circle's type ("tag", "event", "work") where a circle screen is started. */
public @interface CircleType {
}
