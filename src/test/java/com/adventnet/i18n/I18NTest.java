/*
 * Drives I18N through a freshly started I18NService before every test, against the H2 database
 * that DataAccess opens. Results are checked through I18N's getters and by reading tables directly
 * with sql(). I18N's state outlives each test, so startService resets codes, locale, version, mode
 * and preview. Each test picks its own keys and language codes, so rows left by earlier tests
 * cannot change its results. The helpers locale and version insert the rows that messages hang on.
 */
package com.adventnet.i18n;

import com.adventnet.i18n.service.I18NService;
import com.adventnet.mfw.service.Service;
import com.adventnet.persistence.DataAccess;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * What the module offers, each through a started I18NService on the stand-in database; every test uses
 * its own keys and codes, since the module's maps are static.
 */
class I18NTest
{
	/**
	 * These resets are the baseline the tests rely on: no accept-language codes, no chosen locale
	 * or version, version mode -1 rather than the 1 that useLocaleMessages sets, and preview off.
	 */
	@BeforeEach
	void startService() throws Exception
	{
		I18N.setI18N(1);
		Service service = new I18NService();
		service.create(null);
		service.start();
		I18N.setI18nCode(Collections.emptyEnumeration());
		I18N.setLocaleID(null);
		I18N.setVersionID(null);
		I18N.setI18nVersion(-1);
		I18N.setPreviewMode(false);
	}

	/**
	 * SAS mode is switched off here even when a test fails, so it can never leak into the next
	 * test.
	 */
	@AfterEach
	void leaveSasMode()
	{
		I18N.setSasMode(false);
	}

	/** Runs SQL with parameters; returns the generated key, or the first value that a query gives. */
	private static Object sql(String sql, Object... values) throws Exception
	{
		try (PreparedStatement ps = DataAccess.getConnection().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS))
		{
			for (int i = 0; i < values.length; i++)
			{
				ps.setObject(i + 1, values[i]);
			}
			try (ResultSet rs = ps.execute() ? ps.getResultSet() : ps.getGeneratedKeys())
			{
				return rs.next() ? rs.getObject(1) : null;
			}
		}
	}

	/** A language with the code and a locale of it, loaded into the code map; returns LOCALE_ID. */
	private static long locale(String code, long idNo) throws Exception
	{
		Object langId = sql("INSERT INTO I18nLanguageCountry (LANGUAGE_NAME, CODE) VALUES (?, ?)", code, code);
		long localeId = (Long) sql("INSERT INTO I18nLocale (LANG_ID, ID_NO) VALUES (?, ?)", langId, idNo);
		I18N.initCodeMap();
		return localeId;
	}

	/**
	 * Returns the generated VERSION_ID, which is what setVersionMsg, setVersionID and
	 * I18nCurrentVersion take.
	 */
	private static long version(long localeId, double version, boolean valid) throws Exception
	{
		return (Long) sql("INSERT INTO I18nVersion (LOCALE_ID, VERSION, VALIDFLAG) VALUES (?, ?, ?)", localeId, version, valid);
	}

	/**
	 * Chooses the locale directly rather than through codes, and sets version mode 1, the mode the
	 * example uses for locale messages.
	 */
	private static void useLocaleMessages(long localeId)
	{
		I18N.setLocaleID(localeId);
		I18N.setI18nVersion(1);
	}

	/**
	 * A second service is started after a constant and a locale are stored. The test checks that
	 * the constant map holds one entry per I18nMessage row, that the new code resolves to its
	 * locale, and that the mode set to 1 just before comes back as 0.
	 */
	@Test
	void startLoadsConstantsAndCodesAndSetsModeZero() throws Exception
	{
		I18N.setCMsg("start.key", "Started");
		long localeId = locale("st", 1);
		I18N.setI18N(1);
		Service service = new I18NService();
		service.create(null);
		service.start();
		assertEquals(((Long) sql("SELECT COUNT(*) FROM I18nMessage")).intValue(), I18N.getCmapSize());
		assertEquals("Started", I18N.getCMsg("start.key"));
		assertEquals(0, I18N.getI18N());
		I18N.setI18nCode(Collections.enumeration(List.of("st")));
		assertEquals(localeId, I18N.getLocaleID());
		service.stop();
		service.destroy();
	}

	/**
	 * An unknown key comes back as the key itself, with or without arguments. Setting a stored key
	 * again rewrites its single row rather than adding a second one.
	 */
	@Test
	void constantMessageIsInsertedThenUpdated() throws Exception
	{
		assertEquals("const.none", I18N.getCMsg("const.none"));
		assertEquals("const.none", I18N.getCMsg("const.none", "x"));
		I18N.setCMsg("const.key", "Hi %s");
		assertEquals("Hi Ann", I18N.getCMsg("const.key", "Ann"));
		I18N.setCMsg("const.key", "Hey %s");
		assertEquals("Hey Ann", I18N.getCMsg("const.key", "Ann"));
		assertEquals(1L, sql("SELECT COUNT(*) FROM I18nMessage WHERE MESSAGE_KEY = ?", "const.key"));
		assertEquals("Hey %s", sql("SELECT MESSAGE_STRING FROM I18nMessage WHERE MESSAGE_KEY = ?", "const.key"));
	}

	/**
	 * Placeholders take the arguments in order, and an unfilled "%s" stays as written. The lone
	 * percent signs in "100% of %s, 5%" pass through untouched.
	 */
	@Test
	void argumentsFillPlaceholdersInOrder() throws Exception
	{
		I18N.setCMsg("fmt.two", "%s and %s");
		I18N.setCMsg("fmt.percent", "100% of %s, 5%");
		assertEquals("a and b", I18N.getCMsg("fmt.two", "a", "b"));
		assertEquals("a and %s", I18N.getCMsg("fmt.two", "a"));
		assertEquals("100% of x, 5%", I18N.getCMsg("fmt.percent", "x"));
	}

	/**
	 * fr-CA has no locale of its own and falls back to fr. When the first code is unknown,
	 * getLocaleID is expected to give -1 even though fr-CA follows. getIDNOForEndUser still finds
	 * fr's ID_NO 33 in that case. An explicit setLocaleID wins over the codes even when no locale
	 * row exists for it. Codes that match nothing give -1 for the ID_NO as well.
	 */
	@Test
	void localeComesFromTheCodesWithLanguageFallback() throws Exception
	{
		long localeId = locale("fr", 33);
		I18N.setI18nCode(Collections.enumeration(List.of("fr-CA", "en")));
		assertEquals(localeId, I18N.getLocaleID());
		I18N.setI18nCode(Collections.enumeration(List.of("zz", "fr-CA")));
		assertEquals(-1L, I18N.getLocaleID());
		assertEquals(33L, I18N.getIDNOForEndUser());
		I18N.setLocaleID(localeId + 100);
		assertEquals(localeId + 100, I18N.getLocaleID());
		I18N.setI18nCode(Collections.enumeration(List.of("zz", "zz-YY")));
		assertEquals(-1L, I18N.getIDNOForEndUser());
	}

	/**
	 * In locale-message mode, a translated key gives its translation, an untranslated key gives
	 * the constant, an unknown key gives the key, and a null key gives null. With preview on, the
	 * public row is expected to win over the translation, while a key without one still falls back
	 * to the constant.
	 */
	@Test
	void localeMessagesFallBackToConstantThenKey() throws Exception
	{
		long localeId = locale("de", 1);
		I18N.setCMsg("lm.a", "Hello %s");
		I18N.setCMsg("lm.b", "Bye");
		useLocaleMessages(localeId);
		I18N.setLMsg("lm.a", "Hallo %s");
		assertEquals("Hallo Ann", I18N.getLMsg("lm.a", "Ann"));
		assertEquals("Bye", I18N.getMsg("lm.b"));
		assertEquals("lm.none", I18N.getMsg("lm.none"));
		assertNull(I18N.getMsg(null));

		// INSERT ... SELECT takes the key's MESSAGE_ID from I18nMessage, so the public row refers
		// to the stored constant.
		sql("INSERT INTO I18nPublicLocalMsg (LOCALE_ID, MESSAGE_ID, PUBLICLOCALMSG_STRING) "
			+ "SELECT ?, MESSAGE_ID, ? FROM I18nMessage WHERE MESSAGE_KEY = ?", localeId, "Servus %s", "lm.a");
		I18N.setPreviewMode(true);
		assertEquals("Servus Ann", I18N.getMsg("lm.a", "Ann"));
		assertEquals("Bye", I18N.getMsg("lm.b"));
	}

	/**
	 * setLMsg on the Italian locale must leave the Spanish row from setLocalMsg alone. It must
	 * also stamp the Italian locale's LAST_MODIFIED_ON with a time no earlier than before.
	 * updateLMap changes only what getLMsg returns, so the later "Uno?" stays unseen until
	 * deleteLMap drops the locale's map. Deleting twice and then updating must still work. At the
	 * end each locale holds exactly one row, so setLMsg updated rather than inserted.
	 */
	@Test
	void translationUpdatesItsOwnLocaleRowOrInsertsOne() throws Exception
	{
		long italian = locale("it", 1);
		long spanish = locale("es", 2);
		I18N.setCMsg("tr.a", "One");
		I18N.setLocalMsg(spanish, "tr.a", "Uno (es)");
		long before = System.currentTimeMillis();
		useLocaleMessages(italian);
		I18N.setLMsg("tr.a", "Uno");
		assertTrue((Long) sql("SELECT LAST_MODIFIED_ON FROM I18nLocale WHERE LOCALE_ID = ?", italian) >= before);
		assertEquals("Uno", I18N.getLMsg("tr.a"));

		I18N.updateLMap("tr.a", "Uno!");
		assertEquals("Uno!", I18N.getLMsg("tr.a"));
		I18N.setLMsg("tr.a", "Uno?");
		assertEquals("Uno!", I18N.getLMsg("tr.a"));
		I18N.deleteLMap(italian);
		assertEquals("Uno?", I18N.getLMsg("tr.a"));
		I18N.deleteLMap(italian);
		I18N.updateLMap("tr.a", "Uno!");
		assertEquals("Uno!", I18N.getLMsg("tr.a"));
		assertEquals(2L, sql("SELECT COUNT(*) FROM I18nLocalMsg WHERE LOCALE_ID IN (?, ?)", italian, spanish));
		assertEquals("Uno (es)", sql("SELECT LOCALMSG_STRING FROM I18nLocalMsg WHERE LOCALE_ID = ?", spanish));
	}

	/**
	 * deleteLocalMessage takes the locale ID as text. With a current-version row pointing at one
	 * of the locale's versions, it is expected to remove the locale, its translations and its
	 * versions, after which getLMsg falls back to the constant.
	 */
	@Test
	void deletingALocaleDeletesWhatHangsOnIt() throws Exception
	{
		long localeId = locale("pt", 1);
		I18N.setCMsg("del.a", "A");
		useLocaleMessages(localeId);
		I18N.setLMsg("del.a", "Ah");
		assertEquals("Ah", I18N.getLMsg("del.a"));
		sql("INSERT INTO I18nCurrentVersion (LOCALE_ID, VERSION_ID) VALUES (?, ?)", localeId, version(localeId, 1.0, true));

		I18N.deleteLocalMessage(String.valueOf(localeId));
		assertEquals(0L, sql("SELECT COUNT(*) FROM I18nLocale WHERE LOCALE_ID = ?", localeId));
		assertEquals(0L, sql("SELECT COUNT(*) FROM I18nLocalMsg WHERE LOCALE_ID = ?", localeId));
		assertEquals(0L, sql("SELECT COUNT(*) FROM I18nVersion WHERE LOCALE_ID = ?", localeId));
		assertEquals("A", I18N.getLMsg("del.a"));
	}

	/**
	 * Versions 1.0, 3.0 and 4.0 are valid and 2.0 is not, and v3 is current. After initVerMap, v.a
	 * gives v3's A3. v.b finds no v3 row and skips invalid v2, giving v1's B1. v4 is never used
	 * because 4.0 lies above 3.0. Choosing v2 limits the search to 2.0 and below, so v.a gives A1.
	 * Clearing the locale and version gives the constant again.
	 */
	@Test
	void versionMessageIsTheNewestValidNotAboveTheChosenOne() throws Exception
	{
		long localeId = locale("nl", 1);
		I18N.setCMsg("v.a", "A %s");
		I18N.setCMsg("v.b", "B");
		I18N.setCMsg("v.c", " C 100% %s ");
		long v1 = version(localeId, 1.0, true);
		long v2 = version(localeId, 2.0, false);
		long v3 = version(localeId, 3.0, true);
		long v4 = version(localeId, 4.0, true);
		sql("INSERT INTO I18nCurrentVersion (LOCALE_ID, VERSION_ID) VALUES (?, ?)", localeId, v3);
		I18N.setLocaleID(localeId);
		I18N.setVersionMsg(v1, "v.a", "A1 %s");
		I18N.setVersionMsg(v1, "v.b", "B1");
		I18N.setVersionMsg(v2, "v.b", "B2");
		I18N.setVersionMsg(v3, "v.a", "A3 %s");
		I18N.setVersionMsg(v4, "v.a", "A4 %s");
		I18N.setVersionMsg(v4, "v.b", "B4");

		assertEquals(-1L, I18N.getVersionID());
		I18N.initVerMap();
		assertEquals(v3, I18N.getVersionID());
		assertEquals("A3 x", I18N.getLMsg("v.a", "x"));
		assertEquals("B1", I18N.getLMsg("v.b"));
		assertEquals("C 100% %s", I18N.getMsg("v.c", "x"));
		assertEquals("v.none", I18N.getMsg("v.none"));
		I18N.setVersionID(v2);
		assertEquals("A1 x", I18N.getLMsg("v.a", "x"));
		I18N.setLocaleID(null);
		I18N.setVersionID(null);
		assertEquals(-1L, I18N.getVersionID());
		assertEquals("A x", I18N.getLMsg("v.a", "x"));
	}

	/**
	 * Mirrors the translation test for version messages. updateVerLMap changes only the read value
	 * until deleteVerLMap drops the map. setVerLMsg keeps one row per key and version and stamps
	 * the locale's LAST_MODIFIED_ON.
	 */
	@Test
	void versionMessageIsUpdatedOrInserted() throws Exception
	{
		long localeId = locale("da", 1);
		I18N.setCMsg("vw.a", "A");
		long v1 = version(localeId, 1.0, true);
		I18N.setLocaleID(localeId);
		I18N.setVersionID(v1);
		I18N.setVerLMsg("vw.a", "A1");
		assertEquals("A1", I18N.getLMsg("vw.a"));
		I18N.updateVerLMap("vw.a", "A1!");
		assertEquals("A1!", I18N.getLMsg("vw.a"));
		I18N.setVerLMsg("vw.a", "A1?");
		assertEquals("A1!", I18N.getLMsg("vw.a"));
		I18N.deleteVerLMap(v1);
		assertEquals("A1?", I18N.getLMsg("vw.a"));
		I18N.deleteVerLMap(v1);
		I18N.updateVerLMap("vw.a", "A1!");
		assertEquals("A1!", I18N.getLMsg("vw.a"));
		assertEquals(1L, sql("SELECT COUNT(*) FROM I18nVersionMessage WHERE VERSION_ID = ?", v1));
		assertNotNull(sql("SELECT LAST_MODIFIED_ON FROM I18nLocale WHERE LOCALE_ID = ?", localeId));
	}

	/**
	 * Mode 1 is set after the translation is stored. A translated key is expected to be wrapped in
	 * a localizedMsg span that carries the key and the constant. An untranslated or unknown key
	 * gets a localizeMsg span, whose msglocal attribute is HTML-escaped while the span's body
	 * stays raw.
	 */
	@Test
	void localizeModeWrapsMessagesInEscapedSpans() throws Exception
	{
		long localeId = locale("sv", 1);
		I18N.setCMsg("lz.a", "Hi");
		I18N.setCMsg("lz.b", "<b>\"x\"</b>");
		useLocaleMessages(localeId);
		I18N.setLMsg("lz.a", "Hej");
		I18N.setI18N(1);
		String translated = I18N.getMsg("lz.a");
		assertTrue(translated.contains("class=\"localizedMsg\" msgid=\"lz.a\" msgfmt=\"Hi\">Hej</span>"), translated);
		String constant = I18N.getMsg("lz.b");
		assertTrue(constant.contains("class=\"localizeMsg\""), constant);
		assertTrue(constant.contains("msglocal=\"&lt;b&gt;&quot;x&quot;&lt;/b&gt;\"><b>\"x\"</b></span>"), constant);
		assertTrue(I18N.getMsg("lz.none").contains("class=\"localizeMsg\""));
	}

	/**
	 * js.c, added after the first call for jsmod, is still missing from the second result, so each
	 * module's key list is expected to be built once and kept. An unknown module gives an empty
	 * list.
	 */
	@Test
	void jsKeysListAModulesKeysOnce() throws Exception
	{
		String insert = "INSERT INTO I18nMessage (MESSAGE_KEY, MESSAGE_STRING, MODULE_NAME) VALUES (?, ?, ?)";
		sql(insert, "js.a", "A", "jsmod");
		sql(insert, "js.b", "B", "other");
		assertEquals(List.of("js.a"), I18N.getJskeys("jsmod"));
		sql(insert, "js.c", "C", "jsmod");
		assertEquals(List.of("js.a"), I18N.getJskeys("jsmod"));
		assertEquals(List.of(), I18N.getJskeys("jsnone"));
	}

	/**
	 * A blank display name takes the username, and any other name is trimmed. The email may be
	 * null, and each translator gets its own ID.
	 */
	@Test
	void translatorWithBlankDisplayNameTakesTheUsername() throws Exception
	{
		Long ann = I18N.addTranslator("ann", "  ", "ann@example.org");
		Long bob = I18N.addTranslator("bob", " Bob B ", null);
		assertNotEquals(ann, bob);
		assertEquals("ann", sql("SELECT DISPLAYNAME FROM I18nTranslator WHERE TRANSLATOR_ID = ?", ann));
		assertEquals("Bob B", sql("SELECT DISPLAYNAME FROM I18nTranslator WHERE TRANSLATOR_ID = ?", bob));
	}

	/**
	 * With SAS mode on, the same calls must give the same results. initCMap runs before the reads,
	 * so the constant is checked after a reload rather than straight after setCMsg.
	 */
	@Test
	void sasModeReadsAndWritesThroughThePersistenceBean() throws Exception
	{
		long localeId = locale("fi", 1);
		I18N.setSasMode(true);
		I18N.setCMsg("sas.a", "A");
		useLocaleMessages(localeId);
		I18N.setLMsg("sas.a", "Aa");
		I18N.initCMap();
		assertEquals("A", I18N.getCMsg("sas.a"));
		assertEquals("Aa", I18N.getLMsg("sas.a"));
		assertNotNull(I18N.addTranslator("sas", null, null));
		I18N.deleteLocalMessage(String.valueOf(localeId));
		assertEquals(0L, sql("SELECT COUNT(*) FROM I18nLocalMsg WHERE LOCALE_ID = ?", localeId));
	}

	/**
	 * Each constant class has TABLE, plus an X_IDX holding the 1-based position of every column
	 * constant X. Both the positions and the count of _IDX fields must match INFORMATION_SCHEMA,
	 * so a column added to the schema without its constants fails this test.
	 */
	@Test
	void constantClassesNameTheSchemasColumnsAtTheirPositions() throws Exception
	{
		for (Class<?> table : Arrays.asList(I18NMESSAGE.class, I18NLOCALMSG.class, I18NPUBLICLOCALMSG.class, I18NLOCALE.class,
			I18NLANGUAGECOUNTRY.class, I18NTRANSLATOR.class, I18NCREATEDBY.class, I18NCURRUSERLOCALE.class,
			I18NCURRENTVERSION.class, I18NVERSION.class, I18NVERSIONMESSAGE.class))
		{
			// H2 stores unquoted table and column names in upper case, so INFORMATION_SCHEMA is
			// searched in upper case.
			String name = ((String) table.getField("TABLE").get(null)).toUpperCase();
			long columns = 0;
			for (Field field : table.getFields())
			{
				if (field.getName().endsWith("_IDX"))
				{
					// Stripping the suffix finds the field that holds the column name; for
					// example, MESSAGE_KEY_IDX leads to MESSAGE_KEY.
					String column = (String) table.getField(field.getName().replace("_IDX", "")).get(null);
					assertEquals(field.get(null), sql("SELECT ORDINAL_POSITION FROM INFORMATION_SCHEMA.COLUMNS "
						+ "WHERE TABLE_NAME = ? AND COLUMN_NAME = ?", name, column), name + "." + column);
					columns++;
				}
			}
			assertEquals(columns, sql("SELECT COUNT(*) FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME = ?", name));
		}
	}
}
