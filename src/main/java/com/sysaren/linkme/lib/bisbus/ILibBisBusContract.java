package com.sysaren.linkme.lib.bisbus;

import com.sysaren.linkme.lib.bisbus.entity.BusEvent;

import rx.Observable;

/**
 * The app's event bus: every event sent reaches every subscriber, in the order sent. A
 * StickyEvent is also replayed to subscribers that come later, until removeAllStickyEvents().
 */
public interface ILibBisBusContract {

    void send(BusEvent event);

    Observable<BusEvent> toObservable();

    void removeAllStickyEvents();

    class Factory {
        private static final ILibBisBusContract INSTANCE = new LibBisBus();

        public static ILibBisBusContract getSingleInstance() {
            return INSTANCE;
        }
    }
}
