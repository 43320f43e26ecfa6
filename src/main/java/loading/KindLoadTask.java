/*
 * Runs the database query synchronously inside subscribe, on whatever scheduler the subscription
 * uses, and emits the single result before completing. An exception thrown by the query reaches
 * the subscriber as onError through RxJava's create.
 */
package loading;

import app.vod.store.VodDatabaseManager;

import com.models.vod.datas.VODKind;

import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Emits the stored kinds whose parent is kid, then completes.
 */
public final class KindLoadTask implements ObservableOnSubscribe<List<VODKind>> {
    public final int kid;

    public KindLoadTask(int kid) {
        this.kid = kid;
    }

    @Override
    public void subscribe(ObservableEmitter<List<VODKind>> emitter) {
        emitter.onNext(VodDatabaseManager.getInstance().listKindsByPid(kid));
        emitter.onComplete();
    }
}
