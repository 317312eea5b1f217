// The example: an application guarded by this library, a MIDlet that extends MIDhack in place of MIDlet.
package example;

import javax.microedition.lcdui.Form;
import teldetec.microedition.lcdui.MIDhack;

public class ExampleApp extends MIDhack {
    public Form screen;

    protected void initclone() {
	screen = new Form("Example");
	screen.append("The application runs.");
    }

    protected void STARTAPP() {
	MIDhack.d.setCurrent(screen);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
