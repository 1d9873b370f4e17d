package com.obraren.sceneadsdk.base.services;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ad SDK's service registry (the real ad SDK is not served here): hands one plain
 * working implementation per service interface (config, lock screen, inside guide), created on
 * first use.
 */
public class ServiceManager {

    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> serviceClass) {
        Object service = SERVICES.get(serviceClass);
        if (service == null) {
            if (serviceClass == ISdkConfigService.class) {
                service = new SdkConfigService();
            } else if (serviceClass == IModuleLSService.class) {
                service = new ModuleLSService();
            } else if (serviceClass == IModuleInsideGuideService.class) {
                service = new ModuleInsideGuideService();
            } else {
                return null;
            }
            SERVICES.put(serviceClass, service);
        }
        return (T) service;
    }
}
