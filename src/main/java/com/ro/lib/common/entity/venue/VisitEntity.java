/*
 * Maps one commondb.visit row: which venue, when the guest arrived, and a status string such as
 * DEPARTED or CANCELLED in the tests.
 */
package com.ro.lib.common.entity.venue;

import com.ro.lib.data.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.Type;
import org.joda.time.LocalDateTime;

@Entity
@Table(name = "visit", schema = "commondb")
@Getter
@Setter
public class VisitEntity extends BaseEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "visit_id")
    private long id;

    @ManyToOne
    @JoinColumn(name = "venue_id")
    private VenueEntity venue;

    /**
     * The Jadira user type maps the Joda LocalDateTime, which has no time zone, onto the arrival
     * column.
     */
    @Column(name = "arrival")
    @Type(type = "org.jadira.usertype.dateandtime.joda.PersistentLocalDateTime")
    private LocalDateTime arrival;

    /**
     * Free text, not an enum, so any value is stored as given.
     */
    @Column(name = "status")
    private String status;
}
