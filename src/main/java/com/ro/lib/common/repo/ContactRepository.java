/*
 * Repository for ContactEntity keyed by Long; the finder needs both id and contact type to match,
 * else it returns null.
 */
package com.ro.lib.common.repo;

import com.ro.lib.common.entity.contact.ContactEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ContactRepository extends JpaRepository<ContactEntity, Long> {

    ContactEntity findOneByIdAndType(Long id, ContactEntity.ContactType type);

}
