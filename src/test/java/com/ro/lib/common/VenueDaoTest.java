/*
 * Integration tests for VenueDao on top of the DatabaseTest reset. One addNewVenue call writes
 * linked rows to commondb (contact, venue, address, place, restaurant) and outletdb (outlet,
 * area). A failure leaves every one of those tables empty, and venue id allocation steps over
 * 999999999. The reset before each test is why the first venue and area ids are 1.
 */
package com.ro.lib.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ro.lib.common.dao.VenueDao;
import com.ro.lib.common.entity.contact.CityEntity;
import com.ro.lib.common.entity.contact.NeighborhoodEntity;
import com.ro.lib.common.entity.venue.VenueEntity;
import com.ro.lib.data.exception.DataAccessException;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class VenueDaoTest extends DatabaseTest {

    /**
     * Every table that addNewVenue writes, checked one by one in the rollback test.
     */
    private static final String[] TABLES = {"commondb.contact", "commondb.venue", "commondb.address",
        "commondb.place", "commondb.restaurant", "outletdb.outlet", "outletdb.area"};

    @Autowired
    private VenueDao venueDao;

    @Test
    public void addNewVenueStoresEveryRow() {
        final CityEntity city = city(country("GB", "United Kingdom", 44), "london", 1);
        final NeighborhoodEntity soho = neighborhood(city, "Soho", null);

        // The fourth argument, 7, is the client id; it lands in both venue.client_id and
        // outlet.client_id.
        final long venueId = venueDao.addNewVenue("The Ivy", "ivy", soho.getId(), 7,
                VenueEntity.EngineType.RO_CAPACITY, "the-ivy", "Terrace", "#fff");

        assertEquals(1, venueId);
        final Map<String, Object> venue = jdbc.queryForMap("SELECT * FROM commondb.venue");
        // No time zone is passed in, yet the row holds "Europe/London", the value the city helper
        // gives the neighborhood's city.
        assertEquals(Arrays.asList(1L, "The Ivy", "ivy", soho.getId(), 7L, "Europe/London", "RO_CAPACITY"),
                Arrays.asList(venue.get("venue_id"), venue.get("name"), venue.get("short_name"),
                        venue.get("neighborhood_id"), venue.get("client_id"), venue.get("time_zone"), venue.get("engine_type")));
        final Object contactId = venue.get("contact_id");
        // A single OUTLET contact row is shared: its id appears as venue.contact_id,
        // address.contact_id and outlet.support_contact_id.
        assertEquals("OUTLET", jdbc.queryForObject("SELECT type FROM commondb.contact WHERE contact_id = ?", String.class, contactId));
        // Comparing values().toArray() depends on queryForMap keeping the SELECT's column order.
        assertEquals(Arrays.asList(city.getId(), city.getCountry().getId(), soho.getId()), Arrays.asList(
                jdbc.queryForMap("SELECT city_id, country_id, neighborhood_id FROM commondb.address WHERE contact_id = ?", contactId).values().toArray()));
        assertEquals("the-ivy", jdbc.queryForObject("SELECT clean_url FROM commondb.place WHERE venue_id = ?", String.class, venueId));
        assertEquals(1, (int) jdbc.queryForObject("SELECT count(*) FROM commondb.restaurant WHERE venue_id = ?", Integer.class, venueId));
        assertEquals(Arrays.asList(7L, contactId), Arrays.asList(
                jdbc.queryForMap("SELECT client_id, support_contact_id FROM outletdb.outlet WHERE venue_id = ?", venueId).values().toArray()));
        assertEquals(Arrays.asList(1L, "Terrace", "#fff"), Arrays.asList(
                jdbc.queryForMap("SELECT area_id, name, background FROM outletdb.area WHERE venue_id = ?", venueId).values().toArray()));
    }

    @Test
    public void unknownNeighborhoodRollsBackEveryRow() {
        try {
            // Neighborhood 404 was never saved in the emptied schema, so the insert fails; a null
            // background is accepted here.
            venueDao.addNewVenue("Nowhere", "nowhere", 404, 7, VenueEntity.EngineType.RO_CAPACITY, "nowhere", "Hall", null);
            fail("an unknown neighborhood must fail");
        } catch (DataAccessException e) {
            // This is the library's own DataAccessException, carrying a fixed message rather than
            // the database error.
            assertEquals("Unable to add venue!", e.getMessage());
        }
        for (String table : TABLES) {
            // The table name is the failure message, so a partial insert that survived names its
            // table.
            assertEquals(table, 0, (int) jdbc.queryForObject("SELECT count(*) FROM " + table, Integer.class));
        }
    }

    @Test
    public void nextVenueIdSkipsTheDemoId() {
        final NeighborhoodEntity soho = neighborhood(city(country("GB", "United Kingdom", 44), "london", 1), "Soho", null);
        // Seeds the highest id at 999999998, so the next id would be 999999999.
        jdbc.update("INSERT INTO commondb.venue (venue_id) VALUES (?)", 999999998L);

        // The result is 1000000000, so 999999999 is skipped. Null engine type, area name and
        // background are still accepted, and the outlet row is still written.
        assertEquals(1000000000L, venueDao.addNewVenue("Next", "next", soho.getId(), 7, null, "next", null, null));
        assertEquals(1, (int) jdbc.queryForObject("SELECT count(*) FROM outletdb.outlet WHERE venue_id = ?", Integer.class, 1000000000L));
        // addNewVenueRecord continues from the new maximum, giving 1000000001.
        assertEquals(1000000001L, (long) venueDao.addNewVenueRecord(1, "After", "after", soho.getId(), 7, null));
        // Confirms that no venue row was ever written with the skipped id.
        assertEquals(0, (int) jdbc.queryForObject("SELECT count(*) FROM commondb.venue WHERE venue_id = ?", Integer.class, 999999999L));
    }
}
