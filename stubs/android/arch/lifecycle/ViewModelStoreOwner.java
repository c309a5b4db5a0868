// Stand-in for android.arch.lifecycle ViewModelStoreOwner from lifecycle 1.1.1 (not served here):
// implemented by support-library 28's FragmentActivity and Fragment.
package android.arch.lifecycle;

public interface ViewModelStoreOwner {

    ViewModelStore getViewModelStore();
}
