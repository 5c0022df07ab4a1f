/*
 * Routes named notifications to observers through a static map holding one ChannelObservable per
 * name, so any code can post to or listen on a channel by string. addObserver creates a channel on
 * first use. Posting to a name that never had an observer does nothing, and channels stay in the
 * map even after their last observer is removed.
 */
package com.brirolor.focus.utils;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class NotificationCenter {
    private final static HashMap<String, ChannelObservable> observers =
                                                    new HashMap<String, ChannelObservable>();

    public static void postNotification(String name, Object argument) {
        ChannelObservable observable = observers.get(name);
        if (observable != null)
            observable.notifyObservers(argument);
    }

    public static void addObserver(String name, Observer observer) {
        ChannelObservable observable = observers.get(name);
        if (observable == null) {
            observable = new ChannelObservable();
            observers.put(name, observable);
        }
        observable.addObserver(observer);
    }

    public static void removeObserver(String name, Observer observer) {
        Observable observable = observers.get(name);
        if (observable != null)
            observable.deleteObserver(observer);
    }
}
