-- Databases and tables of the library's entities and of VenueDao's SQL.
CREATE DATABASE IF NOT EXISTS commondb;
CREATE DATABASE IF NOT EXISTS outletdb;

CREATE TABLE IF NOT EXISTS commondb.country (
    country_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    iso2 CHAR(2) NOT NULL UNIQUE,
    iso3 CHAR(3) NOT NULL UNIQUE,
    display_name VARCHAR(255) NOT NULL,
    calling_code INT NOT NULL DEFAULT 0,
    weekend_start INT NOT NULL DEFAULT 6
);

CREATE TABLE IF NOT EXISTS commondb.city (
    city_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    short_name VARCHAR(255),
    display_name VARCHAR(255),
    country_id INT,
    active INT NOT NULL DEFAULT 0,
    `default` BOOLEAN NOT NULL DEFAULT FALSE,
    time_zone VARCHAR(64),
    enable_referral BOOLEAN NOT NULL DEFAULT FALSE
);

CREATE TABLE IF NOT EXISTS commondb.neighborhood (
    neighborhood_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    short_name VARCHAR(255),
    display_name VARCHAR(255),
    city_id INT,
    parent_neighborhood INT
);

CREATE TABLE IF NOT EXISTS commondb.contact (
    contact_id BIGINT NOT NULL PRIMARY KEY,
    type VARCHAR(16)
);

CREATE TABLE IF NOT EXISTS commondb.email (
    email_id BIGINT NOT NULL PRIMARY KEY,
    contact_id BIGINT,
    email_address VARCHAR(255) NOT NULL,
    `default` BOOLEAN NOT NULL DEFAULT FALSE,
    confirmed BOOLEAN NOT NULL DEFAULT FALSE
);

CREATE TABLE IF NOT EXISTS commondb.phone (
    phone_id BIGINT NOT NULL PRIMARY KEY,
    contact_id BIGINT,
    country_id INT,
    phone_number BIGINT NOT NULL,
    phone_extension INT,
    `default` BOOLEAN NOT NULL DEFAULT FALSE,
    confirmed BOOLEAN NOT NULL DEFAULT FALSE,
    accept_sms BOOLEAN NOT NULL DEFAULT TRUE
);

CREATE TABLE IF NOT EXISTS commondb.address (
    address_id BIGINT NOT NULL PRIMARY KEY,
    contact_id BIGINT,
    city_id INT,
    country_id INT,
    neighborhood_id INT,
    `default` BOOLEAN NOT NULL DEFAULT FALSE
);

CREATE TABLE IF NOT EXISTS commondb.person (
    person_id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    contact_id BIGINT
);

CREATE TABLE IF NOT EXISTS commondb.client (
    client_id BIGINT NOT NULL PRIMARY KEY,
    name VARCHAR(255),
    contact_id BIGINT,
    attribute1 VARCHAR(255),
    attribute2 VARCHAR(255),
    attribute3 VARCHAR(255),
    attribute4 VARCHAR(255),
    attribute5 VARCHAR(255),
    attribute6 VARCHAR(255),
    attribute7 VARCHAR(255),
    attribute8 VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS commondb.client_property (
    client_id BIGINT NOT NULL,
    property VARCHAR(255) NOT NULL,
    property_value VARCHAR(255),
    PRIMARY KEY (client_id, property)
);

CREATE TABLE IF NOT EXISTS commondb.client_visit_attribute (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    client_id BIGINT,
    data_type VARCHAR(16),
    comment_code VARCHAR(255),
    label VARCHAR(255),
    active INT NOT NULL DEFAULT 0,
    web_active INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS commondb.currency (
    currency_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    code VARCHAR(3)
);

CREATE TABLE IF NOT EXISTS commondb.venue (
    venue_id BIGINT NOT NULL PRIMARY KEY,
    contact_id BIGINT,
    name VARCHAR(255),
    short_name VARCHAR(255),
    neighborhood_id INT,
    client_id BIGINT,
    time_zone VARCHAR(64),
    engine_type VARCHAR(32),
    active BOOLEAN NOT NULL DEFAULT FALSE
);

CREATE TABLE IF NOT EXISTS commondb.place (
    venue_id BIGINT NOT NULL PRIMARY KEY,
    clean_url VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS commondb.restaurant (
    venue_id BIGINT NOT NULL PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS commondb.promotion (
    promotion_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    venue_id BIGINT,
    active BOOLEAN NOT NULL DEFAULT FALSE
);

CREATE TABLE IF NOT EXISTS commondb.visit (
    visit_id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    venue_id BIGINT,
    arrival DATETIME,
    status VARCHAR(16)
);

CREATE TABLE IF NOT EXISTS outletdb.outlet (
    venue_id BIGINT NOT NULL PRIMARY KEY,
    client_id BIGINT,
    support_contact_id BIGINT
);

CREATE TABLE IF NOT EXISTS outletdb.area (
    area_id BIGINT NOT NULL PRIMARY KEY,
    venue_id BIGINT,
    name VARCHAR(255),
    background VARCHAR(255)
);
