/*
 * Tests, in a headless emulator, the password form (Key) that MIDhack shows before the example
 * MIDlet. Each test starts the MIDlet and fills the form's three text fields. It then fires the OK
 * command straight at the form and polls until the screen changes. Results are judged by the
 * screen title, by whether ExampleApp built its screen, and by the password saved as record 1 of
 * the record store.
 */
package teldetec.microedition.lcdui;

import static org.junit.Assert.*;

import example.ExampleApp;
import java.lang.reflect.Method;
import java.util.Vector;
import javax.microedition.lcdui.*;
import javax.microedition.rms.RecordStore;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class KeyTest {
    /**
     * Polls every 50 ms, at most 100 times (about 5 seconds), and returns whatever is current
     * then, which is still old if nothing changed in time.
     */
    static Displayable await(Displayable old) throws Exception {
	for (int i = 0; i < 100 && MIDhack.d.getCurrent() == old; i++) {
	    Thread.sleep(50);
	}
	return MIDhack.d.getCurrent();
    }

    static Key start() throws Exception {
	Headless.main(new String[] { "--appclassloader", "system", "example.ExampleApp" });
	// Waiting on null catches the first screen, and the cast holds only if that screen is the Key
	// form.
	return (Key) await(null);
    }

    // Types into the fields, presses ОК and returns the screen that follows.
    static String enter(Key key, String... texts) throws Exception {
	Displayable old = MIDhack.d.getCurrent();
	// All three fields are set, and missing texts become empty strings, so one entry leaves no
	// text behind for the next.
	for (int i = 0; i < 3; i++) {
	    ((TextField) key.get(i)).setString(i < texts.length ? texts[i] : "");
	}
	key.commandAction(new Command("ОК", Command.OK, 2), key);
	return await(old).getTitle();
    }

    // Calls a package-private member of the host's Displayable.
    static Object hidden(String name, Displayable displayable) throws Exception {
	// Finds only a no-argument method declared on Displayable itself; setAccessible opens the
	// package-private member to the test.
	Method method = Displayable.class.getDeclaredMethod(name);
	method.setAccessible(true);
	return method.invoke(displayable);
    }

    static String record() throws Exception {
	return new String(RecordStore.openRecordStore("chen_rms_key", false).getRecord(1), "utf-8");
    }

    @Test
    public void guardShowsFirst() throws Exception {
	Key key = start();
	String shown = key.getTitle();
	for (int i = 0; i < key.size(); i++) {
	    shown += key.get(i).getLabel();
	}
	for (Object command : (Vector) hidden("getCommands", key)) {
	    shown += ((Command) command).getLabel();
	}
	assertEquals("ВходВведите пароль:Новый пароль:Повторить пароль:ОКВыход", shown);
    }

    @Test
    public void rightPasswordStartsApp() throws Exception {
	Key key = start();
	// Right after start the store already holds "chen", the password the first entry must match.
	assertEquals("chen", record());
	assertEquals("Example", enter(key, "chen"));
    }

    @Test
    public void wrongPasswordAlerts() throws Exception {
	Key key = start();
	assertEquals("Неверный пароль!", enter(key, "chan"));
	Displayable alert = MIDhack.d.getCurrent();
	((CommandListener) hidden("getCommandListener", alert)).commandAction(Alert.DISMISS_COMMAND, alert);
	// Dismissing the alert must bring back the same Key instance, and the null screen shows
	// initclone never ran.
	assertSame(key, await(alert));
	assertNull(((ExampleApp) MIDhack.m).screen);
    }

    @Test
    public void changePassword() throws Exception {
	assertEquals("Example", enter(start(), "chen", "neu", "neu"));
	assertEquals("neu", record());
	// A new Key reads the saved record again, so the old password must now fail.
	Key key = new Key();
	assertEquals("Неверный пароль!", enter(key, "chen"));
	assertEquals("Example", enter(key, "neu"));
    }

    @Test
    public void mismatchSavesNothing() throws Exception {
	Key key = start();
	assertEquals("Нет совпадения!", enter(key, "chen", "neu", "new"));
	assertNull(((ExampleApp) MIDhack.m).screen);
	assertEquals("chen", record());
	assertEquals("Example", enter(key, "chen"));
    }

    @Test
    public void exitEndsMidlet() throws Exception {
	Key key = start();
	key.commandAction(new Command("Выход", Command.EXIT, 2), key);
	// After exit, the emulator's current MIDlet is no longer the instance MIDhack holds.
	assertNotSame(MIDhack.m, MIDletBridge.getCurrentMIDlet());
    }
}
