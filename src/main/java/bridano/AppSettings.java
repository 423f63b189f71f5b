/*
 * Keeps user preferences in static fields and persists them as one record in the "settings" record
 * store. load and save handle the same seven values in the same order with DataInput/DataOutput
 * encoding, so a new stored field must be added to both at the same position. lastError lives only
 * in memory and is not part of the record.
 */
package bridano;

import java.io.*;
import javax.microedition.rms.RecordStore;

final class AppSettings {
    static String username = "";
    static String password = "";
    static String serviceName = "";
    static String mobileNumber = "";
    static String lastError = "";
    static String languageCode = "ar";
    static boolean autoRussian = true;
    /**
     * 0 selects right alignment and any other value selects left, through StringUtils.alignmentOf.
     */
    static int layoutMode;

    static void load() {
        try {
            RecordStore store = RecordStore.openRecordStore("settings", true);
            // An empty store, as on first run, keeps the defaults. Record id 1 is the id the first
            // addRecord in save receives.
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                username = in.readUTF();
                password = in.readUTF();
                serviceName = in.readUTF();
                mobileNumber = in.readUTF();
                languageCode = in.readUTF();
                autoRussian = in.readBoolean();
                // If a read fails partway, the fields already read keep their new values and the
                // rest keep their old ones, because the exception is swallowed.
                layoutMode = in.readInt();
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    static void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(username);
            out.writeUTF(password);
            out.writeUTF(serviceName);
            out.writeUTF(mobileNumber);
            out.writeUTF(languageCode);
            out.writeBoolean(autoRussian);
            out.writeInt(layoutMode);
            byte[] record = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore("settings", true);
            // The first save adds record 1 and later saves overwrite it, so repeated saves keep a
            // single record.
            if (store.getNumRecords() == 0) {
                store.addRecord(record, 0, record.length);
            } else {
                store.setRecord(1, record, 0, record.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }
}
