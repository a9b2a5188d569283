/*
 * Names the I18nLanguageCountry table and its five columns, each String a column name and the _IDX
 * int after it that column's position counted from 1.
 */
package com.adventnet.i18n;

public final class I18NLANGUAGECOUNTRY{
		/**
		 * Private so this class, which only holds constants, cannot be instantiated.
		 */
		private I18NLANGUAGECOUNTRY(){
		
		}
		public static final String TABLE = "I18nLanguageCountry";		
		public static final String LANG_ID = "LANG_ID";		
		public static final int LANG_ID_IDX = 1;		
		public static final String LANGUAGE_NAME = "LANGUAGE_NAME";		
		public static final int LANGUAGE_NAME_IDX = 2;		
		public static final String COUNTRY_NAME = "COUNTRY_NAME";		
		public static final int COUNTRY_NAME_IDX = 3;		
		public static final String REGION = "REGION";		
		public static final int REGION_IDX = 4;		
		public static final String CODE = "CODE";		
		public static final int CODE_IDX = 5;		
}
