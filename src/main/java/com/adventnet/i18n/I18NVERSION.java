/*
 * Names the I18nVersion table and its seven columns, where every String constant is a column name
 * and the _IDX int after it is that column's position, counted from 1.
 */
package com.adventnet.i18n;

public final class I18NVERSION{
		private I18NVERSION(){
		
		}
		public static final String TABLE = "I18nVersion";		
		/**
		 * VERSION_ID is the same column name that I18nCurrentVersion and I18nVersionMessage also
		 * carry.
		 */
		public static final String VERSION_ID = "VERSION_ID";		
		public static final int VERSION_ID_IDX = 1;		
		public static final String LOCALE_ID = "LOCALE_ID";		
		public static final int LOCALE_ID_IDX = 2;		
		public static final String CREATED_ON = "CREATED_ON";		
		public static final int CREATED_ON_IDX = 3;		
		public static final String TRANSLATOR_ID = "TRANSLATOR_ID";		
		public static final int TRANSLATOR_ID_IDX = 4;		
		public static final String VERSION = "VERSION";		
		public static final int VERSION_IDX = 5;		
		public static final String VALIDFLAG = "VALIDFLAG";		
		public static final int VALIDFLAG_IDX = 6;		
		public static final String DESCRIPTION = "DESCRIPTION";		
		public static final int DESCRIPTION_IDX = 7;		
}
