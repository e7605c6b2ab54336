// Stand-in for the Umeng social SDK (com.umeng.socialize.sensor.controller.impl.UMShakeServiceFactory): one UMShakeService per descriptor.
package com.umeng.socialize.sensor.controller.impl;

import com.umeng.socialize.sensor.controller.UMShakeService;

import java.util.HashMap;
import java.util.Map;

public class UMShakeServiceFactory {
	private static final Map<String, UMShakeService> services = new HashMap<String, UMShakeService>();

	public static synchronized UMShakeService getShakeService(String descriptor) {
		UMShakeService service = services.get(descriptor);
		if (service == null) {
			service = new UMShakeService();
			services.put(descriptor, service);
		}
		return service;
	}
}
