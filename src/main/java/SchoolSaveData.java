/*
 * Keeps 110 ints and 4 strings in a single record of an RMS record store, which the constructor
 * opens (creating it if absent) and then loads. load reads record 1 as the 110 ints followed by
 * the 4 UTF strings. An empty store is given defaults and a first record through addRecord, so
 * later saves pass true to replace record 1. If the store could not be opened, load and save
 * return without doing anything.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class SchoolSaveData {
	private RecordStore store;
	public final int intCount;
	public final int stringCount;
	public int[] values;
	public String[] labels;
	/**
	 * Id of the one record used; load sets it to 1 before reading or creating it.
	 */
	private int recordId;
	
	public SchoolSaveData() {
		intCount = 110;
		stringCount = 4;
		store = null;
		values = null;
		labels = null;
		// The arrays are allocated before load, so resetDefaults and the reads have places to
		// write to.
		values = new int[intCount];
		labels = new String[stringCount];
		try {
			store = RecordStore.openRecordStore("school" + 240, true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		load();
	}

	public void load() {
		if (store == null)
			return;
		ByteArrayInputStream input = null;
		DataInputStream data = null;
		int numRecords = 0;
		byte[] recordData = null;
		try {
			numRecords = store.getNumRecords();
			// Only record 1 is used; RMS numbers records from 1.
			recordId = 1;
			if (numRecords == 0) {
				resetDefaults();
				// save(false) appends the defaults as a new record, which in a newly created store
				// gets id 1.
				save(false);
			} else {
				recordData = store.getRecord(recordId);
				// The null case resets the values but writes nothing back.
				if (recordData == null) {
					resetDefaults();
				} else {
					input = new ByteArrayInputStream(recordData);
					data = new DataInputStream(input);
					// The read order, all ints then all strings, must match the order save writes
					// them in.
					for (int i = 0; i < intCount; i++)
						values[i] = data.readInt();

					for (int i = 0; i < stringCount; i++)
						labels[i] = data.readUTF();

					input = null;
					data = null;
				}
			}
		} catch (Exception ex) {
			// A record shorter than 110 ints and 4 strings throws partway, so the values read so
			// far stay and the rest keep their earlier contents.
			ex.printStackTrace();
		}
		System.gc();
	}

	/**
	 * true replaces record recordId; false adds a new record.
	 */
	public void save(boolean overwrite) {
		if (store == null)
			return;
		ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();
		DataOutputStream output = new DataOutputStream(bufferStream);
		try {
			for (int i = 0; i < intCount; i++)
				output.writeInt(values[i]);
			for (int i = 0; i < intCount; i++) {}
			
			for (int i = 0; i < stringCount; i++)
				output.writeUTF(labels[i]);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		byte[] data = bufferStream.toByteArray();
		try {
			// Overwriting needs recordId, which is set when the record is loaded or first created.
			if (overwrite)
				store.setRecord(recordId, data, 0, data.length);
			else
				store.addRecord(data, 0, data.length);
		} catch (RecordStoreException ex) {
			ex.printStackTrace();
		}
		bufferStream = null;
		output = null;
		System.gc();
	}

	/**
	 * Indices 0 to 36 and 101 to 109 get explicit values, the loop zeroes the rest, and the four
	 * labels get default strings.
	 */
	public void resetDefaults() {
		values[0] = 0;
		values[1] = 2;
		values[2] = 1;
		values[3] = 0;
		values[4] = 0;
		values[5] = 0;
		values[6] = 0;
		values[7] = 0;
		values[8] = 0;
		values[9] = 0;
		values[10] = 1;
		values[11] = 1;
		values[12] = 1;
		values[13] = 1;
		values[14] = 1;
		values[15] = 1;
		values[16] = 1;
		values[17] = 1;
		values[18] = 1;
		values[19] = 0;
		values[20] = 0;
		values[21] = 0;
		values[22] = 0;
		values[23] = 0;
		values[24] = 0;
		values[25] = 0;
		values[26] = 0;
		values[27] = 0;
		values[28] = 0;
		values[29] = 0;
		values[30] = 0;
		values[31] = 0;
		values[32] = 0;
		values[33] = 0;
		values[34] = 0;
		values[35] = 0;
		values[36] = 0;
		values[101] = 1;
		values[102] = 1;
		values[103] = 1;
		values[104] = 1;
		values[105] = 1;
		values[106] = 1;
		values[107] = 1;
		values[108] = 1;
		values[109] = 1;
		// 37 + 63 = 100, so the loop covers indices 37 to 100.
		for (int i = 0; i < 64; i++)
			values[37 + i] = 0;

		// These must come after the loop, which would otherwise zero them.
		values[44] = 1;
		values[45] = 1;
		values[46] = 1;
		values[47] = 1;
		values[55] = 1;
		values[62] = 1;
		values[68] = 1;
		labels[0] = "学校名：";
		labels[1] = "年级：";
		labels[2] = "名称:";
		labels[3] = "别名:";
	}
}
