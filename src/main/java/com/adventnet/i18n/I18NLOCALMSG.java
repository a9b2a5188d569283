/*
 * Names the I18nLocalMsg table and its four columns, each with a position counted from 1 in
 * declaration order.
 */
package com.adventnet.i18n;

public final class I18NLOCALMSG{
		private I18NLOCALMSG(){
		
		}
		public static final String TABLE = "I18nLocalMsg";		
		public static final String LOCALMSG_ID = "LOCALMSG_ID";		
		public static final int LOCALMSG_ID_IDX = 1;		
		/**
		 * LOCALE_ID and MESSAGE_ID reuse column names also declared for I18nLocale and
		 * I18nMessage.
		 */
		public static final String LOCALE_ID = "LOCALE_ID";		
		public static final int LOCALE_ID_IDX = 2;		
		public static final String MESSAGE_ID = "MESSAGE_ID";		
		public static final int MESSAGE_ID_IDX = 3;		
		public static final String LOCALMSG_STRING = "LOCALMSG_STRING";		
		public static final int LOCALMSG_STRING_IDX = 4;		
}
