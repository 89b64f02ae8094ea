/*
 * Working replacement of androidx.room.RxRoom from room-rxjava2 (not served at the 2.4 line), with
 * just the one member the checked-in Room *_Impl classes call: createSingle. It behaves like the
 * library's: the callable runs on subscription, its value is emitted, and an
 * EmptyResultSetException is delivered as the Single's error.
 */
package androidx.room;

import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public class RxRoom {
    public static <T> Single<T> createSingle(final Callable<T> callable) {
        return Single.create(new SingleOnSubscribe<T>() {
            @Override
            public void subscribe(SingleEmitter<T> emitter) throws Exception {
                try {
                    emitter.onSuccess(callable.call());
                } catch (EmptyResultSetException e) {
                    emitter.tryOnError(e);
                }
            }
        });
    }
}
