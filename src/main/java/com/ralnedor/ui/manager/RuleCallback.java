/*
 * Callback that RuleManager.getRuleFromNet invokes once the rule download succeeds or fails.
 */
package com.ralnedor.ui.manager;

public interface RuleCallback {
    void onSuccess();

    void error();
}
