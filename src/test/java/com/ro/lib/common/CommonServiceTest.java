/*
 * Runs CommonService, VenueDao and the country, city, neighborhood and currency repositories
 * against the database. The data (countries, cities, neighborhoods, venues, promotions and visits)
 * is built with inherited helpers or plain SQL and then read back. Several expectations pin down
 * filtering rules: which cities, countries and neighborhoods count as active, which visits count
 * toward popularity, and that active cities are cached.
 */
package com.ro.lib.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ro.lib.common.dao.VenueDao;
import com.ro.lib.common.entity.CurrencyEntity;
import com.ro.lib.common.entity.contact.CityEntity;
import com.ro.lib.common.entity.contact.CountryEntity;
import com.ro.lib.common.entity.contact.NeighborhoodEntity;
import com.ro.lib.common.entity.venue.VenueEntity;
import com.ro.lib.common.repo.CurrencyRepository;
import com.ro.lib.common.service.CommonService;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.joda.time.LocalDateTime;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;

public class CommonServiceTest extends DatabaseTest {

    @Autowired
    private CommonService service;
    @Autowired
    private VenueDao venueDao;
    @Autowired
    private CurrencyRepository currencyRepository;

    /**
     * Inserts a venue through the DAO, then sets its active flag with SQL; promotion and visit
     * rows refer to the returned id.
     */
    private long venue(final NeighborhoodEntity neighborhood, final boolean active) {
        final long venueId = venueDao.addNewVenue("Venue", "venue", neighborhood.getId(), 1,
                VenueEntity.EngineType.RO_CAPACITY, "venue", null, null);
        jdbc.update("UPDATE commondb.venue SET active = ? WHERE venue_id = ?", active, venueId);
        return venueId;
    }

    /**
     * Reads display names of cities, countries or neighborhoods; any other type fails the last
     * cast with ClassCastException.
     */
    private static List<String> names(final Collection<?> entities) {
        final List<String> names = new ArrayList<>();
        for (Object entity : entities) {
            names.add(entity instanceof CityEntity ? ((CityEntity) entity).getDisplayName()
                    : entity instanceof CountryEntity ? ((CountryEntity) entity).getDisplayName()
                    : ((NeighborhoodEntity) entity).getDisplayName());
        }
        return names;
    }

    @Test
    public void countryLookups() {
        final CountryEntity gb = country("GB", "United Kingdom", 44);
        final CountryEntity fr = country("FR", "France", 33);
        city(fr, "paris", 1);
        city(fr, "lyon", 0);

        // getAllCountries promises no order, so it is compared as a set; the ordered variant puts
        // France before United Kingdom.
        assertEquals(new HashSet<>(Arrays.asList("United Kingdom", "France")), new HashSet<>(names(service.getAllCountries())));
        assertEquals(Arrays.asList("France", "United Kingdom"), names(service.getAllCountriesOrderByName()));
        assertEquals("France", service.getCountry(fr.getId()).getDisplayName());
        // Lookups by calling code, by phone country and by ISO code resolve to the same entities;
        // an unknown ISO code gives null.
        assertEquals(gb, service.getCountryByCallingCode(44));
        assertEquals(fr, service.getCountryByPhoneCountry(33));
        assertEquals(gb, service.getCountryByIso2Code("GB"));
        assertNull(service.getCountryByIso2Code("DE"));
        // Only France counts as active, being the one country with an active city, yet its cities
        // list holds both paris and the inactive lyon.
        final List<CountryEntity> active = countryRepository.findAllActiveCountries();
        assertEquals(Collections.singletonList("France"), names(active));
        assertEquals(2, active.get(0).getCities().size());
    }

    @Test
    public void cityLookups() {
        final CountryEntity fr = country("FR", "France", 33);
        final CityEntity paris = city(fr, "paris", 1);
        city(fr, "lyon", 0);
        city(country("GB", "United Kingdom", 44), "london", 1);

        // Display names come back in upper case and in insertion order; the active list drops
        // lyon, whose flag is 0.
        assertEquals(Arrays.asList("PARIS", "LYON", "LONDON"), names(service.getAllCities()));
        assertEquals(Arrays.asList("PARIS", "LONDON"), names(service.getAllActiveCities()));
        assertEquals(paris, service.getCity(paris.getId()));
        assertEquals(paris, service.getCityEntity(paris.getId()));
        // A city is also found by its lower-case short name; an unknown name gives null.
        assertEquals(paris, service.getCity("paris"));
        assertNull(service.getCity("rome"));
        assertEquals(Arrays.asList("PARIS", "LYON"), names(cityRepository.findByCountryId(fr.getId())));
    }

    @Test
    public void activeCitiesComeFromTheCache() {
        final CountryEntity fr = country("FR", "France", 33);
        city(fr, "paris", 1);
        // The first call fills the cache, so this check relies on no result being cached earlier
        // in the context.
        assertEquals(Collections.singletonList("PARIS"), names(service.getAllActiveCities()));
        city(fr, "lyon", 1);
        // lyon is now active in the table, but the cached list comes back unchanged.
        assertEquals(Collections.singletonList("PARIS"), names(service.getAllActiveCities()));
    }

    @Test
    public void neighborhoodLookupsFollowRestaurantsAndPromotions() {
        final CityEntity london = city(country("GB", "United Kingdom", 44), "london", 1);
        // Pond sits under Park, while Park, Pier and Plaza are top level; the Park made below
        // belongs to leeds, another city.
        final NeighborhoodEntity park = neighborhood(london, "Park", null);
        final NeighborhoodEntity pond = neighborhood(london, "Pond", park);
        final NeighborhoodEntity pier = neighborhood(london, "Pier", null);
        final NeighborhoodEntity plaza = neighborhood(london, "Plaza", null);
        neighborhood(city(london.getCountry(), "leeds", 1), "Park", null);
        // Pond and Pier get active venues and Plaza an inactive one; Park has no venue of its own.
        venue(pond, true);
        final long pierVenue = venue(pier, true);
        final long plazaVenue = venue(plaza, false);
        final String promotion = "INSERT INTO commondb.promotion (venue_id, active) VALUES (?, ?)";
        // Both promotions are active: one is on an active venue and one on an inactive venue.
        jdbc.update(promotion, pierVenue, true);
        jdbc.update(promotion, plazaVenue, true);

        // All four London neighborhoods come back in insertion order, and the leeds Park is
        // excluded.
        assertEquals(Arrays.asList("Park", "Pond", "Pier", "Plaza"), names(service.getCityNeighborhoods(london.getId())));
        assertEquals(names(service.getCityNeighborhoods(london.getId())), names(neighborhoodRepository.findByCity(london)));
        // Active means holding an active venue: Pond and Pier qualify, Plaza does not, and Park
        // gains nothing from its child.
        assertEquals(new HashSet<>(Arrays.asList("Pond", "Pier")), new HashSet<>(names(service.getCityActiveNeighborhoods(london.getId()))));
        // true gives Pier, whose venue is active; false gives Plaza, whose venue is inactive, even
        // though both promotions are active.
        assertEquals(Collections.singletonList("Pier"), names(service.findByCityAndActivePromotions(london, true)));
        assertEquals(Collections.singletonList("Plaza"), names(service.findByCityAndActivePromotions(london, false)));
        assertEquals(pier, service.findByShortNameAndCity("pier", london));
        // Suggestions take a ready LIKE pattern and sort by name, and Plaza is left out; the
        // second form also drops the given ids, here Pier.
        assertEquals(Arrays.asList("Park", "Pier", "Pond"),
                names(neighborhoodRepository.getSuggestionNeighborhoods("P%", london.getId(), new PageRequest(0, 10))));
        assertEquals(Arrays.asList("Park", "Pond"), names(neighborhoodRepository.getSuggestionNeighborhoods("P%",
                london.getId(), Collections.singletonList(pier.getId()), new PageRequest(0, 10))));
        assertEquals(new HashSet<>(Arrays.asList("Pond", "Plaza")),
                new HashSet<>(names(neighborhoodRepository.getNeighborhoodsByIds(new HashSet<>(Arrays.asList(pond.getId(), plaza.getId()))))));
    }

    @Test
    public void popularAndRandomNeighborhoodsRankTopLevelOnes() {
        final CityEntity london = city(country("GB", "United Kingdom", 44), "london", 1);
        final NeighborhoodEntity park = neighborhood(london, "Park", null);
        final NeighborhoodEntity pond = neighborhood(london, "Pond", park);
        final NeighborhoodEntity pier = neighborhood(london, "Pier", null);
        // Pond gets two recent departures. Pier gets one recent departure, three departures before
        // since and three recent cancellations.
        final long pondVenue = venue(pond, true);
        final long pierVenue = venue(pier, true);
        final String visit = "INSERT INTO commondb.visit (venue_id, arrival, status) VALUES (?, ?, ?)";
        final Timestamp recent = Timestamp.valueOf("2026-06-01 20:00:00");
        for (int i = 0; i < 2; i++) {
            jdbc.update(visit, pondVenue, recent, "DEPARTED");
        }
        jdbc.update(visit, pierVenue, recent, "DEPARTED");
        for (int i = 0; i < 3; i++) {
            jdbc.update(visit, pierVenue, Timestamp.valueOf("2025-06-01 20:00:00"), "DEPARTED");
            jdbc.update(visit, pierVenue, recent, "CANCELLED");
        }

        final LocalDateTime since = new LocalDateTime(2026, 1, 1, 0, 0);
        // Pond's two visits count for its parent Park, so Park ranks above Pier, which has one.
        // Counting old or cancelled visits would give Pier seven and put it first.
        assertEquals(Arrays.asList("Park", "Pier"), names(neighborhoodRepository.getPopularNeighborhoods(london.getId(), since, new PageRequest(0, 5))));
        // A page of size one keeps only the top entry.
        assertEquals(Collections.singletonList("Park"), names(neighborhoodRepository.getPopularNeighborhoods(london.getId(), since, new PageRequest(0, 1))));
        // The order is random, so the result is compared as a set of the top-level Park and Pier.
        assertEquals(new HashSet<>(Arrays.asList("Park", "Pier")),
                new HashSet<>(names(neighborhoodRepository.getRandomNeighborhoods(london.getId(), new PageRequest(0, 5)))));
    }

    @Test
    public void currencyIsSavedAndFound() {
        final CurrencyEntity currency = new CurrencyEntity();
        currency.setCode("GBP");
        // save returns the entity carrying the id the database assigned on insert.
        final int id = currencyRepository.save(currency).getId();
        assertEquals("GBP", currencyRepository.findOne(id).getCode());
    }
}
