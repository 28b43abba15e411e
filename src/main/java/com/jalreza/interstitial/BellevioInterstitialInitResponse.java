/*
 * Parses the interstitial init JSON into configs. Each config has a class name and spots, and each
 * spot has a number, a type and text parameters. lid and init_interval are static, so every parse
 * overwrites process-wide values. getInitResponse returns a new instance, or null when any JSON
 * read fails.
 */
package com.jalreza.interstitial;

import com.jalreza.common.Log;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BellevioInterstitialInitResponse {

    /**
     * Static fields shared by all instances, written by getInitResponse through the static
     * setters.
     */
    private static int lid;
    private static int init_interval;
    private ArrayList<BellevioInterstitialConfig> configs;

    public static int getLid(){
        return lid;
    }
    public static void setLid(int lid){
        BellevioInterstitialInitResponse.lid = lid;
    }

    public static int getInitInterval(){
        return init_interval;
    }
    public static void setInitInterval(int initInterval){
        BellevioInterstitialInitResponse.init_interval = initInterval;
    }

    public ArrayList<BellevioInterstitialConfig> getConfigs() {
        return configs;
    }

    public void addConfig(BellevioInterstitialConfig config){
        configs.add(config);
    }

    /**
     * Shared instance with an empty config list; getInitResponse neither fills nor replaces it.
     */
    public static BellevioInterstitialInitResponse initResponses = new BellevioInterstitialInitResponse();

    /**
     * Flattens spot numbers in config order and keeps duplicates: configs with spots [1,2] and [2]
     * give [1,2,2].
     */
    public ArrayList<Integer> getSpotNos(){
        ArrayList<Integer> spots = new ArrayList<Integer>();
        for(BellevioInterstitialConfig config : configs){
            for(BellevioInterstitialSpot spot : config.getSpots()){
                spots.add(spot.getSpot());
            }
        }
        return spots;
    }
    public BellevioInterstitialInitResponse(){
        configs = new ArrayList<BellevioInterstitialConfig>();
    }

    public static BellevioInterstitialInitResponse getInitResponse(String response){
        Log.d(response);
        BellevioInterstitialInitResponse initResponse = new BellevioInterstitialInitResponse();
        try{
            JSONObject json = new JSONObject(response);

            // "lid" is required; if it is missing, the JSONException returns null before any
            // static value changes.
            setLid(json.getInt("lid"));

            // When "init_interval" is absent, the previous static value stays.
            if(json.has("init_interval")){
                setInitInterval(json.getInt("init_interval"));
            }

            // Without "config" the result has no configs. Inside each config, "class", "spots",
            // and each spot's "spot", "type" and "params" are all required.
            if(json.has("config")){
                JSONArray jsonConfig = json.getJSONArray("config");
                for(int i=0; i<jsonConfig.length(); i++){
                    JSONObject jsonConf = jsonConfig.getJSONObject(i);
                    BellevioInterstitialConfig config = new BellevioInterstitialConfig();
                    config.setClassName(jsonConf.getString("class"));

                    JSONArray jsonSpots = jsonConf.getJSONArray("spots");
                    for(int j=0; j<jsonSpots.length(); j++){
                        JSONObject jsonSpot = jsonSpots.getJSONObject(j);
                        BellevioInterstitialSpot spot = new BellevioInterstitialSpot();
                        spot.setSpot(jsonSpot.getInt("spot"));
                        spot.setType(jsonSpot.getString("type"));

                        JSONObject jsonParam = jsonSpot.getJSONObject("params");
                        Iterator iterator = jsonParam.keys();
                        BellevioInterstitialParam param = new BellevioInterstitialParam();
                        while(iterator.hasNext()){
                            String key = (String) iterator.next();
                            // Every parameter is read with getString and stored as text under its
                            // key.
                            String value = jsonParam.getString(key);
                            param.setParameter(key, value);
                        }
                        spot.setParam(param);
                        config.addSpot(spot);
                    }
                    initResponse.addConfig(config);
                }
            }
            return initResponse;

        }catch(JSONException e){
            Log.e(e);
            // Configs already parsed are discarded, but lid and init_interval keep whatever was
            // set before the failure.
            return null;
        }
    }


}
