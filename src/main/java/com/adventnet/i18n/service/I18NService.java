package com.adventnet.i18n.service;

import com.adventnet.i18n.I18N;
import com.adventnet.mfw.service.Service;
import com.adventnet.persistence.DataObject;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * I18N Service class to start the I18N System
 */
public class I18NService implements Service{

	private static Logger logger = Logger.getLogger(I18NService.class.getName()) ;

	/**
	 * Nothing is read from serviceDO.
	 */
	public void create(DataObject serviceDO) throws Exception {		
	}
	
	/**
	 * This method will be called on starting the service
	 * Initialize the CMap, the I18N and the code map
	 */
	public void start() throws Exception {
		// Steps run in this order; an exception from any one leaves start and skips the rest,
		// including the log.
		I18N.initCMap();
		I18N.setI18N(0);
		I18N.initCodeMap();
		logger.log(Level.FINEST, "Init CMap Called");
	}

	public void stop() throws Exception {	
	}

	public void destroy() throws Exception {
	}

}
