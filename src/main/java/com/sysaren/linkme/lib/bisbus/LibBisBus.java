/*
 * Event bus built on an RxJava PublishSubject plus a list of sticky events. send stores a
 * StickyEvent, then emits the event to the current subscribers. toObservable first replays the
 * stored sticky events to each new subscriber, then attaches it to the subject. Sticky events stay
 * until removeAllStickyEvents clears them.
 */
package com.sysaren.linkme.lib.bisbus;

import com.sysaren.linkme.lib.bisbus.entity.BusEvent;
import com.sysaren.linkme.lib.bisbus.entity.StickyEvent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.subjects.PublishSubject;

/**
 * Sending, replaying and subscribing share one lock, so a new subscriber gets the sticky events
 * and then every later event, with none lost or doubled in between.
 */
class LibBisBus implements ILibBisBusContract {
    private final PublishSubject<BusEvent> subject = PublishSubject.create();
    private final List<BusEvent> stickyEvents = new ArrayList<>();

    @Override
    public synchronized void send(BusEvent event) {
        if (event instanceof StickyEvent) {
            stickyEvents.add(event);
        }
        subject.onNext(event);
    }

    @Override
    public Observable<BusEvent> toObservable() {
        return Observable.create(new Observable.OnSubscribe<BusEvent>() {
            @Override
            public void call(Subscriber<? super BusEvent> subscriber) {
                synchronized (LibBisBus.this) {
                    // The loop walks a copy, because the lock is reentrant. A subscriber that
                    // calls send from its onNext could otherwise change the list during the loop.
                    for (BusEvent event : new ArrayList<>(stickyEvents)) {
                        // Replay stops once the subscriber has unsubscribed, and the subscriber is
                        // then not attached to the subject.
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        subscriber.onNext(event);
                    }
                    // unsafeSubscribe attaches the subscriber as it is, without the SafeSubscriber
                    // wrapping that subscribe adds.
                    subject.unsafeSubscribe(subscriber);
                }
            }
        });
    }

    @Override
    public synchronized void removeAllStickyEvents() {
        // Only the replay list is cleared. Subscribers already attached keep receiving new events.
        stickyEvents.clear();
    }
}
