// Stand-in for android.arch.lifecycle:viewmodel (not served): returns the store's model of a class, made by the factory once.
package android.arch.lifecycle;

public class ViewModelProvider {

    public interface Factory {
        <T extends ViewModel> T create(Class<T> modelClass);
    }

    private final ViewModelStore store;
    private final Factory factory;

    public ViewModelProvider(ViewModelStore store, Factory factory) {
        this.store = store;
        this.factory = factory;
    }

    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T get(Class<T> modelClass) {
        // Anonymous classes give a null key; the library throws.
        String key = modelClass.getCanonicalName();
        ViewModel vm = store.map.get(key);
        if (!modelClass.isInstance(vm)) {
            vm = factory.create(modelClass);
            store.map.put(key, vm);
        }
        return (T) vm;
    }
}
