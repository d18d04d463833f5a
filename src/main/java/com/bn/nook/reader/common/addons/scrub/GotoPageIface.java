/*
 * Defines the single callback that a page-entry view uses to record a location.
 */
package com.bn.nook.reader.common.addons.scrub;

public interface GotoPageIface {
	void addHistory(String loc);
}
