package com.ak.torch.core.report;

import com.ak.base.log.Logger;
import com.ak.torch.base.bean.TrackInfo;

/**
 * Stand-in for the host SDK's event report: send() writes the line that a tracking server would
 * receive.
 */
public class EventReport {
    private final TrackInfo trackInfo;
    private final int event;
    private final int code;
    private final int value;
    private int source;
    private int state;
    private String stats = "";
    private String error = "";

    public EventReport(TrackInfo trackInfo, int event, int code, int value) {
        this.trackInfo = trackInfo;
        this.event = event;
        this.code = code;
        this.value = value;
    }

    public EventReport setSource(int source) {
        this.source = source;
        return this;
    }

    public EventReport setState(int state) {
        this.state = state;
        return this;
    }

    public EventReport setStats(int a, int b, int c) {
        stats = " stats=" + a + "," + b + "," + c;
        return this;
    }

    public EventReport setError(int errorCode, String message) {
        error = " error=" + errorCode + ":" + message;
        return this;
    }

    public void send() {
        Logger.debug("report event=" + event + " key=" + trackInfo.getKey() + " code=" + code
                + " value=" + value + " source=" + source + " state=" + state + stats + error);
    }
}
