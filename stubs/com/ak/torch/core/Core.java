package com.ak.torch.core;

import com.ak.torch.core.view.TorchCustomUI;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host SDK's core: what the host sets for the ad sources (direct-download
 * network types, the app's custom UI) and its modules by number.
 */
public class Core {
    private static final Core INSTANCE = new Core();
    private static final Map<Integer, Object> MODULES = Collections.synchronizedMap(new HashMap<>());
    private int[] directDownloadNetworkTypes;
    private TorchCustomUI customUI;

    public static Core getInstance() {
        return INSTANCE;
    }

    /**
     * The module registered under the number in args[0], or null.
     */
    public static Object getModule(Object[] args) {
        return MODULES.get((Integer) args[0]);
    }

    public static void registerModule(int id, Object module) {
        MODULES.put(id, module);
    }

    public int[] getDirectDownloadNetworkTypes() {
        return directDownloadNetworkTypes;
    }

    public void setDirectDownloadNetworkTypes(int[] types) {
        directDownloadNetworkTypes = types;
    }

    public TorchCustomUI getCustomUI() {
        return customUI;
    }

    public void setCustomUI(TorchCustomUI customUI) {
        this.customUI = customUI;
    }
}
