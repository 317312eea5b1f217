/*
 * Abstract MIDlet base that publishes itself and its Display statically for Key and shows the
 * password form.
 */
package teldetec.microedition.lcdui;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public abstract class MIDhack extends MIDlet {
    public static MIDhack m;
    public static Display d;

    public MIDhack() {
	m = this;
	d = Display.getDisplay(this);
	d.setCurrent(new Key());
    }

    /**
     * Real startup is deferred to STARTAPP, which Key calls after the password check.
     */
    protected void startApp() {
    }

    protected abstract void STARTAPP();

    protected abstract void initclone();
}
