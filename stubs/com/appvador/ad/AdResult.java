/*
 * Stand-in for the AppVador ad SDK (an ad service, not rebuilt here): the result of a load.
 */
package com.appvador.ad;

public class AdResult {
}
