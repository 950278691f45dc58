package com.ro.lib.data;

import java.io.Serializable;

import javax.persistence.MappedSuperclass;

/**
 * Superclass of every entity of the library.
 */
@MappedSuperclass
public abstract class BaseEntity implements Serializable {
}
