package com.garnomex.commonbiz.service.nightmode.event;

/** Posted when the night-mode dimming overlay was put over a screen. */
public class NightShadowAddedEvent {
}
