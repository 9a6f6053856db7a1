package m.ipin.common.global;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the app's background work (file reads and writes, downloads) off the main thread.
 */
public class TaskRunner {

    private static TaskRunner instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized TaskRunner getInstance() {
        if (instance == null) {
            instance = new TaskRunner();
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
