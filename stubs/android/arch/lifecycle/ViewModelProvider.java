// Stand-in for android.arch.lifecycle ViewModelProvider from lifecycle 1.1.1 (not served here):
// returns the ViewModel of a class from a store, creating it with the factory the first time.
package android.arch.lifecycle;

public class ViewModelProvider {

    /** Creates ViewModels for a ViewModelProvider. */
    public interface Factory {
        <T extends ViewModel> T create(Class<T> modelClass);
    }

    private static final String KEY_PREFIX = "android.arch.lifecycle.ViewModelProvider.key:";

    private final ViewModelStore mStore;
    private final Factory mFactory;

    public ViewModelProvider(ViewModelStore store, Factory factory) {
        mStore = store;
        mFactory = factory;
    }

    public <T extends ViewModel> T get(Class<T> modelClass) {
        String name = modelClass.getCanonicalName();
        if (name == null) {
            throw new IllegalArgumentException("A ViewModel class needs a canonical name: " + modelClass);
        }
        String key = KEY_PREFIX + name;
        ViewModel existing = mStore.get(key);
        if (modelClass.isInstance(existing)) {
            return modelClass.cast(existing);
        }
        T model = mFactory.create(modelClass);
        mStore.put(key, model);
        return model;
    }
}
