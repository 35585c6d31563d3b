package com.braranor.sdata.configcenter;

/**
 * Told by DataConfCenter.initDataInActivity what the operator's configuration sets.
 */
public interface OperatorChangeObserver {

    void onHomePageChange(String newValue);

    void onStartUrlChange(String newValue);

    void onEngineNameChange(String newValue);

    /** Called last, every time the configuration is loaded. */
    void onInitDataAfter(String oper);
}
