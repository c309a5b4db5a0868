// Stand-in for android.arch.lifecycle Observer from lifecycle 1.1.1 (not served here): the
// callback that support-library 28 registers on a LiveData.
package android.arch.lifecycle;

public interface Observer<T> {

    /** Called with the LiveData's value whenever it changes while the observer is active. */
    void onChanged(T t);
}
