package com.obsavel.videoeditor.event;

/** One posted event: its code and what was posted with it. */
public class EventData {
    private final int code;
    private final Object data;

    public EventData(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
