/*
 * Mutable holder for one interstitial distribution reply. It holds ids, tracking and type strings,
 * a mediation class with string parameters, HTML with a preload flag, impression beacon URLs,
 * enable/closable/clickable flags, a video and reward amount, currency and spot id. It does no
 * parsing; callers fill it through setters.
 */
package com.jalreza.interstitial;

import com.jalreza.videoincentive.BellevioVideo;

import java.util.ArrayList;
import java.util.HashMap;

public class BellevioInterstitialDistResponse {

	private int gid;
	private int nid;
	private String rid;
	private String trk;
	private String type;

	private String mediationClassName;
	/**
	 * Starts null; setMediationParameters must be called before setMediationParameter, which puts
	 * into this map.
	 */
	private HashMap<String, String> mediationParameters;

	private String html;
	private boolean preload;
	/**
	 * Created empty in the constructor. setImpressionBeacon appends one URL per call rather than
	 * replacing, and getImpressionBeacons returns this same list.
	 */
	private ArrayList<String> impressionBeacon;

	private boolean enable;
	private boolean closable;
	private boolean clickable;

	private BellevioVideo video;

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public int getNid() {
		return nid;
	}

	public void setNid(int nid) {
		this.nid = nid;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getTrk() {
		return trk;
	}

	public void setTrk(String trk) {
		this.trk = trk;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMediationClassName() {
		return mediationClassName;
	}

	public void setMediationClassName(String mediationClassName) {
		this.mediationClassName = mediationClassName;
	}

	public HashMap<String, String> getMediationParameters() {
		return mediationParameters;
	}

	public void setMediationParameters(HashMap<String, String> mediationParameters) {
		this.mediationParameters = mediationParameters;
	}

	public void setMediationParameter(String key, String value){
		this.mediationParameters.put(key, value);
	}

	public BellevioVideo getVideo() {
		return video;
	}

	public void setVideo(BellevioVideo video) {
		this.video = video;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public boolean isPreload() {
		return preload;
	}

	public void setPreload(boolean preload) {
		this.preload = preload;
	}

	public ArrayList<String> getImpressionBeacons() {
		return impressionBeacon;
	}

	public void setImpressionBeacon(String impressionBeacon) {
		this.impressionBeacon.add(impressionBeacon);
	}

	public boolean isClosable() {
		return closable;
	}

	public void setClosable(boolean closable) {
		this.closable = closable;
	}

	public boolean isClickable() {
		return clickable;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	private int spid;
	/**
	 * Amount and currency are kept as text, exactly as set.
	 */
	private String amount;
	private String currency;

	public void setAmount(String s) {this.amount = s;}
	public void setCurrency(String s) {this.currency = s;}
	public String getCurrency() {return currency;}
	public String getAmount() {return amount;}
	public int getSpId() {return spid;}
	public void setSpId(int spid) {this.spid = spid;}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	/**
	 * enable, closable and clickable all start false, so a reply shows as disabled until a setter
	 * turns it on.
	 */
	public BellevioInterstitialDistResponse(){
		enable = false;
		closable = false;
		clickable = false;
		impressionBeacon = new ArrayList<String> ();
	}

}
