/*
 * Keeps one shared table of up to five name and score pairs in record 1 of a record store.
 * getInstance creates it once, and construction loads the record: an int count, then that many
 * pairs, each written as two UTF strings, after which the pairs are sorted by descending score.
 * addScore inserts or replaces an entry and calls save, which writes the same format back; clear
 * empties the record and reloads. Names and scores are swapped and set together by index, and the
 * methods that touch them are synchronized.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class HighScores {
    public byte count = 0;
    public String[] names = new String[5];
    public int[] scores = new int[5];
    private static HighScores instance;

    /**
     * Creation is lazy inside a static synchronized method, so two threads cannot build two
     * instances; if load throws, instance stays null and the next call tries again.
     */
    public static synchronized HighScores getInstance(MIDlet midlet) throws IOException, RecordStoreException {
        if (instance == null) {
            instance = new HighScores(midlet);
        }
        return instance;
    }

    private HighScores(MIDlet midlet) throws IOException, RecordStoreException {
        load();
    }

    private synchronized void load() throws IOException, RecordStoreException {
        RecordStore recordStore = null;
        byte[] bytes = null;
        DataInputStream dataInputStream = null;
        try {
            recordStore = RecordStore.openRecordStore("Jordan Doe", true);
            // A new store gets one empty record, so that record ID 1, the first ID a store hands
            // out, exists for save and clear to overwrite with setRecord.
            if (recordStore.getNumRecords() == 0) {
                recordStore.addRecord(null, 0, 0);
            } else {
                bytes = recordStore.getRecord(1);
                // getRecord gives null for a record with no data, which is the case on first run
                // and after clear, so the table then stays empty.
                if (bytes != null) {
                    dataInputStream = new DataInputStream(new ByteArrayInputStream(bytes));
                    this.count = (byte) dataInputStream.readInt();
                    byte remaining = this.count;
                    for (int i = 0; remaining > 0; i++) {
                        this.names[i] = dataInputStream.readUTF();
                        this.scores[i] = Integer.parseInt(dataInputStream.readUTF());
                        remaining--;
                    }
                    int index = 0;
                    // Counts the leading non-null names and stops at 5; with names {a, b, null,
                    // null, null}, index ends at 2.
                    while (this.names[index] != null && ++index != 5) {
                    }
                    // An exchange sort to descending score that moves each name with its score:
                    // scores {30, 50, 40} become {50, 30, 40} after the first pass and {50, 40,
                    // 30} after the second.
                    for (int i2 = 0; i2 < index - 1; i2++) {
                        for (int j = i2 + 1; j < index; j++) {
                            if (this.scores[j] > this.scores[i2]) {
                                int temp = this.scores[i2];
                                this.scores[i2] = this.scores[j];
                                this.scores[j] = temp;
                                String str = this.names[i2];
                                this.names[i2] = this.names[j];
                                this.names[j] = str;
                            }
                        }
                    }
                }
            }
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                } catch (Exception exception) {
                }
            }
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (Exception exception2) {
                }
            }
        } catch (Throwable t) {
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                } catch (Exception exception3) {
                }
            }
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (Exception exception4) {
                }
            }
            throw t;
        }
    }

    public final synchronized void save() throws IOException, RecordStoreException {
        RecordStore recordStore = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            // count is written, but only non-null names follow, so the two agree only while the
            // filled slots are packed at the front.
            dataOutputStream.writeInt(this.count);
            for (int i = 0; i < 5; i++) {
                if (this.names[i] != null) {
                    String str = this.names[i];
                    String intToStr = Integer.toString(this.scores[i]);
                    dataOutputStream.writeUTF(str);
                    dataOutputStream.writeUTF(intToStr);
                }
            }
            byte[] bytes = byteArrayOutputStream.toByteArray();
            // This opens without create, so it depends on load having already made the store and
            // its record 1.
            recordStore = RecordStore.openRecordStore("Jordan Doe", false);
            recordStore.setRecord(1, bytes, 0, bytes.length);
            try {
                dataOutputStream.close();
            } catch (Exception exception) {
            }
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (Exception exception2) {
                }
            }
        } catch (Throwable t) {
            try {
                dataOutputStream.close();
            } catch (Exception exception3) {
            }
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (Exception exception4) {
                }
            }
            throw t;
        }
    }

    /**
     * Does nothing when the store has no records. Otherwise it empties record 1, zeroes the count,
     * drops both arrays and reloads.
     */
    public final synchronized void clear() throws IOException, RecordStoreException {
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore("Jordan Doe", false);
            if (recordStore.getNumRecords() != 0) {
                recordStore.setRecord(1, new byte[0], 0, 0);
                this.count = 0;
                this.names = new String[5];
                this.scores = new int[5];
                load();
            }
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (Exception exception) {
                }
            }
        } catch (Throwable t) {
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (Exception exception2) {
                }
            }
            throw t;
        }
    }

    /**
     * Re-derives count from the filled prefix and sorts first, so that index 4 holds the lowest
     * score when the table is full.
     */
    public final synchronized void addScore(String name, int score) {
        int index = 0;
        while (this.names[index] != null && ++index != 5) {
        }
        for (int i = 0; i < index - 1; i++) {
            for (int j = i + 1; j < index; j++) {
                if (this.scores[j] > this.scores[i]) {
                    int temp = this.scores[i];
                    this.scores[i] = this.scores[j];
                    this.scores[j] = temp;
                    String str = this.names[i];
                    this.names[i] = this.names[j];
                    this.names[j] = str;
                }
            }
        }
        this.count = (byte) index;
        boolean alreadyExists = false;
        // A full table replaces its lowest entry only for a strictly higher score, so with a
        // lowest score of 10 a new 10 is dropped. The replaced slot stays unsorted until the next
        // addScore or load.
        if (this.count == 5 && score > this.scores[5 - 1]) {
            this.names[5 - 1] = name;
            this.scores[5 - 1] = score;
        } else if (this.count < 5) {
            for (int i3 = 0; i3 < 5; i3++) {
                if (this.names[i3] != null && this.names[i3].equals(name) && this.scores[i3] == score) {
                    alreadyExists = true;
                    break;
                }
            }
            if (!alreadyExists) {
                this.names[this.count] = name;
                this.scores[this.count] = score;
                this.count = (byte) (this.count + 1);
            }
        }
        // Save failures are ignored, so the table in memory can get ahead of the stored one.
        try {
            save();
        } catch (Exception exception) {
        }
    }
}
