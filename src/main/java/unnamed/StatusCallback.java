/*
 * Listener interface with a start notice plus success and failure callbacks, each carrying a
 * string.
 */
package unnamed;

public interface StatusCallback
{
    void onStart();

    void onSuccess(String result);

    void onFailure(String errorMessage);
}
