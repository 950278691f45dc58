/*
 * Root of a joined hierarchy: each venue has a commondb.venue row. A subclass such as
 * RestaurantEntity adds a row in its own table keyed by the same venue_id, and the two rows are
 * read back with a join.
 */
package com.ro.lib.common.entity.venue;

import com.ro.lib.common.entity.contact.NeighborhoodEntity;
import com.ro.lib.data.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * Venue row in commondb.venue, inserted by VenueDao. The place and restaurant rows share its
 * venue_id. The database is named as the catalog: with a schema, Hibernate 5.2 on MariaDB cannot find
 * the tables of a joined subclass.
 */
@Entity
@Table(name = "venue", catalog = "commondb")
@Inheritance(strategy = InheritanceType.JOINED)
@Getter
@Setter
public class VenueEntity extends BaseEntity {

    /**
     * Not generated, so the code that inserts the venue must supply it.
     */
    @Id
    @Column(name = "venue_id")
    private long id;

    /**
     * Lazy: reading it from a venue whose neighborhood was not loaded, once the session is closed,
     * throws Hibernate's LazyInitializationException.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "neighborhood_id")
    private NeighborhoodEntity neighborhood;

    @Column(name = "active")
    private boolean active;

    public enum EngineType {
        RO_CAPACITY
    }
}
