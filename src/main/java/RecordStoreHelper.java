/*
 * Provides big-endian int helpers for byte arrays, which the sprite loader uses to read PNG chunk
 * lengths and write CRCs. It also has instance wrappers that each open a named record store,
 * creating it if missing, do one operation and close it. The wrappers catch exceptions and log
 * them or return null or 0 instead of throwing.
 */
import javax.microedition.rms.RecordStore;

public final class RecordStoreHelper {
    public RecordStoreHelper() {
    }

    /**
     * Most significant byte first: bytes 00 00 01 2C give 300.
     */
    public static int readInt(byte[] buffer, int offset) {
        return ((buffer[offset] & 0xFF) << 24) + ((buffer[offset + 1] & 0xFF) << 16)
                + ((buffer[offset + 2] & 0xFF) << 8) + (buffer[offset + 3] & 0xFF);
    }

    /**
     * The inverse of readInt: 300 is written as 00 00 01 2C.
     */
    public static void writeInt(byte[] buffer, int offset, int value) {
        buffer[offset + 3] = (byte) (value & 0xFF);
        buffer[offset + 2] = (byte) (value >> 8 & 0xFF);
        buffer[offset + 1] = (byte) (value >> 16 & 0xFF);
        buffer[offset + 0] = (byte) (value >> 24 & 0xFF);
    }

    /**
     * Returns null when opening fails, so the caller's next store call throws a
     * NullPointerException, which the caller's own catch absorbs.
     */
    private static synchronized RecordStore openStore(String name) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(name, true);
        } catch (Exception exception) {
            System.out.println("Unable to Open Record Store " + name);
        }
        return store;
    }

    public final synchronized void addRecord(String storeName, byte[] data) {
        RecordStore store = null;
        try {
            store = openStore(storeName);
            store.addRecord(data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception exception) {
            System.out.println("Problem Comes When Adding data in RecordStore " + exception);
            try {
                store.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns null when the record can't be read or holds no data.
     */
    public final synchronized byte[] getRecord(String storeName, int recordId) {
        byte[] bytes = null;
        RecordStore store = null;
        try {
            store = openStore(storeName);
            bytes = store.getRecord(recordId);
            store.closeRecordStore();
        } catch (Exception exception) {
            try {
                store.closeRecordStore();
            } catch (Exception e) {
            }
        }
        return bytes;
    }

    public final synchronized int getNumRecords(String storeName) {
        int numRecords = 0;
        try {
            RecordStore store = openStore(storeName);
            numRecords = store.getNumRecords();
            store.closeRecordStore();
        } catch (Exception exception) {
        }
        return numRecords;
    }

    public final synchronized int getNextRecordId(String storeName) {
        int nextId = 0;
        try {
            RecordStore store = openStore(storeName);
            nextId = store.getNextRecordID();
            store.closeRecordStore();
        } catch (Exception exception) {
        }
        return nextId;
    }
}
