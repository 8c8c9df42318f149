package com.ak.torch.base.module;

/**
 * Stand-in for the host SDK's module description, which each ad source plug-in gives.
 */
public abstract class ModuleConfig {
    public abstract String onModuleVersion();

    public abstract int getModuleType();
}
