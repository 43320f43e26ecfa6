/*
 * Creates RxJava's single, computation, io and new-thread schedulers once, each inside its own
 * nested holder class. The static initializer reads every holder, so all four are built when
 * Schedulers is first used. Only the computation and io instances are kept in public fields; the
 * other two are checked for null and then dropped. A null result or a failure while a holder
 * initializes is rethrown, so Schedulers itself fails to load.
 */
package rx.scheduler;

import io.reactivex.Scheduler;

import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;
import io.reactivex.internal.schedulers.SingleScheduler;

import io.reactivex.internal.util.ExceptionHelper;

import java.util.Objects;

public final class Schedulers {

    public static final Scheduler ioScheduler;
    public static final ComputationScheduler computationScheduler;

    /**
     * Each holder class constructs its scheduler on the first read of its field, and the static
     * block below makes those reads.
     */
    public static final class ComputationHolder {
        public static final ComputationScheduler scheduler = new ComputationScheduler();
    }

    public static final class IoHolder {
        public static final IoScheduler scheduler = new IoScheduler();
    }

    public static final class NewThreadHolder {
        public static final NewThreadScheduler scheduler = new NewThreadScheduler();
    }

    public static final class SingleHolder {
        public static final SingleScheduler scheduler = new SingleScheduler();
    }

    // Each holder's scheduler must be present; failures are rethrown wrapped
    static {
        try {
            Objects.requireNonNull(SingleHolder.scheduler, "Scheduler Supplier result can't be null");
        } catch (Throwable e) {
            throw ExceptionHelper.wrapOrThrow(e);
        }
        // Holders are read in the order single, computation, io, then new-thread, and each read
        // constructs that scheduler.
        ComputationScheduler computation;
        try {
            computation = ComputationHolder.scheduler;
            Objects.requireNonNull(computation, "Scheduler Supplier result can't be null");
        } catch (Throwable e) {
            throw ExceptionHelper.wrapOrThrow(e);
        }
        computationScheduler = computation;
        IoScheduler io;
        try {
            io = IoHolder.scheduler;
            Objects.requireNonNull(io, "Scheduler Supplier result can't be null");
        } catch (Throwable e) {
            throw ExceptionHelper.wrapOrThrow(e);
        }
        ioScheduler = io;
        // Reading instance() forces TrampolineScheduler to load at the same point; the values are not
        // kept.
        TrampolineScheduler base = TrampolineScheduler.instance();
        TrampolineScheduler baseAgain = TrampolineScheduler.instance();
        try {
            Objects.requireNonNull(NewThreadHolder.scheduler, "Scheduler Supplier result can't be null");
        } catch (Throwable e) {
            throw ExceptionHelper.wrapOrThrow(e);
        }
    }
}
