package com.ro.lib.common.entity.venue;

import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

/**
 * Restaurant row in commondb.restaurant; its neighborhood and active flag are the venue's.
 */
@Entity
@Table(name = "restaurant", catalog = "commondb")
@PrimaryKeyJoinColumn(name = "venue_id")
public class RestaurantEntity extends VenueEntity {
}
