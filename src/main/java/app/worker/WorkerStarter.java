/*
 * Its constructor creates a JobRunner but neither stores nor starts it.
 */
package app.worker;

public final class WorkerStarter {

    public WorkerStarter() {

        new JobRunner();
    }
}
