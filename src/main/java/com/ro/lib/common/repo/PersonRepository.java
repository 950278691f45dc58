/*
 * Repository for PersonEntity keyed by Long, finding people by case-insensitive email, or by email
 * or phone number.
 */
package com.ro.lib.common.repo;

import com.ro.lib.common.entity.person.PersonEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface PersonRepository extends JpaRepository<PersonEntity, Long> {

    /**
     * Both joins are inner, so only persons with at least one email and one phone can match, and
     * one person may appear once per matching pair.
     */
    @Query("SELECT p FROM PersonEntity p INNER JOIN p.contact.emails e INNER JOIN p.contact.phones ph WHERE  LOWER(e.emailAddress) = LOWER(:emailAddress) OR ph.number = :phone")
    List<PersonEntity> findAllByPhoneOrEmail(@Param("phone") Long phone, @Param("emailAddress") String emailAddress);

    @Query("SELECT p FROM PersonEntity p INNER JOIN p.contact.emails e WHERE  LOWER(e.emailAddress) = LOWER(:emailAddress)")
    List<PersonEntity> findAllByEmail(@Param("emailAddress") String emailAddress);


}
