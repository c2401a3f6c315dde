import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator, headless and in this JVM, and works it as the phone does:
 * keys and calls go through the display's event thread, one after another with the paints.
 */
class Phone {
    static GCanvas canvas;

    static void start() throws InterruptedException {
        Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "GMIDlet"});
        waitFor(() -> GMIDlet.midlet != null && GMIDlet.midlet.canvas != null);
        canvas = GMIDlet.midlet.canvas;
    }

    static void key(int... codes) {
        for (int code : codes)
            MIDletBridge.getMIDletAccess(GMIDlet.midlet).getDisplayAccess().keyPressed(code);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out in state " + GCanvas.gameStatus);
            Thread.sleep(5);
        }
    }

    static void waitFor(int status) throws InterruptedException {
        waitFor(() -> GCanvas.gameStatus == status);
    }

    static void frames(int n) throws InterruptedException {
        int end = GCanvas.gameTime + n;
        waitFor(() -> GCanvas.gameTime >= end);
    }

    /**
     * Runs r on the event thread between two frames and waits for it.
     */
    static void onGame(Runnable r) throws InterruptedException {
        Throwable[] thrown = new Throwable[1];
        boolean[] done = new boolean[1];
        Display.getDisplay(GMIDlet.midlet).callSerially(() -> {
            try {
                r.run();
            } catch (Throwable t) {
                thrown[0] = t;
            }
            done[0] = true;
        });
        waitFor(() -> done[0]);
        if (thrown[0] != null)
            throw new AssertionError(thrown[0]);
    }
}
