// Stand-in for android.arch.lifecycle ViewModel from lifecycle 1.1.1 (not served here): an object
// kept in a ViewModelStore and told when the store is cleared.
package android.arch.lifecycle;

public abstract class ViewModel {

    /** Called once when the owning ViewModelStore is cleared. */
    protected void onCleared() {
    }
}
