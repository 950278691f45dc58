/*
 * Repository for ClientEntity keyed by Long, with lookups by id list and by name and a query that
 * derives the next id.
 */
package com.ro.lib.common.repo;

import com.ro.lib.common.entity.client.ClientEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface ClientRepository extends JpaRepository<ClientEntity, Long> {
  @Query("select r from ClientEntity r where r.id IN :ids order by r.name")
  List<ClientEntity> findByIdIn(@Param("ids") List<Long> ids);
  
  /**
   * Largest id plus one, or 1 on an empty table; e.g. ids 5 and 9 give 10.
   */
  @Query("select coalesce(max(c.id), '0') + 1 from ClientEntity c")
  Long getNextId();
  
  List<ClientEntity> findByName(String name);
  List<ClientEntity> findByNameIgnoreCase(String name);
}
