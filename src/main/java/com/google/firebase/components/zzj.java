/*
 * Creates a component on the first get and caches it, using double-checked locking with a private
 * sentinel. A null result is cached too, so the factory runs at most once, and the factory lambda
 * is dropped afterwards.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

final class zzj<T> implements Provider<T> {
    private static final Object zza = new Object();
    private volatile Object zzb = zza;
    private volatile Provider<T> zzc;

    zzj(ComponentFactory<T> factory, ComponentContainer container) {
        zzc = () -> factory.create(container);
    }

    @Override
    public final T get() {
        T t = (T) zzb;
        Object obj = zza;
        if (t == obj) {
            synchronized (this) {
                t = (T) zzb;
                if (t == obj) {
                    t = zzc.get();
                    zzb = t;
                    zzc = null;
                }
            }
        }
        return t;
    }
}
