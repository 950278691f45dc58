/*
 * Stand-alone program that starts CommonConfig outside the test runner and loads schema.sql. It
 * then builds data in dependency order: country, city and neighborhood through the repositories, a
 * venue through VenueDao and a client through ClientManagementService. It finally prints what
 * CommonService and the client lookups return. The context sits in try-with-resources, so it is
 * closed when main ends or throws.
 */
package com.ro.lib.common;

import com.ro.lib.common.dao.VenueDao;
import com.ro.lib.common.entity.client.ClientEntity;
import com.ro.lib.common.entity.contact.CityEntity;
import com.ro.lib.common.entity.contact.CountryEntity;
import com.ro.lib.common.entity.contact.NeighborhoodEntity;
import com.ro.lib.common.entity.venue.VenueEntity;
import com.ro.lib.common.repo.CityRepository;
import com.ro.lib.common.repo.CountryRepository;
import com.ro.lib.common.repo.NeighborhoodRepository;
import com.ro.lib.common.service.AddUpdateClientRequest;
import com.ro.lib.common.service.ClientManagementService;
import com.ro.lib.common.service.CommonService;

import javax.sql.DataSource;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * Starts the library, adds a country, a city, a neighborhood, a venue and a client, and prints what
 * the lookups give back.
 */
public class Example {

    public static void main(final String[] args) throws Exception {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(CommonConfig.class)) {
            // Unlike DatabaseTest, nothing is dropped first; the schema is loaded on top of
            // whatever the data source already holds.
            new ResourceDatabasePopulator(new ClassPathResource("schema.sql")).execute(context.getBean(DataSource.class));
            final CommonService commonService = context.getBean(CommonService.class);

            // An existing GB row is reused, and a new country is saved only when the lookup
            // returns null.
            CountryEntity country = commonService.getCountryByIso2Code("GB");
            if (country == null) {
                country = new CountryEntity();
                country.setIso2("GB");
                country.setIso3("GBR");
                country.setDisplayName("United Kingdom");
                country.setCallingCode(44);
                country.setWeekendStart(6);
                // The returned instance is kept because it carries the generated id that the city
                // and client refer to.
                country = context.getBean(CountryRepository.class).save(country);
            }
            CityEntity city = new CityEntity();
            city.setShortName("london");
            city.setDisplayName("London");
            city.setCountry(country);
            city.setActive(1);
            city.setDateTimeZone("Europe/London");
            // Reassigned so that city.getId() used below is the saved id.
            city = context.getBean(CityRepository.class).save(city);
            NeighborhoodEntity soho = new NeighborhoodEntity();
            soho.setShortName("soho");
            soho.setDisplayName("Soho");
            soho.setCity(city);
            // The saved neighborhood's id is what addNewVenue takes.
            soho = context.getBean(NeighborhoodRepository.class).save(soho);

            // The arguments are name, short name, neighborhood id, client id 1, engine type, clean
            // URL, area name and area background, in the order VenueDaoTest checks. The call
            // returns the new venue id.
            final long venueId = context.getBean(VenueDao.class).addNewVenue("The Ivy", "ivy", soho.getId(), 1,
                    VenueEntity.EngineType.RO_CAPACITY, "the-ivy", "Main room", "#ffffff");
            System.out.println("Venue added: " + venueId);

            final AddUpdateClientRequest request = new AddUpdateClientRequest();
            request.setName("Ivy Group");
            request.setEmail("bookings@ivy.example");
            request.setPhone(2071234567L);
            request.setCountry(country);
            final ClientManagementService clientService = context.getBean(ClientManagementService.class);
            // Returns the stored client, whose id is used for the lookup further down.
            final ClientEntity client = clientService.addNewClient(request);
            System.out.println("Client added: " + client.getId() + " " + client.getName());

            System.out.println("Country by calling code 44: " + commonService.getCountryByCallingCode(44));
            System.out.println("Cities: " + commonService.getAllCities());
            System.out.println("Neighborhoods of " + city.getDisplayName() + ": " + commonService.getCityNeighborhoods(city.getId()));
            final ClientEntity found = clientService.findClientById(client.getId());
            System.out.println("Client " + found.getId() + ": " + found.getName() + ", "
                    + found.getContact().getDefaultEmail().getEmailAddress() + ", " + found.getContact().getDefaultPhone());
            // Searches with the lower-cased name "ivy group" while the stored name is "Ivy Group",
            // and prints only the number of matches.
            System.out.println("Clients named 'ivy group': " + clientService.findClientByName("ivy group").size());
        }
    }
}
