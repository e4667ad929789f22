package com.zenveno.app;

public interface MainActivity_GeneratedInjector {
    void injectMainActivity(MainActivity injectedActivity);
}
