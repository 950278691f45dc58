/*
 * Maps a commondb.promotion row: a database-assigned id, the venue it belongs to and an active
 * flag.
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

@Entity
@Table(name = "promotion", schema = "commondb")
@Getter
@Setter
public class PromotionEntity extends BaseEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "promotion_id")
    private int id;

    /**
     * Named place, but it joins on venue_id, holds the venue and is loaded eagerly, as a
     * many-to-one is by default.
     */
    @ManyToOne
    @JoinColumn(name = "venue_id")
    private VenueEntity place;

    @Column(name = "active")
    private boolean active;
}
