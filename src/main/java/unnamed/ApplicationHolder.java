/*
 * Contract for storing the Application through init and returning it later as an Application or a
 * Context.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

public interface ApplicationHolder {

    public void init(Application application);

    public Application getApplication();

    public Context getApplicationContext();
}
