/*
 * Single-method contract for an object that reloads its content when asked.
 */
package com.telmeria.android.library;

public interface IWebViewFragment {
    void reload();
}
