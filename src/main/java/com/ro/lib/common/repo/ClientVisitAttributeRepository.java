/*
 * Repository for ClientVisitAttributeEntity keyed by Integer, reading a client's visit attributes
 * either all or only the web-active ones.
 */
package com.ro.lib.common.repo;

import com.ro.lib.common.entity.client.ClientVisitAttributeEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface ClientVisitAttributeRepository extends JpaRepository<ClientVisitAttributeEntity, Integer> {

  @Query("select c from ClientVisitAttributeEntity c where c.client.id = :clientId ")
  public List<ClientVisitAttributeEntity> getClientVisitAttributeByClientId(@Param("clientId") long clientId);
  
  /**
   * Same filter as the query above, plus webActive equal to 1, so rows with any other value are
   * left out.
   */
  @Query("select c from ClientVisitAttributeEntity c where c.client.id = :clientId  AND webActive=1")
  public List<ClientVisitAttributeEntity> getActiveClientVisitAttributeByClientId(@Param("clientId") long clientId);
}
