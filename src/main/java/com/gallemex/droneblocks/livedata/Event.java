package com.gallemex.droneblocks.livedata;

/**
 * Wraps LiveData content that must be acted on once, such as a command or a navigation request.
 */
public class Event<T> {
    private final T content;
    private boolean hasBeenHandled = false;

    public Event(T content) {
        this.content = content;
    }

    /**
     * Returns the content the first time and null afterwards.
     */
    public synchronized T getContentIfNotHandled() {
        // Synchronized so that two observers racing on one event cannot both receive the content.
        if (hasBeenHandled) {
            return null;
        }
        hasBeenHandled = true;
        return content;
    }

    /**
     * Returns the content whether or not it has been handled.
     */
    public T peekContent() {
        return content;
    }
}
