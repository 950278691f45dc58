/*
 * Builds the library's Spring context around one MariaDB DataSource. It feeds Hibernate and the
 * Spring Data repositories, a plain JDBC transaction manager, and the named-parameter JdbcTemplate
 * that JDBC DAOs use, so all of them reach the same database. JPA transactions are the default,
 * and one in-memory cache backs @Cacheable methods.
 */
package com.ro.lib.common;

import java.util.Properties;

import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import org.springframework.cache.CacheManager;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.cache.concurrent.ConcurrentMapCacheManager;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.env.Environment;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * Spring configuration of the library. The settings come from common.properties; a system property
 * of the same name overrides each of them.
 */
@Configuration
@ComponentScan("com.ro.lib.common")
@EnableJpaRepositories("com.ro.lib.common.repo")
@EnableTransactionManagement
@EnableCaching
@PropertySource("classpath:common.properties")
public class CommonConfig {

    @Bean
    public DataSource dataSource(final Environment env) {
        // Any of these properties may be absent, and then null is passed. DriverManagerDataSource
        // opens a new connection on every request and pools nothing.
        final DriverManagerDataSource dataSource = new DriverManagerDataSource(env.getProperty("db.url"),
                env.getProperty("db.user"), env.getProperty("db.password"));
        dataSource.setDriverClassName("org.mariadb.jdbc.Driver");
        return dataSource;
    }

    @Bean
    public LocalContainerEntityManagerFactoryBean entityManagerFactory(final DataSource dataSource) {
        final LocalContainerEntityManagerFactoryBean factory = new LocalContainerEntityManagerFactoryBean();
        factory.setDataSource(dataSource);
        // Hibernate picks up @Entity classes only under this package and its subpackages.
        factory.setPackagesToScan("com.ro.lib.common.entity");
        factory.setJpaVendorAdapter(new HibernateJpaVendorAdapter());
        final Properties properties = new Properties();
        // The dialect is fixed rather than detected. The second-level cache is off, so every
        // entity load goes to the session or to the database.
        properties.setProperty("hibernate.dialect", "org.hibernate.dialect.MariaDB53Dialect");
        properties.setProperty("hibernate.cache.use_second_level_cache", "false");
        factory.setJpaProperties(properties);
        return factory;
    }

    @Bean
    @Primary
    public JpaTransactionManager transactionManager(final EntityManagerFactory entityManagerFactory) {
        return new JpaTransactionManager(entityManagerFactory);
    }

    /**
     * A second manager over the same DataSource; it is used only where a transaction names
     * dsTransactionManager, since the JPA one is primary.
     */
    @Bean
    public DataSourceTransactionManager dsTransactionManager(final DataSource dataSource) {
        return new DataSourceTransactionManager(dataSource);
    }

    @Bean
    public NamedParameterJdbcTemplate namedTemplate(final DataSource dataSource) {
        return new NamedParameterJdbcTemplate(dataSource);
    }

    /**
     * The manager holds only this named cache. Its entries live in a ConcurrentMap with no expiry,
     * so a cached result stays until code evicts it or the context closes.
     */
    @Bean
    public CacheManager cacheManager() {
        return new ConcurrentMapCacheManager("ro_single_cache_store");
    }
}
