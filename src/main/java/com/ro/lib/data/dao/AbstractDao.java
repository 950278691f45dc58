/*
 * Gives JDBC DAOs a shared NamedParameterJdbcTemplate. It loads each method's SQL from the
 * classpath, keyed by the calling class's simple name and the method name.
 */
package com.ro.lib.data.dao;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.util.StreamUtils;

/**
 * Base of the JDBC DAOs. Each DAO method keeps its SQL in the resource sql/DaoName/methodName.sql.
 */
public abstract class AbstractDao {

    @Autowired
    protected NamedParameterJdbcTemplate namedTemplate;

    /**
     * Returns the named-parameter SQL of the DAO method that calls it.
     */
    protected String getQuery() throws IOException {
        // Frame 0 is getStackTrace and frame 1 is getQuery, so frame 2 is the DAO method. getQuery
        // must be called straight from that method, or a helper's name is used instead.
        final StackTraceElement caller = Thread.currentThread().getStackTrace()[2];
        // Keeps only the simple name: a method findAll in a.b.FooDao reads sql/FooDao/findAll.sql.
        final String dao = caller.getClassName().substring(caller.getClassName().lastIndexOf('.') + 1);
        // A missing file surfaces as an IOException, and the stream is closed either way.
        try (InputStream in = new ClassPathResource("sql/" + dao + "/" + caller.getMethodName() + ".sql").getInputStream()) {
            return StreamUtils.copyToString(in, StandardCharsets.UTF_8);
        }
    }
}
