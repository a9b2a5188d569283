/*
 * Serves localized message strings from in-memory caches that are filled lazily from the
 * I18nMessage, I18nLocalMsg, I18nPublicLocalMsg and I18nVersionMessage tables, and writes message
 * edits back through either a looked-up Persistence bean or DataAccess, chosen by the JVM-wide
 * sasMode flag. Per-request state (locale, version, request language codes, preview flag, localize
 * mode, translator) lives in thread locals, so callers must set it on the serving thread before
 * asking for a message. getMsg picks plain or span-wrapped output, and getLMsg picks the locale
 * path or the version path. Both paths fall back to the constant map and then to the key itself.
 * The shared maps are replaced copy-on-write: a writer clones the current map, changes the clone
 * and swaps the reference, so readers index them without locking.
 */
package com.adventnet.i18n;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The I18N Object localizes your messages
 */

public class I18N {
	private static Logger logger = Logger.getLogger((I18N.class).getName());

	//CONSTANT MESSAGE LIST
	private static HashMap cmap = new HashMap();

	//LOCAL MESSAGE MAP
	private static HashMap gmap = new HashMap();

	//PUBLIC MESSAGE MAP
	private static HashMap publicmessageMap = new  HashMap();

	//CONSTANT MESSAGE FORMAT MAP (Service Message Format Map)
	private static HashMap cfsamap = new HashMap();

	//GLOBAL MESSAGE FORMAT MAP (Service Message Format Map)
	private static HashMap gfsamap = new HashMap();

	// Language code - Locale_id Map
	private static HashMap codeMap = new HashMap();

	//JS KEYS
	private static HashMap jskeys = new HashMap();

	//ThreadLocalVariables
	private static ThreadLocal i18nVar =new ThreadLocal();
	/**
	 * Explicit locale for this thread; when unset or -1, getLocaleID derives one from the request
	 * language codes instead.
	 */
	private static ThreadLocal locale_idVar =new ThreadLocal();
	/**
	 * When true, getLocalMessage reads public preview texts and getVersionMessage skips the
	 * version maps.
	 */
	private static ThreadLocal previewmodeVar =new ThreadLocal();
	/**
	 * Holds the request language codes as strings, set by setI18nCode and read by getLocaleID and
	 * getIDNOForEndUser.
	 */
	private static ThreadLocal i18ncodeVar =new ThreadLocal();


	// Translator details
	private static ThreadLocal translatorIdVar =new ThreadLocal();
	private static ThreadLocal translatorNameVar =new ThreadLocal();

	//VERSION MAP
	private static HashMap verMap = new HashMap();

	//GLOBAL VERSION MESSAGE MAP
	private static HashMap gVerMap = new HashMap();

	//ThreadLocalVariables -- Version ID
	private static ThreadLocal version_idVar =new ThreadLocal();

	/// ThreadLocalVaribale -- i18n Version tag
	private static ThreadLocal  i18nVersionVar = new ThreadLocal();


	//SAS mode: data is accessed through the "Persistence" bean

	private static boolean sasMode=false;

	/**
	 * Sets the current language version.
	 * @param value It is a integer value.
	 */
	public static void setI18nVersion(int value) {
		// Stored per thread; getLMsg takes the locale path whenever this value is anything other
		// than -1, so leaving it unset or setting -1 selects version messages.
		i18nVersionVar.set(new Integer(value));
	}

	/**
	 * Gets the current version.
	 * @return Returns the integer value.
	 */
	public static Integer getI18nVersion() {
		Integer val =(Integer)i18nVersionVar.get();
		// Unset threads read -1, which is the same value that routes getLMsg to getVersionMessage.
		if(val==null) {
			return new Integer(-1);
		}
		return val;
	}


	/**
	 * Sets the SAS mode. 
	 * @param mode boolean value
	 */
	public static void setSasMode(boolean mode) {
		// A plain static field rather than a thread local, so switching it changes the data source
		// for every thread in the JVM.
		sasMode= mode;
	}

	/**
	 * Gets the SAS mode.
	 * @return boolean value of the SAS mode.
	 */
	public static boolean getSasMode() {
		return(sasMode);
	}

	/**
	 * Sets the current version id.
	 * @param value It is a long value.
	 */
	public static void setVersionID(Long value) {

		version_idVar.set(value);
	}

	/**
	 * Gets the current version id.
	 * @return Returns the long value.
	 */
	public static Long getVersionID() {
		// Reads the raw thread-local locale rather than getLocaleID, so a locale derived only from
		// request language codes does not pick a version here.
		Long lid = (Long)locale_idVar.get();
		Long vid = (Long)version_idVar.get();
		// An explicit version id other than -1 wins; otherwise the current version for the
		// thread's locale comes from verMap, which initVerMap loads. Example: version unset,
		// locale 7 and verMap {7=42} gives 42; with the locale unset the result is -1.
		if(vid == null || vid.longValue() == -1)
		{
			if(lid!=null)
			{
				vid = (Long)verMap.get(lid);
			}
			if(vid == null)
			{
				vid = new Long(-1);
			}
		}
		return vid;
	}


	/**
	 * Initializes VerMap (locale_id to version_id) from the I18nCurrentVersion table
	 */
	public static void initVerMap() throws Exception
	{
		DataObject dobj=null;
		if(sasMode){

			// Every data-access method repeats this branch: in sasMode a Persistence bean is
			// looked up by name, otherwise the static DataAccess calls are used.
			Persistence per = (Persistence)BeanUtil.lookup("Persistence","I18N");
			dobj=per.get("I18nCurrentVersion",(Criteria)null);
		}else{
			dobj=DataAccess.get("I18nCurrentVersion",(Criteria)null);
		}	  
		// Rows are added into the existing map without clearing it, so a locale missing from the
		// table keeps any earlier entry, and a later row for the same locale overwrites an earlier
		// one.
		Iterator it = dobj.getRows("I18nCurrentVersion");
		while(it.hasNext())
		{
			Row row = (Row)it.next();
			verMap.put((Long)row.get("LOCALE_ID"),(Long)row.get("VERSION_ID"));
		}
	}

	/**
	 * Initializes version for version message
	 */

	public static void initVerLMap(Long versionID) throws Exception
	{
		initVerLMap(versionID,true);
	}

	/**
	 * Builds the key-to-text map for one version of the thread's locale and stores it in gVerMap
	 * under versionID; the one-argument overload passes validflag true. Returns without loading
	 * when the locale or version is -1 or null, and any failure is only printed, so gVerMap may
	 * stay without an entry for this version.
	 */
	public static void initVerLMap(Long versionID, boolean validflag) throws Exception
	{
		String msgKey = null;
		String msgStr = null;
		Long locId = getLocaleID();
		Persistence per =null;
		HashMap newVerGMap = null;
		HashMap vlMap = new HashMap();

		try
		{
			if (locId.compareTo(new Long(-1)) == 0 || versionID==null || versionID.compareTo(new Long(-1))==0)
			{
				return;
			}
			Criteria versionCri = new Criteria(new Column("I18nVersion","VERSION_ID"),versionID,0);
			DataObject dover;
			if(sasMode){

				per=(Persistence)BeanUtil.lookup("Persistence","I18N");
				dover=per.get("I18nVersion",versionCri);
			}else{
				dover=DataAccess.get("I18nVersion",versionCri);
			}
			// Its VERSION value is compared against each candidate version's VERSION in the
			// criteria below.
			Row versionRow = dover.getFirstRow("I18nVersion");
			SelectQuery query = new SelectQueryImpl(new Table("I18nVersionMessage"));
			query.addSelectColumn(new Column(null, "*"));
			// Sorting by MESSAGE_ID ascending and then VERSION descending puts the row from the
			// highest qualifying version first for every message. The merge loop below relies on
			// this order and on I18nMessage being sorted by the same id.
			query.addSortColumn(new SortColumn("I18nVersionMessage","MESSAGE_ID",true));
			query.addSortColumn(new SortColumn("I18nVersion","VERSION",false));
			query.addJoin(new Join("I18nVersionMessage","I18nVersion",new String[]{"VERSION_ID"},new String[]{"VERSION_ID"},1));
			Criteria locCri = new Criteria(new Column("I18nVersion","LOCALE_ID"),locId,0);
			Criteria verCri = new Criteria(new Column("I18nVersion","VERSION"),versionRow.get("VERSION"),6);
			// With validflag set, only versions whose VALIDFLAG is true contribute rows.
			if(validflag)
			{
				Criteria validCri = new Criteria(new Column("I18nVersion","VALIDFLAG"),true,0);
				query.setCriteria(locCri.and(verCri.and(validCri)));
			}
			else
			{
				query.setCriteria(locCri.and(verCri));
			}
			SelectQuery msgquery = new SelectQueryImpl(new Table("I18nMessage"));
			msgquery.addSelectColumn(new Column(null, "*"));
			msgquery.addSortColumn(new SortColumn("I18nMessage","MESSAGE_ID",true));
			DataObject doVerMsg=null,doMsg=null;
			if(sasMode){

				doVerMsg=per.get(query);
				doMsg=per.get(msgquery);
			}else{

				doVerMsg = DataAccess.get(query);
				doMsg=DataAccess.get(msgquery);
			}
			Iterator itrMsg = doMsg.getRows("I18nMessage");
			Iterator itrVerMsg = doVerMsg.getRows("I18nVersionMessage");
			Row msgRow,verMsgRow;
			// Merge walk over two id-sorted lists: verMsgRow is the pending version row, and
			// nextmsg says whether it is still unconsumed.
			boolean nextmsg = false,defaultmsg = true;
			verMsgRow=null;
			if(itrVerMsg.hasNext())
			{
				verMsgRow = (Row)itrVerMsg.next();
				nextmsg = true;
			}
			while(itrMsg.hasNext())
			{
				msgRow = (Row)itrMsg.next();
				msgKey = (String) msgRow.get ("MESSAGE_KEY");
				msgStr = null;
				if(nextmsg)
				{
					defaultmsg=false;
					// On an id match the version text is taken, and further rows with the same id
					// (older versions) are skipped until a new id appears. Example: message ids 1,
					// 2, 3 and version rows (2,v5), (2,v3), (3,v4) give key 1 its default string,
					// key 2 the v5 text and key 3 the v4 text.
					if(((Long)msgRow.get("MESSAGE_ID")).compareTo((Long)verMsgRow.get("MESSAGE_ID"))==0)
					{
						msgStr = (String) verMsgRow.get("VERSION_MESSAGE");
						while(itrVerMsg.hasNext())
						{
							verMsgRow = (Row)itrVerMsg.next();
							if(((Long)msgRow.get("MESSAGE_ID")).compareTo((Long)verMsgRow.get("MESSAGE_ID"))==0)
							{
								// Stays false only if the version rows run out on this id, which
								// leaves every later message on its default string.
								nextmsg = false;
							}
							else
							{
								nextmsg = true;
								break;
							}
						}
					}
					else
					{
						defaultmsg=true;
					}
				}
				else
				{
					defaultmsg=true;
				}
				if(defaultmsg)
				{
					msgStr = (String) msgRow.get ("MESSAGE_STRING");
				}
				// A null VERSION_MESSAGE or MESSAGE_STRING leaves the key out, so lookups for it
				// fall back to the constant map.
				if (msgKey != null && msgStr != null)
				{
					vlMap.put(msgKey,msgStr);
				}
			}
			// Copy-on-write: the clone gets the new entry and then replaces the reference, so
			// readers of the old map never see a partly filled one.
			newVerGMap=(HashMap)gVerMap.clone();
			synchronized(gVerMap)
			{
				newVerGMap.put(versionID,vlMap);
				gVerMap=newVerGMap;
			}
		}
		catch (Exception e)
		{
			System.out.println ("error initVlMap.." + e);
		}
	}

	/**
	 * Updates the version message in the database and in the version map
	 */
	public static void updateVerLMap(String msgKey, String msgStr) throws Exception
	{
		// Writes the database first and then patches the cached map for the same version, so the
		// next lookup sees the change without a reload.
		Long versionID = getVersionID();
		logger.log(Level.FINEST,"version id is :: " + versionID);
		setVersionMsg(versionID,msgKey,msgStr);
		updateVersionMap(versionID,msgKey, msgStr);
	}

	/**
	 * Replaces one key in an already loaded version map by cloning both map levels, so existing
	 * readers keep a consistent snapshot; the class-level lock serializes concurrent updates.
	 */
	public static synchronized void updateVersionMap(Long versionID,String msgKey,String msgStr)
	{
		HashMap vlMap = (HashMap) gVerMap.get(versionID);
		if (vlMap == null)
		{
			return; // not loaded yet: getVersionMessage loads it with this row
		}
		HashMap newVerLMap = (HashMap)vlMap.clone();
		newVerLMap.put(msgKey,msgStr);
		HashMap newVerGMap=(HashMap)gVerMap.clone();
		newVerGMap.put(versionID,newVerLMap);
		synchronized(gVerMap)
		{
			gVerMap=newVerGMap;
		}
	}

	/**
	 * Version message setting
	 */
	public static void setVerLMsg(String msgKey, String msgStr) throws Exception
	{

		// Writes only the database; a cached map for this version keeps the old text until it is
		// reloaded, for example after deleteVerLMap.
		Long versionID = getVersionID();
		logger.log(Level.FINEST,"version id is :: " + versionID);
		setVersionMsg(versionID,msgKey,msgStr);

	} 

	/**
	 * Upserts the I18nVersionMessage row for msgKey and versionID. The message is fetched together
	 * with its version rows; the row for this version is updated, or a new one pointing at the
	 * message's MESSAGE_ID is added. The I18nMessage row for msgKey must already exist. Afterwards
	 * the thread's locale is stamped as modified.
	 */
	public static void setVersionMsg(long versionID, String msgKey, String msgStr) throws Exception
	{
		Persistence per =null;
		Long id = new Long(versionID);
		SelectQuery query = new SelectQueryImpl (new Table ("I18nMessage"));
		query.addSelectColumn (new Column (null, "*"));
		query.addJoin (new Join("I18nMessage","I18nVersionMessage",new String[]{"MESSAGE_ID"},new String[]{"MESSAGE_ID"},1));
		Criteria criteria =new Criteria(new Column("I18nMessage","MESSAGE_KEY"),msgKey,0);
		query.setCriteria (criteria);		
		DataObject lMsgObj=null;
		if(sasMode)
		{			
			per=(Persistence)BeanUtil.lookup("Persistence","I18N");
			lMsgObj=per.get(query);
		}else
		{								
			lMsgObj =DataAccess.get(query);
		}	
		// getRow filters the fetched version rows in memory, because the query returns the rows of
		// every version of this message.
		Row row = lMsgObj.getRow("I18nVersionMessage",new Criteria(new Column("I18nVersionMessage","VERSION_ID"),id,0));
		if (row != null)
		{
			row.set("VERSION_MESSAGE",msgStr);
			lMsgObj.updateRow(row);	
			if(sasMode)
			{					
				per.update(lMsgObj);				
			}else
			{
				DataAccess.update(lMsgObj);
			}				
		}
		else
		{		
			row = new Row("I18nVersionMessage");
			row.set("VERSION_ID",id);
			row.set("MESSAGE_ID",lMsgObj.getFirstValue("I18nMessage","MESSAGE_ID"));
			row.set("VERSION_MESSAGE",msgStr);
			lMsgObj.addRow(row);			
			if(sasMode)
			{					
				per.update(lMsgObj);		
			}else
			{				
				DataAccess.update(lMsgObj);
			}												
		}
		updateLastModified(getLocaleID());
	}

	/**
	 * Dropping the entry makes the next getVersionMessage call for this version reload it from the
	 * database.
	 */
	public static void deleteVerLMap(Long versionID)
	{
		synchronized(gVerMap)
		{
			gVerMap.remove(versionID);
		}
	}

	/**
	 * Gets the localized version message for a given message key.
	 * @param versionID Current version ID.
	 * @param msgKey Message key value.
	 * @param args Message argument.
	 * @return String value.
	 */


	public static String getVersionMessage(long versionID,String msgKey,Object ... args) throws Exception
	{
		String msgString = null;
		// Version -1 skips the version maps entirely and serves the constant message.
		if (versionID != -1)
		{

			logger.log(Level.FINEST,"version ID != -1");

			// In preview mode the version maps are ignored and the constant message is used.
			if (!isPreviewMode())
			{			

				HashMap vlMap = (HashMap) gVerMap.get (versionID);
				if (vlMap == null)
				{			
					logger.log(Level.FINEST,"VLMAP NULL");

					initVerLMap (Long.valueOf(versionID));
					vlMap = (HashMap) gVerMap.get (versionID);
				}
				// the version map may still be missing; fall back to the constant message
				if (vlMap != null)
				{
					msgString = (String) vlMap.get (msgKey);
				}
			}
		}
		if (msgString == null)
		{

			logger.log(Level.FINEST,"CONSTMSG");

			msgString = (String) cmap.get(msgKey);
		}
		if (msgString != null)
		{	
			// Text containing the literal 100% is returned trimmed and unformatted, so args are
			// ignored for it; any other text goes through I18NFormatter.
			if(msgString.indexOf("100%") == -1)
			{
				Long localeID = getLocaleID ();
				logger.log(Level.FINEST,"MSGKEY");

				Object obj;
				// gfsamap itself is never reassigned, so locking it guards creation of the
				// per-locale cache. The parsed form of each distinct message text is computed once
				// per locale and then reused.
				synchronized(gfsamap)
				{
					HashMap fsamap = (HashMap) gfsamap.get(localeID);
					if (fsamap == null)
					{
						fsamap = new HashMap();
						gfsamap.put(localeID,fsamap);
					}

					obj = fsamap.get (msgString);
					if (obj == null)
					{
						I18NFormatter ifo = new I18NFormatter();
						obj = ifo.getAsFormatString (msgString);
						fsamap.put (msgString,obj);
					}
				}
				StringBuilder sb = new StringBuilder ();

				new I18NFormatter().format ((I18NFormatter.RuntimeLocalizationFmtS[]) obj,sb,args);
				msgString = sb.toString();
			}
			else
			{
				msgString = msgString.trim();
			}
		}
		else
		{
			// No message is found anywhere, so the key itself is returned as the text.
			msgString = msgKey;
		}

		logger.log(Level.FINEST,"Key:"+msgKey  + "LOCAL MSG :" + msgString);


		return msgString;
	}


	/**
	 * Sets the current localize mode.
	 * @param value It is a integer value.
	 */
	public static void setI18N(int value)
	{
		// Localize mode: getMsg wraps messages in an editable span only when this value is 1.
		i18nVar.set(new Integer(value));
	}

	/**
	 * Gets the current localize mode.
	 * @return Returns the integer value.
	 */
	public static Integer getI18N()
	{
		Integer val = (Integer)i18nVar.get();
		if (val == null)
		{
			return new Integer(-1);
		}
		return val;
	}

	/**
	 * Sets the current locale id.
	 * @param value It is a long value.
	 */
	public static void setLocaleID(Long value)
	{
		locale_idVar.set(value);
	}

	/**
	 * Gets the current locale id.
	 * @return Returns the long value.
	 */
	public static Long getLocaleID()
	{
		// When the thread has no locale, the first request language code is looked up in codeMap,
		// and then the part of it before the first hyphen. Example: codes [fr-CA, en] with codeMap
		// {fr=3} give 3. Later codes are never tried here, and no match gives -1.
		Long lid = (Long) locale_idVar.get();
		Vector codes = getI18nCode();
		if ((lid == null || lid.longValue() == -1) && codes != null)
		{
			int size = codes.size();
			if(size > 0)
			{
				String code = codes.get(0).toString();
				lid = (Long)codeMap.get(code);
				if (lid == null)
				{
					int index = code.indexOf("-");
					if (index != -1)
					{
						code = code.substring(0,index);
						lid = (Long)codeMap.get(code);
					}
				}
			}
		}
		if (lid == null)
		{
			lid = new Long(-1);
		}
		return lid;
	}

	/**
	 * Sets the <code>Locale</code> from the user request obtained using getLocales() method.
	 * @param value The <code>Enumeration</code> obtained from the request by using getLocales() method.
	 */
	public static void setI18nCode(Enumeration value)
	{
		// Elements are stored by their toString form, and codeMap lookups compare against these
		// strings.
		Vector vec = new Vector();
		while (value.hasMoreElements())
		{
			String code = value.nextElement().toString();
			vec.add(code);
		}
		i18ncodeVar.set(vec);
	}

	/**
	 * Gets the <code>Locale</code> set in the user request.
	 * @return Returns the <code>Vector</code> value.
	 */
	public static Vector getI18nCode()
	{
		Vector codes = (Vector)i18ncodeVar.get();
		return codes;
	}

	/**
	 * Sets the preview mode.
	 * @param value It is boolean value.
	 */
	public static void setPreviewMode(boolean value)
	{
		previewmodeVar.set(new Boolean(value));
	}

	/**
	 * Returns the preview mode.
	 * @return Returns the <code>Boolean</code> value.
	 */
	public static Boolean isPreviewMode()
	{
		// Unset means false.
		Boolean mode = (Boolean) previewmodeVar.get();
		if (mode == null)
		{
			return new Boolean(false);
		}
		return mode;

	}


	/**
	 * Gets the JS keys.
	 * @param jsmodule_key Module key.
	 * @return Return the <code>ArrayList</code> value.
	 */
	public static ArrayList getJskeys(String jsmodule_key) throws Exception
	{
		// Reads from a clone, so a cache miss can add the module and publish the whole map in one
		// reference swap.
		HashMap tmpjskeys = (HashMap) jskeys.clone();
		ArrayList keys= (ArrayList)tmpjskeys.get(jsmodule_key);
		if (keys== null)
		{
			keys = new ArrayList();
			SelectQuery query = new SelectQueryImpl (new Table ("I18nMessage"));
			query.addSelectColumn (new Column (null, "*"));
			DataObject msgObj=null;
			if(sasMode){
				Persistence per=(Persistence)BeanUtil.lookup("Persistence","I18N");
				msgObj=per.get(query);

			}else{
				msgObj=DataAccess.get(query);
			}	
			if(msgObj.containsTable("I18nMessage"))
			{
				Iterator rowSet = msgObj.getRows("I18nMessage");
				while(rowSet.hasNext())
				{
					Row row = (Row)rowSet.next();
					String msgKey = (String)row.get("MESSAGE_KEY");
					String module_name = (String)row.get("MODULE_NAME");
					// The match is on MODULE_NAME across every message row. The key list is cached
					// even when empty, so later calls for the same module never query again, and
					// callers receive the cached list itself.
					if(module_name!=null && module_name.equals(jsmodule_key))
					{
						keys.add(msgKey);
					}
				}
			}

			tmpjskeys.put(jsmodule_key,keys);
			synchronized(jskeys) {
				jskeys=tmpjskeys;
			}
		}

		return keys;
	}

	/**
	 *  Sets the Translator ID
	 * @param translator_id. Primary key for I18nTranslator Table. 
	 */
	public static void setTranslatorId(Long translator_id)
	{
		translatorIdVar.set(translator_id);
	}

	/**
	 * Gets the translator ID. This provides the Primary key for I18nTranslator Table. 
	 * @return translator_id. It is a long value.
	 */
	public static Long getTranslatorId()
	{
		return (Long) translatorIdVar.get();
	}

	/**
	 * Sets the TranslatorName
	 * @param translator_name. Name of the Translator.
	 */
	public static void setTranslatorName(String translator_name)
	{
		translatorNameVar.set(translator_name);
	}

	/**
	 * Gets the Translator Name.
	 * @return translator_name. String value.
	 */
	public static String getTranslatorName()
	{	
		return (String) translatorNameVar.get();
	}


	/**
	 * Reloads every I18nMessage key with its default MESSAGE_STRING into a fresh map and swaps it
	 * in whole, so keys removed from the table disappear; setCMap, by contrast, only adds.
	 */
	public static void initCMap() throws Exception
	{
		DataObject msgObj=null;
		String msgString = null;
		String msgKey = null;
		Row row=null;
		HashMap cMap = new HashMap();

		SelectQuery query = new SelectQueryImpl (new Table ("I18nMessage"));
		query.addSelectColumn (new Column (null, "*"));

		if(sasMode){
			Persistence per=(Persistence)BeanUtil.lookup("Persistence","I18N");
			msgObj=per.get(query);
		}else{
			msgObj=DataAccess.get(query);
		}
		if(msgObj.containsTable("I18nMessage"))
		{
			Iterator rowSet = msgObj.getRows("I18nMessage");
			while(rowSet.hasNext())
			{
				row = (Row)rowSet.next();
				msgKey = (String)row.get("MESSAGE_KEY");
				msgString = (String)row.get("MESSAGE_STRING");
				cMap.put(msgKey,msgString);		  
			}
		}
		cmap = cMap;    
	}

	/**
	 * Same write-then-patch order as updateVerLMap, applied to the thread's locale map.
	 */
	public static void updateLMap(String msgKey, String msgStr) throws Exception
	{
		Long localeID = getLocaleID();
		logger.log(Level.FINEST,"locale id is :: " + localeID);
		setLocalMsg(localeID,msgKey,msgStr);
		updateLocalMap(localeID,msgKey, msgStr);
	}

	/**
	 * Does nothing for a locale that was never loaded; otherwise it clones the locale map and the
	 * outer map before swapping.
	 */
	public static synchronized void updateLocalMap(Long localeID,String msgKey,String msgStr)
	{
		HashMap lMap = (HashMap) gmap.get(localeID);
		if (lMap == null)
		{
			return; // not loaded yet: getLMsg loads it with this row
		}
		HashMap newLMap = (HashMap)lMap.clone();
		newLMap.put(msgKey,msgStr);
		HashMap newGMap=(HashMap)gmap.clone();

		newGMap.put(localeID,newLMap);
		synchronized(gmap)
		{
			gmap=newGMap;
		}
	}

	/**
	 * Loads the preview texts of one locale and publishes them under localeID, replacing any
	 * earlier map for that locale.
	 */
	public static void initPublicMessageMap(Long localeID) throws Exception
	{
		SelectQuery query = new SelectQueryImpl (new Table ("I18nMessage"));
		query.addSelectColumn (new Column (null, "*"));
		query.addJoin (new Join("I18nMessage","I18nPublicLocalMsg",new String[]{"MESSAGE_ID"},new String[]{"MESSAGE_ID"},2));
		Criteria criteria =new Criteria(new Column("I18nPublicLocalMsg","LOCALE_ID"),localeID,0);
		query.setCriteria (criteria);
		DataObject dobj=null;

		if(sasMode){

			Persistence per=(Persistence)BeanUtil.lookup("Persistence","I18N");
			dobj=per.get(query);
		}else{
			dobj=DataAccess.get(query);
		}

		HashMap map = new HashMap();
		Iterator msgRowSet = dobj.getRows("I18nMessage");
		while(msgRowSet.hasNext())
		{
			Row row1 = (Row)msgRowSet.next();
			// getRow with a row argument finds the joined I18nPublicLocalMsg row that belongs to
			// this message.
			Row row2 = dobj.getRow("I18nPublicLocalMsg",row1);
			String msgKey = (String)row1.get("MESSAGE_KEY");
			String msgStr = (String)row2.get("PUBLICLOCALMSG_STRING");
			map.put (msgKey,msgStr);
		}
		HashMap newmap = (HashMap) publicmessageMap.clone();
		synchronized(publicmessageMap)
		{
			newmap.put(localeID,map);
			publicmessageMap = newmap;
		}
	}

	/**
	 * Maps each language CODE to its LOCALE_ID for getLocaleID and getIDNOForEndUser. Entries are
	 * added on top of the existing map, and if two locales share a code, the later row wins.
	 */
	public static void initCodeMap() throws Exception
	{
		SelectQuery query = new SelectQueryImpl (new Table ("I18nLocale"));
		query.addSelectColumn (new Column ("I18nLanguageCountry", "LANG_ID"));
		query.addSelectColumn (new Column ("I18nLanguageCountry", "CODE"));
		query.addSelectColumn (new Column ("I18nLocale", "LANG_ID"));
		query.addSelectColumn (new Column ("I18nLocale", "LOCALE_ID"));
		query.addJoin (new Join("I18nLocale","I18nLanguageCountry",new String[]{"LANG_ID"},new String[]{"LANG_ID"},1));
		DataObject dobj=null;
		if(sasMode){

			Persistence per=(Persistence)BeanUtil.lookup("Persistence","I18N");
			dobj=per.get(query);
		}else{
			dobj=DataAccess.get(query);
		}
		Iterator it = dobj.getRows("I18nLocale");
		while(it.hasNext())
		{

			Row row1 = (Row)it.next();
			Row row2 = dobj.getRow("I18nLanguageCountry",row1);
			codeMap.put((String)row2.get("CODE"),(Long)row1.get("LOCALE_ID"));
		}
	}

	/**
	 * Deletes the global map.
	 * @param localeID The ID of the locale.
	 */
	public static void deleteLMap(Long localeID)
	{
		synchronized(gmap)
		{
			gmap.remove(localeID);
		}
	}

	/**
	 * Clears the cached local messages before deleting the I18nLocale rows for the id. The string
	 * is parsed with new Long first, so a non-numeric id throws before anything is deleted; errors
	 * are printed and rethrown.
	 */
	public static void deleteLocalMessage(String locale_id) throws Exception
	{
		Criteria cr = new Criteria(new Column("I18nLocale", "LOCALE_ID"), locale_id, 0);
		try
		{

			deleteLMap(new Long(locale_id));

			if(sasMode){		
				Persistence per=(Persistence)BeanUtil.lookup("Persistence","I18N");
				per.delete(cr);
			}else{	
				DataAccess.delete(cr);
			}
		}
		catch(Exception exp)
		{
			exp.printStackTrace();
			throw exp;
		}
	}
	/**
	 * Initializes the global map.
	 * @param localeID The ID of the locale.
	 */
	public static void initLMap(Long localeID) throws Exception
	{
		DataObject lMsgObj=null;
		Row row2 = null;
		String msgKey = null;
		String msgStr = null;
		HashMap newGMap = null;

		// Always publishes a map for localeID, empty when the locale has no rows, so the second
		// lookup in getLocalMessage after loading finds an entry; a failing query throws instead.
		HashMap lMap = new HashMap();
		SelectQuery query = new SelectQueryImpl (new Table ("I18nMessage"));
		query.addSelectColumn (new Column (null, "*"));
		query.addJoin (new Join("I18nMessage","I18nLocalMsg",new String[]{"MESSAGE_ID"},new String[]{"MESSAGE_ID"},2));
		Criteria criteria =new Criteria(new Column("I18nLocalMsg","LOCALE_ID"),localeID,0);
		query.setCriteria (criteria);


		if(sasMode){

			Persistence per=(Persistence)BeanUtil.lookup("Persistence","I18N");
			lMsgObj=per.get(query);
		}else{
			lMsgObj=DataAccess.get(query);
		}	


		logger.log(Level.FINEST,"DATAOBJECT:"+lMsgObj);

		// Both tables must be present; otherwise the locale gets an empty map and its lookups fall
		// back to the constant messages.
		if(lMsgObj.containsTable("I18nMessage") && lMsgObj.containsTable("I18nLocalMsg"))
		{
			Iterator msgRowSet = lMsgObj.getRows("I18nMessage");
			while(msgRowSet.hasNext())
			{
				Row row1 = (Row)msgRowSet.next();
				row2 = lMsgObj.getRow("I18nLocalMsg",row1);
				msgKey = (String)row1.get("MESSAGE_KEY");
				msgStr = (String)row2.get("LOCALMSG_STRING");
				lMap.put(msgKey,msgStr);
			}
		}
		newGMap = (HashMap)gmap.clone();
		synchronized(gmap)
		{
			newGMap.put(localeID,lMap);
			gmap = newGMap;
		}
	}

	/**
	 * Sets the constant messages.
	 * @param msgKey Message key value.
	 * @param msgStr Message string.
	 */
	public static void setCMsg(String msgKey, String msgStr) throws Exception
	{
		// Database first, then the constant cache; the new text also becomes the fallback for
		// every locale and version that lacks its own.
		setConstMsg(msgKey,msgStr);
		setCMap(msgKey,msgStr);
	}

	public static void setConstMsg(String msgKey,String newMsgStr) throws Exception
	{
		Persistence per =null;

		SelectQuery query = new SelectQueryImpl (new Table ("I18nMessage"));
		query.addSelectColumn (new Column (null, "*"));
		Criteria criteria =new Criteria(new Column("I18nMessage","MESSAGE_KEY"),msgKey,0);
		query.setCriteria (criteria);		
		DataObject cMsgObj=null;

		if(sasMode)
		{			
			per=(Persistence)BeanUtil.lookup("Persistence","I18N");
			cMsgObj=per.get(query);
		}else
		{								
			cMsgObj =DataAccess.get(query);
		}	

		// When the key exists, its first row is updated; when the result holds no I18nMessage
		// table, a new row with just the key and text is added. If the table is present but has no
		// first row, nothing is written.
		if(cMsgObj.containsTable("I18nMessage"))
		{
			Row row = cMsgObj.getFirstRow("I18nMessage");
			if (row!=null)
			{
				row.set("MESSAGE_STRING",newMsgStr);
				cMsgObj.updateRow(row);			
				if(sasMode)
				{					
					per.update(cMsgObj);			
				}else
				{
					DataAccess.update(cMsgObj);
				}							
			}
		}
		else
		{
			Row row = new Row("I18nMessage");
			row.set("MESSAGE_KEY",msgKey);
			row.set("MESSAGE_STRING",newMsgStr);
			cMsgObj.addRow(row);	

			if(sasMode)
			{
				per.update(cMsgObj);							
			}else
			{
				DataAccess.update(cMsgObj);
			}			
		}

	}

	/**
	 * Clone, add and swap under the class lock, so concurrent readers of cmap always see a
	 * complete map.
	 */
	public static synchronized void setCMap(String msgKey, String msgStr)
	{

		HashMap cMap = (HashMap)cmap.clone();
		synchronized(cMap)
		{
			cMap.put(msgKey,msgStr);
			cmap = cMap;
		}

	}

	/**
	 * Sets the local message for a message key in the current locale.
	 * @param msgKey Message key value.
	 * @param msgStr Message string.
	 */
	public static void setLMsg(String msgKey, String msgStr) throws Exception
	{
		// Database only; the cached locale map keeps the old text until it is reloaded, as after
		// deleteLMap.
		Long localeID = getLocaleID ();
		logger.log(Level.FINEST,"locale id is :: " + localeID);

		setLocalMsg(localeID,msgKey,msgStr);
	} 

	/**
	 * Upserts I18nLocalMsg for msgKey in localeID the same way setVersionMsg does for versions,
	 * then stamps this locale's LAST_MODIFIED_ON.
	 */
	public static void setLocalMsg(long localeID,String msgKey, String msgStr) throws Exception
	{

		Persistence per =null;
		Long id = new Long(localeID);

		SelectQuery query = new SelectQueryImpl (new Table ("I18nMessage"));
		query.addSelectColumn (new Column (null, "*"));
		query.addJoin (new Join("I18nMessage","I18nLocalMsg",new String[]{"MESSAGE_ID"},new String[]{"MESSAGE_ID"},1));
		Criteria criteria =new Criteria(new Column("I18nMessage","MESSAGE_KEY"),msgKey,0);
		query.setCriteria (criteria);		
		DataObject lMsgObj=null;
		if(sasMode)
		{		
			per=(Persistence)BeanUtil.lookup("Persistence","I18N");
			lMsgObj=per.get(query);
		}else
		{								
			lMsgObj =DataAccess.get(query);
		}	

		Row row = lMsgObj.getRow("I18nLocalMsg",new Criteria(new Column("I18nLocalMsg","LOCALE_ID"),id,0));
		if (row != null) 
		{
			row.set("LOCALMSG_STRING",msgStr);
			lMsgObj.updateRow(row);	
			if(sasMode)
			{					
				per.update(lMsgObj);				
			}else	
			{			
				DataAccess.update(lMsgObj);
			}
		} 	
		else 
		{
			row = new Row("I18nLocalMsg");
			row.set("LOCALE_ID",id);
			row.set("MESSAGE_ID",lMsgObj.getFirstValue("I18nMessage","MESSAGE_ID"));
			row.set("LOCALMSG_STRING",msgStr);
			lMsgObj.addRow(row);	
			if(sasMode)
			{					
				per.update(lMsgObj);		
			}else
			{				
				DataAccess.update(lMsgObj);
			}	
		}

		updateLastModified(localeID);	

	}

	/**
	 * Stamps LAST_MODIFIED_ON with the current time in milliseconds; when no I18nLocale row
	 * matches, nothing is set but the update call still runs.
	 */
	private static void updateLastModified(long localeID) throws Exception
	{
		Persistence per=null;
		SelectQuery query = new SelectQueryImpl (new Table ("I18nLocale"));
		query.addSelectColumn (new Column ("I18nLocale", "LOCALE_ID"));
		query.addSelectColumn (new Column ("I18nLocale", "LAST_MODIFIED_ON"));
		Criteria criteria =new Criteria(new Column("I18nLocale","LOCALE_ID"),localeID,0);
		query.setCriteria (criteria);
		DataObject dobj=null;
		if(sasMode){
			per = (Persistence)BeanUtil.lookup("Persistence","I18N");
			dobj=per.get(query);
		}else{
			dobj=DataAccess.get(query);
		}
		Row row = dobj.getFirstRow("I18nLocale");
		if (row != null)
		{
			row.set("LAST_MODIFIED_ON",System.currentTimeMillis());
			dobj.updateRow(row);
		}
		if(sasMode){		
			per.update(dobj);
		}else{
			DataAccess.update(dobj);
		}	
	}



	/**
	 * Gets the constant message for a message key.
	 * @param msgKey Message key value.
	 * @return return value for key.
	 */
	public static String getCMsg(String msgKey)
	{
		// A missing key returns the key itself.
		String msgString = (String) cmap.get(msgKey); 
		return msgString == null ? msgKey : msgString;
	}

	/**
	 * Gets the formatted constant message for a message key.
	 * @param msgKey Message key value.
	 * @param args Message argument.
	 * @return String value.
	 */
	public static String getCMsg(String msgKey,Object ... args) throws Exception
	{
		String msgString = (String) cmap.get(msgKey);
		if (msgString != null)
		{
			// The parsed form is cached by message text in cfsamap and shared by all locales.
			Object obj = cfsamap.get(msgString);
			if (obj == null)
			{
				I18NFormatter i18nFormat = new I18NFormatter();
				obj = i18nFormat.getAsFormatString(msgString);
				cfsamap.put(msgString,obj);
			}
			StringBuilder sb = new StringBuilder(); 
			new I18NFormatter().format((I18NFormatter.RuntimeLocalizationFmtS[]) obj,sb,args);
			msgString = sb.toString();
			return msgString;

		}
		return msgKey;
	}

	/**
	 * Builds the span used in localize mode: msgid carries the key, msgfmt the raw constant text
	 * without args, and the body the localized text. When the localized text differs from both the
	 * key and the formatted constant, it gets class localizedMsg; otherwise it gets class
	 * localizeMsg plus a msglocal copy of the text.
	 */
	public static String getSLMsg(String msgKey,Object ... args) throws Exception
	{   
		String str = null;
		String localizedMsg = getLMsg(msgKey,args);
		String keyAttr = escapeAttribute(msgKey);
		// Calling getCMsg with only the key resolves to the non-varargs overload, so fmtAttr is
		// the unformatted constant or the key.
		String fmtAttr = escapeAttribute(getCMsg(msgKey));
		if (!localizedMsg.equals(msgKey) && !localizedMsg.equals(getCMsg(msgKey,args)))
		{
			str = "<span  onmouseover=\"return showLocalizeLink(this,event)\" id=\"localize_"+keyAttr+"\" "+
				"class=\"localizedMsg\" msgid=\""+keyAttr+"\" "+"msgfmt=\"" +fmtAttr+"\">"+localizedMsg+"</span>";
		}
		else
		{
			str = "<span  onmouseover=\"return showLocalizeLink(this,event)\" id=\"localize_"+keyAttr+"\" "+
				"class=\"localizeMsg\"  msgid=\""+keyAttr+"\" msgfmt=\""+fmtAttr+"\" msglocal=\""+escapeAttribute(localizedMsg)+"\">"+localizedMsg+"</span>";
		}
		return (str);   
	}

	/**
	 * Replaces the five characters that are significant in HTML attributes with entities; null
	 * becomes an empty string.
	 */
	private static String escapeAttribute(String value)
	{
		if (value == null)
		{
			return "";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}


	/**
	 * Gets the message for a key; in localize mode it is wrapped in a span.
	 */
	public static String getMsg(String msgKey,Object ...args) throws Exception
	{
		// A null key returns null before any lookup.
		if (msgKey==null)
			return null;
		logger.log(Level.FINEST,"String msgKey:"+msgKey);
		if(getI18N().intValue()==1)
		{
			return getSLMsg(msgKey,args);
		}

		else
		{
			logger.log(Level.FINEST,"COOKIE NOT SET");
			return getLMsg(msgKey,args);
		}

	}

	public static String getLMsg(String msgKey,Object ... args) throws Exception
	{   

		logger.log(Level.FINEST,"GETLMsg:"+msgKey);
		// A set i18n version other than -1 selects per-locale messages; otherwise version messages
		// are used. Example: a thread with nothing set gets version -1, which yields the constant
		// message or the key.
		if(getI18nVersion().intValue() != -1)
		{
			Long localeID = getLocaleID();
			logger.log(Level.FINEST,"locale id is :: " +localeID);
			if (localeID==null)
			{
				localeID = new Long(-1);
			}
			return getLocalMessage(localeID,msgKey,args);
		}

		else
		{
			Long versionID = getVersionID();

			logger.log(Level.FINEST,"version id is :: " +versionID);
			if (versionID == null)
			{
				versionID = new Long(-1);
			}
			return getVersionMessage(versionID,msgKey,args);
		}

	}

	/**
	 * Tries every request language code in order, each exactly and then by the part before the
	 * first hyphen, and returns the ID_NO of the first locale found, or -1 when none matches.
	 * setI18nCode must have run on this thread first.
	 */
	public static Long getIDNOForEndUser()throws Exception
	{
		Vector codes = getI18nCode();
		int size = codes.size();
		Long localeID = null;
		for(int i=0;i<size;i++)
		{
			String code = codes.get(i).toString();
			localeID = (Long)codeMap.get(code);
			if (localeID == null)
			{
				int index = code.indexOf("-");
				if (index != -1)
				{
					code = code.substring(0,index);
					localeID = (Long)codeMap.get(code);
				}
			}
			if (localeID != null)
			{ 
				break;
			}
		}
		if (localeID == null)
		{
			localeID = new Long(-1);
			return localeID;
		}
		SelectQuery query = new SelectQueryImpl (new Table ("I18nLocale"));
		query.addSelectColumn (new Column ("I18nLocale","LOCALE_ID"));
		query.addSelectColumn (new Column ("I18nLocale","LANG_ID"));
		query.addSelectColumn (new Column ("I18nLocale","ID_NO"));   
		Criteria criteria =new Criteria(new Column("I18nLocale","LOCALE_ID"),localeID,0);
		query.setCriteria (criteria);	
		DataObject dobj=null;
		if(sasMode){

			Persistence per=(Persistence)BeanUtil.lookup("Persistence","I18N");
			dobj=per.get(query);
		}else{
			dobj=DataAccess.get(query);
		}
		Long id_no = (Long)dobj.getFirstValue("I18nLocale","ID_NO");
		return id_no;   
	}

	/**
	 * Gets the localized message for a message key.
	 * @param localeID Current locale ID.
	 * @param msgKey Message key value.
	 * @param args Message argument.
	 * @return String value.
	 */
	public static String getLocalMessage(long localeID,String msgKey,Object ... args) throws Exception
	{
		String msgString = null;
		if (localeID != -1)
		{	

			logger.log(Level.FINEST,"LOCALE ID != -1");


			// Preview mode reads I18nPublicLocalMsg texts; otherwise it reads the I18nLocalMsg
			// texts cached in gmap. Either map is loaded on first use.
			if (isPreviewMode().booleanValue())
			{			

				HashMap map = (HashMap) publicmessageMap.get (new Long(localeID));
				if (map == null)
				{			
					logger.log(Level.FINEST,"publicmessageMap NULL");

					initPublicMessageMap (new Long (localeID));
					map = (HashMap) publicmessageMap.get (new Long(localeID));
				}
				msgString = (String) map.get (msgKey);
			}
			else
			{
				HashMap lMap = (HashMap) gmap.get(new Long(localeID));
				if (lMap == null)
				{			
					logger.log(Level.FINEST,"LMAP NULL");

					initLMap (new Long (localeID));
					lMap = (HashMap) gmap.get (new Long(localeID));
				}
				msgString = (String) lMap.get (msgKey);
			}
		}

		// A key missing from the locale map falls back to its default constant text, and then to
		// the key itself below.
		if (msgString == null)
		{

			logger.log(Level.FINEST,"CONSTMSG");

			msgString = (String) cmap.get(msgKey);
		}

		if (msgString != null)
		{

			logger.log(Level.FINEST,"MSGKEY");

			Object obj;
			// Unlike getVersionMessage, there is no special case for 100% here: every text found
			// is parsed and formatted with args, and the parsed form is cached per locale and per
			// text.
			synchronized(gfsamap)
			{
				HashMap fsamap = (HashMap) gfsamap.get(new Long(localeID));
				if (fsamap == null)
				{
					fsamap = new HashMap();
					gfsamap.put(new Long(localeID),fsamap);
				}

				obj = fsamap.get (msgString);
				if (obj == null)
				{
					I18NFormatter ifo = new I18NFormatter();
					obj = ifo.getAsFormatString (msgString);
					fsamap.put (msgString,obj);
				}
			}
			StringBuilder sb = new StringBuilder ();
			new I18NFormatter().format ((I18NFormatter.RuntimeLocalizationFmtS[]) obj,sb,args);
			msgString = sb.toString();
		}
		else
		{
			msgString = msgKey;
		}

		logger.log(Level.FINEST,"Key:"+msgKey  + "LOCAL MSG :" + msgString);



		return msgString;
	}

	/**
	 * Gets the size of the constant map.
	 * @return Returns the integer value of the size.
	 */
	public static int getCmapSize()
	{
		return cmap.size();
	}      


	/**
	 * Adds a translator details into I18nTranslator Table.
	 * @param name The user name like  admin, translator.
	 * @param displayname The display name.
	 * @param email User email id.
	 * @return It return the translator ID.
	 */
	public static Long addTranslator(String name,String displayname,String email) throws Exception
	{
		// The display name is trimmed and falls back to the user name when null or blank; email is
		// set only when given.
		Row newrow=new Row ("I18nTranslator");
		newrow.set ("USERNAME",name);
		if (displayname != null)
		{
			displayname = displayname.trim();
		}
		if (displayname != null && ! displayname.equals (""))
		{
		newrow.set ("DISPLAYNAME",displayname);
		}
		else
		{
			newrow.set ("DISPLAYNAME",name);
		}
		if (email != null)
		{
		newrow.set ("EMAIL",email);
		}
		WritableDataObject wdobj=new WritableDataObject ();
		wdobj.addRow (newrow);

		DataObject dobj=null;

		if(sasMode){

			Persistence per=(Persistence)BeanUtil.lookup("Persistence","I18N");
			dobj=per.add(wdobj);
		}else{
			dobj=DataAccess.add(wdobj);
		}

		// The translator id is read back from the data object returned by the add call.
		Row row = dobj.getRow("I18nTranslator");
		return (Long)row.get("TRANSLATOR_ID");
	}
}
