package com.quavaTra.response;

import com.quavaTra.model.CityInfo;
import com.quavaTra.model.DistrictInfo;
import com.quavaTra.model.ProvinceInfo;

import java.util.List;

/**
 * Reply of "address/getNationwideInfo" (also the JSON of raw/area): every province, city and district.
 */
public class NationwideResponse extends ModelResponse {

	private List<ProvinceInfo> provinceList;
	private List<CityInfo> cityList;
	private List<DistrictInfo> districtList;

	public List<ProvinceInfo> getProvinceList() {
		return provinceList;
	}

	public List<CityInfo> getCityList() {
		return cityList;
	}

	public List<DistrictInfo> getDistrictList() {
		return districtList;
	}
}
