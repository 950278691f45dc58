/*
 * Runs ClientManagementService and the client, contact and person repositories against a real
 * database, with beans autowired into a DatabaseTest subclass that also supplies jdbc and country.
 * Each test adds data through the service or a repository and reads it back through the same
 * beans. It also checks stored rows with plain SQL counts. The expected ids start at 1, so every
 * test relies on starting with empty tables.
 */
package com.ro.lib.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ro.lib.common.entity.client.ClientEntity;
import com.ro.lib.common.entity.client.ClientPropertyEntity;
import com.ro.lib.common.entity.client.ClientVisitAttributeEntity;
import com.ro.lib.common.entity.contact.ContactEntity;
import com.ro.lib.common.entity.contact.CountryEntity;
import com.ro.lib.common.entity.contact.EmailEntity;
import com.ro.lib.common.entity.contact.PhoneEntity;
import com.ro.lib.common.entity.person.PersonEntity;
import com.ro.lib.common.repo.ClientPropertyRepository;
import com.ro.lib.common.repo.ClientRepository;
import com.ro.lib.common.repo.ClientVisitAttributeRepository;
import com.ro.lib.common.repo.ContactRepository;
import com.ro.lib.common.repo.PersonRepository;
import com.ro.lib.common.service.AddUpdateClientRequest;
import com.ro.lib.common.service.ClientManagementService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class ClientManagementServiceTest extends DatabaseTest {

    @Autowired
    private ClientManagementService service;
    @Autowired
    private ClientRepository clientRepository;
    @Autowired
    private ClientPropertyRepository propertyRepository;
    @Autowired
    private ClientVisitAttributeRepository visitAttributeRepository;
    @Autowired
    private ContactRepository contactRepository;
    @Autowired
    private PersonRepository personRepository;

    /**
     * Sets only attr1 and attr8, both derived from the name, so a test can see the attribute
     * columns follow a rename; attr2 to attr7 stay null.
     */
    private AddUpdateClientRequest request(final long id, final String name, final String email, final long phone,
            final CountryEntity country) {
        final AddUpdateClientRequest request = new AddUpdateClientRequest();
        request.setId(id);
        request.setName(name);
        request.setEmail(email);
        request.setPhone(phone);
        request.setCountry(country);
        request.setAttr1(name + "-1");
        request.setAttr8(name + "-8");
        return request;
    }

    @Test
    public void addedClientsAreFoundByIdAndName() throws Exception {
        final CountryEntity gb = country("GB", "United Kingdom", 44);
        final ClientEntity ivy = service.addNewClient(request(0, "Ivy", "ivy@example.com", 2071234567L, gb));
        // Same name in lower case, an empty email, phone 0 and no country: a client whose contact
        // has no email and no phone.
        final ClientEntity plain = service.addNewClient(request(0, "ivy", "", 0, null));

        // The two adds get 1 and 2 in order, so ids count up from 1 without gaps.
        assertEquals(Arrays.asList(1L, 2L), Arrays.asList(ivy.getId(), plain.getId()));
        final ClientEntity found = service.findClientById(ivy.getId());
        assertEquals(Arrays.asList("Ivy", "Ivy-1", "Ivy-8"), Arrays.asList(found.getName(), found.getAttribute1(), found.getAttribute8()));
        assertEquals(ContactEntity.ContactType.CLIENT, found.getContact().getType());
        assertEquals("ivy@example.com", found.getContact().getDefaultEmail().getEmailAddress());
        final PhoneEntity phone = found.getContact().getDefaultPhone();
        // A phone prints as +, the country's calling code, a space and the number: 44 and
        // 2071234567 give +44 2071234567.
        assertEquals("+44 2071234567", phone.toString());
        // A phone added with a new client is the default, accepts SMS and is confirmed.
        assertTrue(phone.isDefaultNumber() && phone.isAcceptSms() && phone.isConfirmed());
        assertTrue(service.findClientById(plain.getId()).getContact().getEmails().isEmpty());
        assertTrue(service.findClientById(plain.getId()).getContact().getPhones().isEmpty());

        // An unknown id yields null, not an exception.
        assertNull(service.findClientById(99));
        // Name search ignores case: IVY finds both Ivy and ivy. An empty or null name gives an
        // empty list rather than an error.
        assertEquals(2, service.findClientByName("IVY").size());
        assertTrue(service.findClientByName("").isEmpty());
        assertTrue(service.findClientByName(null).isEmpty());
    }

    @Test
    public void concurrentAddsGetDistinctIds() throws Exception {
        // Eight tasks on eight threads, so the adds can overlap.
        final ExecutorService pool = Executors.newFixedThreadPool(8);
        final List<Future<ClientEntity>> added = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            final String name = "Client" + i;
            added.add(pool.submit(() -> service.addNewClient(request(0, name, "", 0, null))));
        }
        final Set<Long> ids = new HashSet<>();
        for (Future<ClientEntity> client : added) {
            // get rethrows a failed add as ExecutionException, which fails the test.
            ids.add(client.get().getId());
        }
        pool.shutdown();
        // Exactly 1 to 8: a repeated id would shrink the set, and a gap would show a skipped
        // number.
        assertEquals(new HashSet<>(Arrays.asList(1L, 2L, 3L, 4L, 5L, 6L, 7L, 8L)), ids);
    }

    @Test
    public void updateRewritesRemovesAndAddsEmailAndPhone() throws Exception {
        final CountryEntity gb = country("GB", "United Kingdom", 44);
        final CountryEntity fr = country("FR", "France", 33);
        final long id = service.addNewClient(request(0, "Ivy", "ivy@example.com", 2071234567L, gb)).getId();

        // Changing the country changes the calling code: FR with 33 turns the phone into +33
        // 140000000.
        service.updateClient(request(id, "Ivy Group", "group@example.com", 140000000L, fr));
        ClientEntity client = service.findClientById(id);
        assertEquals(Arrays.asList("Ivy Group", "Ivy Group-1", "Ivy Group-8"), Arrays.asList(client.getName(), client.getAttribute1(), client.getAttribute8()));
        assertEquals("group@example.com", client.getContact().getDefaultEmail().getEmailAddress());
        assertEquals("+33 140000000", client.getContact().getDefaultPhone().toString());

        // An empty email and phone 0 remove both from the contact.
        service.updateClient(request(id, "Ivy Group", "", 0, null));
        client = service.findClientById(id);
        assertTrue(client.getContact().getEmails().isEmpty());
        assertTrue(client.getContact().getPhones().isEmpty());
        // The count reads the table directly, so the email row must be deleted, not only unlinked
        // from the contact.
        assertEquals(0, (int) jdbc.queryForObject("SELECT count(*) FROM commondb.email", Integer.class));

        // An email added back after a removal becomes the default again.
        service.updateClient(request(id, "Ivy Group", "back@example.com", 2070000000L, gb));
        client = service.findClientById(id);
        assertTrue(client.getContact().getDefaultEmail().isDefaultEmail());
        assertEquals("back@example.com", client.getContact().getDefaultEmail().getEmailAddress());
        assertEquals("+44 2070000000", client.getContact().getDefaultPhone().toString());
    }

    @Test
    public void unknownClientChangesNothingAndLeavesNoTransactionOpen() throws Exception {
        // fail throws AssertionError, which is an Error, so the catch (Exception) below does not
        // swallow it.
        try {
            service.updateClient(request(42, "Ghost", "ghost@example.com", 0, null));
            fail("an unknown client must fail");
        } catch (Exception e) {
            assertEquals("Client not found! id: 42", e.getMessage());
        }
        // No email row may be left over from the failed update.
        assertEquals(0, (int) jdbc.queryForObject("SELECT count(*) FROM commondb.email", Integer.class));

        // A later add must still commit, and the client count checks this outside the service.
        service.addNewClient(request(0, "Ivy", "ivy@example.com", 0, null));
        assertEquals(1, (int) jdbc.queryForObject("SELECT count(*) FROM commondb.client", Integer.class));
    }

    @Test
    public void invalidEmailIsRefusedAndNothingIsStored() {
        // The table checks run inside catch, so they are reached only when the add throws.
        try {
            service.addNewClient(request(0, "Ivy", "not an address", 0, null));
            fail("an invalid email must be refused");
        } catch (Exception e) {
            for (String table : new String[] {"commondb.client", "commondb.contact", "commondb.email"}) {
                assertEquals(table, 0, (int) jdbc.queryForObject("SELECT count(*) FROM " + table, Integer.class));
            }
        }
    }

    @Test
    public void clientRepositoriesAnswerFromStoredRows() throws Exception {
        // Zeta is added first and so gets the lower id.
        final ClientEntity zeta = service.addNewClient(request(0, "Zeta", "zeta@example.com", 0, null));
        final ClientEntity alpha = service.addNewClient(request(0, "Alpha", "", 0, null));
        // The ids are passed Zeta first, yet the result is Alpha then Zeta, so the finder sorts
        // clients by name, not by id or argument order.
        assertEquals(Arrays.asList("Alpha", "Zeta"), names(clientRepository.findByIdIn(Arrays.asList(zeta.getId(), alpha.getId()))));
        assertEquals(Collections.singletonList("Zeta"), names(clientRepository.findByName("Zeta")));

        final ClientPropertyEntity property = new ClientPropertyEntity();
        property.setClientId(zeta.getId());
        property.setProperty("currency");
        property.setValue("GBP");
        propertyRepository.save(property);
        assertEquals(1, propertyRepository.findAllByClientId(zeta.getId()).size());
        // The key lookup gives the one stored value, or null for an unknown property name.
        assertEquals("GBP", propertyRepository.findOneByClientIdAndKey(zeta.getId(), "currency").getValue());
        assertNull(propertyRepository.findOneByClientIdAndKey(zeta.getId(), "language"));

        // Two attributes, with webActive 0 and 1; active is left at 0 on both.
        for (int webActive = 0; webActive <= 1; webActive++) {
            final ClientVisitAttributeEntity attribute = new ClientVisitAttributeEntity();
            attribute.setClient(zeta);
            attribute.setDataType(ClientVisitAttributeEntity.DataType.TEXT);
            attribute.setLabel("label" + webActive);
            attribute.setWebActive(webActive);
            visitAttributeRepository.save(attribute);
        }
        assertEquals(2, visitAttributeRepository.getClientVisitAttributeByClientId(zeta.getId()).size());
        // Only the row with webActive 1 counts as active, even though its active column is 0.
        assertEquals("label1", visitAttributeRepository.getActiveClientVisitAttributeByClientId(zeta.getId()).get(0).getLabel());
        assertEquals(1, visitAttributeRepository.getActiveClientVisitAttributeByClientId(zeta.getId()).size());

        final long contactId = zeta.getContact().getId();
        // The contact is found only with its stored type: CLIENT matches, PERSON gives null.
        assertEquals(contactId, contactRepository.findOneByIdAndType(contactId, ContactEntity.ContactType.CLIENT).getId());
        assertNull(contactRepository.findOneByIdAndType(contactId, ContactEntity.ContactType.PERSON));
    }

    @Test
    public void personRepositoryFindsByEmailAndPhone() {
        final ContactEntity contact = new ContactEntity();
        contact.setType(ContactEntity.ContactType.PERSON);
        final EmailEntity email = new EmailEntity();
        email.setEmailAddress("Jane@Example.com");
        email.setContact(contact);
        final PhoneEntity phone = new PhoneEntity();
        phone.setNumber(7700900123L);
        phone.setContact(contact);
        // Wrapped in ArrayList because singletonList on its own refuses changes to the list.
        contact.setEmails(new ArrayList<>(Collections.singletonList(email)));
        contact.setPhones(new ArrayList<>(Collections.singletonList(phone)));
        final PersonEntity person = new PersonEntity();
        // The contact is saved first because the person's many-to-one declares no cascade; the
        // test expects the email and phone to be stored with the contact.
        person.setContact(contactRepository.save(contact));
        final long personId = personRepository.save(person).getId();

        assertEquals(personId, personRepository.findAllByEmail("jane@example.COM").get(0).getId());
        assertTrue(personRepository.findAllByEmail("john@example.com").isEmpty());
        // Either field alone is enough. A matching phone with a wrong email finds the person, and
        // so does a matching email with phone 1; neither matching gives an empty list.
        assertEquals(personId, personRepository.findAllByPhoneOrEmail(7700900123L, "nobody@example.com").get(0).getId());
        assertEquals(personId, personRepository.findAllByPhoneOrEmail(1L, "JANE@example.com").get(0).getId());
        assertTrue(personRepository.findAllByPhoneOrEmail(1L, "nobody@example.com").isEmpty());
    }

    /**
     * Keeps names in the order the repository returned them, so the assertions also check
     * ordering.
     */
    private static List<String> names(final List<ClientEntity> clients) {
        return clients.stream().map(ClientEntity::getName).collect(Collectors.toList());
    }
}
