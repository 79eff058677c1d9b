package com.garnomex.commonbiz.service.nightmode.event;

/** Posted when the night-mode dimming overlay was taken off a screen. */
public class NightShadowRemovedEvent {
}
