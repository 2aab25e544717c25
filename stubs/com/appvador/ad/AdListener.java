/*
 * Stand-in for the AppVador ad SDK (an ad service, not rebuilt here): the listener of its ad view.
 */
package com.appvador.ad;

public interface AdListener {

	void adLoadSucceeded(AdResult result);

	void failedToReceiveAd(AdResult result);

	void detachedFromWindow(AdResult result);
}
