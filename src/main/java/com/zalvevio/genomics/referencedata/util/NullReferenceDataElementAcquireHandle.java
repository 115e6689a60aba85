/*
 * Stateless placeholder element acquire handle whose getProgress returns null and never throws;
 * because it holds nothing, the shared NULL_INSTANCE can stand in everywhere.
 */
package com.zalvevio.genomics.referencedata.util;

import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataAcquireException;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataAcquireProgress;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataElementAcquireHandle;

public class NullReferenceDataElementAcquireHandle implements ReferenceDataElementAcquireHandle {

	public ReferenceDataAcquireProgress getProgress() throws ReferenceDataAcquireException {
		return null;
	}

	public static final NullReferenceDataElementAcquireHandle NULL_INSTANCE = new NullReferenceDataElementAcquireHandle();
	
}
