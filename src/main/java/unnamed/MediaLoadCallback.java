package unnamed;

import com.zenraren.cleaner.storage.filter.entity.FileGroup;

import java.util.List;

/**
 * Gets the files MediaLoader found, one group per folder, on the main thread.
 */
public interface MediaLoadCallback<T> {
    void onLoaded(List<FileGroup<T>> result);
}
