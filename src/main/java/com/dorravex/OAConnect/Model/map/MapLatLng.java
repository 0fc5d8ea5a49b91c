/*
 * Holds a latitude and longitude pair in public mutable fields, and compares and hashes it on the
 * exact bit patterns of both doubles.
 */
package com.dorravex.OAConnect.Model.map;

public class MapLatLng {

	public double latitude;
	public double longitude;
	public MapLatLng(double latitude, double longitude){
		this .latitude = latitude;
		this .longitude = longitude;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long temp;
		// doubleToLongBits makes 0.0 and -0.0 differ and NaN equal to NaN, as equals does. The XOR
		// of the high and low 32 bits folds each double into an int.
		temp = Double.doubleToLongBits(latitude);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(longitude);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Because this uses getClass, a subclass instance never equals a plain MapLatLng.
		if (getClass() != obj.getClass())
			return false;
		MapLatLng other = (MapLatLng) obj;
		if (Double.doubleToLongBits(latitude) != Double
				.doubleToLongBits(other.latitude))
			return false;
		if (Double.doubleToLongBits(longitude) != Double
				.doubleToLongBits(other.longitude))
			return false;
		return true;
	}
}
