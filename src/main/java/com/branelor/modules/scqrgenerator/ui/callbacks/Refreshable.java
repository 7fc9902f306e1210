/*
 * Asked by HistoryActivity to reload its content after a confirmed delete.
 */
package com.branelor.modules.scqrgenerator.ui.callbacks;

public interface Refreshable {

    void refresh();
}
