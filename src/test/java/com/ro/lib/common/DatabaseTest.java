/*
 * Base class for database tests. The JUnit 4 Spring runner builds the CommonConfig context and
 * injects the data source, the three place repositories and the cache manager. Before every test,
 * loadSchema drops both databases, runs schema.sql again and empties the shared cache, so each
 * test starts with empty tables. The country, city and neighborhood helpers save entities with
 * fixed filler values. Call them in that order, because each one needs its parent already saved.
 */
package com.ro.lib.common;

import com.ro.lib.common.entity.contact.CityEntity;
import com.ro.lib.common.entity.contact.CountryEntity;
import com.ro.lib.common.entity.contact.NeighborhoodEntity;
import com.ro.lib.common.repo.CityRepository;
import com.ro.lib.common.repo.CountryRepository;
import com.ro.lib.common.repo.NeighborhoodRepository;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.CacheManager;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * Starts the library's configuration and loads the shipped schema into empty databases before each
 * test.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(classes = CommonConfig.class)
public abstract class DatabaseTest {

    @Autowired
    protected DataSource dataSource;
    @Autowired
    protected CountryRepository countryRepository;
    @Autowired
    protected CityRepository cityRepository;
    @Autowired
    protected NeighborhoodRepository neighborhoodRepository;
    /**
     * Private because subclasses never need it; it is used here only to clear the shared cache
     * between tests.
     */
    @Autowired
    private CacheManager cacheManager;

    protected JdbcTemplate jdbc;

    @Before
    public void loadSchema() {
        jdbc = new JdbcTemplate(dataSource);
        // Dropping both whole databases, not single tables, removes every row and table left by an
        // earlier test before schema.sql is run against the empty server.
        jdbc.execute("DROP DATABASE IF EXISTS outletdb");
        jdbc.execute("DROP DATABASE IF EXISTS commondb");
        new ResourceDatabasePopulator(new ClassPathResource("schema.sql")).execute(dataSource);
        // Cleared after the reload so that a lookup cached by an earlier test cannot outlive the
        // rows that were just dropped.
        cacheManager.getCache("ro_single_cache_store").clear();
    }

    protected CountryEntity country(final String iso2, final String displayName, final int callingCode) {
        final CountryEntity country = new CountryEntity();
        country.setIso2(iso2);
        // The iso3 code is derived from iso2, so "GB" gives "GBX", and callers need only one code
        // argument.
        country.setIso3(iso2 + "X");
        country.setDisplayName(displayName);
        country.setCallingCode(callingCode);
        country.setWeekendStart(6);
        return countryRepository.save(country);
    }

    protected CityEntity city(final CountryEntity country, final String shortName, final int active) {
        final CityEntity city = new CityEntity();
        city.setShortName(shortName);
        // The display name is the upper-cased short name, so "london" becomes "LONDON". The fixed
        // time zone below is the value VenueDaoTest expects to see copied into the venue row.
        city.setDisplayName(shortName.toUpperCase());
        city.setCountry(country);
        city.setActive(active);
        city.setDateTimeZone("Europe/London");
        return cityRepository.save(city);
    }

    protected NeighborhoodEntity neighborhood(final CityEntity city, final String displayName,
            final NeighborhoodEntity parent) {
        final NeighborhoodEntity neighborhood = new NeighborhoodEntity();
        // The short name is the lower-cased display name, so "Soho" becomes "soho". Pass a null
        // parent for a top-level neighborhood.
        neighborhood.setShortName(displayName.toLowerCase());
        neighborhood.setDisplayName(displayName);
        neighborhood.setCity(city);
        neighborhood.setParentNeighborhood(parent);
        // Returns the saved instance so callers can read its generated id.
        return neighborhoodRepository.save(neighborhood);
    }
}
