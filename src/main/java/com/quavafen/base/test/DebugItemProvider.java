package com.quavafen.base.test;

import com.quavafen.base.test.debug.DebugItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The debug list's entries beyond the modify-info one; this app adds none.
 */
public class DebugItemProvider {

    public List<DebugItem> provideDebugs() {
        return new ArrayList<>();
    }
}
