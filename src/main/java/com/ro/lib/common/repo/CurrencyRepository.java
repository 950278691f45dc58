/*
 * Plain CRUD repository for CurrencyEntity keyed by Integer, with no queries of its own.
 */
package com.ro.lib.common.repo;

import com.ro.lib.common.entity.CurrencyEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CurrencyRepository extends JpaRepository<CurrencyEntity, Integer> {
}
