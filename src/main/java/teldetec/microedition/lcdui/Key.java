/*
 * Gates entry with a password form. The constructor loads the password from record 1 of a record
 * store, or creates that record with a default. On OK, the typed password must match it. An
 * optional new password, entered twice, then overwrites the record before initclone and STARTAPP
 * run. Exit calls notifyDestroyed without any check.
 */
package teldetec.microedition.lcdui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public class Key extends Form implements CommandListener {
    private TextField currentPasswordField;

    private TextField newPasswordField;

    private TextField confirmPasswordField;

    private String storedPassword;


    Key() {
	super("Вход");

	append(currentPasswordField = new TextField("Введите пароль:", null, 100, TextField.PASSWORD));
	append(newPasswordField = new TextField("Новый пароль:", null, 100, TextField.PASSWORD));
	append(confirmPasswordField = new TextField("Повторить пароль:", null, 100, TextField.PASSWORD));

	addCommand(new Command("ОК", Command.OK, 2));
	addCommand(new Command("Выход", Command.EXIT, 2));
	setCommandListener(this);

	try {
	    RecordStore recordStore = RecordStore.openRecordStore("chen_rms_key", true);
	    if (recordStore.getNumRecords() > 0) {
		// Record ID 1 is read as the password and decoded as UTF-8.
		storedPassword = new String(recordStore.getRecord(1), "utf-8");
	    } else {
		// No password saved yet: store the default one
		storedPassword = "chen";
		byte[] data = storedPassword.getBytes();
		recordStore.addRecord(data, 0, data.length);
	    }

	    recordStore.closeRecordStore();
	} catch (Exception e) {
	    // Any failure while opening, reading or adding falls back to the default in memory only.
	    storedPassword = "chen";
	}
    }

    public void commandAction(Command command, Displayable displayable) {
	if (command.getCommandType() == Command.EXIT) {
	    MIDhack.m.notifyDestroyed();
	    return;
	}
	// The comparison is exact and case-sensitive.
	if (!currentPasswordField.getString().equals(storedPassword)) {
	    MIDhack.d.setCurrent(new Alert("Неверный пароль!"), this);
	    return;
	}
	String newPassword = newPasswordField.getString();
	// An empty new password keeps the old one and skips the confirmation field.
	if (newPassword.length() > 0) {
	    if (newPassword.equals(confirmPasswordField.getString())) {
		try {
		    RecordStore recordStore = RecordStore.openRecordStore("chen_rms_key", true);
		    byte[] data = newPassword.getBytes("utf-8");
		    // This overwrites record 1, but storedPassword in this instance keeps the old value.
		    recordStore.setRecord(1, data, 0, data.length);
		    recordStore.closeRecordStore();
		} catch (Exception e) {
		    MIDhack.d.setCurrent(new Alert("Пароль не сохранён!"), this);
		    return;
		}
	    } else {
		MIDhack.d.setCurrent(new Alert("Нет совпадения!"), this);
		return;
	    }
	}
	// This is reached only with a correct password and either no change or a successful save.
	MIDhack.m.initclone();
	MIDhack.m.STARTAPP();
    }
}
