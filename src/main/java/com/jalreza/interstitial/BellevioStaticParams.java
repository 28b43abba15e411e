package com.jalreza.interstitial;

/**
 * What differs between ad types: the package of the mediation adapters and the keys of the ad
 * response.
 */
public abstract class BellevioStaticParams {
	/** The adapters' package with a trailing dot, so that a class name can be appended. */
	public abstract String getPackageName();

	/** Key of the mediation object ("class" and "params"). */
	public abstract String getMediation();

	/** Value of "type" that marks a VAST answer. */
	public abstract String getVast();

	/** Key that marks an HTML answer. */
	public abstract String getHtml();
}
