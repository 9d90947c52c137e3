package unnamed;

import io.reactivex.functions.Consumer;

/**
 * A Consumer for subscribe(...) whose accept(T) hands each value to onNext(T). Subclasses override
 * onNext (empty by default), or accept itself.
 */
public abstract class SimpleObserver<T> implements Consumer<T> {

    @Override
    public void accept(T t) {
        onNext(t);
    }

    public void onNext(T t) {
    }
}
