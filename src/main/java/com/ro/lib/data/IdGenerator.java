/*
 * Plugs IdUtils into Hibernate for the entities that name this generator, such as AddressEntity.
 */
package com.ro.lib.data;

import com.ro.lib.util.IdUtils;

import java.io.Serializable;

import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.id.IdentifierGenerator;

/**
 * Hibernate identifier generator that hands out IdUtils.newID(), with no database round trip.
 */
public class IdGenerator implements IdentifierGenerator {

    /**
     * Ignores the session and the entity. Ids are unique only within this class loader, since the
     * counter is a static field.
     */
    @Override
    public Serializable generate(final SharedSessionContractImplementor session, final Object object) {
        return IdUtils.newID();
    }
}
