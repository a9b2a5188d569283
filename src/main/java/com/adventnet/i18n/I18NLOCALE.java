/*
 * Names the I18nLocale table and its six columns, each String giving a column name and the
 * following _IDX int its position counted from 1.
 */
package com.adventnet.i18n;

public final class I18NLOCALE{
		private I18NLOCALE(){
		
		}
		public static final String TABLE = "I18nLocale";		
		public static final String LOCALE_ID = "LOCALE_ID";		
		public static final int LOCALE_ID_IDX = 1;		
		/**
		 * LANG_ID uses the same column name as the first column of I18nLanguageCountry.
		 */
		public static final String LANG_ID = "LANG_ID";		
		public static final int LANG_ID_IDX = 2;		
		public static final String PUBLISHED_ON = "PUBLISHED_ON";		
		public static final int PUBLISHED_ON_IDX = 3;		
		public static final String LAST_MODIFIED_ON = "LAST_MODIFIED_ON";		
		public static final int LAST_MODIFIED_ON_IDX = 4;		
		public static final String ID_NO = "ID_NO";		
		public static final int ID_NO_IDX = 5;		
		public static final String NAME = "NAME";		
		public static final int NAME_IDX = 6;		
}
