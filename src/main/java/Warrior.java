/*
 * MIDlet entry point: its constructor gets the display, builds a GameCanvas bound to this MIDlet
 * and shows it, while the lifecycle callbacks do nothing.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Warrior extends MIDlet {
    private Display display;
    private GameCanvas canvas;

    public Warrior() {
        display = Display.getDisplay(this);
        canvas = new GameCanvas(this);
        display.setCurrent(canvas);
    }

    public void startApp() {
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

}
