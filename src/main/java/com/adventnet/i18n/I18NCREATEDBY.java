/*
 * Holds the name of the I18nCreatedBy table and its three columns, each paired with an index
 * counted from 1 in column order.
 */
package com.adventnet.i18n;

public final class I18NCREATEDBY{
		private I18NCREATEDBY(){
		
		}
		public static final String TABLE = "I18nCreatedBy";		
		public static final String LOCALE_ID = "LOCALE_ID";		
		public static final int LOCALE_ID_IDX = 1;		
		public static final String TRANSLATOR_ID = "TRANSLATOR_ID";		
		public static final int TRANSLATOR_ID_IDX = 2;		
		public static final String DESCRIPTION = "DESCRIPTION";		
		public static final int DESCRIPTION_IDX = 3;		
}
