/*
 * Retry policy for an error stream. Each throwable is paired in a Wrapper with an index from
 * Observable.range(1, count + 1). Connection, socket-timeout and timeout failures below the limit
 * map to an Observable.timer delay, and anything else goes through Observable.error.
 */
package cn.galvito.andpodsop.network.exception;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

/**
 * 错误重试
 */
public class RetryWhenNetworkException implements Function<Observable<? extends Throwable>, Observable<?>> {
    /**
     * count also sets the bound given to Observable.range, so the index range and the retry limit change
     * together.
     */
    private int count = 3;//重试次数
    private long delay = 3 * 1000;//延迟
    private long increaseDelay = 3 * 1000;//叠加延迟

    public RetryWhenNetworkException() {
    }

    /**
     * This constructor leaves increaseDelay at its 3000 ms default.
     */
    public RetryWhenNetworkException(int count, long delay) {
        this.count = count;
        this.delay = delay;
    }

    public RetryWhenNetworkException(int count, long delay, long increaseDelay) {
        this.count = count;
        this.delay = delay;
        this.increaseDelay = increaseDelay;
    }

    @Override
    public Observable<?> apply(Observable<? extends Throwable> observable) {
        return observable.zipWith( Observable.range(1, count + 1), new BiFunction<Throwable, Integer, Wrapper>() {
            @Override
            public Wrapper apply( final Throwable throwable,  final Integer integer) {
                return new Wrapper(throwable, integer);
            }
        }).flatMap(new Function<Wrapper, Observable<?>>() {
            @Override
            public Observable<?> apply( Wrapper wrapper) throws Exception {
                if ((wrapper.throwable instanceof ConnectException
                        || wrapper.throwable instanceof SocketTimeoutException
                        || wrapper.throwable instanceof TimeoutException)
                        && wrapper.index < count + 1) { //如果超出重试次数也抛出错误，否则默认是会进入onCompleted
                    // With defaults (3, 3000, 3000), indexes 1, 2 and 3 give 3000, 6000 and 9000
                    // ms; index 4 fails index < count + 1 and falls through to Observable.error.
                    return Observable.timer(delay + (wrapper.index - 1) * increaseDelay,TimeUnit.MILLISECONDS);
                }
                return Observable.error(wrapper.throwable);
            }
        });
    }

    /**
     * Pairs a throwable with the index it was matched to, so the retry decision can test both
     * together.
     */
    public class Wrapper  {
        private final int index;
        private final Throwable throwable;

        public Wrapper(Throwable throwable, int index) {
            this.index = index;
            this.throwable = throwable;
        }
    }
}
