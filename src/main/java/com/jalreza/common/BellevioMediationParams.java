/*
 * Parses a mediation parameter string into a media ID, a spot number and an array of spot numbers.
 * The JSON form with mediaId, spotNo and spotNos is tried first. When that fails for any reason
 * other than spotNos lacking spotNo, the string is read as "mediaId,spotNo" instead, giving a
 * one-element spotNos. Values are read back through the getters after construction.
 */
package com.jalreza.common;

import java.security.InvalidParameterException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AdMobの管理画面で入力したパラメータのロード.
 * mediaIdとspotNoが含まれているJSON形式を想定しているが後方互換性のためMedia IDとSpot Noが「,」区切り形式の場合でもロードできるようにする.
 */
public class BellevioMediationParams {
    /**
     * Media ID.
     */
    private String mediaId;
    /**
     * Spot No.
     */
    private int spotNo;
    /**
     * Spot Nos.
     */
    private int[] spotNos;

    /**
     * パラメータを解析.
     * @param param パラメータ 
     */
    public BellevioMediationParams(String param){
        // The raw parameter is logged before the null check, so a null value is logged too.
        Log.d(param);
        if(param == null){
            throw new NullPointerException("Invalid Mediation Parameter. Parameter is null.");
        }
        try{
            JSONObject ids = new JSONObject(param);
            mediaId = ids.getString("mediaId");
            spotNo = ids.getInt("spotNo");

            JSONArray spotNosJsonArray = ids.getJSONArray("spotNos");
            spotNos = new int[spotNosJsonArray.length()];
            // Tracks whether spotNo occurs in spotNos; e.g. spotNo 3 with spotNos [1, 3] passes,
            // while [1, 2] throws below.
            boolean check = false;
            for(int i = 0; i < spotNosJsonArray.length(); i++){
                spotNos[i] = spotNosJsonArray.getInt(i);
                if(!check && spotNos[i] == spotNo){
                    check = true;
                }
            }
            if(!check){
                throw new InvalidParameterException("Invalid AdMob Mediation Parameter. spotNos does not contain spotNo.");
            }

        }catch(InvalidParameterException ipe){
            // Rethrown so the comma fallback below does not swallow the spotNos mismatch; invalid
            // JSON or a missing key falls through to the comma form instead.
            throw ipe;
        }catch(Exception e){
            // Exactly two fields are required; e.g. "abc,5" gives mediaId "abc", spotNo 5 and
            // spotNos [5], while "a,b,c" throws.
            String[] ids = param.split(",");
            if(ids.length == 2){
                try{
                    spotNo = Integer.parseInt(ids[1]);
                    spotNos = new int[]{spotNo};
                }catch(NumberFormatException nfe){
                    throw new NumberFormatException(ids[1] + " is not Number.");
                }catch(Exception e2){
                    throw e2;
                }
                mediaId = ids[0];
            }else{
                throw new InvalidParameterException("Invalid AdMob Mediation Parameter. Parameter is wrong.");
            }
        }
    }

    /**
     * Media IDを取得。
     * @return Media ID
     */
    public String getMediaId() {
        return mediaId;
    }

    /**
     * Spot No.を取得。
     * @return Spot No.
     */
    public int getSpotNo() {
        return spotNo;
    }

	/**
     * Spot Nosを取得。
     * @return Spot Nos
     */
    public int[] getSpotNos() {
        return spotNos;
    }
}
