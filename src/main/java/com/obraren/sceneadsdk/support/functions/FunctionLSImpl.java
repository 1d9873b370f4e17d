/*
 * Passes the enable flag, the LSType and the enable query through to an IModuleLSService, which is
 * fetched from ServiceManager on first use and then cached.
 */
package com.obraren.sceneadsdk.support.functions;

import com.obraren.sceneadsdk.base.services.IModuleLSService;
import com.obraren.sceneadsdk.base.services.ServiceManager;
import com.obraren.sceneadsdk.base.services.function.FunctionLS;

public class FunctionLSImpl implements FunctionLS {

    private IModuleLSService lsService;

    @Override
    public void setEnable(boolean isEnable) {
        getLsService().setEnable(isEnable);
    }

    @Override
    public void setType(LSType type) {
        getLsService().setType(type);
    }

    @Override
    public boolean isEnable() {
        return getLsService().isEnable();
    }

    /**
     * Same lazy pattern as the other function wrappers: a null result is not kept as found, so the
     * lookup repeats on the next call.
     */
    private IModuleLSService getLsService() {
        if (lsService == null) {
            lsService = ServiceManager.getService(IModuleLSService.class);
        }
        return lsService;
    }
}
