package com.obsavel.videoeditor.event;

/** EventBus event: a home interstitial has closed, so the tool it held back can open. */
public class MessageEvent {
}
