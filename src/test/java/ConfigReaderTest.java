/*
 * Checks ConfigReader against a small table: load gives 0 for a file it finds and -1 otherwise,
 * and an absent key reads as 0.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConfigReaderTest {
	@Test
	public void readsValuesListsAndMissingKeys() {
		ConfigReader reader = new ConfigReader();
		assertEquals(0, reader.load("test_table.txt"));
		assertEquals(30, reader.getInt("FPS"));
		// A list key read as a single int gives its first value.
		assertEquals(-4, reader.getInt("LIST"));
		int[] dest = new int[5];
		reader.readArray("LIST", dest);
		// Three values fill five slots, so the last two stay 0.
		assertArrayEquals(new int[] {-4, 5, 6, 0, 0}, dest);
		int[] shorter = new int[2];
		reader.readArray("LIST", shorter);
		assertArrayEquals(new int[] {-4, 5}, shorter);
		assertEquals(0, reader.getInt("MISSING"));
		assertEquals(0, reader.getInt("# COMMENT"));
	}

	@Test
	public void refusesAFileThatIsNotThere() {
		assertEquals(-1, new ConfigReader().load("no_such_table.txt"));
	}
}
