/*
 * Package-private concrete AbstractReportSDK that LogReportUtils can instantiate, with no added
 * behavior.
 */
package com.eltator.gamesdk.logreport;

import com.eltator.gamesdk.logreport.impl.AbstractReportSDK;

@Deprecated
class LogReportSDK extends AbstractReportSDK {
}
