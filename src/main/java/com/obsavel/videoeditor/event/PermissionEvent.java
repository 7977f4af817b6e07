package com.obsavel.videoeditor.event;

/** EventBus event: the storage permission has been granted. */
public class PermissionEvent {
}
