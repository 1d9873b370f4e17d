/*
 * Forwards the inside-guide calls (check, download, install and the download listener) to an
 * IModuleInsideGuideService. Every method goes through one lazy getter, so the service is looked
 * up from ServiceManager on first use and the same instance serves every later call.
 */
package com.obraren.sceneadsdk.support.functions;

import com.obraren.sceneadsdk.base.services.IModuleInsideGuideService;
import com.obraren.sceneadsdk.base.services.ServiceManager;
import com.obraren.sceneadsdk.base.services.function.FunctionInsideGuide;
import com.obraren.sceneadsdk.base.services.function.insideguide.InsideGuideDetail;
import com.obraren.sceneadsdk.base.services.function.insideguide.InsideGuideDownloadListener;

public class FunctionInsideGuideImpl implements FunctionInsideGuide {

    private IModuleInsideGuideService insideGuideService;

    @Override
    public InsideGuideDetail check() {
        return getInsideGuideService().check();
    }

    @Override
    public void install(String filePath) {
        getInsideGuideService().install(filePath);
    }

    @Override
    public void download() {
        getInsideGuideService().download();
    }

    @Override
    public void setDownloadListener(InsideGuideDownloadListener insideGuideDownloadListener) {
        getInsideGuideService().setDownloadListener(insideGuideDownloadListener);
    }

    /**
     * Caches the lookup in the field. If ServiceManager gives back null, the field stays null and
     * the lookup is simply repeated on the next call. There is no locking, so two threads calling
     * for the first time may each do the lookup.
     */
    private IModuleInsideGuideService getInsideGuideService() {
        if (insideGuideService == null) {
            insideGuideService = ServiceManager.getService(IModuleInsideGuideService.class);
        }
        return insideGuideService;
    }
}
