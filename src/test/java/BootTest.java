import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BootTest extends GameHarness {
	@Test
	public void logosSoundQuestionAndTitleLeadToTheMainMenu() throws Exception {
		toMainMenu();
		assertEquals("sound off", 0, canvas.difficulty);
	}
}
