/*
 * Spring Data JPA repository for CityEntity keyed by Integer: a country's cities, the active
 * cities, or one city by short name.
 */
package com.ro.lib.common.repo;

import com.ro.lib.common.entity.contact.CityEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface CityRepository extends JpaRepository<CityEntity, Integer> {

    /**
     * Reads the matching country's cities collection; an unknown id gives an empty list.
     */
    @Query("select c.cities from CountryEntity c where c.id = :countryId")
    public List<CityEntity> findByCountryId(@Param("countryId") final int countryId);

    @Query("select c from CityEntity c where c.active = 1")
    public List<CityEntity> getActiveCities();

    public CityEntity findOneByShortName(String shortName);

}
