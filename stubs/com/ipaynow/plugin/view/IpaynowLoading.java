/*
 * Stand-in for the ipaynow pay plugin's loading view type (vendor jar, not on Maven Central). The
 * pay SDK only hands it from getDefaultLoading() back to setCustomLoading().
 */
package com.ipaynow.plugin.view;

public interface IpaynowLoading {
}
