/*
 * Names the I18nTranslator table and its four columns, pairing each column name with its position
 * counted from 1.
 */
package com.adventnet.i18n;

public final class I18NTRANSLATOR{
		private I18NTRANSLATOR(){
		
		}
		public static final String TABLE = "I18nTranslator";		
		/**
		 * TRANSLATOR_ID also appears as a column in three other tables declared here.
		 */
		public static final String TRANSLATOR_ID = "TRANSLATOR_ID";		
		public static final int TRANSLATOR_ID_IDX = 1;		
		public static final String DISPLAYNAME = "DISPLAYNAME";		
		public static final int DISPLAYNAME_IDX = 2;		
		public static final String USERNAME = "USERNAME";		
		public static final int USERNAME_IDX = 3;		
		public static final String EMAIL = "EMAIL";		
		public static final int EMAIL_IDX = 4;		
}
