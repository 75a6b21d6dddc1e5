import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Reads a game's table from /res/: one "KEY=value" or "KEY=v1,v2,..." a line, UTF-8; blank lines
 * and lines that start with '#' are skipped. A missing key reads as 0.
 */
public class ConfigReader {
	private Hashtable values = new Hashtable();

	/** Reads the stream to its end, however short each read is and whatever available() says. */
	static byte[] readAll(InputStream stream) throws IOException {
		byte[] chunk = new byte[1024];
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int n;
		while ((n = stream.read(chunk)) > 0) {
			bytes.write(chunk, 0, n);
		}
		return bytes.toByteArray();
	}

	/** Reads "/res/" + fileName; answers 0 on success, -1 when the file can't be read. */
	public int load(String fileName) {
		values.clear();
		try {
			InputStream stream = getClass().getResourceAsStream("/res/" + fileName);
			if (stream == null) {
				return -1;
			}
			byte[] bytes = readAll(stream);
			stream.close();
			String text = new String(bytes, "UTF-8");
			int start = 0;
			while (start < text.length()) {
				int end = text.indexOf('\n', start);
				if (end < 0) {
					end = text.length();
				}
				String line = text.substring(start, end).trim();
				start = end + 1;
				if (line.length() > 0 && line.charAt(0) == 0xfeff) {
					line = line.substring(1).trim();
				}
				int eq = line.indexOf('=');
				if (line.length() == 0 || line.charAt(0) == '#' || eq < 0) {
					continue;
				}
				values.put(line.substring(0, eq).trim(), parse(line.substring(eq + 1)));
			}
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	private static int[] parse(String list) {
		int count = 1;
		for (int i = 0; i < list.length(); i++) {
			if (list.charAt(i) == ',') {
				count++;
			}
		}
		int[] result = new int[count];
		int from = 0;
		for (int i = 0; i < count; i++) {
			int to = list.indexOf(',', from);
			if (to < 0) {
				to = list.length();
			}
			String item = list.substring(from, to).trim();
			result[i] = item.length() == 0 ? 0 : Integer.parseInt(item);
			from = to + 1;
		}
		return result;
	}

	/** The key's value, the first one of a list; 0 for a missing key. */
	public int getInt(String key) {
		int[] list = (int[]) values.get(key);
		return list == null ? 0 : list[0];
	}

	/** Copies the key's list into dest, as far as both reach. */
	public void readArray(String key, int[] dest) {
		int[] list = (int[]) values.get(key);
		if (list == null) {
			return;
		}
		System.arraycopy(list, 0, dest, 0, Math.min(list.length, dest.length));
	}
}
