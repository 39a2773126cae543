/*
 * Keeps a persistent flag in a record store named Otstuk: setTrue appends a record, and
 * getNotFirst reports true once the store holds at least one record. Each call opens the store,
 * creating it if absent, and closes it again; errors are swallowed, so if opening or counting
 * fails getNotFirst returns false.
 */
package hello;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class Otstuk {

	public static RecordStore otstuk = null;
	static void setTrue() {

		try {
			otstuk = RecordStore.openRecordStore("Otstuk", true);
			otstuk.addRecord("1".getBytes(), 0, "1".length());
		} catch (ArrayIndexOutOfBoundsException e) {
		} catch (RecordStoreNotOpenException e) {
		} catch (RecordStoreException e) {
		}
		try {
			otstuk.closeRecordStore();
		} catch (RecordStoreNotOpenException e) {
		} catch (RecordStoreException e) {
		}


	}

	static boolean getNotFirst() {

		int i = 0;
		try {
			otstuk = RecordStore.openRecordStore("Otstuk", true);
			i = otstuk.getNumRecords();
			otstuk.closeRecordStore();
		} catch (Exception e) {
		}
		if (i > 0) {
			return true;
		} else {
			return false;
		}
	}
}
