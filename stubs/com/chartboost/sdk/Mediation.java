// Stand-in for the Chartboost SDK: lets the project's code run here; not the SDK.
package com.chartboost.sdk;

public class Mediation {
}
