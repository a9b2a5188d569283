package com.adventnet.mfw.service;

import com.adventnet.persistence.DataObject;

/**
 * Stand-in for the host framework's Service: the life cycle that the host drives for a module's
 * service.
 */
public interface Service
{
	void create(DataObject serviceDO) throws Exception;

	void start() throws Exception;

	void stop() throws Exception;

	void destroy() throws Exception;
}
