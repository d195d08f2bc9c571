package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** Waits for the app's calls to the server stand-in, which answer on OkHttp's own threads. */
public final class Await {

    private Await() {
    }

    /** Runs the main looper until done holds, for at most 10 seconds. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; the server got " + ServerInstaller.server().received());
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The requests received after the first {@code seen} ones whose path ends with path and body holds text. */
    public static List<ServerStandIn.Received> requests(int seen, String path, String text) {
        List<ServerStandIn.Received> all = ServerInstaller.server().received();
        return all.subList(Math.min(seen, all.size()), all.size()).stream()
                .filter(r -> r.path.endsWith(path) && r.body.contains(text)).collect(Collectors.toList());
    }
}
