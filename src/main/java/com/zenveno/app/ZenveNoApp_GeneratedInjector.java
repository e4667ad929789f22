/*
 * Declares the application injection method that SingletonC implements for ZenveNoApp.
 */
package com.zenveno.app;

public interface ZenveNoApp_GeneratedInjector {
    void injectZenveNoApp(ZenveNoApp injectedApplication);
}
