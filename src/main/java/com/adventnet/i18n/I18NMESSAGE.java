/*
 * Names the I18nMessage table and its five columns, where each _IDX value gives the column's
 * position, counted from 1, in the order declared.
 */
package com.adventnet.i18n;

public final class I18NMESSAGE{
		private I18NMESSAGE(){
		
		}
		public static final String TABLE = "I18nMessage";		
		/**
		 * MESSAGE_ID is the first column here and appears again as a column in three other tables
		 * of this package.
		 */
		public static final String MESSAGE_ID = "MESSAGE_ID";		
		public static final int MESSAGE_ID_IDX = 1;		
		public static final String MESSAGE_KEY = "MESSAGE_KEY";		
		public static final int MESSAGE_KEY_IDX = 2;		
		public static final String MESSAGE_STRING = "MESSAGE_STRING";		
		public static final int MESSAGE_STRING_IDX = 3;		
		public static final String MODULE_NAME = "MODULE_NAME";		
		public static final int MODULE_NAME_IDX = 4;		
		public static final String DESCRIPTION = "DESCRIPTION";		
		public static final int DESCRIPTION_IDX = 5;		
}
