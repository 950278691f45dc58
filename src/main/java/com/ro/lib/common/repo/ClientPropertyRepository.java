/*
 * Repository for per-client property rows keyed by the composite ClientPropertyEntityId, returning
 * all of a client's properties or the one with a given property name.
 */
package com.ro.lib.common.repo;

import com.ro.lib.common.entity.client.ClientPropertyEntity;
import com.ro.lib.common.entity.client.ClientPropertyEntityId;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface ClientPropertyRepository extends JpaRepository<ClientPropertyEntity, ClientPropertyEntityId> {

    @Query("SELECT p FROM ClientPropertyEntity p WHERE p.clientId =:clientId ")
    List<ClientPropertyEntity> findAllByClientId(@Param("clientId") long clientId);

    /**
     * Returns a single entity: null when nothing matches, and Spring Data throws if more than one
     * row matches.
     */
    @Query("SELECT p FROM ClientPropertyEntity p WHERE p.clientId =:clientId  AND p.property =:property ")
    ClientPropertyEntity findOneByClientIdAndKey(@Param("clientId") long clientId, @Param("property") String property);
}
