/*
 * Names the I18nCurrentVersion table and its two columns, with LOCALE_ID at index 1 and VERSION_ID
 * at index 2.
 */
package com.adventnet.i18n;

public final class I18NCURRENTVERSION{
		private I18NCURRENTVERSION(){
		
		}
		public static final String TABLE = "I18nCurrentVersion";		
		public static final String LOCALE_ID = "LOCALE_ID";		
		public static final int LOCALE_ID_IDX = 1;		
		public static final String VERSION_ID = "VERSION_ID";		
		public static final int VERSION_ID_IDX = 2;		
}
