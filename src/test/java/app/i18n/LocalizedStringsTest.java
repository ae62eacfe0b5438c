package app.i18n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class LocalizedStringsTest {

	@Test
	public void languageTagPicksItsStrings() {
		LocalizedStrings es = LocalizedStrings.forLanguage("es");
		assertEquals(SpanishStrings.class, es.getClass());
		assertEquals(BulgarianStrings.class, LocalizedStrings.forLanguage("bg").getClass());
		assertEquals(EnglishStrings.class, LocalizedStrings.forLanguage("en").getClass());
		assertEquals(EnglishStrings.class, LocalizedStrings.forLanguage("de").getClass());

		// GameView's win dialog fills \u0001 with the moves and \u0002 with the time.
		String status = es.movesStatus(1);
		assertTrue(status, status.contains("\u0001") && status.contains("\u0002"));

		// GameView's help panel loads helpFile(): each language names its own page in the assets.
		for (String tag : new String[] {"es", "bg", "en", "de"}) {
			String url = LocalizedStrings.forLanguage(tag).helpFile();
			String path = url.substring("file:///android_asset/".length());
			assertTrue(url, new File("src/main/assets", path).isFile());
		}
	}
}
