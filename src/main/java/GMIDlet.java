/*
 * Startup builds one canvas and starts one paint thread, and later startApp calls only show the
 * canvas again. The run loop asks for a repaint, waits for it to finish, then sleeps 50 ms until
 * destroyApp clears isRun. quitApp reaches the instance through the static midlet set here.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts: it shows GCanvas and paints it frame by frame until quitApp.
 */
public class GMIDlet extends MIDlet implements Runnable {
    static GMIDlet midlet;
    GCanvas canvas;
    boolean isRun;

    protected void startApp() {
        // The guard keeps a resumed MIDlet from making a second canvas and a second paint thread.
        if (canvas == null) {
            midlet = this;
            canvas = new GCanvas();
            isRun = true;
            new Thread(this).start();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        isRun = false;
    }

    public void run() {
        while (isRun) {
            canvas.repaint();
            canvas.serviceRepaints();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
    }

    static void quitApp() {
        midlet.destroyApp(true);
        midlet.notifyDestroyed();
    }
}
