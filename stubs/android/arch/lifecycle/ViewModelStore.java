// Stand-in for android.arch.lifecycle ViewModelStore from lifecycle 1.1.1 (not served here): holds
// ViewModels by key and clears them when its owner goes away for good.
package android.arch.lifecycle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewModelStore {

    private final Map<String, ViewModel> mModels = new HashMap<>();

    public ViewModelStore() {
    }

    void put(String key, ViewModel model) {
        ViewModel previous = mModels.put(key, model);
        // Putting the same model again skips onCleared here, unlike ViewModelStore.
        if (previous != null && previous != model) {
            previous.onCleared();
        }
    }

    ViewModel get(String key) {
        return mModels.get(key);
    }

    /** Clears every held ViewModel and forgets them. */
    public final void clear() {
        List<ViewModel> models = new ArrayList<>(mModels.values());
        mModels.clear();
        for (ViewModel model : models) {
            model.onCleared();
        }
    }
}
