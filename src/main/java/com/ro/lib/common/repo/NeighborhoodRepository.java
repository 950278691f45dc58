/*
 * Repository for NeighborhoodEntity keyed by Integer, answering city-scoped questions: all
 * neighborhoods, those with restaurants or promotions, the most visited, random top-level ones,
 * and name-based suggestions. Several queries roll child neighborhoods up to their parent through
 * parentNeighborhood, and the paged ones take their row limit from the Pageable.
 */
package com.ro.lib.common.repo;

import com.ro.lib.common.entity.contact.CityEntity;
import com.ro.lib.common.entity.contact.NeighborhoodEntity;

import java.util.List;
import java.util.Set;

import org.joda.time.LocalDateTime;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface NeighborhoodRepository extends JpaRepository<NeighborhoodEntity, Integer> {

    @Query("select c.neighborhoods from CityEntity c where c.id = :cityId")
    List<NeighborhoodEntity> findByCityId(@Param("cityId") int cityId);

    /**
     * Only neighborhoods that hold at least one restaurant with the given active flag appear, each
     * once.
     */
    @Query("select distinct c.neighborhood from RestaurantEntity c where c.neighborhood.city = :city and c.active = :active")
    List<NeighborhoodEntity> findByCityAndActive(@Param("city") CityEntity city, @Param("active") boolean active);

    @Query("select c from NeighborhoodEntity c where c.city = :city")
    List<NeighborhoodEntity> findByCity(@Param("city") CityEntity city);

    /**
     * The place's active flag comes from the caller, but the promotion itself must be active.
     */
    @Query("select distinct p.place.neighborhood from PromotionEntity p where p.place.neighborhood.city = :city and p.place.active = :active and p.active = true")
    List<NeighborhoodEntity> findByCityAndActivePromotions(@Param("city") CityEntity city, @Param("active") boolean active);

    /**
     * Counts DEPARTED visits arriving after dateTime at restaurants in the city, credited to the
     * parent neighborhood when one exists, else to the neighborhood itself; e.g. two visits in a
     * child and one in its parent give the parent 3. Ordered by count descending, so the Pageable
     * picks the top ones.
     */
    @Query("SELECT pn FROM NeighborhoodEntity n, VisitEntity v, RestaurantEntity r " +
            ", NeighborhoodEntity pn " +
            "WHERE n.city.id = :cityId AND r.id = v.venue.id AND v.arrival > :dateTime " +
            "AND v.status = 'DEPARTED'  " +
            "AND n.id=r.neighborhood.id " +
            "AND ((n.parentNeighborhood is null AND  n.id = pn.id) OR (n.parentNeighborhood is not null AND n.parentNeighborhood.id = pn.id)) GROUP BY pn ORDER BY count(pn) DESC")
    List<NeighborhoodEntity> getPopularNeighborhoods(@Param("cityId") int cityId, @Param("dateTime") LocalDateTime dateTime, Pageable pageable);

    /**
     * Only top-level neighborhoods; RAND() reshuffles on every call and the page size caps the
     * count.
     */
    @Query("SELECT DISTINCT n FROM NeighborhoodEntity n where n.city.id = :cityId AND n.parentNeighborhood is null ORDER BY RAND()")
    List<NeighborhoodEntity> getRandomNeighborhoods(@Param("cityId") int cityId, Pageable pageable);

    /**
     * The caller must pass searchText already upper-cased with its own wildcards, e.g. "%PARK%". A
     * neighborhood matches if it holds an active restaurant or has a child neighborhood that does.
     */
    @Query("SELECT DISTINCT nei FROM NeighborhoodEntity nei, RestaurantEntity r WHERE nei.city.id=:cityId AND (nei.id = r.neighborhood.id OR " +
            "(SELECT count(nei2.id) FROM NeighborhoodEntity nei2, RestaurantEntity r2 WHERE nei2.city.id=:cityId AND r2.active = true AND nei2.id = r2.neighborhood.id " +
            "AND nei2.parentNeighborhood.id = nei.id) > 0) " +
            "AND r.active = true AND UPPER(nei.displayName) LIKE :searchText " +
                    "ORDER BY nei.displayName")
    List<NeighborhoodEntity> getSuggestionNeighborhoods(@Param("searchText") String searchText, @Param("cityId") int cityId, Pageable pageable);

    /**
     * Same as the overload above, except neighborhoods whose id is in excludeNeighborhoodIds are
     * skipped.
     */
    @Query("SELECT DISTINCT nei FROM NeighborhoodEntity nei, RestaurantEntity r WHERE nei.id NOT IN (:excludeNeighborhoodIds) AND nei.city.id=:cityId AND (nei.id = r.neighborhood.id OR " +
            "(SELECT count(nei2.id) FROM NeighborhoodEntity nei2, RestaurantEntity r2 WHERE nei2.city.id=:cityId AND r2.active = true AND nei2.id = r2.neighborhood.id " +
            "AND nei2.parentNeighborhood.id = nei.id) > 0) " +
            "AND r.active = true AND UPPER(nei.displayName) LIKE :searchText " +
            "ORDER BY nei.displayName")
    List<NeighborhoodEntity> getSuggestionNeighborhoods(@Param("searchText") String searchText, @Param("cityId") int cityId, @Param("excludeNeighborhoodIds") List<Integer> excludeNeighborhoodIds, Pageable pageable);

    @Query("SELECT n FROM NeighborhoodEntity n where n.id IN (:ids)")
    List<NeighborhoodEntity> getNeighborhoodsByIds(@Param("ids") Set<Integer> ids);

    NeighborhoodEntity findByShortNameAndCity(String shortName, CityEntity city);
}
