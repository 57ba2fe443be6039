/*
 * Adapts LiveData that carries Event wrappers to a plain callback. Each change passes through
 * getContentIfNotHandled, so the handler runs only for the first observer call that sees a given
 * Event, however often LiveData redelivers it.
 */
package com.gallemex.droneblocks.livedata;

import androidx.lifecycle.Observer;

/**
 * Observes Event LiveData and hands each event's content to the handler only once.
 */
public class EventObserver<T> implements Observer<Event<T>> {
    private final EventUnhandledContent<T> onEventUnhandledContent;

    public EventObserver(EventUnhandledContent<T> onEventUnhandledContent) {
        this.onEventUnhandledContent = onEventUnhandledContent;
    }

    @Override
    public void onChanged(Event<T> event) {
        // A null Event, or one whose content was already taken, is skipped.
        if (event != null) {
            T content = event.getContentIfNotHandled();
            if (content != null) {
                onEventUnhandledContent.onEventUnhandledContent(content);
            }
        }
    }

    public interface EventUnhandledContent<T> {
        void onEventUnhandledContent(T content);
    }
}
