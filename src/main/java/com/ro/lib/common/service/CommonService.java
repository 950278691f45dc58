/*
 * Read-only lookups of countries, cities and neighborhoods, each passed straight to one of three
 * repositories; two city lookups are cached in ro_single_cache_store.
 */
package com.ro.lib.common.service;

import com.ro.lib.common.entity.contact.CityEntity;
import com.ro.lib.common.entity.contact.CountryEntity;
import com.ro.lib.common.entity.contact.NeighborhoodEntity;
import com.ro.lib.common.repo.CityRepository;
import com.ro.lib.common.repo.CountryRepository;
import com.ro.lib.common.repo.NeighborhoodRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

@Service(value = "CommonService")
public class CommonService {


  @Autowired
  private CountryRepository countryRepo;

  @Autowired
  private CityRepository cityRepo;

  @Autowired
  private NeighborhoodRepository neighborhoodRepo;

  public List<CountryEntity> getAllCountries() {
    return this.countryRepo.findAll();
  }
  
  public List<CountryEntity> getAllCountriesOrderByName() {
    return this.countryRepo.findAllOrderByDisplayName();
  }
  
  public CountryEntity getCountry(final int countryId) {
    return this.countryRepo.findOne(countryId);
  }
  
  public CountryEntity getCountryByCallingCode(final int callingCode) {
    return this.countryRepo.getCountryCallingCode(callingCode);
  }
  
  public CountryEntity getCountryByIso2Code(final String iso2Code) {
    return this.countryRepo.getCountryByIso2(iso2Code);
  }
  
  /**
   * Runs the same calling-code query as getCountryByCallingCode, treating phoneCountry as a
   * calling code.
   */
  public CountryEntity getCountryByPhoneCountry(final int phoneCountry) {
    return this.countryRepo.getCountryCallingCode(phoneCountry);
  }
  
  public List<CityEntity> getAllCities() {
    return this.cityRepo.findAll();
  }
  
  /**
   * With no parameters every call shares one cache key, so later calls return the first list
   * without querying until the entry is evicted.
   */
  @Cacheable(value = "ro_single_cache_store")
  public List<CityEntity> getAllActiveCities() {
    return this.cityRepo.getActiveCities();
  }
  
  public CityEntity getCity(final int cityId) {
    return this.cityRepo.findOne(cityId);
  }

  /**
   * Same lookup as getCity(int).
   */
  public CityEntity getCityEntity(final int cityId) {
    return this.cityRepo.findOne(cityId);
  }
  
  /**
   * Shares the store with getAllActiveCities but is keyed by the short name, so entries do not
   * collide.
   */
  @Cacheable(value = "ro_single_cache_store")
  public CityEntity getCity(final String cityShortName) {
    return this.cityRepo.findOneByShortName(cityShortName);
  }
  
  public List<NeighborhoodEntity> getCityNeighborhoods(final int cityId) {
    return this.neighborhoodRepo.findByCityId(cityId);
  }
  
  /**
   * Loads the city entity first because the query compares whole city entities, then keeps only
   * neighborhoods of active restaurants.
   */
  public List<NeighborhoodEntity> getCityActiveNeighborhoods(final int cityId) {
	  return this.neighborhoodRepo.findByCityAndActive(this.cityRepo.findOne(cityId), true);
  }

  /**
   * Passes the place active flag through; promotions themselves must be active.
   */
  public List<NeighborhoodEntity> findByCityAndActivePromotions(CityEntity city, boolean active) {
      return neighborhoodRepo.findByCityAndActivePromotions(city, active);
  }

  public NeighborhoodEntity findByShortNameAndCity(String shortName, CityEntity city) {
    return neighborhoodRepo.findByShortNameAndCity(shortName, city);
  }
  
}
