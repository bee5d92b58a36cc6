/*
 * Exposes AMap location through custom requests: uid 101 lazily builds one location client,
 * applies options read from the JSON args and starts locating, uid 102 stops it, and onDestroy
 * releases it. Each fix reaches the listener and is sent back as response 103 with a code string
 * and parallel key and value arrays. The client field is shared state, so stop only succeeds after
 * a start, and a start after onDestroy builds a new client.
 */
package com.k3k.sdk.amap;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.k3k.sdk.base.SDKBase;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKAmap extends SDKBase
{
	/**
	 * Null until the first start and again after onDestroy.
	 */
	private AMapLocationClient mLocationClient;

	@Override
	public void onDestroy()
	{
		if(mLocationClient != null)
		{
			mLocationClient.onDestroy();//销毁定位客户端。
			mLocationClient = null;
		}
	}

	@Override
	protected String getName() 
	{
		return "Amap";
	}
	
	@Override
	public String handleCustom(int uid, JSONObject args) 
	{
		// The base class already routes uids 1 to 5, so only 101 and 102 are handled here and
		// every other uid gets "false".
		switch(uid)
		{
		case 101 ://start location
			return start(args);
		case 102 ://stop location
			return stop();
		default :
			return "false";
		}
	}
	
	private String start(final JSONObject args)
	{
		// The client and listener are created once, so later starts only apply new options to the
		// same client.
		if(mLocationClient == null)
		{
			AMapLocationClient.setApiKey(Constants.API_KEY);
			
			mLocationClient = new AMapLocationClient(mContext);
			mLocationClient.setLocationListener(new AMapLocationListener()
			{
				@Override
				public void onLocationChanged(AMapLocation location)
				{
					//103: location result
					if(location == null)
					{
						// A null fix reports -1000 and a failed fix reports the SDK error code,
						// both without arrays; only code "0" carries data.
						sendResponse(103, "-1000", null, null);
						return;
					}
					
					if(location.getErrorCode() != 0)
					{
						sendResponse(103, String.valueOf(location.getErrorCode()), null, null);
						return;
					}

					final int locationType = location.getLocationType();
					final String provider = location.getProvider();
					final double longitude = location.getLongitude();
					final double latitude = location.getLatitude();
					final double altitude = location.getAltitude();
					final float bearing = location.getBearing();
					final float speed = location.getSpeed();
					final String address = location.getAddress();
					final String country = location.getCountry();
					final String province = location.getProvince();
					final String city = location.getCity();
					final String district = location.getDistrict();
					final String street = location.getStreet();
					final String streetNum = location.getStreetNum();
					final String aoiName = location.getAoiName();
					final String poiName = location.getPoiName();
					final String cityCode = location.getCityCode();
					final String adCode = location.getAdCode();
					
					// keyArray and valueArray are parallel, 18 entries each, with the key at index
					// i naming the value at index i, so both must change together.
					final String[] keyArray = new String[]{
							"type", "provider", "longitude", "latitude", 
							"altitude", "bearing", "speed", 
							"address", "country", "province", "city", "district", 
							"street", "streetNum", "aoiName", "poiName", "cityCode", "adCode"
					};
					
					final Object[] valueArray = new Object[]{
							locationType, provider, longitude, latitude, 
							altitude, bearing, speed, 
							address, country, province, city, district,
							street, streetNum, aoiName, poiName, cityCode, adCode
					};
					
					sendResponse(103, "0", keyArray, valueArray);
				}
			});
		}
		
		if(mLocationClient != null)
		{
			try 
			{
				// All five keys are required: a missing key or wrong type throws JSONException,
				// and start returns "false".
				final int mode = args.getInt("mode");
				final boolean gps = args.getBoolean("gps");
				final boolean cache = args.getBoolean("cache");
				final boolean address = args.getBoolean("address");
				long interval = args.getLong("interval");
				// Intervals below 1000 are raised to it, e.g. 500 becomes 1000 while 3000 stays.
				if(interval < 1000) interval = 1000;
				
				try 
				{
					final AMapLocationClientOption option = new AMapLocationClientOption();
					// mode indexes the enum's declaration order; an index outside that range
					// throws, and the catch below turns it into "false".
					option.setLocationMode(AMapLocationClientOption.AMapLocationMode.values()[mode]);
					option.setGpsFirst(gps);
					option.setLocationCacheEnable(cache);
					option.setNeedAddress(address);
					option.setInterval(interval);
					mLocationClient.setLocationOption(option);
					mLocationClient.startLocation();
				} 
				catch (Exception e) 
				{
					return "false";
				}
			}
			catch (JSONException e) 
			{
				return "false";
			}
			
			return "true";
		}
		
		return "false";
	}

	private String stop()
	{
		// Returns "false" if start never built a client or onDestroy released it.
		if(mLocationClient != null)
		{
			mLocationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁。
			return "true";
		}
		
		return "false";
	}
}
