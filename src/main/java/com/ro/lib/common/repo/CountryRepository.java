/*
 * Repository for CountryEntity keyed by Integer, looking countries up by ISO-2 code or calling
 * code and listing them with or without their cities.
 */
package com.ro.lib.common.repo;

import com.ro.lib.common.entity.contact.CountryEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface CountryRepository extends JpaRepository<CountryEntity, Integer> {
  
  @Query("SELECT c FROM CountryEntity c WHERE c.iso2 = :iso2")
  public CountryEntity getCountryByIso2(@Param("iso2") String iso2);

  @Query("SELECT c FROM CountryEntity c WHERE c.callingCode = :callingCode")
  public CountryEntity getCountryCallingCode(@Param("callingCode") int callingCode);
  
  /**
   * The fetch join loads cities at once and drops countries with none; DISTINCT folds the
   * one-row-per-city duplicates.
   */
  @Query("SELECT DISTINCT c FROM CountryEntity c INNER JOIN FETCH c.cities ct")
  public List<CountryEntity> findAllActiveCountries();
  
  /**
   * Overrides the inherited findAll with a DISTINCT query.
   */
  @Override
  @Query("SELECT DISTINCT c FROM CountryEntity c")
  public List<CountryEntity> findAll();
  
  @Query("SELECT DISTINCT c FROM CountryEntity c ORDER BY c.displayName ASC")
  public List<CountryEntity> findAllOrderByDisplayName();
}
