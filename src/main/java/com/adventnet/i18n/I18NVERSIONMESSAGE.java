/*
 * Names the I18nVersionMessage table and its four columns, with each column's position counted
 * from 1 in declaration order.
 */
package com.adventnet.i18n;

public final class I18NVERSIONMESSAGE{
		private I18NVERSIONMESSAGE(){
		
		}
		public static final String TABLE = "I18nVersionMessage";		
		public static final String VERSIONMSG_ID = "VERSIONMSG_ID";		
		public static final int VERSIONMSG_ID_IDX = 1;		
		/**
		 * VERSION_ID and MESSAGE_ID reuse the column names declared for I18nVersion and
		 * I18nMessage.
		 */
		public static final String VERSION_ID = "VERSION_ID";		
		public static final int VERSION_ID_IDX = 2;		
		public static final String MESSAGE_ID = "MESSAGE_ID";		
		public static final int MESSAGE_ID_IDX = 3;		
		public static final String VERSION_MESSAGE = "VERSION_MESSAGE";		
		public static final int VERSION_MESSAGE_IDX = 4;		
}
