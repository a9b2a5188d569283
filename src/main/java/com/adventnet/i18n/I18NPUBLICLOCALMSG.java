/*
 * Names the I18nPublicLocalMsg table and its four columns, laid out like I18nLocalMsg: an id,
 * LOCALE_ID, MESSAGE_ID and a string column.
 */
package com.adventnet.i18n;

public final class I18NPUBLICLOCALMSG{
		/**
		 * Private so the class cannot be instantiated.
		 */
		private I18NPUBLICLOCALMSG(){
		
		}
		public static final String TABLE = "I18nPublicLocalMsg";		
		public static final String PUBLICLOCALMSG_ID = "PUBLICLOCALMSG_ID";		
		public static final int PUBLICLOCALMSG_ID_IDX = 1;		
		public static final String LOCALE_ID = "LOCALE_ID";		
		public static final int LOCALE_ID_IDX = 2;		
		public static final String MESSAGE_ID = "MESSAGE_ID";		
		public static final int MESSAGE_ID_IDX = 3;		
		public static final String PUBLICLOCALMSG_STRING = "PUBLICLOCALMSG_STRING";		
		public static final int PUBLICLOCALMSG_STRING_IDX = 4;		
}
