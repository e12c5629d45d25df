package com.dradavik.bean.wakeup;

/**
 * A queued action as reported on wake-up: "event,timestamp".
 */
public class QueueInfo {

    private String event;
    private String timeStamp;

    public void setEvent(String event) { this.event = event; }
    public void setTimeStamp(String timeStamp) { this.timeStamp = timeStamp; }

    public String getQueueInfoSeparated() {
        return event + "," + timeStamp;
    }
}
