/*
 * Receives the category list emitted for a movies page, hands it to the category adapter, then
 * loads the movies of the first category.
 */
package app.home;

import io.reactivex.functions.Consumer;

import com.models.vod.fragments.MoviesPageFragment;

import java.util.List;

public final class VodListConsumer implements Consumer<Object> {

    public final MoviesPageFragment fragment;

    public VodListConsumer(MoviesPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object consKind) {
        List list = (List) consKind;
        // Both steps check for a null adapter, and movies are loaded only when the adapter reports
        // at least one item.
        if (fragment.categoryAdapter != null) {
            fragment.categoryAdapter.setKinds(list, 0);
        }
        if (fragment.categoryAdapter != null && fragment.categoryAdapter.itemCount > 0) {
            fragment.loadKindMovies(fragment.categoryAdapter.getKind(0).getKid());
        }
    }
}
