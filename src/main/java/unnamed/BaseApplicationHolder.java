/*
 * Keeps the Application given to init in a field and returns that same object from both getters.
 * Both getters return null until init runs, and getApplicationContext works because an Application
 * is itself a Context.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

public abstract class BaseApplicationHolder implements ApplicationHolder {

    protected Application mApplication;

    @Override
    public void init(Application application) {
        mApplication = application;
    }

    @Override
    public final Application getApplication() {
        return mApplication;
    }

    @Override
    public final Context getApplicationContext() {
        return mApplication;
    }
}
