/*
 * Single-method callback that requireLogin runs once the login check passes.
 */
package app.platform;

public interface LoginCallback {
    void onLoggedIn();
}
