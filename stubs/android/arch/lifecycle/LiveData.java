// Stand-in for android.arch.lifecycle LiveData from lifecycle 1.1.1 (not served here): a value
// holder that hands each new value to its active observers. An observer tied to a LifecycleOwner
// is active while the owner is at least STARTED and is dropped when the owner is destroyed.
package android.arch.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LiveData<T> {

    private static final Object NOT_SET = new Object();

    private final Map<Observer<? super T>, Entry> mObservers = new LinkedHashMap<>();
    private final Object mPostLock = new Object();
    private Object mValue = NOT_SET;
    private Object mPendingValue = NOT_SET;
    private int mVersion;
    private int mActiveCount;
    private boolean mDispatching;
    private boolean mDispatchAgain;

    private final Runnable mPostTask = new Runnable() {
        @Override
        @SuppressWarnings("unchecked")
        public void run() {
            Object value;
            synchronized (mPostLock) {
                value = mPendingValue;
                mPendingValue = NOT_SET;
            }
            setValue((T) value);
        }
    };

    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        Entry existing = mObservers.get(observer);
        if (existing != null) {
            if (!existing.isAttachedTo(owner)) {
                throw new IllegalArgumentException("The observer is already added with another lifecycle");
            }
            return;
        }
        OwnerEntry entry = new OwnerEntry(owner, observer);
        mObservers.put(observer, entry);
        owner.getLifecycle().addObserver(entry);
    }

    public void observeForever(Observer<? super T> observer) {
        Entry existing = mObservers.get(observer);
        if (existing != null) {
            if (existing instanceof GenericLifecycleObserver) {
                throw new IllegalArgumentException("The observer is already added with a lifecycle");
            }
            return;
        }
        Entry entry = new Entry(observer);
        mObservers.put(observer, entry);
        entry.setActive(true);
    }

    public void removeObserver(Observer<? super T> observer) {
        Entry entry = mObservers.remove(observer);
        if (entry != null) {
            entry.mRemoved = true;
            entry.detach();
            entry.setActive(false);
        }
    }

    protected void postValue(T value) {
        boolean schedule;
        synchronized (mPostLock) {
            schedule = mPendingValue == NOT_SET;
            mPendingValue = value;
        }
        if (schedule) {
            // Posts through a new main-looper Handler each time, while LiveData posts through
            // ArchTaskExecutor, so a test executor set in its place does not reach this stub.
            new Handler(Looper.getMainLooper()).post(mPostTask);
        }
    }

    protected void setValue(T value) {
        // The thread check asks the Looper directly, while LiveData asks ArchTaskExecutor, which
        // tests can swap (for example with InstantTaskExecutorRule) so that setValue works off the
        // main thread; with this stub, such a swap has no effect.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("setValue must be called on the main thread");
        }
        mValue = value;
        mVersion++;
        dispatch();
    }

    @SuppressWarnings("unchecked")
    public T getValue() {
        return mValue == NOT_SET ? null : (T) mValue;
    }

    public boolean hasActiveObservers() {
        return mActiveCount > 0;
    }

    /** Called when the number of active observers goes from 0 to 1. */
    protected void onActive() {
    }

    /** Called when the number of active observers goes from 1 to 0. */
    protected void onInactive() {
    }

    // Walks all observers; each one is told only about a value it has not seen yet. A value set
    // from inside onChanged starts one more walk once the current one is done.
    private void dispatch() {
        if (mDispatching) {
            mDispatchAgain = true;
            return;
        }
        mDispatching = true;
        try {
            do {
                mDispatchAgain = false;
                // The walk runs on a copy and goes on to its end even when onChanged sets a new
                // value; LiveData breaks off its walk and starts over. The later observers in this
                // walk already read the new value, so each one still ends on the latest value.
                for (Entry entry : new ArrayList<>(mObservers.values())) {
                    entry.deliver();
                }
            } while (mDispatchAgain);
        } finally {
            mDispatching = false;
        }
    }

    /** An observer that is active until removed (observeForever). */
    private class Entry {
        final Observer<? super T> mObserver;
        boolean mActive;
        boolean mRemoved;
        int mSeenVersion;

        Entry(Observer<? super T> observer) {
            mObserver = observer;
        }

        boolean shouldBeActive() {
            return true;
        }

        boolean isAttachedTo(LifecycleOwner owner) {
            return false;
        }

        void detach() {
        }

        void setActive(boolean active) {
            if (active == mActive) {
                return;
            }
            mActive = active;
            boolean wasInactive = mActiveCount == 0;
            mActiveCount += active ? 1 : -1;
            if (wasInactive && active) {
                onActive();
            }
            if (mActiveCount == 0 && !active) {
                onInactive();
            }
            if (active) {
                dispatch();
            }
        }

        @SuppressWarnings("unchecked")
        void deliver() {
            if (mRemoved || !mActive) {
                return;
            }
            if (!shouldBeActive()) {
                setActive(false);
                return;
            }
            if (mValue == NOT_SET || mSeenVersion >= mVersion) {
                return;
            }
            mSeenVersion = mVersion;
            mObserver.onChanged((T) mValue);
        }
    }

    /** An observer that follows a LifecycleOwner (observe). */
    private class OwnerEntry extends Entry implements GenericLifecycleObserver {
        final LifecycleOwner mOwner;

        OwnerEntry(LifecycleOwner owner, Observer<? super T> observer) {
            super(observer);
            mOwner = owner;
        }

        @Override
        boolean shouldBeActive() {
            return mOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        }

        @Override
        boolean isAttachedTo(LifecycleOwner owner) {
            return mOwner == owner;
        }

        @Override
        void detach() {
            mOwner.getLifecycle().removeObserver(this);
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (mOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                removeObserver(mObserver);
                return;
            }
            setActive(shouldBeActive());
        }
    }
}
