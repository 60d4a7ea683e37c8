/*
 * Buffers published events until a one-time drain call releases them, then delivers each event to
 * the handlers registered for its exact runtime type. Handlers are kept per event class in a map
 * of handler to executor. Subscribe and unsubscribe edit that map under the object lock, and
 * publish fetches one type's handler view under the lock but dispatches outside it. Each delivery
 * is posted to the handler's own executor, or to the default executor given at construction when
 * subscribe is called without one.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

class zzh implements Publisher, Subscriber {
    /**
     * Keys are event classes. A type's inner map is created only on its first subscribe and is
     * removed as soon as its last handler is unsubscribed, so no empty inner map is left behind.
     */
    private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> zza = new HashMap();
    /**
     * Stays non-null until the drain runs, and while it is non-null every publish only enqueues.
     */
    private Queue<Event<?>> zzb = new ArrayDeque();
    private final Executor zzc;

    zzh(Executor executor) {
        this.zzc = executor;
    }

    @Override
    public void publish(Event<?> event) {
        Preconditions.checkNotNull(event);
        synchronized (this) {
            Queue<Event<?>> queue = this.zzb;
            if (queue != null) {
                queue.add(event);
                return;
            }
        }
        // Iterates a live view of a concurrent map outside the lock, so handlers added or removed
        // meanwhile may or may not receive this event.
        for (Map.Entry<EventHandler<Object>, Executor> entry : zza(event)) {
            Executor value = entry.getValue();
            value.execute(() -> ((EventHandler) entry.getKey()).handle(event));
        }
    }

    private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> zza(Event<?> event) {
        Map<EventHandler<Object>, Executor> handlers = zza.get(event.getType());
        if (handlers == null) {
            return Collections.emptySet();
        }
        return handlers.entrySet();
    }

    @Override
    public synchronized <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler) {
        Preconditions.checkNotNull(type);
        Preconditions.checkNotNull(handler);
        Preconditions.checkNotNull(executor);
        if (!zza.containsKey(type)) {
            zza.put(type, new ConcurrentHashMap());
        }
        // Subscribing the same handler again replaces its executor rather than adding a second
        // entry.
        zza.get(type).put((EventHandler<Object>) handler, executor);
    }

    @Override
    public <T> void subscribe(Class<T> cls, EventHandler<? super T> eventHandler) {
        subscribe(cls, zzc, eventHandler);
    }

    @Override
    public synchronized <T> void unsubscribe(Class<T> type, EventHandler<? super T> handler) {
        Preconditions.checkNotNull(type);
        Preconditions.checkNotNull(handler);
        if (!zza.containsKey(type)) {
            return;
        }
        ConcurrentHashMap<EventHandler<Object>, Executor> handlers = zza.get(type);
        handlers.remove(handler);
        if (handlers.isEmpty()) {
            zza.remove(type);
        }
    }

    /**
     * Swaps the queue to null under the lock so later publishes dispatch directly, then
     * republishes the buffered events in arrival order. A second call finds null and does nothing.
     */
    final void zza() {
        Queue<Event<?>> pending = null;
        synchronized (this) {
            Queue<Event<?>> queue = this.zzb;
            if (queue != null) {
                pending = queue;
                this.zzb = null;
            }
        }
        if (pending != null) {
            for (Event<?> event : pending) {
                publish(event);
            }
        }
    }
}
