/*
 * Holds a coordinate pair plus reverse-geocoded text for it, using Android's Geocoder.
 * updateByNewLatLong sets new coordinates and looks up the address at once, while getCityName
 * fills cityName on its own. Both read the current lattitude and longitude, so coordinates must be
 * set before either lookup. Lookup errors are printed, and the fields get placeholder text instead
 * of an exception reaching the caller.
 */
package common_model;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationModel  implements Serializable {
	public double lattitude = 0;
	public double longitude = 0;
	public String address  = new String();
	public String cityName = new String();
	public LocationModel() {
		
	}
	
	public LocationModel(double lat, double lon) {
		lattitude = lat;
		longitude = lon;
		
	}
	
	/**
	 * Copies coordinates and address from dataNew but leaves cityName unchanged.
	 */
	public void update(LocationModel dataNew) {
		lattitude = dataNew.lattitude;
		longitude = dataNew.longitude;
		
		address = dataNew.address;
	}
	
	public void updateByNewLatLong(double lat, double lon, Context ctx) {
		lattitude = lat;
		longitude = lon;
		
		getAddress(ctx);
	}
	
	/**
	 * Takes the second-to-last address line of the first match and removes all spaces from it;
	 * lines "12 Main St", "New York", "USA" give "NewYork". The English locale asks for results in
	 * English whatever the device language.
	 */
	public void getCityName(Context ctx) {
		String cityname = "Not Found";
	    
        Geocoder geocoder = new Geocoder(ctx, Locale.ENGLISH);

		List<Address> addresses;
		try {
			addresses = geocoder.getFromLocation(lattitude, longitude, 1);
        // An empty result makes get(0) throw; the catch below keeps "Not Found".
        Address addr = addresses.get(0);

        	    ArrayList<String> arrDc = new ArrayList<String>();
        	    // Address lines are read up to the first null, with at most 100 taken.
        	    for (int i = 0; i < 100; i++) {
        	         String addressLine = addr.getAddressLine(i);
        	         if(addressLine == null) break;
        	         arrDc.add(addressLine);
        	    }
        	    
        	    // With fewer than two lines this index is negative and throws, keeping "Not Found".
        	    cityname = arrDc.get(arrDc.size()-2).replace(" ", "").trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
       
      
        
        cityName = cityname;
    }
	
	/**
	 * Stores the last two address lines joined by a comma, such as "New York, USA". Fewer than two
	 * lines gives "Unkown country", and a failed or empty lookup keeps "Not Found".
	 * Geocoder.getFromLocation blocks the calling thread while it looks up the address.
	 */
	public void getAddress(Context ctx) {
		String address = "Not Found";
		
	    
        Geocoder geocoder = new Geocoder(ctx, Locale.getDefault());

		List<Address> addresses;
		try {
			addresses = geocoder.getFromLocation(lattitude,longitude, 1);
        Address addr = addresses.get(0);

        	    ArrayList<String> arrDc = new ArrayList<String>();
        	    for (int i = 0; i < 100; i++) {
        	         String addressLine = addr.getAddressLine(i);
        	         if(addressLine == null) break;
        	         arrDc.add(addressLine);
        	    }
        	    if(arrDc.size() < 2)
        	    	address = "Unkown country";
        	    else {
        	    	address = arrDc.get(arrDc.size()-2) + ", " + arrDc.get(arrDc.size()-1);
        	    }
        
		} catch (Exception e) {
			e.printStackTrace();
		}
       
        this.address = address;
    }
	
	/**
	 * Runs the same lookup as getAddress but returns the text, leaving every field untouched.
	 */
	public String getStringAddress(Context ctx) {
		String address = "Not Found";
		
	    
        Geocoder geocoder = new Geocoder(ctx, Locale.getDefault());

		List<Address> addresses;
		try {
			addresses = geocoder.getFromLocation(lattitude,longitude, 1);
        Address addr = addresses.get(0);

        	    ArrayList<String> arrDc = new ArrayList<String>();
        	    for (int i = 0; i < 100; i++) {
        	         String addressLine = addr.getAddressLine(i);
        	         if(addressLine == null) break;
        	         arrDc.add(addressLine);
        	    }
        	    if(arrDc.size() < 2)
        	    	return "Unkown country";
        	    address = arrDc.get(arrDc.size()-2) + ", " + arrDc.get(arrDc.size()-1);
        	    return address;
        
		} catch (Exception e) {
			e.printStackTrace();
		}
       
        return address;
    }
	
	public double getLattitude() {
		return lattitude;
	}
	
	public void setLattitude(double lattitude) {
		this.lattitude = lattitude;
	}
	
	public double getLongitude() {
		return longitude;
	}
	
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	/**
	 * A latitude of exactly 0 counts as no location, and that includes a point on the equator.
	 */
	public boolean isGettedLocationAndCity() {
		return lattitude != 0;
	}
}
