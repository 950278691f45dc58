/*
 * Creates a venue by writing linked rows across the commondb and outletdb schemas, all inside one
 * transaction taken from the injected transaction manager. addNewVenue drives the steps: it
 * inserts the contact, then the venue, address, place and restaurant, and for the RO_CAPACITY
 * engine also the outlet and an optional area. Each insert runs the SQL returned by the inherited
 * getQuery() through the inherited namedTemplate. Contact and address ids come from
 * IdUtils.newID(), while venue and area ids come from max + 1 queries. Each helper wraps failures
 * in the library's DataAccessException, which is unchecked because it is thrown without a throws
 * clause, and addNewVenue catches it to roll back.
 */
package com.ro.lib.common.dao;

import com.ro.lib.common.entity.contact.ContactEntity;
import com.ro.lib.common.entity.venue.VenueEntity;
import com.ro.lib.data.dao.AbstractDao;
import com.ro.lib.data.exception.DataAccessException;
import com.ro.lib.util.IdUtils;
import com.ro.lib.util.MapUtils;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

@Repository
public class VenueDao extends AbstractDao {
    
    /**
     * Venue id kept out of the max + 1 numbering: addNewVenueRecord leaves it out when finding the
     * max and steps over it when the next id lands on it.
     */
    private static final int DEMO_VENUE_ID = 999999999; 
    
    /**
     * Selected by the bean name dsTransactionManager; addNewVenue begins, commits and rolls back
     * on it by hand.
     */
    @Autowired
    @Qualifier(value = "dsTransactionManager")
    private DataSourceTransactionManager transactionManager;

    /**
     * Inserts every row for a new venue in one transaction and returns the venue id. A failure in
     * any step rolls back all the steps. Synchronized so that concurrent calls do not read the same
     * max venue and area ids.
     */
    public synchronized long addNewVenue(final String name, 
                                     final String shortName,
                                     final long neighborhoodId,
                                     final long clientId,
                                     final VenueEntity.EngineType engineType,
                                     final String cleanUrl,
                                     final String defaultAreaName,
                                     final String background) {
        // A default definition means PROPAGATION_REQUIRED, so if the caller already holds a
        // transaction on this manager, these inserts join it and the commit below does not end it.
        TransactionDefinition def = new DefaultTransactionDefinition();
        TransactionStatus status = transactionManager.getTransaction(def);
        try {
            // The contact goes first because the venue, address and outlet rows all take its id;
            // the venue row then supplies the id that the place, restaurant, outlet and area rows
            // take.
            Long contactId = addOutletContact();
            long venueId =  addNewVenueRecord(contactId, name, shortName, neighborhoodId, clientId, engineType);
            addVenueAddressRecord(contactId, neighborhoodId);
            addNewPlaceRecord(venueId, cleanUrl);
            addNewRestaurantRecord(venueId);
            // A null engineType takes this branch too, since addNewVenueRecord stores null as
            // RO_CAPACITY.
            if(engineType == null || engineType == VenueEntity.EngineType.RO_CAPACITY) {
                addNewOutletRecord(venueId, clientId, contactId);
                if(StringUtils.isNotEmpty(defaultAreaName)){
                    addNewAreaRecord(venueId, defaultAreaName, background);
                }
            }
            transactionManager.commit(status);
            return venueId;
        } catch (DataAccessException | org.springframework.dao.DataAccessException e) {
            e.printStackTrace();
            transactionManager.rollback(status);
            // The cause is only printed and is not chained, so callers see just this message.
            throw new DataAccessException("Unable to add venue!");
        }
    }

    /**
     * Resolves the neighborhood's city and country, then inserts an address row tied to the
     * venue's contact with a fresh IdUtils id.
     */
    private void addVenueAddressRecord(final Long contactId, final long neighborhoodId) {
        final Long addressId = IdUtils.newID();
        try {
            final Map<String, Object> neighborhoodParams = MapUtils.asMap("neighborhoodId",
                    neighborhoodId);
            // queryForObject needs exactly one row; an unknown neighborhood, or a city with no
            // matching country row (the joins are inner), throws, and that ends as "Unable to add
            // address for venue".
            final Map<String, String> neighborhoodResult = this.namedTemplate
                    .queryForObject("SELECT\tc.city_id, c.country_id FROM commondb.neighborhood n INNER JOIN commondb.city c ON n.city_id = c.city_id  INNER JOIN commondb.country cnt ON cnt.country_id = c.country_id WHERE n.neighborhood_id =  :neighborhoodId", neighborhoodParams, new RowMapper<Map<String, String>>() {
                        @Override
                        public Map<String, String> mapRow(final ResultSet rs, final int rowNum) throws SQLException {
                            Map<String, String> resultMap = new HashMap<>();
                            resultMap.put("cityId", rs.getString(1));
                            resultMap.put("countryId", rs.getString(2));
                            return resultMap;
                        }
                    });
            // The keys must match the named placeholders in the SQL from getQuery(); the city and
            // country ids are passed on as the strings read above.
            final Map<String, Object> paramMap = MapUtils.asMap("addressId", addressId, "contactId", contactId,
                    "cityId", neighborhoodResult.get("cityId"),
                    "countryId", neighborhoodResult.get("countryId"),
                    "neighborhoodId", neighborhoodId);
            this.namedTemplate.update(this.getQuery(), paramMap);
        } catch (org.springframework.dao.DataAccessException | IOException e) {
            e.printStackTrace();
            throw new DataAccessException("Unable to add address for venue");
        }
    }

    /**
     * Inserts a bare contact of type OUTLET and returns its new id. The type is written as the
     * enum constant's name, which matches the EnumType.STRING mapping in ContactEntity.
     */
    private Long addOutletContact() {
        try {
            final Long contactId = IdUtils.newID();
            final Map<String, Object> paramMap = MapUtils.asMap("contactId", contactId, "type",
                    ContactEntity.ContactType.OUTLET.toString());
            this.namedTemplate.update(this.getQuery(), paramMap);
            return contactId;
        } catch (IOException | org.springframework.dao.DataAccessException e) {
            e.printStackTrace();
            throw new DataAccessException("Unable to add outlet contact");
        }
    }

    /**
     * Computes the next venue id, reads the time zone of the neighborhood's city, and inserts the
     * venue row with both; it returns the new id.
     */
    public Long addNewVenueRecord(final long contactId,
            final String name,
            final String shortName,
            final long neighborhoodId,
            final long clientId,
            final VenueEntity.EngineType engineType) throws DataAccessException {

            try {
                Map<String, Object> params = MapUtils.asMap("demoVenueId", DEMO_VENUE_ID);
                // coalesce makes an empty table give 0 + 1 = 1; otherwise a max of 41 gives 42.
                // Leaving out the demo id keeps it from ever being the max.
                Long venueId = this.namedTemplate.queryForObject("select coalesce(max(v.venue_id), '0') + 1 from commondb.venue v where venue_id <> :demoVenueId", params,
                        new RowMapper<Long>() {
                            @Override
                            public Long mapRow(final ResultSet rs, final int rowNum) throws SQLException {
                                return rs.getLong(1);
                            }
                        });

                // Example: if the highest other id is 999999998, the query returns 999999999,
                // which equals DEMO_VENUE_ID, so the new id becomes 1000000000 and later calls
                // count on from there.
                if (venueId == DEMO_VENUE_ID) {
                    venueId++;
                }

                final Map<String, Object> neighborhoodParams = MapUtils.asMap("neighborhoodId",
                        neighborhoodId);

                // Same single-row rule as the address lookup: a neighborhood with no row throws
                // and becomes "Unable to add venue". A null time_zone is passed on as null.
                String timezone = this.namedTemplate
                        .queryForObject("SELECT c.time_zone FROM commondb.neighborhood n INNER JOIN commondb.city c ON n.city_id = c.city_id WHERE n.neighborhood_id = :neighborhoodId", neighborhoodParams, new RowMapper<String>() {
                            @Override
                            public String mapRow(final ResultSet rs, final int rowNum) throws SQLException {
                                return rs.getString(1);
                            }
                        });
                final Map<String, Object> paramMap = MapUtils.asMap("venueId", venueId,
                        "contactId", contactId,
                        "timeZone", timezone,
                        "name", name, "shortName", shortName, "neighborhoodId", neighborhoodId, "clientId",
                        clientId, "engineType", engineType == null ? VenueEntity.EngineType.RO_CAPACITY.toString() : engineType.toString());

                this.namedTemplate.update(this.getQuery(), paramMap);
                return venueId;
            } catch (IOException | org.springframework.dao.DataAccessException e) {
                e.printStackTrace();
                throw new DataAccessException("Unable to add venue");
            }
    }

    /**
     * Returns the update's affected-row count, not an id; addNewVenue ignores it.
     */
    public long addNewPlaceRecord(final long venueId, final String cleanUrl) throws DataAccessException {
        try {
            final Map<String, Object> paramMap = MapUtils.asMap("venueId", venueId, "cleanUrl", cleanUrl);
            return this.namedTemplate.update(this.getQuery(), paramMap);
        } catch (IOException | org.springframework.dao.DataAccessException e) {
            e.printStackTrace();
            throw new DataAccessException("Unable to add place");
        }
    }
    
    /**
     * Same contract as addNewPlaceRecord, with the venue id as the only parameter.
     */
    public long addNewRestaurantRecord(final long venueId) throws DataAccessException {
        try {
            final Map<String, Object> paramMap = MapUtils.asMap("venueId", venueId);
            return this.namedTemplate.update(this.getQuery(), paramMap);
        } catch (IOException | org.springframework.dao.DataAccessException e) {
            e.printStackTrace();
            throw new DataAccessException("Unable to add restaurant");
        }
    }
    
    /**
     * The venue's contact is bound as supportContactId, so the venue and its outlet share one
     * contact row.
     */
    public long addNewOutletRecord(final long venueId, final long clientId, final long contactId) throws DataAccessException {
        try {
            final Map<String, Object> paramMap = MapUtils.asMap("venueId", venueId, "clientId", clientId, "supportContactId", contactId);
            return this.namedTemplate.update(this.getQuery(), paramMap);
        } catch (IOException | org.springframework.dao.DataAccessException e) {
            e.printStackTrace();
            throw new DataAccessException("Unable to add outlet");
        }
    }
    
    /**
     * The next area id is max(area_id) + 1 over the whole area table, not per venue; an empty
     * table gives 1.
     */
    public long addNewAreaRecord(final long venueId, final String name, final String background) throws DataAccessException {
        // Empty because the id query has no placeholders.
        Map<String, Object> params = new HashMap<>();
        Long areaId = this.namedTemplate.queryForObject("select coalesce(max(a.area_id), '0') + 1 from outletdb.area a", params,
                new RowMapper<Long>() {
                    @Override
                    public Long mapRow(final ResultSet rs, final int rowNum) throws SQLException {
                        return rs.getLong(1);
                    }
                });
        
        final Map<String, Object> paramMap = MapUtils.asMap("areaId", areaId, "venueId", venueId, "name", name, "background", background);
        try {
            return this.namedTemplate.update(this.getQuery(), paramMap);
        } catch (IOException | org.springframework.dao.DataAccessException e) {
            e.printStackTrace();
            throw new DataAccessException("Unable to add area");
        }
        
    }
    
}
