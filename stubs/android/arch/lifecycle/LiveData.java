// Stand-in for android.arch.lifecycle:livedata-core (not served): a value handed to the observers whose
// owner is at least started (support-fragment's loaders run on it); main-thread use only.
package android.arch.lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public abstract class LiveData<T> {

    private final LinkedHashMap<Observer<? super T>, Wrapper> observers = new LinkedHashMap<>();
    private int activeCount;
    private T value;
    private boolean hasValue;

    private class Wrapper implements GenericLifecycleObserver {
        final LifecycleOwner owner;
        final Observer<? super T> observer;
        boolean active;

        Wrapper(LifecycleOwner owner, Observer<? super T> observer) {
            this.owner = owner;
            this.observer = observer;
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                removeObserver(observer);
            } else {
                setActive(this, owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED));
            }
        }
    }

    private void setActive(Wrapper w, boolean active) {
        if (w.active == active) return;
        w.active = active;
        activeCount += active ? 1 : -1;
        if (active && activeCount == 1) onActive();
        if (!active && activeCount == 0) onInactive();
        // Sends the value again on every reactivation; the library keeps a version and skips
        // values the observer already got.
        if (active && hasValue) w.observer.onChanged(value);
    }

    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        // Any repeat observe is silently ignored here; the library throws IllegalArgumentException
        // when the same observer comes with a different owner.
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED || observers.containsKey(observer)) return;
        Wrapper w = new Wrapper(owner, observer);
        observers.put(observer, w);
        owner.getLifecycle().addObserver(w);
    }

    public void removeObserver(Observer<? super T> observer) {
        Wrapper w = observers.remove(observer);
        if (w != null) {
            w.owner.getLifecycle().removeObserver(w);
            setActive(w, false);
        }
    }

    protected void setValue(T value) {
        this.value = value;
        hasValue = true;
        for (Wrapper w : new ArrayList<>(observers.values())) {
            if (w.active) w.observer.onChanged(value);
        }
    }

    public boolean hasActiveObservers() {
        return activeCount > 0;
    }

    protected void onActive() {
    }

    protected void onInactive() {
    }
}
