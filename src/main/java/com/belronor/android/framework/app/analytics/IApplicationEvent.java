package com.belronor.android.framework.app.analytics;

/**
 * A screen or an action that analytics can report. Ids are unique across all events.
 */
public interface IApplicationEvent {

    int getEventID();

    String getEventName();
}
