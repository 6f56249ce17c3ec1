/*
 * Contract for checking the app version against a server and remembering the last version.
 */
package com.telmeria.android.update;

public interface IUpdateManager {
    String GetCurrentApplicationVersion();
    boolean IsUpdateRequired();
    void UpdateLastVersion(String Version);
    String GetLastVersion();
}
