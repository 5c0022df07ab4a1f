/*
 * Marks itself changed before notifying, so every call reaches all observers.
 */
package com.brirolor.focus.utils;

import java.util.Observable;

public class ChannelObservable extends Observable {
    @Override
    public void notifyObservers(Object data) {
        super.setChanged();
        super.notifyObservers(data);
    }
}
